/*
 * Lets the user add a new address or edit an existing one, depending on the boolean edit extra.
 * onCreate reads that flag and checks location permission. getLocation then stores the device fix;
 * when editing it accepts that fix as the address position, and when adding it opens
 * ChooseLocationActivity under request code 199. onActivityResult takes the picked coordinates,
 * city and state, locks those two fields and sets IsMap. Saving needs IsMap and the required
 * fields; add_new_address builds the JSON body, EditAddress or SetAddress posts it with Retrofit,
 * and success either opens AddressActivity or returns RESULT_OK.
 */
package com.brivoto.dreamhouse.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivoto.dreamhouse.R;
import com.brivoto.dreamhouse.pojoRequests.EditAddAddressRequest;
import com.brivoto.dreamhouse.pojos.AdvertAddressOrderResponse;
import com.brivoto.dreamhouse.services.APIService;
import com.brivoto.dreamhouse.services.GPSTracker;
import com.brivoto.dreamhouse.services.RestApiClient;
import com.brivoto.dreamhouse.utils.AllVariables;
import com.brivoto.dreamhouse.utils.Allsharedpreference;
import com.brivoto.dreamhouse.utils.CommonMethods;
import com.brivoto.dreamhouse.utils.Constants;
import com.brivoto.dreamhouse.utils.SharedPrefsData;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddAddressActivity extends AppCompatActivity {

    Button btn_cancel, btn_save;
    RelativeLayout relative_current_location;
    RadioButton radio_home, radio_work, radio_other;

    ImageView img_back;
    TextView title;
    String edit_radio, Default, TypeofAddress, edit_default_address;
    Boolean edit_default_addresss;
    CheckBox checked_default_address;
    EditText edtTypeOfAddress;
    LocationManager locationManager;
    EditText edt_name, edt_mobile_number, edt_flat_number, edt_plot_number, edt_pin_code, edt_state_name, edt_city, edt_landmark;
    Allsharedpreference allsharedpreference;
    CommonMethods commonMethods;
    /**
     * Request code for the location permission dialog, matched in onRequestPermissionsResult.
     */
    private static final int PERMISSIONS_REQUEST = 100;


    GPSTracker gpsTracker;
    /**
     * Last GPS fix read by getLocation, kept as strings; lat and lon further down are the values
     * actually sent.
     */
    String Lat, Long;
    Button save;
    /**
     * Gate for saving: false until the map picker returns a location or, in edit mode, until
     * getLocation has a fix. btn_save refuses to submit while it is false.
     */
    Boolean IsMap=false;
    public String pincode;
    /**
     * From Android M on, permission is checked at run time. When it is already granted,
     * getLocation runs only if the GPS provider is on; otherwise a toast is shown and nothing else
     * happens, so in add mode the picker then opens only when the user taps the current-location
     * row. Without permission the system dialog is requested and onRequestPermissionsResult
     * carries on. Before M the permission is granted at install, so getLocation is called
     * directly.
     */
    private void checkLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    Toast.makeText(getApplicationContext(), "Please enable location", Toast.LENGTH_SHORT).show();
                } else {
                    getLocation();
                }
            } else {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSIONS_REQUEST);
            }
        } else {
            getLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSIONS_REQUEST) {
            // Exactly one result is expected because only ACCESS_FINE_LOCATION is requested; an
            // empty array, as when the dialog is dismissed, falls to the toast. On a grant,
            // getLocation is called without the GPS-provider check that checkLocationPermission
            // makes.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int permissionCheck = ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);
                    if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                        getLocation();
                    } else {
                        // Reached only if the grant reported here disagrees with a fresh check;
                        // the dialog is then requested again.
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSIONS_REQUEST);
                    }
                }
            } else {
                Toast.makeText(getApplicationContext(), "Please enable location services to allow GPS tracking",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

/**
 * strAddress, city and state are filled from the map picker result in onActivityResult; lat and
 * lon are the coordinates put into the request.
 */
String lat,lon,strAddress,city,state;
    /**
     * Stores the device GPS fix in preferences. The map picker result fills lat and lon, which go
     * into the request; an edit that does not open the map sends this fix.
     */
    private void getLocation() {
        gpsTracker = new GPSTracker(this.getApplicationContext());
        Lat = String.valueOf(gpsTracker.getLatitude());
        Long = String.valueOf(gpsTracker.getLongitude());





        SharedPrefsData.putString(getApplicationContext(), Constants.Lat, String.valueOf(gpsTracker.getLatitude()), Constants.PREF_NAME);
        SharedPrefsData.putString(getApplicationContext(), Constants.Long, String.valueOf(gpsTracker.getLongitude()), Constants.PREF_NAME);

       // In edit mode the device fix replaces the saved position and also satisfies the IsMap
       // gate, so the picker is not opened automatically. In add mode the picker opens only if no
       // location has been chosen yet, and its result arrives in onActivityResult with code 199.
       if(edit)
       {
           IsMap=true;
           lat = Lat;
           lon = Long;
       }
       else
       {
           if(!IsMap)
           {
               startActivityForResult(new Intent(getApplicationContext(), ChooseLocationActivity.class), 199);

           }
       }

      }

    /**
     * Set from the intent in onCreate before checkLocationPermission runs, because getLocation
     * reads it. It also decides the prefill, whether AddressID is sent, and which endpoint is
     * called.
     */
    boolean edit=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        allsharedpreference=new Allsharedpreference(this);
        edit = getIntent().getBooleanExtra("edit", false);
        // Called before the views are looked up: getLocation touches no views, and the picker's
        // result, which does, only arrives after onCreate returns.
        checkLocationPermission();
        btn_cancel = findViewById(R.id.btn_cancel);
        relative_current_location = findViewById(R.id.relative_current_location);
        btn_save = findViewById(R.id.btn_save);
        img_back = findViewById(R.id.imgBackButton);
        title = findViewById(R.id.title);
        edt_name = findViewById(R.id.edt_name);
        edt_mobile_number = findViewById(R.id.edt_mobile_number);
        edt_flat_number = findViewById(R.id.edt_flat_number);
        edt_plot_number = findViewById(R.id.edt_plot_number);
        edt_pin_code = findViewById(R.id.edt_pin_code);
        edt_state_name = findViewById(R.id.edt_state_name);
        edt_city = findViewById(R.id.edt_city);
        edt_landmark = findViewById(R.id.edt_landmark);
        edtTypeOfAddress = findViewById(R.id.edtTypeOfAddress);
        radio_home = findViewById(R.id.radio_home);
        radio_work = findViewById(R.id.radio_work);
        radio_other = findViewById(R.id.radio_other);

        checked_default_address = findViewById(R.id.checked_default_address);

        if (edit) {
            // Prefill reads these extras by key. The address ID is not among them; add_new_address
            // takes it from preferences, so the caller has to store it under Constants.AddressId
            // beforehand.
            Bundle extras = getIntent().getExtras();
            edt_name.setText(extras.getString("Name"));
            edt_mobile_number.setText(extras.getString("PhoneNumber"));
             edt_flat_number.setText(extras.getString("Flat_Details"));
             edt_plot_number.setText(extras.getString("Plot_No"));
            edt_pin_code.setText(extras.getString("Postal_Code"));
             edt_state_name.setText(extras.getString("State"));
             edt_city.setText(extras.getString("City"));
              edt_landmark.setText(extras.getString("Land_Mark"));
        }
        // Lets the user reopen the picker at any time; each new result overwrites lat, lon, city
        // and state.
        relative_current_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), ChooseLocationActivity.class);
                startActivityForResult(intent, 199);

            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Location is checked before the fields; plot number, landmark and address type
                // are not required.
                if(IsMap)
                {

                    if (edt_name.getText().toString().equals("")
                            || edt_mobile_number.getText().toString().equals("")
                            || edt_flat_number.getText().toString().equals("")

                            || edt_pin_code.getText().toString().equals("")
                            || edt_state_name.getText().toString().equals("")
                            || edt_city.getText().toString().equals("")


                            ) {
                        Toast.makeText(AddAddressActivity.this, "Please fill all the fields", Toast.LENGTH_SHORT).show();
                    } else {

                        // Editing goes to the editaddress endpoint and adding to addAddress. Both
                        // send the same body from add_new_address, which adds AddressID only when
                        // editing.
                        if (edit) {
                            EditAddress();

                        } else {
                            SetAddress();

                        }
                    }
                }
             else
                {
                    Toast.makeText(AddAddressActivity.this, "Please set your precise location on map", Toast.LENGTH_SHORT).show();

                }


            }
        });


    }
    /**
     * Posts the edited address asynchronously. A 2xx reply with success true opens AddressActivity
     * and finishes this screen; success false shows the server message picked by its code; a
     * non-2xx reply and a transport failure each show a toast.
     */
    private void EditAddress()
    {
        final JsonObject Request = add_new_address();



        Call<AdvertAddressOrderResponse> addressCall = RestApiClient.getClient().create(APIService.class).editaddress(Request);
        // The try covers only building and queuing the call: enqueue returns at once and the
        // callbacks run later, so exceptions thrown inside them are not caught here.
        try {


            addressCall.enqueue(new Callback<AdvertAddressOrderResponse>() {
                @Override
                public void onResponse(Call<AdvertAddressOrderResponse> call, Response<AdvertAddressOrderResponse> response) {

                    if (response.isSuccessful()) {

                        Log.v("JsonResponse", new Gson().toJson(response.body()));

                        AdvertAddressOrderResponse orderResponse = response.body();
                        if (orderResponse.getSuccess()) {
                            if (checked_default_address.isChecked()) {
                                Toast.makeText(AddAddressActivity.this, "Default address has been set", Toast.LENGTH_SHORT).show();

                            }
                            Intent addressIntent = new Intent(AddAddressActivity.this, AddressActivity.class);
                            startActivity(addressIntent);
                            finish();
                        } else {

                            // The numeric msg from extras is used as an index into
                            // AllVariables.ApiMessages to pick the text shown.
                            int ErrorCode = orderResponse.getExtras().getMsg();
                            Toast.makeText(AddAddressActivity.this, AllVariables.ApiMessages[ErrorCode], Toast.LENGTH_SHORT).show();
                        }


                    } else {
                        Toast.makeText(getApplicationContext(), "please fill all the details", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<AdvertAddressOrderResponse> call, Throwable t) {
                    Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_LONG).show();

                }
            });

        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            Log.d("Jsonerror", ex.getMessage());
        }

    }
    /**
     * Same flow as EditAddress against addAddress. The difference is success: it returns RESULT_OK
     * with an empty intent to whichever activity started this one for a result, instead of opening
     * AddressActivity.
     */
    private void SetAddress() {

        final JsonObject Request = add_new_address();



        Call<AdvertAddressOrderResponse> addressCall = RestApiClient.getClient().create(APIService.class).addAddress(Request);
        try {


            addressCall.enqueue(new Callback<AdvertAddressOrderResponse>() {
                @Override
                public void onResponse(Call<AdvertAddressOrderResponse> call, Response<AdvertAddressOrderResponse> response) {

                    if (response.isSuccessful()) {

                        Log.v("JsonResponse", new Gson().toJson(response.body()));

                        AdvertAddressOrderResponse orderResponse = response.body();
                        if (orderResponse.getSuccess()) {
                            if (checked_default_address.isChecked()) {
                                Toast.makeText(AddAddressActivity.this, "Default address has been set", Toast.LENGTH_SHORT).show();

                            }

                            setResult(RESULT_OK, new Intent());
                            finish();
                        } else {

                            int ErrorCode = orderResponse.getExtras().getMsg();
                            Toast.makeText(AddAddressActivity.this, AllVariables.ApiMessages[ErrorCode], Toast.LENGTH_SHORT).show();
                        }


                    } else {
                        Toast.makeText(getApplicationContext(), "please fill all the details", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<AdvertAddressOrderResponse> call, Throwable t) {
                    Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_LONG).show();

                }
            });

        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            Log.d("Jsonerror", ex.getMessage());
        }
    }

    /**
     * Builds the request from stored session values and the form, then turns it into a JsonObject
     * with Gson, which is the body the API methods take. API_KEY, USERID and SESSION_ID come from
     * Allsharedpreference, while the address ID on an edit comes through the separate
     * SharedPrefsData helper.
     */
    private JsonObject add_new_address() {
        EditAddAddressRequest request = new EditAddAddressRequest();
        request.setApiKey(allsharedpreference.getShared_String("API_KEY"));
        request.setUSERID(allsharedpreference.getShared_String("USERID"));
        request.setSessionID(allsharedpreference.getShared_String("SESSION_ID"));
        if (edit) {
            request.setAddressID(SharedPrefsData.getString(getApplicationContext(), Constants.AddressId, Constants.PREF_NAME));
        }
        request.setName(edt_name.getText().toString());
        request.setPhoneNumber(edt_mobile_number.getText().toString());
        request.setFlatDetails(edt_flat_number.getText().toString());

        request.setPostalCode(edt_pin_code.getText().toString());
        request.setState(edt_state_name.getText().toString());
        request.setCity(edt_city.getText().toString());

        request.setLandMark(edt_landmark.getText().toString());
        // The country code is fixed to +91 for every request rather than read from the form.
        request.setCountryCode("+91");

        // The plot number field is sent as the Address value; no separate plot field is set.
        request.setAddress(edt_plot_number.getText().toString());

        // Type is 0 when the default box is ticked, whatever radio is checked; otherwise 1 for
        // home, 2 for work and 3 for other, and it is left unset when no radio is checked.
        if (checked_default_address.isChecked()) {
            request.setType(0);
        } else if (radio_home.isChecked()) {
            request.setType(1);
        } else if (radio_work.isChecked()) {
            request.setType(2);
        } else if (radio_other.isChecked()) {
            request.setType(3);
        }

        // lat and lon hold numeric strings from the picker, or from the device fix on an edit.
        request.setLat(Double.valueOf(lat));
        request.setLng(Double.valueOf(lon));



        return new Gson().toJsonTree(request).getAsJsonObject();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);


        // Only a successful result from the picker, code 199, is used; a cancelled pick leaves the
        // earlier lat, lon and IsMap as they were.
        if (requestCode == 199 && resultCode == RESULT_OK) {


                lat = intent.getStringExtra("lat");
            lon = intent.getStringExtra("lon");
            strAddress = intent.getStringExtra("address");
         city = intent.getStringExtra("city");
         state = intent.getStringExtra("state");
            edt_city.setText(city);
            edt_state_name.setText(state);
            // City and state are disabled after a pick, so the values sent are the picker's; pin
            // code and the other fields stay editable.
            edt_state_name.setEnabled(false);
            edt_city.setEnabled(false);



                Toast.makeText(this, strAddress, Toast.LENGTH_SHORT).show();
            IsMap=true;


        }
    }
}
