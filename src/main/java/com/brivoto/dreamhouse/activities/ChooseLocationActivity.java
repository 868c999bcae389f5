/*
 * Lets the user pick a point on a Google map and returns it along with its reverse-geocoded
 * address. onCreate seeds chosenLatLng from GPSTracker and starts the map. Once onMapReady runs,
 * every move of the pin goes through setMarker, whether it comes from a map tap or from the Places
 * autocomplete result handled in onActivityResult. setMarker resets strAddress, and a search
 * result sets it again afterwards. confirmLocation reverse-geocodes chosenLatLng and finishes with
 * RESULT_OK only when the geocoder finds an address.
 */
package com.brivoto.dreamhouse.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.brivoto.dreamhouse.R;
import com.brivoto.dreamhouse.services.GPSTracker;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Map picker started for a result by AddAddressActivity (request 199). It starts on the device's
 * position; a tap on the map or a place search moves the pin. Confirm returns the pin as String
 * extras "lat", "lon", "address", "city" and "state".
 */
public class ChooseLocationActivity extends AppCompatActivity implements OnMapReadyCallback {

    MapView mMapView;
    GoogleMap googleMap;
    ImageView imgBackButton;
    Button buttonSearch, buttonConfirm;
    GPSTracker gpsTracker;
    /**
     * The location that Confirm returns. It starts at the GPS fix and is replaced on each
     * setMarker call.
     */
    LatLng chosenLatLng;
    /**
     * The searched place's address; null when the pin was set on the map, in which case the
     * geocoder's first address line is returned.
     */
    String strAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_location);
        mMapView = findViewById(R.id.map);
        imgBackButton = findViewById(R.id.imgBackButton);
        buttonSearch = findViewById(R.id.buttonSearch);
        buttonConfirm = findViewById(R.id.buttonConfirm);

        // Places must be initialised with the API key before Autocomplete can build its intent;
        // the check keeps a later visit from initialising it a second time.
        if (!Places.isInitialized()) {
            Places.initialize(getApplicationContext(), getResources().getString(R.string.GoogleMaps_APIKEY));
        }
        gpsTracker = new GPSTracker(this);
        // Read only once, at start; onMapReady shows it as the first pin.
        chosenLatLng = new LatLng(gpsTracker.getLatitude(), gpsTracker.getLongitude());

        // The MapView needs the activity's lifecycle calls forwarded to it. onCreate must reach it
        // before getMapAsync, and onResume, onDestroy and onLowMemory are forwarded further down.
        mMapView.onCreate(savedInstanceState);
        mMapView.getMapAsync(this);

        imgBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        buttonSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearchCalled();
            }
        });
        buttonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmLocation();
            }
        });
    }

    public void onSearchCalled() {
        // Only these fields are requested, so the returned Place carries ID, name, address and
        // coordinates and nothing else.
        List<Place.Field> fields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS,
                Place.Field.LAT_LNG);
        Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.FULLSCREEN, fields)
                .setCountry("IN")
                .build(this);
        // Request code 345 is what onActivityResult matches to recognise this search.
        startActivityForResult(intent, 345);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled search, which is neither OK nor an error, changes nothing, and the previous
        // pin stays.
        if (requestCode == 345) {
            if (resultCode == RESULT_OK) {
                Place place = Autocomplete.getPlaceFromIntent(data);
                // Order matters here. setMarker clears strAddress, so the place's address must be
                // stored after it; otherwise Confirm would fall back to the geocoder's address
                // line.
                setMarker(place.getLatLng(), place.getName());
                strAddress = place.getAddress();
            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                Status status = Autocomplete.getStatusFromIntent(data);
                Toast.makeText(this, "Error: " + status.getStatusMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        // The my-location dot is shown only when fine-location permission is already held; this
        // screen never asks for it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);
        }
        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                setMarker(latLng, "Chosen Location");
            }
        });
        // First pin at the GPS position. setMarker draws on googleMap, so it can only run from
        // here, once the map is ready.
        setMarker(chosenLatLng, "Present Location");
    }

    /**
     * Moves the single pin to latLng and makes it the location that Confirm returns.
     */
    private void setMarker(LatLng latLng, String title) {
        chosenLatLng = latLng;
        strAddress = null;
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.title(title);
        // Clearing the map first keeps a single marker on it.
        googleMap.clear();
        // Jumps without animation to zoom level 15, centred on the pin.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15.0f));
        googleMap.addMarker(markerOptions);
    }

    private void confirmLocation() {
        List<Address> addresses;
        try {
            // Asks for at most one address for the pin. A network or service failure arrives as an
            // IOException, which shows a toast and leaves the activity open.
            addresses = new Geocoder(this, Locale.getDefault()).getFromLocation(chosenLatLng.latitude, chosenLatLng.longitude, 1);
        } catch (IOException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        // No match, whether a null or an empty list, also keeps the activity open so the user can
        // move the pin.
        if (addresses == null || addresses.isEmpty()) {
            Toast.makeText(this, "Address not found for this location, please choose another", Toast.LENGTH_SHORT).show();
            return;
        }
        Address found = addresses.get(0);
        Intent intent = new Intent();
        // Coordinates go back as strings: a latitude of 12.97 becomes "12.97", and the receiver
        // has to parse it.
        intent.putExtra("lat", String.valueOf(chosenLatLng.latitude));
        intent.putExtra("lon", String.valueOf(chosenLatLng.longitude));
        // A searched place's own address wins over the geocoder's line. City and state always come
        // from the geocoder, and either can be null when the geocoder has no such field.
        intent.putExtra("address", strAddress != null ? strAddress : found.getAddressLine(0));
        intent.putExtra("city", found.getLocality());
        intent.putExtra("state", found.getAdminArea());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onResume() {
        mMapView.onResume();
        super.onResume();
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
}
