/*
 * Lets the user browse their referral tree one level at a time. arrayListUserID works as a
 * navigation stack whose bottom entry is the signed-in user's ID. Tapping a child row, reported
 * through the adapter's ChildDetails callback, pushes that child's ID and loads its level. The
 * Back link pops one ID and reloads the level beneath. Each load posts the stored credentials plus
 * the level's ID, then fills the parent labels and replaces the list of children. The level number
 * shown equals the depth of the stack.
 */
package com.brivoto.dreamhouse.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.brivoto.dreamhouse.adapters.ReferralNetworkListAdapter;
import com.brivoto.dreamhouse.application.AppController;
import com.brivoto.dreamhouse.pojos.ReferralFriendsPojo;
import com.brivoto.dreamhouse.utils.Allsharedpreference;
import com.brivoto.dreamhouse.utils.CommonMethods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * init registers this fragment with the adapter as its ChildDetails listener, so taps on rows
 * arrive in onChildDetails.
 */
public class ReferralNetworkFragment extends Fragment implements ReferralNetworkListAdapter.ChildDetails{

    RecyclerView recyclerView;
    List<ReferralFriendsPojo> albumList = new ArrayList<>();
    ReferralNetworkListAdapter mAdapter;
    LinearLayoutManager mLayoutManager;
    Allsharedpreference mAllsharedPreference;
    /**
     * One dialog is shared by all loads. It is cancelable, so the user can dismiss it while a
     * request is still running.
     */
    private ProgressDialog pDialog;
    CommonMethods mCommonMethods;
    TextView txtParentName;
    TextView txtParentPhoneNumber;
    String ParentUserID = "";
    TextView txtNetworkLevel;
    TextView txtBack;
    /**
     * Holds IDs from the root down to the level on screen. Its size is the number shown in
     * txtNetworkLevel.
     */
    ArrayList<String> arrayListUserID = new ArrayList<>();



    public ReferralNetworkFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_referral_friends, container, false);
        init(view);
        return view;
    }

    private void init(View v) {
        pDialog = new ProgressDialog(getActivity());
        pDialog.setCancelable(true);
        mCommonMethods = new CommonMethods(getActivity());
        mAllsharedPreference = new Allsharedpreference(getContext());
        recyclerView = v.findViewById(R.id.recyclerView);
        txtParentName = v.findViewById(R.id.txtParentName);
        txtParentPhoneNumber = v.findViewById(R.id.txtParentPhoneNumber);
        txtNetworkLevel = v.findViewById(R.id.txtNetworkLevel);
        txtBack = v.findViewById(R.id.txtBack);
        // Adds an underline to Back and keeps any paint flags the view already has.
        txtBack.setPaintFlags(txtBack.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mAdapter = new ReferralNetworkListAdapter(getActivity(), albumList, this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        // The root of the tree is the signed-in user, pushed before the first load so the
        // stale-response check in onResponse finds it on top.
        String UserID = mAllsharedPreference.getShared_String("USERID");
        arrayListUserID.add(UserID);
        // Loads the root level straight away. The first successful response sets whether txtBack
        // is visible.
        listNetworkHeirarchy(UserID);
        txtBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The root level always stays in the stack
                if (arrayListUserID.size() > 1) {
                    // Pops the current level and reloads the new top. With a stack of [root, A,
                    // B], Back leaves [root, A] and requests A's level.
                    arrayListUserID.remove(arrayListUserID.size() - 1);
                    listNetworkHeirarchy(arrayListUserID.get(arrayListUserID.size() - 1));
                }
            }
        });


    }

    private void listNetworkHeirarchy(String UserID) {
        // The list is cleared before the request, but the adapter is not notified until a
        // successful response. The RecyclerView stays hidden in the meantime.
        albumList.clear();
        pDialog.show();
        recyclerView.setVisibility(View.GONE);
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://api.rewards-backend.example/app/User_Network_Heirarchy", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (!isAdded()) return;
                // A level left while its request ran (Back or another View) is not shown.
                if (!UserID.equals(arrayListUserID.get(arrayListUserID.size() - 1))) return;
                Log.v("doctorslist", "Roles Response: " + response);

                try {
                    JSONObject object = new JSONObject(response);
                    boolean status = object.getBoolean("success");

                    if (status) {
                        // The list is shown again only on success. On any failure it stays hidden.
                        recyclerView.setVisibility(View.VISIBLE);

                        JSONObject extraObject = object.getJSONObject("extras");
                        JSONObject objectParentData = extraObject.getJSONObject("ParentData");
                        JSONArray jsonArrayChildData = extraObject.getJSONArray("ChildData");
                        txtParentName.setText(objectParentData.getString("Name"));
                        txtParentPhoneNumber.setText(objectParentData.getString("PhoneNumber"));

                        for (int j = 0; j < jsonArrayChildData.length(); j++) {
                            JSONObject jsonObjectReferral = jsonArrayChildData.getJSONObject(j);
                            ReferralFriendsPojo mReferralFriendsPojo = new ReferralFriendsPojo();
                            mReferralFriendsPojo.setUSERID(jsonObjectReferral.getString("USERID"));
                            mReferralFriendsPojo.setName(jsonObjectReferral.getString("Name"));
                            // Each child must have a Subscription_Data object. If one is missing,
                            // an exception is thrown and parsing of the whole level stops in the
                            // catch.
                            mReferralFriendsPojo.setSubName(jsonObjectReferral.getJSONObject("Subscription_Data").getString("Subscription_Name"));
                            mReferralFriendsPojo.setPhoneNumber(jsonObjectReferral.getString("PhoneNumber"));
                            mReferralFriendsPojo.setUser_AccountStatus(jsonObjectReferral.getInt("User_Account_Status"));
                            mReferralFriendsPojo.setNo_of_Child_Network(jsonObjectReferral.getInt("No_of_Child_Network"));

                            albumList.add(mReferralFriendsPojo);
                        }

                        mAdapter.notifyDataSetChanged();
                        pDialog.dismiss();
                        // The level number is the stack depth: the root shows 1 and one tap down
                        // shows 2. Back is shown only from depth 2 onward.
                        txtNetworkLevel.setText(String.valueOf(arrayListUserID.size()));
                        if (arrayListUserID.size() > 1) {
                            txtBack.setVisibility(View.VISIBLE);
                        } else {
                            txtBack.setVisibility(View.GONE);
                        }


                    } else {
                        Log.v("responce", "erro4");
                        pDialog.dismiss();
                        int msgCode1 = object.getJSONObject("extras").getInt("msg");

                        // This request handles codes 6 and 7. Both start the login screen in a new
                        // cleared task and do not call finish() here.
                        if (msgCode1 == 6) {
                            Toast.makeText(getContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(getActivity(), LoginScreenActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);

                        } else if (msgCode1 == 7) {
                            Toast.makeText(getContext(), "Your account has been deactivated", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(getActivity(), LoginScreenActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }

                    }


                } catch (JSONException e) {
                    Log.v("responcedf", e.toString());
                    pDialog.dismiss();

                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // A network error only dismisses the dialog. The list stays hidden, and the stack
                // keeps whatever ID was on top.
                pDialog.dismiss();

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("ApiKey", mAllsharedPreference.getShared_String("API_KEY"));
                // USERID is always the signed-in user. The level being viewed goes in
                // Network_USERID.
                params.put("USERID", mAllsharedPreference.getShared_String("USERID"));
                params.put("SessionID", mAllsharedPreference.getShared_String("SESSION_ID"));
                // Uses the UserID this call was made with, captured by the anonymous request, not
                // the current top of the stack.
                params.put("Network_USERID", UserID);
                return params;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }

    @Override
    public void onChildDetails(ReferralFriendsPojo friendsPojo) {
        // The request is queued before the ID is pushed. Volley delivers the response later on the
        // main thread, after this method has returned, so onResponse sees this child's ID on top.
        listNetworkHeirarchy(friendsPojo.getUSERID());
        // Pushing makes this child the current level, and Back pops it later.
        arrayListUserID.add(friendsPojo.getUSERID());
        ParentUserID = friendsPojo.getUSERID();
    }
}
