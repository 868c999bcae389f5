/*
 * Lets the user pick the shop's position on a map and posts it, together with the name and address
 * received as arguments, to the shop-information endpoint. On view creation it starts the MapView,
 * requests the map asynchronously and at once launches the full-screen Places autocomplete limited
 * to India. When permission allows, the map callback centres on the device's last known location,
 * and a chosen place replaces that marker; both paths write shopLatlangs, which the save button
 * sends. A successful reply opens ShopAddBankDetailsFragment the same add-and-hide way, and error
 * code 11 returns to login.
 */
package com.brivoto.dreamhouse.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.brivoto.dreamhouse.R;
import com.brivoto.dreamhouse.activities.LoginScreenActivity;
import com.brivoto.dreamhouse.application.AppController;
import com.brivoto.dreamhouse.application.ClientSSLSocketFactory;
import com.brivoto.dreamhouse.utils.AllVariables;
import com.brivoto.dreamhouse.utils.Allsharedpreference;
import com.brivoto.dreamhouse.utils.CommonMethods;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopMapLocationFragment extends Fragment implements OnMapReadyCallback{

    /**
     * The same request code is used by requestPermissions in onMapReady and checked in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSIONS_REQUEST = 100;
    private ProgressDialog pDialog;
    ImageView img_back_arrow;
    CommonMethods mCommonMethods;
    Allsharedpreference mAllsharedPreference;
    Button buttonSave;
   String ShopName,ShopAddress;
    @Nullable
    private Intent data;
    private int requestCode,resultCode;
    EditText pickup_location;

    private MapView mMapView;
    private Context mContext;
    private Location location;
    private GoogleMap googleMap;
    /**
     * This is the position sent as lat and lng on save. It is set either from the last known
     * device location in setMarker or from the autocomplete result, whichever ran last.
     */
    private LatLng shopLatlangs;

    public ShopMapLocationFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    OnDetailsAdded onDetailsAdded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view =  inflater.inflate(R.layout.fragment_set_location_from_map, container, false);
        mMapView = view.findViewById(R.id.map);
        // MapView needs onCreate before getMapAsync. The saved state is forwarded to it, and
        // onMapReady runs later.
        mMapView.onCreate(savedInstanceState);
        mMapView.getMapAsync(this);
        // The autocomplete screen is launched before init, so it opens as soon as the view is
        // built. Its result arrives in onActivityResult, by which time init has assigned
        // buttonSave.
        onSearchCalled();
        init(view);
        return view;
    }

    public void onSearchCalled() {
        // Only these four fields are requested, so the returned Place carries id, name, address
        // and coordinates.
        List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS,
                Place.Field.LAT_LNG);
        Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields)
                .setCountry("IN")
                .build(getContext());
        // 345 is the request code matched in onActivityResult.
        startActivityForResult(intent,345);

    }

    @Override
    public void onActivityResult(int requestCode,  int resultCode, @Nullable Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;

        // Results with other request codes, and a cancelled picker, fall through with no change,
        // leaving any marker from setMarker in place.
        if (requestCode == 345) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    Place place = Autocomplete.getPlaceFromIntent(data);
                    MapsInitializer.initialize(getActivity());
                    MarkerOptions markerOptions = new MarkerOptions();
                    // Stores the picked coordinates for the save request. The map is cleared first
                    // so only the picked place's marker remains, and the save button is shown
                    // because a position now exists.
                    shopLatlangs = new LatLng(place.getLatLng().latitude,place.getLatLng().longitude);
                    markerOptions.position(place.getLatLng());
                    markerOptions.title(place.getName());
                    googleMap.clear();
                    googleMap.animateCamera(CameraUpdateFactory.newLatLng(place.getLatLng()));
                    googleMap.addMarker(markerOptions);
                    buttonSave.setVisibility(View.VISIBLE);
                    place.getAddress();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                // A RESULT_ERROR result carries a Status in the intent; its message is both shown
                // and logged.
                Status status = Autocomplete.getStatusFromIntent(data);
                Toast.makeText(getContext(), "Error: " + status.getStatusMessage(), Toast.LENGTH_LONG).show();
                Log.i(VolleyLog.TAG, status.getStatusMessage());

            }
        }
    }


    private void init(View view){
        mContext = getContext();
        mCommonMethods = new CommonMethods(getActivity());
        pDialog = new ProgressDialog(getActivity());
        pDialog.setCancelable(true);
        mAllsharedPreference = new Allsharedpreference(mContext);
        img_back_arrow = view.findViewById(R.id.img_back_arrow);
        buttonSave = view.findViewById(R.id.buttonSave);

        String apiKey = getResources().getString(R.string.GoogleMaps_APIKEY);

        // Initialize Places with the API key from resources.
        if (!Places.isInitialized()) {
            // Places is initialised at most once per process, so revisiting this screen reuses the
            // first key.
            Places.initialize(getContext(), apiKey);
        }

        // Create a new Places client instance.
        Places.createClient(getContext());
        img_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // These keys match the ones put by ShopAddShopDetailsFragment.
        Bundle bundle = getArguments();
        if(bundle != null) {
            ShopName = bundle.getString("ShopName");
            ShopAddress = bundle.getString("ShopAddress");
        }
        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // A position of exactly 0 on either axis counts as no place chosen.
               if (shopLatlangs.latitude != 0 && shopLatlangs.longitude != 0){
                   addShopDetails();
               }else {
                   Toast.makeText(mContext, "Please add place", Toast.LENGTH_SHORT).show();
               }
            }
        });
    }

    /**
     * Posts the session values from shared preferences together with name, address and coordinates
     * as form parameters. The reply is JSON with a boolean success and an extras object.
     */
    private void addShopDetails() {
        // The dialog is cancelable, so it can be dismissed while the request runs. A later success
        // still navigates on, unless the user has left this step by then.
        pDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://api.shopapp.example/app/Update_Shop_Information", new Response.Listener<String>() {

            @Override
            public void onResponse(String responseall) {
                // Callbacks can arrive after the fragment is detached. Returning early keeps
                // getContext and getFragmentManager from being used on a detached fragment.
                if (!isAdded()) return;
                Log.v("responced", "Login Response: " + responseall.toString());
                pDialog.dismiss();
                try {
                    JSONObject responseobject = new JSONObject(responseall);
                    if (responseobject.getBoolean("success")) {
                        // getJSONObject throws if extras is missing. A success without extras
                        // therefore lands in the catch, which only dismisses the dialog, so no
                        // toast or navigation happens.
                        responseobject.getJSONObject("extras");
                        Toast.makeText(getContext(),"Account details added successfully",Toast.LENGTH_SHORT).show();
                        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                        ShopAddBankDetailsFragment shopAddBankDetailsFragment = new ShopAddBankDetailsFragment();

                        // This uses the same add, hide and back-stack pattern that opened this
                        // fragment, so Back returns here with the map intact.
                        fragmentTransaction.setCustomAnimations(R.anim.slide_in_up, R.anim.slide_out_up);
                        fragmentTransaction.add(R.id.fragment_shop_registration, shopAddBankDetailsFragment, "Add Shop Details");
                        fragmentTransaction.hide(ShopMapLocationFragment.this);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commitAllowingStateLoss();

                    }
                    else {
                        Log.v("responce", "erro4");
                        JSONObject extras = responseobject.getJSONObject("extras");
                        // On failure, extras.msg holds a numeric error code as text.
                        int error_code = Integer.parseInt(extras.getString("msg"));

                        // Code 11 clears back to the login screen and finishes this activity, and
                        // code 35 shows nothing. Any other code indexes AllVariables.ApiMessages
                        // for the alert text; for example, code 4 shows ApiMessages[4].
                        if (error_code == 11) {
                            Toast.makeText(getContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                            Intent myIntent = new Intent(
                                    getActivity(),
                                    LoginScreenActivity.class);
                            // CLEAR_TOP with SINGLE_TOP reuses an existing login activity in the
                            // task and drops the activities above it.
                            myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(myIntent);
                            getActivity().finish();

                        } else if (error_code != 35) {
                            mCommonMethods.showalert(AllVariables.ApiMessages[error_code]);

                        }
                    }
                }
                catch (JSONException e1) {
                    // A reply that is not JSON, or that lacks a required key, only closes the
                    // dialog, with no message.
                    pDialog.dismiss();
                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded()) return;
                Log.v("respomcedrt", error.toString());

                // Network and HTTP errors give one generic toast; the error detail goes only to
                // the log.
                Toast.makeText(getContext(),"Something went wrong",Toast.LENGTH_SHORT).show();
                pDialog.dismiss();
            }
        }) {

            /**
             * Request body parameters
             * */
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the body, so shopLatlangs is read as it is
                // at that moment, not at tap time.
                Map<String, String> params = new HashMap<String, String>();

                params.put("ApiKey",mAllsharedPreference.getShared_String("API_KEY"));
                params.put("USERID",mAllsharedPreference.getShared_String("USERID"));
                params.put("SessionID",mAllsharedPreference.getShared_String("SESSION_ID"));
                params.put("Shop_Name",ShopName);
                params.put("Shop_Address",ShopAddress);
                // Coordinates are sent as Double.toString text; for example, 17.385 becomes
                // "17.385".
                params.put("lat",String.valueOf(shopLatlangs.latitude));
                params.put("lng",String.valueOf(shopLatlangs.longitude));
                return params;
            }

        };
        // The request goes through the shared queue using an HurlStack built on the app's client
        // SSL socket factory, with "req_login" as the tag passed to AppController.
        AppController.getInstance().addToRequestQueue(strReq, "req_login", new HurlStack(null, ClientSSLSocketFactory.getSocketFactory(getContext())));
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map is kept for onActivityResult and setMarker. Below API 23, permissions are
        // granted at install, so my-location is enabled directly. From 23 on, it is enabled only
        // once ACCESS_FINE_LOCATION is held; otherwise the request goes out and
        // onRequestPermissionsResult finishes the job.
        this.googleMap = googleMap;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            googleMap.setMyLocationEnabled(true);
            setMarker();
        } else {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                googleMap.setMyLocationEnabled(true);
                setMarker();
            } else {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSIONS_REQUEST);
            }
        }
    }


    private void setMarker() {
        // Move the my-location button to the bottom right of the map

        if (mMapView != null &&
                mMapView.findViewById(Integer.parseInt("1")) != null) {
            // Get the button view
            View locationButton = ((View) mMapView.findViewById(Integer.parseInt("1")).getParent()).findViewById(Integer.parseInt("2"));
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();
           layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
           layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            layoutParams.setMargins(0, 0, 30, 30);

        }
        // With a last known location, the camera zooms to 20 on it, a marker titled Present
        // Location replaces any other, and the save button is shown. With none, the camera shows
        // the coordinates from the hyd_lat and hyd_long string resources at zoom 10, and the save
        // button is not made visible.
        location = getLatLocation();
             if (location != null) {
                 buttonSave.setVisibility(View.VISIBLE);
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 20.0f));
                 MarkerOptions markerOptions = new MarkerOptions();
                 shopLatlangs = new LatLng(location.getLatitude(),location.getLongitude());
                 markerOptions.position(shopLatlangs);
                 markerOptions.title("Present Location");
                 googleMap.clear();
                 googleMap.animateCamera(CameraUpdateFactory.newLatLng(shopLatlangs));
                 googleMap.addMarker(markerOptions);

            } else {
                 googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(getString(R.string.hyd_lat)), Double.parseDouble(getString(R.string.hyd_long))), 10.0f));
             }

    }

    /**
     * Tries the GPS provider's cached fix first and falls back to the network provider's,
     * returning null if both are null. No new fix is requested, so a device with no cached fix
     * gets the resource-based view in setMarker.
     */
    private Location getLatLocation() {
        LocationManager locationManager = (LocationManager)
                mContext.getSystemService(mContext.LOCATION_SERVICE);
        if (locationManager != null) {
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            }
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            return location;
        } else return null;
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a single granted result for this request code goes on. A denial, another request
        // code or an empty result, as from a cancelled dialog, shows the toast instead.
        if (requestCode == PERMISSIONS_REQUEST && grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Checks the grant again before enabling my-location, and asks again if it is not
            // held.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(getContext(),
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
                    googleMap.setMyLocationEnabled(true);
                    setMarker();
                } else {
                    requestPermissions(
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            PERMISSIONS_REQUEST);
                }
            }

        } else {
            Toast.makeText(getContext(), "Please enable location services to allow GPS tracking", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onResume() {

        // MapView needs its lifecycle forwarded by hand. Start, resume, pause, stop, destroy and
        // low-memory must reach it or the map stays blank, keeps running in the background or leaks.
        mMapView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        mMapView.onStop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }


    @Override
    public void onStart() {
        super.onStart();
        mMapView.onStart();
    }



    public interface OnDetailsAdded{
        void onShopDetailsAdded();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
}
