/*
 * Covers buying from the shop. EcommerceActivity lists backend products, Buy Now or the
 * subscription product page opens AddressActivity, and pay either starts the payment checkout or,
 * for a first subscription product, posts the order at once. An order is created only when
 * onPaymentSuccess receives an id the backend holds as paid. The static helpers seed addresses,
 * lay lists out until they show rows, and pick up started intents without launching them.
 */
package com.brivoto.dreamhouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.brivoto.dreamhouse.activities.AddressActivity;
import com.brivoto.dreamhouse.activities.EcommerceActivity;
import com.brivoto.dreamhouse.activities.ProductSubscribedActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Store;
import stubs.host.Host;

public class ShopTest extends AppTestCase {

    @Test
    public void shopListsProductsAndBuyingOneTakesThePaymentAndListsTheOrder() {
        Store.User user = signedIn("9876543210", "Asha");
        user.subscribe("SUB1");
        String home = address(user, "Home");
        address(user, "Office");

        EcommerceActivity shop = Host.launch(EcommerceActivity.class);
        RecyclerView products = rows(shop, R.id.recyclerProducts, 4);
        // The third product is PRD3, whose price prints as 499.0/-.
        assertEquals("Steel Water Bottle", text(products.getChildAt(2), R.id.txtTitle));
        assertEquals("499.0/-", text(products.getChildAt(2), R.id.txtRate));
        products.getChildAt(2).findViewById(R.id.relativeBuyNow).performClick();

        AddressActivity addresses = (AddressActivity) next();
        RecyclerView list = rows(addresses, R.id.recyclerAddress, 2);
        // Tapping a row checks its radio, and tapping another radio unchecks it, so only one
        // address is selected; the first one ends up chosen.
        list.getChildAt(1).findViewById(R.id.relative_address).performClick();
        assertTrue(radio(rows(addresses, R.id.recyclerAddress, 2), 1).isChecked());
        radio(list, 0).performClick();
        assertFalse(radio(rows(addresses, R.id.recyclerAddress, 2), 1).isChecked());
        addresses.findViewById(R.id.btnPay).performClick();
        Intent checkout = startedActivity();
        assertEquals("com.razorpay.CheckoutActivity", checkout.getComponent().getClassName());
        // Pay only starts the checkout; no order exists until the payment succeeds.
        assertTrue(user.orders.isEmpty());

        // recordLatestPayment marks the user's latest pending payment as paid and returns its id,
        // and the order is then saved with PRD3 and the chosen first address.
        addresses.onPaymentSuccess(backend.store.recordLatestPayment(user.id));
        assertTrue(next() instanceof MainActivity);
        assertEquals(1, user.orders.size());
        JsonObject order = user.orders.get(0);
        assertEquals("PRD3", order.get("ProductID").getAsString());
        assertEquals(home, order.get("AddressID").getAsString());

        shop = Host.launch(EcommerceActivity.class);
        TabLayout tabs = shop.findViewById(R.id.tabLayout);
        // Tab 1 lists orders, where the new order shows as Started.
        tabs.getTabAt(1).select();
        RecyclerView orders = rows(shop, R.id.recyclerOrders, 1);
        assertEquals("Steel Water Bottle", text(orders.getChildAt(0), R.id.txtTitle));
        assertEquals("Status : Started", text(orders.getChildAt(0), R.id.txtOrderStatus));
    }

    @Test
    public void subscriptionProductIsOrderedFreeOnceAndReturnsHome() {
        Store.User user = signedIn("9876543210", "Asha");
        user.subscribe("SUB2");
        address(user, "Home");

        // Under SUB2 the subscription product page shows PRD2, priced at 3500.
        ProductSubscribedActivity product = Host.launch(ProductSubscribedActivity.class);
        // The title is empty until the product loads, so it is awaited before the other fields are
        // read.
        assertTrue(waitUntil(() -> text(product.getWindow().getDecorView(), R.id.txtTitle).length() > 0));
        assertEquals("Premium Kitchen Set", text(product.getWindow().getDecorView(), R.id.txtTitle));
        assertEquals("Rs 3500.0 /-", text(product.getWindow().getDecorView(), R.id.txtRate));
        product.findViewById(R.id.btnAddAddress).performClick();

        AddressActivity addresses = (AddressActivity) next();
        rows(addresses, R.id.recyclerAddress, 1);
        // The first order of the subscription product is posted without checkout and leaves
        // nothing pending.
        addresses.findViewById(R.id.btnPay).performClick();
        assertTrue(next() instanceof MainActivity);
        assertEquals("Order successfully posted", ShadowToast.getTextOfLatestToast());
        assertEquals(1, user.orders.size());
        assertEquals("PRD2", user.orders.get(0).get("ProductID").getAsString());
        assertTrue(backend.store.pending.isEmpty());

        // A second one of the same product is bought like any other.
        addresses = Host.launch(AddressActivity.class);
        // A second order of the same product goes to checkout and leaves one pending payment.
        rows(addresses, R.id.recyclerAddress, 1);
        addresses.findViewById(R.id.btnPay).performClick();
        assertEquals("com.razorpay.CheckoutActivity", startedActivity().getComponent().getClassName());
        assertEquals(1, backend.store.pending.size());
    }

    @Test
    public void aRefusedOrderCanBeRetriedAndAPriceWithPaiseIsChargedWhole() throws Exception {
        Store.User user = signedIn("9876543210", "Asha");
        address(user, "Home");
        // seedItem returns PRD3's stored record, so its price can be changed before the shop loads
        // it.
        backend.store.seedItem("products", "ProductID", "PRD3").addProperty("Product_Price", 149.95);
        EcommerceActivity shop = Host.launch(EcommerceActivity.class);
        rows(shop, R.id.recyclerProducts, 4).getChildAt(2).findViewById(R.id.relativeBuyNow).performClick();
        AddressActivity addresses = (AddressActivity) next();
        rows(addresses, R.id.recyclerAddress, 1);

        user.addresses.get(0).addProperty("Active", false); // removed on another device meanwhile
        addresses.findViewById(R.id.btnPay).performClick();
        // The backend refuses an inactive address, and the pay button is shown again for a retry.
        assertTrue(waitUntil(() -> "Address not found".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(shown(addresses, R.id.btnPay));

        user.addresses.get(0).addProperty("Active", true);
        addresses.findViewById(R.id.btnPay).performClick();
        // 149.95 becomes 14995 paise.
        assertEquals("14995", checkoutOptions().getString("amount"));
        addresses.onPaymentError(0, "Payment cancelled");
        // A cancelled payment also brings the pay button back.
        assertTrue(shown(addresses, R.id.btnPay));
    }

    @Test
    public void aRowReusedForAProductWithoutAnImageShowsThePlaceholder() {
        signedIn("9876543210", "Asha");
        JsonObject bottle = backend.store.seedItem("products", "ProductID", "PRD3");
        bottle.addProperty("Product_Image_Available", true);
        bottle.getAsJsonObject("Product_Image_Data").addProperty("Image250",
                "https://api.backend.example/media/banners/small-1.png");
        EcommerceActivity shop = Host.launch(EcommerceActivity.class);
        RecyclerView products = rows(shop, R.id.recyclerProducts, 4);

        // A holder is created and bound by hand so the same holder can be rebound to a second
        // product.
        RecyclerView.ViewHolder row = products.getAdapter().createViewHolder(products, 0);
        ImageView image = row.itemView.findViewById(R.id.imgOrders);
        Drawable placeholder = image.getDrawable();
        products.getAdapter().bindViewHolder(row, 2);
        // Binding it to PRD3, which now has an image, replaces the placeholder.
        assertTrue(waitUntil(() -> image.getDrawable() != placeholder));
        products.getAdapter().bindViewHolder(row, 3);
        // Rebinding to the fourth product, which has no image, must reset the placeholder; the
        // settle lets any late image load land first.
        Host.settle(300);
        assertEquals(R.drawable.ic_product_placeholder, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    /** An address of the user, as Add_Address keeps it; returns its id. */
    static String address(Store.User user, String name) {
        // The address is saved active with a fresh ADR id, which is what orders refer to as
        // AddressID.
        JsonObject address = new JsonObject();
        String id = backend.store.newId("ADR");
        address.addProperty("AddressID", id);
        address.addProperty("Name", name);
        address.addProperty("PhoneNumber", "9000000001");
        address.addProperty("Flat_Details", "Flat 4B, Lake View");
        address.addProperty("Address", "Plot 12, Road 3");
        address.addProperty("Land_Mark", "Near the temple");
        address.addProperty("City", "Hyderabad");
        address.addProperty("State", "Telangana");
        address.addProperty("Postal_Code", 500034);
        address.addProperty("Type", 1);
        address.addProperty("lat", 17.41);
        address.addProperty("lng", 78.43);
        address.addProperty("Active", true);
        user.addresses.add(address);
        return id;
    }

    /** The list once it shows the expected number of rows. */
    static RecyclerView rows(Activity activity, int id, int count) {
        RecyclerView list = activity.findViewById(id);
        // Each poll measures and lays out the list at 720 by 2560 so adapter changes become child
        // views; the count is of children, so every expected row must fit in that size.
        assertTrue(waitUntil(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2560, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 720, 2560);
            return list.getChildCount() == count;
        }));
        return list;
    }

    static RadioButton radio(RecyclerView list, int row) {
        // The row index is a child position, so it is valid only after rows has laid the list out.
        return list.getChildAt(row).findViewById(R.id.radio_address);
    }

    /** The next screen the app starts, without launching it. */
    static Intent startedActivity() {
        // The one-slot array hands out the polled intent, which getNextStartedActivity removes
        // from the queue.
        Intent[] started = new Intent[1];
        assertTrue(waitUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()) != null));
        return started[0];
    }
}
