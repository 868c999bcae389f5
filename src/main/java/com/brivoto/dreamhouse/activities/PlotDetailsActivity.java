/*
 * Shows one plot. onCreate takes the plot id from the "plot" extra, shows the progress layout and
 * posts Fetch_Single_plot with the stored API key, user id and session id. A successful reply
 * fills the name, company, description and address views. It also keeps the latitude, longitude
 * and file path in fields for the navigation and view buttons, and hands each Image250 entry to
 * the image slider. A session-expired reply sends the user back to LoginScreenActivity as a fresh
 * task.
 */
package com.brivoto.dreamhouse.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.brivoto.dreamhouse.R;
import com.brivoto.dreamhouse.application.AppController;
import com.brivoto.dreamhouse.utils.Allsharedpreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The page-change callbacks at the end have empty bodies, so registering this activity with the
 * slider adds no behaviour of its own.
 */
public class PlotDetailsActivity extends AppCompatActivity implements ViewPagerEx.OnPageChangeListener{
    Allsharedpreference mAllsharedPrefrence;
    ImageView imgBackButton;
    PagerIndicator custom_indicator;
    SliderLayout mDemoSlider;
    TextView plotNameTxt,companyNameTxt,descriptionTxt,addressTxt;
    /**
     * lat, lon and Url stay null until a successful reply sets them; the click handlers read them
     * at tap time, not when they are registered.
     */
    String plotId,lat,lon,Url;
    LinearLayout progressBar,navigationlayout;
    Button viewBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plot_details);
        plotId = getIntent().getStringExtra("plot");
        viewBtn =findViewById(R.id.view_pdf);
        addressTxt = findViewById(R.id.address);
        mDemoSlider = findViewById(R.id.slider_one); 
        custom_indicator = findViewById(R.id.custom_indicator_one);
        mAllsharedPrefrence = new Allsharedpreference(getApplicationContext());
        progressBar = findViewById(R.id.progressBar);
        plotNameTxt = findViewById(R.id.plot_name);
        navigationlayout =findViewById(R.id.navigationlayout);
        companyNameTxt = findViewById(R.id.company_name);
        imgBackButton = findViewById(R.id.imgBackButton);
        descriptionTxt = findViewById(R.id.description);

        navigationlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadNavigationView(lat,lon);
            }
        });


        viewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Url is the File_Path from the reply's FileData, opened with ACTION_VIEW so
                // whichever installed app handles that URI shows it.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Url));
                startActivity(browserIntent);
            }
        });

        imgBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        progressBar.setVisibility(View.VISIBLE);
        getPlotDetails();
    }

    public void loadNavigationView(String lat,String lon){
        // The coordinates are joined as text, so lat "12.5" and lon "77.6" give
        // google.navigation:q=12.5,77.6; setPackage limits the intent to the Google Maps app.
        Uri navigation = Uri.parse("google.navigation:q="+ lat +","+lon);
        Intent navigationIntent = new Intent(Intent.ACTION_VIEW, navigation);
        navigationIntent.setPackage("com.google.android.apps.maps");
        startActivity(navigationIntent);
    }

    /**
     * Configures the slider, then adds one slide per list entry; every element must be a String,
     * since each one is cast before use.
     */
    public void setSliderImages(ArrayList imgList){
        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
        mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mDemoSlider.setCustomIndicator(custom_indicator);
        mDemoSlider.setCustomAnimation(new DescriptionAnimation());
        mDemoSlider.addOnPageChangeListener(this);
        // Auto-cycling is stopped, so slides change only when the user swipes.
        mDemoSlider.stopAutoCycle();

        HashMap<Integer,String> file_maps = new HashMap<Integer, String>();

        for(int i=0;i<imgList.size();i++){
            // Keys are positions 0 to size-1; an empty list adds no slides.
            file_maps.put(i,(String) imgList.get(i));
        }

        for(Integer name : file_maps.keySet()){
            DefaultSliderView textSliderView = new DefaultSliderView(getApplicationContext());
            textSliderView
                    .image(file_maps.get(name))
                    .setScaleType(BaseSliderView.ScaleType.Fit);
            // Adding never removes earlier slides; this runs once for each successful fetch.
            mDemoSlider.addSlider(textSliderView);
        }

    }

    /**
     * Posts the plot id with the login values and fills the screen from extras.Data on success.
     * Message 11 on failure restarts login, and a parse or network error shows a toast.
     */
    private void getPlotDetails() {
        StringRequest mStringRequest = new StringRequest(StringRequest.Method.POST, "https://api.backend.example/app/Fetch_Single_plot", new Response.Listener<String>() { 
            @Override
            public void onResponse(String response) {
                Log.v("doctorslist", "Roles Response: " + response);
                try {
                    JSONObject objectRoot = new JSONObject(response);
                    boolean objectsuccess = objectRoot.getBoolean("success");
                    if (objectsuccess) {
                        // The progress layout is hidden here, and on a parse error or a network
                        // error. On a failure message it stays visible.
                        progressBar.setVisibility(View.GONE);
                        JSONObject objectExtras = objectRoot.getJSONObject("extras");
                        JSONObject objectData = objectExtras.getJSONObject("Data");
                        plotNameTxt.setText(objectData.getString("Plot_Name"));
                        companyNameTxt.setText(objectData.getString("Company_Name"));
                        descriptionTxt.setText(objectData.getString("Description"));
                        addressTxt.setText(objectData.getString("Address"));
                        lat = objectData.getString("Latitude");
                        lon = objectData.getString("Longitude");
                        JSONObject fileDataJson = objectData.getJSONObject("FileData");
                        Url = fileDataJson.getString("File_Path");
                        Log.e("FileName","----------> File path"+Url);
                        // The view button is enabled only once Url has been filled from the reply.
                        viewBtn.setEnabled(true);


                        ArrayList sliderImages = new ArrayList<>();
                        JSONArray imgArray  = objectData.getJSONArray("Plot_Image_Data");
                        for(int i=0;i<imgArray.length();i++){
                            JSONObject propsObj = imgArray.getJSONObject(i);
                            // Each entry of Plot_Image_Data must have an Image250 string; a
                            // missing one throws into the catch after the text views are already
                            // filled.
                            sliderImages.add(propsObj.getString("Image250"));
                        }
                        setSliderImages(sliderImages);

                    } else {
                        Log.v("responce", "erro4");
                        JSONObject objectExtras = objectRoot.getJSONObject("extras");
                        int messgenumber = objectExtras.getInt("msg");
                        // Message 11 means the session has expired
                        if (messgenumber == 11) {
                            Toast.makeText(getApplicationContext(), "Session Expired", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(getApplicationContext(), LoginScreenActivity.class);
                            // CLEAR_TASK with NEW_TASK makes the login screen the root of a fresh
                            // task, so back cannot return to this screen or the ones under it.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();
                        }

                    }
                } catch (JSONException e) {
                    // Parse failures hide the progress layout and say so; the screen keeps
                    // whatever was already filled in.
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(PlotDetailsActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    Log.v("responcedf", e.toString());

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(PlotDetailsActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<String, String>();
                String apikey = mAllsharedPrefrence.getShared_String("API_KEY");
                String userid = mAllsharedPrefrence.getShared_String("USERID");
                String sessionid = mAllsharedPrefrence.getShared_String("SESSION_ID");
                params.put("ApiKey", apikey);
                // USERID and SESSION_ID are the values that LoginScreenActivity's OTP check stored
                // in shared preferences.
                params.put("USERID", userid);
                params.put("SessionID", sessionid);
                params.put("PlotID",plotId);
                return params;
            }
        };
        // Queued under the "req_login" tag with the two-argument call, without the custom
        // HurlStack that the login requests pass.
        AppController.getInstance().addToRequestQueue(mStringRequest, "req_login");
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
