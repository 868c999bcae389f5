/*
 * Fetches help guidelines with a single Volley POST and shows them in an expandable list, one
 * group per guideline title. onCreate creates the header list and the title-to-entries map and
 * hands both to ExpandableListAdapter. It then calls getHelpResults, whose response listener fills
 * those same collections in place and notifies the adapter. An empty result shows the noData view.
 * Errors only hide the progress bar or log.
 */
package com.brivoto.dreamhouse.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brivoto.dreamhouse.R;
import com.brivoto.dreamhouse.adapters.ExpandableListAdapter;
import com.brivoto.dreamhouse.application.AppController;
import com.brivoto.dreamhouse.pojos.HelpValuesPojo;
import com.brivoto.dreamhouse.utils.Allsharedpreference;
import com.brivoto.dreamhouse.utils.CommonMethods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpActivity extends AppCompatActivity {
    ImageView imgBackButton;
    ProgressBar progressBarWallet;
    CommonMethods mCommonMethods;
    Allsharedpreference mAllsharedPreference;
    ExpandableListView expandableListView;
    ExpandableListAdapter listAdapter;
    List<String> listDataHeader = new ArrayList<String>();
    List<String> childData = new ArrayList<>();
    /**
     * Maps each title to a list holding that guideline's single HelpValuesPojo.
     */
    HashMap<String, List<HelpValuesPojo>> listDataChild = new HashMap<String, List<HelpValuesPojo>>();
    TextView noData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        mAllsharedPreference=new Allsharedpreference(HelpActivity.this);
        mCommonMethods=new CommonMethods(HelpActivity.this);

        progressBarWallet=findViewById(R.id.progressBarWallet);
        imgBackButton=findViewById(R.id.imgBackButton);
        noData=findViewById(R.id.noData);

        // These instances are the ones passed to the adapter just below, so the response must fill
        // them rather than assign new collections.
        listDataHeader = new ArrayList<String>();
        listDataChild = new HashMap<String, List<HelpValuesPojo>>();

        expandableListView=findViewById(R.id.expandableListView);
        // The adapter gets the application context, not this activity.
        listAdapter = new ExpandableListAdapter(getApplicationContext(), listDataChild, listDataHeader);
        expandableListView.setAdapter(listAdapter);

        getHelpResults();
        imgBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Shows the spinner and queues the request. The result arrives later on Volley's listeners.
     */
    private void getHelpResults() {
        progressBarWallet.setVisibility(View.VISIBLE);
        // POST whose form body comes from getParams below.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://backend.example/app/List_All_Guidelines", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.v("doctorslist","Roles Response: " + response);
                try {
                    progressBarWallet.setVisibility(View.GONE);
                    JSONObject jObj = new JSONObject(response);
                    // A missing success or extras field throws JSONException, which is caught
                    // below.
                    boolean checkSuccess = jObj.getBoolean("success");
                    if (checkSuccess) {
                        JSONObject jsonObject = jObj.getJSONObject("extras");
                        JSONArray array = jsonObject.getJSONArray("Data");
                        // An empty Data array shows the noData view instead of the list.
                        if (array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                List<HelpValuesPojo> list = new ArrayList<>();
                                HelpValuesPojo helpValuesPojo=new HelpValuesPojo();
                                JSONObject jsonObject1 = array.getJSONObject(i);
                                String Title = jsonObject1.getString("Title");
                                String Description = jsonObject1.getString("Description");

                                listDataHeader.add(Title);
                                helpValuesPojo.setHelpTitle(Title);
                                helpValuesPojo.setHelpDescription(Description);
                                list.add(helpValuesPojo);
                                // Keyed by the title just added. Position i in listDataHeader is
                                // this entry's title, because headers start empty and grow one per
                                // item.
                                listDataChild.put(listDataHeader.get(i), list);

                            }
                            // One notify after the loop redraws all groups at once.
                            listAdapter.notifyDataSetChanged();
                        }else {
                            noData.setVisibility(View.VISIBLE);
                        }
                    } else {
                        progressBarWallet.setVisibility(View.GONE);
                        Log.v("responce","erro4");
                    }
                } catch (JSONException e) {
                    progressBarWallet.setVisibility(View.GONE);
                    Log.v("responcedf",e.toString());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBarWallet.setVisibility(View.GONE);
            }
        }){
            // Volley calls this to build the form body. Skip is fixed at 0 and limit at 20, so
            // only one page of up to twenty guidelines is asked for.
            @Override
            protected Map<String, String> getParams() {
                //Creating parameters
                Map<String, String> params = new HashMap<String, String>();

                //Adding parameters
                params.put("ApiKey", mAllsharedPreference.getShared_String("API_KEY"));
                params.put("USERID",mAllsharedPreference.getShared_String("USERID"));
                params.put("SessionID",mAllsharedPreference.getShared_String("SESSION_ID"));
                params.put("skip","0");
                params.put("limit","20");

                //returning parameters
                return params;
            }
        };
        // Queued on the app-wide Volley queue under the tag "req_login".
        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }
}
