/*
 * Stand-in for the Places SDK's AutocompleteActivity: the real search needs Google's servers,
 * which are not here. A plain form (place name, latitude, longitude, Select) that returns
 * RESULT_OK with the typed place; back returns RESULT_CANCELED.
 */
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class AutocompleteActivity extends Activity {

    public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER;

    static final String EXTRA_NAME = "place_name";
    static final String EXTRA_LATITUDE = "place_latitude";
    static final String EXTRA_LONGITUDE = "place_longitude";

    private EditText edtName, edtLatitude, edtLongitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);

        edtName = new EditText(this);
        edtName.setHint("Place name");
        edtName.setInputType(InputType.TYPE_CLASS_TEXT);
        edtLatitude = new EditText(this);
        edtLatitude.setHint("Latitude");
        edtLatitude.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                | InputType.TYPE_NUMBER_FLAG_SIGNED);
        edtLongitude = new EditText(this);
        edtLongitude.setHint("Longitude");
        edtLongitude.setInputType(edtLatitude.getInputType());
        Button buttonSelect = new Button(this);
        buttonSelect.setText("Select");

        layout.addView(edtName);
        layout.addView(edtLatitude);
        layout.addView(edtLongitude);
        layout.addView(buttonSelect);
        setContentView(layout);

        buttonSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Double latitude = readNumber(edtLatitude);
                Double longitude = readNumber(edtLongitude);
                // A field that is not a number keeps the picker open with its error; the name may
                // be blank and the numbers are not checked against latitude or longitude range,
                // while the Places SDK only returns places it found.
                if (latitude == null || longitude == null) {
                    return;
                }
                Intent data = new Intent();
                data.putExtra(EXTRA_NAME, edtName.getText().toString().trim());
                data.putExtra(EXTRA_LATITUDE, latitude);
                data.putExtra(EXTRA_LONGITUDE, longitude);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    private Double readNumber(EditText editText) {
        try {
            return Double.parseDouble(editText.getText().toString().trim());
        } catch (NumberFormatException e) {
            editText.setError("Enter a number");
            return null;
        }
    }
}
