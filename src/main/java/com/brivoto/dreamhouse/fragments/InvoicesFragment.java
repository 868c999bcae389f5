/*
 * Shows the current user's generated bills in a vertical list. The list loads when the view is
 * created, and again whenever a sort option is picked in the filter popup. Each load POSTs the
 * stored ApiKey, SessionID and USERID with a Latest flag to the bills endpoint through the
 * app-wide Volley queue. The response handler parses each bill into an InvoicePojo, refills the
 * albumList that the InvoicesAdapter was built over, notifies the adapter, and switches between
 * the progress bar, the list and the empty-state text. The latest_value field is shared between
 * the popup and the request, so it must be set before getInvoiceData is called.
 */
package com.brivoto.dreamhouse.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brivoto.dreamhouse.R;
import com.brivoto.dreamhouse.activities.LoginScreenActivity;
import com.brivoto.dreamhouse.adapters.InvoicesAdapter;
import com.brivoto.dreamhouse.application.AppController;
import com.brivoto.dreamhouse.pojos.InvoicePojo;
import com.brivoto.dreamhouse.utils.Allsharedpreference;
import com.brivoto.dreamhouse.utils.CommonMethods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvoicesFragment extends Fragment {
    Allsharedpreference mAllsharedPreference;
    CommonMethods mCommonMethods;
    TextView noData;
    ImageView search, filtersimg, imgBackButton;
    EditText edittxtsearch;
    ProgressBar progressBarWallet;
    RecyclerView invoiceRecyclerView;
    InvoicesAdapter mAdapter;
    LinearLayoutManager mLayoutManager;
    /**
     * Sort flag sent as the Latest parameter. It starts true, so the first load asks for the
     * latest bills, and each popup choice overwrites it before reloading.
     */
    boolean latest_value = true;

    /**
     * Holds the most recently built filter popup so its option handlers can hide it; each call to
     * getfilters replaces it with a new dialog.
     */
    AlertDialog dialogAmount;
    /**
     * Backing list handed to the adapter once in onCreateView. It is cleared and refilled in place
     * rather than replaced, so the adapter keeps reading the same list instance.
     */
    List<InvoicePojo> albumList = new ArrayList<>();




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_invoices, container, false);

        mCommonMethods = new CommonMethods(getActivity());
        mAllsharedPreference = new Allsharedpreference(getContext());
        filtersimg = view.findViewById(R.id.filtersimg);
        imgBackButton = view.findViewById(R.id.imgBackButton);

        noData = view.findViewById(R.id.noData);
        progressBarWallet = view.findViewById(R.id.progressBarWallet);
        invoiceRecyclerView = view.findViewById(R.id.invoiceRecyclerView);


        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mAdapter = new InvoicesAdapter(getContext(), albumList);
        invoiceRecyclerView.setLayoutManager(mLayoutManager);
        invoiceRecyclerView.setItemAnimator(new DefaultItemAnimator());
        invoiceRecyclerView.setAdapter(mAdapter);



        filtersimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              getfilters();
            }
        });


        imgBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });


        // The first load runs here, after progressBarWallet, noData and the adapter are bound,
        // because the request and its callbacks touch all of them.
        getInvoiceData();

        return view;
    }

    /**
     * Builds and shows a fresh popup with two choices. Each choice hides the popup, sets
     * latest_value (true for last updated, false for first invoice) and reloads the list.
     */
    private void getfilters() {
        AlertDialog.Builder mbuilder = new AlertDialog.Builder(getContext());
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mview = layoutInflater.inflate(R.layout.filters_popup, null);

        TextView lastupdatedtxt=mview.findViewById(R.id.lastupdatedtxt);
        TextView firstinvoicetxt=mview.findViewById(R.id.firstinvoicetxt);

        lastupdatedtxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogAmount.hide();
                latest_value=true;
                getInvoiceData();
            }
        });
        firstinvoicetxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogAmount.hide();
                latest_value=false;
                getInvoiceData();
            }
        });
        mbuilder.setView(mview);
        dialogAmount = mbuilder.create();
        dialogAmount.getWindow().setGravity(Gravity.CENTER);
        dialogAmount.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Shifts the centered window 20 pixels vertically.
        dialogAmount.getWindow().getAttributes().y = 20;

        dialogAmount.show();
    }

    private void getInvoiceData() {
        progressBarWallet.setVisibility(View.VISIBLE);
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://api.invoices.example/app/List_All_Generated_Bills", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Stops here once the fragment is no longer attached, since getContext and
                // startActivity below need a host activity.
                if (!isAdded()) return;
                Log.v("listWalletLogs", "Roles Response: " + response);

                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean success = jObj.getBoolean("success");

                    if (success) {
                        JSONObject extras_object=jObj.getJSONObject("extras");
                        JSONArray invoices = extras_object.getJSONArray("Data");

                        if (invoices.length() > 0) {
                            // Cleared here, next to the notify, so each load replaces the previous
                            // rows instead of appending to them.
                            albumList.clear();
                            for (int i = 0; i < invoices.length(); i++) {
                                JSONObject user = invoices.getJSONObject(i);
                                InvoicePojo mpojo = new InvoicePojo();
                                String transactionID=user.getString("TransactionID");
                                String createddate= user.getString("created_at");
                                // TransactionID is split on dashes and only the first piece is
                                // shown, so "A1-B2-C3-D4" becomes the invoice ID "#A1". The log
                                // below reads pieces 1 to 3 as well. The created_at value is split
                                // on 'T', and only the part before it is kept as the date.
                                String[] words=transactionID.split("-");
                                String[] datewise=createddate.split("T");

                                String invoiceid="#"+words[0];
                                mpojo.setInvoiceID(invoiceid);
                                Log.e("InvID",words[0]+" "+words[1]+" "+words[2]+" "+words[3]);

                                mpojo.setInvoiceDate(datewise[0]);
                                mpojo.setInvoiceUnitPrice(user.getString("Unit_Price"));
                                mpojo.setInvoiceTotalPrice(user.getString("Total"));
                                mpojo.setInvoiceQuantity(user.getString("Qty"));
                                mpojo.setInvoiceDescription(user.getString("Description"));
                                mpojo.setInvoiceTotalWords(user.getString("Total_Words"));
                                albumList.add(mpojo);

                            }


                            mAdapter.notifyDataSetChanged();
                            progressBarWallet.setVisibility(View.GONE);
                            invoiceRecyclerView.setVisibility(View.VISIBLE);
                            noData.setVisibility(View.GONE);
                        } else {
                            progressBarWallet.setVisibility(View.GONE);
                            invoiceRecyclerView.setVisibility(View.GONE);
                            noData.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Log.v("responce", "erro4");

                        progressBarWallet.setVisibility(View.GONE);
                        JSONObject extras_object = jObj.getJSONObject("extras");
                        int msgCode = extras_object.getInt("msg");
                        // Only msg code 11 leads anywhere: it shows a toast and opens the login
                        // screen with flags that clear the existing task, so Back does not return
                        // here. Any other failure code just hides the progress bar.
                        if (msgCode == 11) {
                            Toast.makeText(getContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                            Intent mIntent = new Intent(getActivity(), LoginScreenActivity.class);
                            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(mIntent);
                        }
                    }
                } catch (JSONException e) {

                    // A missing key or malformed JSON ends parsing here. Rows added before the
                    // exception stay in albumList, but the adapter is not notified and visibility
                    // is not changed apart from the progress bar.
                    progressBarWallet.setVisibility(View.GONE);
                    Log.v("responcedf", e.toString());

                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Network or server errors only hide the progress bar, and the current list stays
                // on screen unchanged.
                progressBarWallet.setVisibility(View.GONE);

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to the bills url
                Map<String, String> params = new HashMap<String, String>();
                // Volley calls getParams when it sends the request, so latest_value and the stored
                // keys are read at send time rather than when the request is built. Paging is
                // fixed to the first 200 bills.
                params.put("ApiKey", mAllsharedPreference.getShared_String("API_KEY"));
                params.put("SessionID", mAllsharedPreference.getShared_String("SESSION_ID"));
                params.put("skip", "0");
                params.put("limit", "200");
                params.put("USERID", mAllsharedPreference.getShared_String("USERID"));
                // Sent as the text "true" or "false".
                params.put("Latest", String.valueOf(latest_value));
                return params;
            }

        };
        // Each attempt times out after 100000 ms, with Volley's default retry count and backoff
        // multiplier. The request is then queued under the tag "req_login" on the application
        // singleton's shared queue.
        strReq.setRetryPolicy(new DefaultRetryPolicy(100000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq,
                "req_login");
    }


}
