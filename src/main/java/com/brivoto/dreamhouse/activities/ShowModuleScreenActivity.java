/*
 * Hosts one module screen chosen by an integer stored in shared preferences under
 * MODULE_INDICATOR. On creation it maps that value to a fragment and a toolbar title, then places
 * the fragment in fragmentMain. The search icon opens the Places autocomplete screen limited to
 * India. A chosen place's coordinates and address are passed as string arguments to a new
 * ListAllShopsFragment, which replaces whatever is showing. Callers store the indicator before
 * starting this activity, as ShowReferralsActivity does with 3.
 */
package com.brivoto.dreamhouse.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brivoto.dreamhouse.R;
import com.brivoto.dreamhouse.application.AppController;
import com.brivoto.dreamhouse.fragments.HomeFragment;
import com.brivoto.dreamhouse.fragments.InvoicesFragment;
import com.brivoto.dreamhouse.fragments.ListAllShopsFragment;
import com.brivoto.dreamhouse.fragments.PurchasePinFragment;
import com.brivoto.dreamhouse.fragments.RechargeMoneyFragment;
import com.brivoto.dreamhouse.fragments.ReferFriendsFragment;
import com.brivoto.dreamhouse.fragments.WalletAmountFragment;
import com.brivoto.dreamhouse.utils.Allsharedpreference;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowModuleScreenActivity extends AppCompatActivity {
    TextView txtTitle;
    ImageView imgBackButton,search;
    Allsharedpreference mAllsharedPreference;
    /**
     * These hold the last place picked through search, as strings, and are filled only in
     * onActivityResult.
     */
    String lat, lon, address;
    public interface onPayment {
        void onPaymentDone(String TransactionId);

        void onPaymentFailed(String TransactionId);
    }

    onPayment mPayment;
    int indicator = 0;
    private ProgressDialog pDialog;
    boolean searchValue = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_module_screen);
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(true);
        mAllsharedPreference = new Allsharedpreference(getApplicationContext());
        txtTitle = findViewById(R.id.txtTitle);
        search = findViewById(R.id.search);
        imgBackButton = findViewById(R.id.imgBackButton);
        // The indicator is read once per creation, so changing the preference later does not
        // switch the module of a running instance.
        indicator = mAllsharedPreference.getShared_Int("MODULE_INDICATOR");
        imgBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    onSearchCalled();
            }
        });
        displayView(indicator);



    }
    public void onSearchCalled() {
        // Set the fields to specify which types of place data to
        // return after the user has made a selection.
        List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS,Place.Field.LAT_LNG);

        // Start the autocomplete intent.
        Intent intent = new Autocomplete.IntentBuilder(
                AutocompleteActivityMode.FULLSCREEN, fields)
                .setCountry("IN")
                .build(this);
        // 345 is the request code that onActivityResult matches to recognise the autocomplete
        // result.
        startActivityForResult(intent, 345);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed autocomplete does not match this condition, so it changes neither
        // the fields nor the fragment.
        if (requestCode == 345 && resultCode == RESULT_OK) {
            Place place = Autocomplete.getPlaceFromIntent(data);
            // Coordinates are stored as decimal strings; for example, latitude 12.97 becomes
            // "12.97".
            lat = String.valueOf(place.getLatLng().latitude);
            lon = String.valueOf(place.getLatLng().longitude);
            address = place.getAddress();
            Bundle bundle = new Bundle();
            bundle.putString("lat", lat);
            bundle.putString("lon", lon);
            bundle.putString("address", address);
            Fragment fragment = new ListAllShopsFragment();
            fragment.setArguments(bundle);
            // The replace is not added to the back stack, so pressing back afterwards leaves the
            // activity instead of returning to the previous module fragment.
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentMain, fragment).commit();
        }
    }
    /**
     * Values 0 to 6 each choose a fragment and a title string; any other value leaves fragment
     * null, so nothing is replaced and the title is left as it was.
     */
    private void displayView(int position) {
        // update the main content by replacing fragments
        Fragment fragment = null;
        String title = getString(R.string.app_name);
        switch (position) {
            case 0:
                fragment = new HomeFragment();
                title = getString(R.string.Home);

                break;

            case 1:
                fragment = new InvoicesFragment();
                title = getString(R.string.invoices);
                break;
            case 2:
                fragment = new RechargeMoneyFragment();
                title = getString(R.string.Recharge);
                break;
            case 3:
                fragment = new ReferFriendsFragment();
                title = getString(R.string.ReferralNetworks);
                break;
            case 4:
                fragment = new PurchasePinFragment();
                title = getString(R.string.PurchasePin);
                break;
            case 5:
                fragment = new WalletAmountFragment();
                title = getString(R.string.WalletAmount);
                break;
            case 6:
                fragment = new ListAllShopsFragment();
                title = getString(R.string.ShopsList);
                break;
            default:
                break;
        }

        if (fragment != null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // replace removes whatever is in fragmentMain, including a shop list opened through
            // search.
            fragmentTransaction.replace(R.id.fragmentMain, fragment);
            fragmentTransaction.commit();
            // set the toolbar title
            txtTitle.setText(title);
        }
    }

    private void purchasePins() {
        pDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://backend.example/app/User_Purchase_Pins", new Response.Listener<String>() {
            @Override
            public void onResponse(String responce) {
                pDialog.dismiss();
                Log.v("doctorslist", "Roles Response: " + responce);
                try {
                    JSONObject jsonObject1 = new JSONObject(responce);
                    boolean success = jsonObject1.getBoolean("success");
                    if (success) {
                        final JSONObject jsonObject = jsonObject1.getJSONObject("extras");
                        Toast.makeText(getApplicationContext(), "Pins Purchased Successfully", Toast.LENGTH_SHORT).show();

                    }else {
                        Log.v("responce", "erro4");
                        JSONObject jsonObject = jsonObject1.getJSONObject("extras");
                        int value = jsonObject.getInt("msg");
                        if (value==6){
                            Toast.makeText(getApplicationContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(ShowModuleScreenActivity.this, LoginScreenActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }else if (value==7){
                            Toast.makeText(getApplicationContext(), "Your account has been deactivated", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(ShowModuleScreenActivity.this, LoginScreenActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    }
                } catch (JSONException e1) {
                    pDialog.dismiss();
                    Log.v("responcedf",e1.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("ApiKey", mAllsharedPreference.getShared_String("API_KEY"));
                params.put("USERID", mAllsharedPreference.getShared_String("USERID"));
                params.put("SessionID", mAllsharedPreference.getShared_String("SESSION_ID"));
                params.put("no_of_pins", mAllsharedPreference.getShared_String("Purchase_Pin_Quantity"));
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest, "req_login");
    }
}
