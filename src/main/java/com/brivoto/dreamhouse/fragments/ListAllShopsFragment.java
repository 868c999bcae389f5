/*
 * Finds shops near a point and shows them in a list. The point comes from the arguments when
 * present, otherwise from the device once fine-location permission is held. Every path ends in
 * listAllShops, which clears albumList, posts the credentials and coordinates as form fields, and
 * refills the list from the JSON reply. The adapter holds that same list instance, so the reply
 * only has to change it in place and notify. A failed reply either sends the user back to login on
 * a session code or shows the mapped message.
 */
package com.brivoto.dreamhouse.fragments;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brivoto.dreamhouse.R;
import com.brivoto.dreamhouse.activities.LoginScreenActivity;
import com.brivoto.dreamhouse.adapters.ListAllShopsAdapter;
import com.brivoto.dreamhouse.application.AppController;
import com.brivoto.dreamhouse.pojos.ShopsPojo;
import com.brivoto.dreamhouse.services.GPSTracker;
import com.brivoto.dreamhouse.utils.AllVariables;
import com.brivoto.dreamhouse.utils.Allsharedpreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shops around a place, nearest first as the server sends them. The place is the one in the
 * arguments ("lat", "lon", "address") when the module screen's search picked one, otherwise the
 * device's last known location.
 */
public class ListAllShopsFragment extends Fragment {

    /**
     * Request code that onRequestPermissionsResult matches to pick out this fragment's location
     * request.
     */
    private static final int PERMISSIONS_REQUEST = 100;
    Allsharedpreference mAllsharedPreference;
    RecyclerView recyclerView;
    TextView noData, txtLocation;
    ListAllShopsAdapter mAdapter;
    LinearLayoutManager mLayoutManager;
    /**
     * The adapter shares this list by reference. It is cleared and refilled in place and never
     * reassigned, so the adapter keeps seeing it.
     */
    List<ShopsPojo> albumList = new ArrayList<>();
    private ProgressDialog pDialog;
    /**
     * Coordinates kept as strings. They are set before every listAllShops call and read later by
     * getParams when Volley builds the body.
     */
    String lat, lon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_all_shops, container, false);
        pDialog = new ProgressDialog(getActivity());
        pDialog.setCancelable(true);
        mAllsharedPreference = new Allsharedpreference(getContext());
        recyclerView = view.findViewById(R.id.recyclerView);
        noData = view.findViewById(R.id.noData);
        txtLocation = view.findViewById(R.id.txtLocation);

        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mAdapter = new ListAllShopsAdapter(getActivity(), albumList);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        // Non-null arguments mean a place was already chosen, so the device location and the
        // permission check are skipped.
        Bundle bundle = getArguments();
        if (bundle != null) {
            lat = bundle.getString("lat");
            lon = bundle.getString("lon");
            txtLocation.setText("Shops near " + bundle.getString("address"));
            txtLocation.setVisibility(View.VISIBLE);
            listAllShops();
        } else if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            listShopsAroundDevice();
        } else {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSIONS_REQUEST);
        }
        return view;
    }

    /**
     * Reads the tracker's coordinates once and converts them with String.valueOf, e.g. 12.9716
     * becomes "12.9716". Whatever the tracker returns is sent as it is.
     */
    private void listShopsAroundDevice() {
        GPSTracker gpsTracker = new GPSTracker(getContext());
        lat = String.valueOf(gpsTracker.getLatitude());
        lon = String.valueOf(gpsTracker.getLongitude());
        listAllShops();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any other outcome only shows a toast and leaves the list empty. This includes a denial
        // or an empty grantResults array after the dialog is interrupted.
        if (requestCode == PERMISSIONS_REQUEST && grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            listShopsAroundDevice();
        } else {
            Toast.makeText(getContext(), "Please enable location services to allow GPS tracking", Toast.LENGTH_SHORT).show();
        }
    }

    private void listAllShops() {
        // Shown before the request is queued; both the success listener and the error listener
        // dismiss it.
        pDialog.show();
        // Cleared up front so a repeated search never adds to old results, though the adapter is
        // not told until a reply arrives.
        albumList.clear();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://api.backend.example/app/List_All_Shops", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.v("listAllShops", "Shops Response: " + response);
                pDialog.dismiss();
                try {
                    JSONObject object = new JSONObject(response);
                    // On success, extras.Data holds the shops. Each field is read with getString,
                    // which throws JSONException for a missing key and jumps to the catch below.
                    if (object.getBoolean("success")) {
                        JSONArray dataArray = object.getJSONObject("extras").getJSONArray("Data");
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject shop = dataArray.getJSONObject(i);
                            ShopsPojo mShopsPojo = new ShopsPojo();
                            mShopsPojo.setShop_Name(shop.getString("Shop_Name"));
                            mShopsPojo.setShop_Address(shop.getString("Shop_Address"));
                            mShopsPojo.setUSERID(shop.getString("USERID"));
                            mShopsPojo.setPhoneNumber(shop.getString("PhoneNumber"));
                            mShopsPojo.setDistance(shop.getString("distance"));
                            mShopsPojo.setShoplat(shop.getString("shoplat"));
                            mShopsPojo.setShoplon(shop.getString("shoplon"));
                            albumList.add(mShopsPojo);
                        }
                        // One notify after the whole loop redraws every row. noData then switches
                        // by count, e.g. zero shops shows the empty message.
                        mAdapter.notifyDataSetChanged();
                        if (albumList.size() > 0) {
                            noData.setVisibility(View.GONE);
                        } else {
                            noData.setVisibility(View.VISIBLE);
                        }
                    } else {
                        int msgCode = object.getJSONObject("extras").getInt("msg");
                        // Codes 6 and 11 are treated as an ended session. Login starts with
                        // NEW_TASK | CLEAR_TASK, so the current task, including this screen, is
                        // dropped.
                        if (msgCode == 6 || msgCode == 11) {
                            Toast.makeText(getContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(getActivity(), LoginScreenActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        } else {
                            // Any other code indexes directly into AllVariables.ApiMessages for
                            // the text shown.
                            Toast.makeText(getContext(), AllVariables.ApiMessages[msgCode], Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    // Parse failures are only logged; the dialog was already dismissed above.
                    Log.v("responcedf", e.toString());
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                // Network and HTTP errors end with a generic toast and no retry.
                Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Volley calls getParams when it sends the request, so the credentials are read
                // from shared preferences at that moment. The coordinates go out under lat and
                // lng.
                params.put("ApiKey", mAllsharedPreference.getShared_String("API_KEY"));
                params.put("USERID", mAllsharedPreference.getShared_String("USERID"));
                params.put("SessionID", mAllsharedPreference.getShared_String("SESSION_ID"));
                params.put("lat", lat);
                params.put("lng", lon);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }
}
