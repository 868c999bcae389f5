/*
 * Robolectric tests of the address screens, driven through their views: adding an address through
 * the map picker, editing, removing, marking a default, and the refusals on save. The Geocoder is
 * replaced by PlacesGeocoder, so the city and state a map position resolves to come from the
 * places set before each test. Each test checks both what the list shows and the JSON the stub
 * backend stored for the signed-in user, kept in the user field.
 */
package com.brivoto.dreamhouse;

import static com.brivoto.dreamhouse.ShopTest.address;
import static com.brivoto.dreamhouse.ShopTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brivoto.dreamhouse.activities.AddAddressActivity;
import com.brivoto.dreamhouse.activities.AddressActivity;
import com.brivoto.dreamhouse.activities.ChooseLocationActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import stubs.backend.Store;
import stubs.host.Host;

/**
 * Applies the geocoder replacement to every test in this class.
 */
@Config(shadows = AddressTest.PlacesGeocoder.class)
public class AddressTest extends AppTestCase {

    /** The device's geocoder: the places it knows, the nearest one within 20 km answering. */
    @Implements(Geocoder.class)
    public static class PlacesGeocoder {
        /**
         * Static, so it outlives a single test; knownPlaces clears and refills it before each one.
         */
        static final List<Address> places = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            List<Address> found = new ArrayList<>();
            for (Address place : places) {
                // distanceBetween writes the distance in metres into element 0 of this array.
                float[] metres = new float[1];
                Location.distanceBetween(latitude, longitude, place.getLatitude(), place.getLongitude(), metres);
                if (metres[0] < 20000 && found.size() < maxResults) {
                    found.add(place);
                }
            }
            return found;
        }
    }

    private Store.User user;

    @Before
    public void knownPlaces() {
        user = signedIn("9876543210", "Asha");
        PlacesGeocoder.places.clear();
        PlacesGeocoder.places.add(place("Banjara Hills, Hyderabad", "Hyderabad", "Telangana", 17.4126, 78.4392));
        PlacesGeocoder.places.add(place("MG Road, Bengaluru", "Bengaluru", "Karnataka", 12.9756, 77.6050));
    }

    @Test
    public void newAddressTakesItsLocationFromTheMapAndIsListed() {
        // Puts the device on the Hyderabad place, where the map camera is expected to start.
        deviceAt(17.4126, 78.4392);
        AddressActivity addresses = Host.launch(AddressActivity.class);
        addresses.findViewById(R.id.btnAddAddress).performClick();
        AddAddressActivity form = (AddAddressActivity) next();

        // A new address opens the map by itself, on the device's position; a tap moves the pin.
        ChooseLocationActivity picker = (ChooseLocationActivity) next();
        // Blocks until the map is ready and has its marker, so the camera and marker reads below
        // see the picker's state.
        GoogleMap map = map(picker);
        assertEquals(17.4126, map.getCameraPosition().target.latitude, 1e-9);
        MapView mapView = picker.findViewById(R.id.map);
        // A tap 60 px right of the map's centre; east lies to the right on the map, so the pin's
        // longitude must grow, which the next assertion checks.
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                mapView.getWidth() / 2f + 60, mapView.getHeight() / 2f, 0));
        LatLng pin = map.getMarkers().get(0).getPosition();
        assertTrue(pin.longitude > 78.4392);
        picker.findViewById(R.id.buttonConfirm).performClick();
        // Hands the confirmed pin back to the form, which fills the city and state from the
        // geocoder; the state field is then locked.
        deliver(form, picker);
        assertEquals("Hyderabad", field(form, R.id.edt_city).getText().toString());
        assertFalse(field(form, R.id.edt_state_name).isEnabled());

        type(form, R.id.edt_name, "Ravi Kumar");
        type(form, R.id.edt_mobile_number, "9123456780");
        type(form, R.id.edt_flat_number, "Flat 2A, Sun Towers");
        type(form, R.id.edt_plot_number, "Plot 45, Road 12");
        type(form, R.id.edt_pin_code, "500034");
        // Work is saved as Type 2, checked at the end.
        form.findViewById(R.id.radio_work).performClick();
        form.findViewById(R.id.btn_save).performClick();
        // Saving waits for the backend, so the test polls until the form finishes before passing
        // its result to the list.
        assertTrue(waitUntil(form::isFinishing));
        deliver(addresses, form);

        RecyclerView list = rows(addresses, R.id.recyclerAddress, 1);
        assertEquals("Ravi Kumar", text(list.getChildAt(0), R.id.txt_name_address));
        assertEquals("Hyderabad", text(list.getChildAt(0), R.id.txt_city));
        JsonObject saved = user.addresses.get(0);
        assertEquals("Telangana", saved.get("State").getAsString());
        assertEquals("Plot 45, Road 12", saved.get("Address").getAsString());
        assertEquals(2, saved.get("Type").getAsInt());
        // The stored position is the tapped pin, not the device position the map started on.
        assertEquals(pin.latitude, saved.get("lat").getAsDouble(), 1e-9);
        assertEquals(pin.longitude, saved.get("lng").getAsDouble(), 1e-9);
    }

    @Test
    public void editOpensWithTheAddressValuesAndSavesTheChange() {
        deviceAt(12.9756, 77.6050);
        address(user, "Home");
        AddressActivity addresses = Host.launch(AddressActivity.class);
        rows(addresses, R.id.recyclerAddress, 1).getChildAt(0).findViewById(R.id.btn_edt).performClick();
        AddAddressActivity form = (AddAddressActivity) next();

        // Editing must not open the map on its own, unlike adding a new address.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("Home", field(form, R.id.edt_name).getText().toString());
        assertEquals("Flat 4B, Lake View", field(form, R.id.edt_flat_number).getText().toString());
        assertEquals("Plot 12, Road 3", field(form, R.id.edt_plot_number).getText().toString());
        assertEquals("500034", field(form, R.id.edt_pin_code).getText().toString());
        assertEquals("Telangana", field(form, R.id.edt_state_name).getText().toString());

        type(form, R.id.edt_flat_number, "Flat 9D, Lake View");
        form.findViewById(R.id.btn_save).performClick();
        // After an edit the list comes back as a new screen, not as a result delivered to the one
        // already open.
        addresses = (AddressActivity) next();
        RecyclerView list = rows(addresses, R.id.recyclerAddress, 1);
        assertEquals("Home", text(list.getChildAt(0), R.id.txt_name_address));
        assertEquals("Flat 9D, Lake View", user.addresses.get(0).get("Flat_Details").getAsString());
        assertEquals("Plot 12, Road 3", user.addresses.get(0).get("Address").getAsString());
        assertEquals(12.9756, user.addresses.get(0).get("lat").getAsDouble(), 1e-9);
    }

    @Test
    public void removingAnAddressAfterConfirmingTakesItOffTheList() {
        String home = address(user, "Home");
        address(user, "Office");
        AddressActivity addresses = Host.launch(AddressActivity.class);
        // Removes the first of the two rows, and only after the confirmation dialog's yes button.
        rows(addresses, R.id.recyclerAddress, 2).getChildAt(0).findViewById(R.id.btn_remove).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_yes).performClick();

        RecyclerView list = rows(addresses, R.id.recyclerAddress, 1);
        assertEquals("Office", text(list.getChildAt(0), R.id.txt_name_address));
        // Removal keeps the entry in the store with the same AddressID, marked inactive; the list
        // shows only active ones.
        assertFalse(user.addresses.get(0).get("Active").getAsBoolean());
        assertEquals(home, user.addresses.get(0).get("AddressID").getAsString());
    }

    @Test
    public void removingTheLastAddressLeavesNoneToOrderAt() {
        address(user, "Home");
        AddressActivity addresses = Host.launch(AddressActivity.class);
        rows(addresses, R.id.recyclerAddress, 1).getChildAt(0).findViewById(R.id.btn_remove).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_yes).performClick();
        rows(addresses, R.id.recyclerAddress, 0);
        // With no address left, the pay button is hidden.
        assertFalse(shown(addresses, R.id.btnPay));
    }

    @Test
    public void tickingDefaultWithAWorkAddressSendsTheDefault() {
        deviceAt(12.9756, 77.6050);
        address(user, "Home");
        AddressActivity addresses = Host.launch(AddressActivity.class);
        rows(addresses, R.id.recyclerAddress, 1).getChildAt(0).findViewById(R.id.btn_edt).performClick();
        AddAddressActivity form = (AddAddressActivity) next();
        form.findViewById(R.id.radio_work).performClick();
        form.findViewById(R.id.checked_default_address).performClick();
        form.findViewById(R.id.btn_save).performClick();
        assertTrue(next() instanceof AddressActivity);
        assertEquals("Default address has been set", ShadowToast.getTextOfLatestToast());
        // A default address is stored as Type 0, replacing the work choice of 2.
        assertEquals(0, user.addresses.get(0).get("Type").getAsInt());
    }

    @Test
    public void savingIsRefusedWithoutALocationOrWithMissingOrWrongFields() {
        // Without the location permission the map does not open by itself.
        AddAddressActivity form = Host.launch(AddAddressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddAddressActivity.class).putExtra("edit", false));
        type(form, R.id.edt_name, "Ravi Kumar");
        type(form, R.id.edt_mobile_number, "9123456780");
        type(form, R.id.edt_flat_number, "Flat 2A");
        type(form, R.id.edt_pin_code, "560001");
        // The other fields are filled, so this first refusal is for the missing map location.
        form.findViewById(R.id.btn_save).performClick();
        assertEquals("Please set your precise location on map", ShadowToast.getTextOfLatestToast());

        // The map is opened by hand, since it did not open on its own here.
        form.findViewById(R.id.relative_current_location).performClick();
        ChooseLocationActivity picker = (ChooseLocationActivity) next();
        picker.findViewById(R.id.buttonSearch).performClick();
        // The search screen's first child holds, in order, a name field, latitude, longitude and
        // the button that submits them.
        ViewGroup search = (ViewGroup) ((ViewGroup) next().findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) search.getChildAt(0)).setText("MG Road");
        ((EditText) search.getChildAt(1)).setText("12.9756");
        ((EditText) search.getChildAt(2)).setText("77.6050");
        search.getChildAt(3).performClick();
        // Passes the search result to the picker; the picker's confirmed position reaches the form
        // after the confirm below.
        deliver(picker, (Activity) search.getContext());
        picker.findViewById(R.id.buttonConfirm).performClick();
        deliver(form, picker);
        // The entered position is within 20 km of the Bengaluru place, so that place's city is
        // used.
        assertEquals("Bengaluru", field(form, R.id.edt_city).getText().toString());

        // Emptying one required field brings the fill-all-fields refusal.
        type(form, R.id.edt_flat_number, "");
        form.findViewById(R.id.btn_save).performClick();
        assertEquals("Please fill all the fields", ShadowToast.getTextOfLatestToast());

        type(form, R.id.edt_flat_number, "Flat 2A");
        // The five-digit code gets the text ApiMessages holds for code 70; the test polls because
        // that toast arrives later than the earlier ones.
        type(form, R.id.edt_pin_code, "56001");
        form.findViewById(R.id.btn_save).performClick();
        assertTrue(waitUntil(() -> "Invalid postal code".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(form.isFinishing());
        // None of the refused saves stored anything.
        assertTrue(user.addresses.isEmpty());
    }

    /**
     * Builds a geocoder result; its locality becomes the form's city and its admin area the state,
     * as the form assertions show.
     */
    private static Address place(String line, String city, String state, double latitude, double longitude) {
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, line);
        address.setLocality(city);
        address.setAdminArea(state);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        return address;
    }

    private static GoogleMap map(ChooseLocationActivity picker) {
        // One-element array so the callback lambda can set a value the method then returns.
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) picker.findViewById(R.id.map)).getMapAsync(ready -> map[0] = ready);
        assertTrue(waitUntil(() -> map[0] != null && !map[0].getMarkers().isEmpty()));
        return map[0];
    }

    /** Hands a finished screen's result to the screen that started it for a result. */
    private static void deliver(Activity caller, Activity finished) {
        // Only a screen that has called finish has a result to pass on.
        assertTrue(finished.isFinishing());
        // Passes the original request intent with the result code and data, as the framework would
        // on return.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        Host.settle(50);
    }

    /**
     * The return type makes findViewById's generic result an EditText.
     */
    private static EditText field(Activity activity, int id) {
        return activity.findViewById(id);
    }
}
