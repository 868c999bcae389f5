/*
 * Shows an invoice filled from Intent extras and stored user details, and can capture it as an
 * image, save it and share it. The screenshot icon captures invoiceLinearLayout into screenshot
 * and shows a small preview for three seconds. It then goes through checkStoragePermission to
 * saveScreenshot, which records fPath. Tapping the preview calls shareInvoice, which needs that
 * path. The firstSignup extra decides whether the user leaves by the back arrow or by a save
 * button that restarts MainActivity in a fresh task.
 */
package com.brivoto.dreamhouse.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivoto.dreamhouse.MainActivity;
import com.brivoto.dreamhouse.R;
import com.brivoto.dreamhouse.utils.Allsharedpreference;
import com.brivoto.dreamhouse.utils.ScreenshotUtils;

import github.nisrulz.screenshott.ScreenShott;

import java.io.File;
import java.util.Random;

public class InvoiceDataActivity extends AppCompatActivity {
    TextView descriptiontxt, unitpricetxt, quantitytxt, totalpricetxt, invoiceidtxt, invoiceDatetxt,
            finalamounttxt, paidbytxt, contacttxt, amountWordstxt,txtAcceptance,txtGSTINNumber;
    Button buttonSave;
    /**
     * The last capture. saveScreenshot reads it, possibly later, once the permission dialog
     * returns.
     */
    Bitmap screenshot;
    ImageView imgBackButton,screenshotimg,image_view;
    LinearLayout invoiceLinearLayout;
    Allsharedpreference mAllsharedPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_data);
        mAllsharedPreference = new Allsharedpreference(getApplicationContext());

        descriptiontxt = findViewById(R.id.descriptiontxt);
        unitpricetxt = findViewById(R.id.unitpricetxt);
        quantitytxt = findViewById(R.id.quantitytxt);
        totalpricetxt = findViewById(R.id.totalpricetxt);
        invoiceidtxt = findViewById(R.id.invoiceidtxt);
        invoiceDatetxt = findViewById(R.id.invoiceDatetxt);
        finalamounttxt = findViewById(R.id.finalamounttxt);
        paidbytxt = findViewById(R.id.paidbytxt);
        contacttxt = findViewById(R.id.contacttxt);
        amountWordstxt = findViewById(R.id.amountWordstxt);
        buttonSave = findViewById(R.id.buttonSave);
        imgBackButton = findViewById(R.id.imgBackButton);
        screenshotimg = findViewById(R.id.screenshotimg);
        image_view = findViewById(R.id.image_view);
        txtAcceptance = findViewById(R.id.txtAcceptance);
        invoiceLinearLayout = findViewById(R.id.invoiceLinearLayout);
        txtGSTINNumber = findViewById(R.id.txtGSTINNumber);
        ScreenshotUtils provider = new ScreenshotUtils();

        descriptiontxt.setText(getIntent().getStringExtra("invDes"));
        unitpricetxt.setText(getIntent().getStringExtra("unitPrice"));
        quantitytxt.setText(getIntent().getStringExtra("qty"));
        totalpricetxt.setText(getIntent().getStringExtra("totalPrice"));
        invoiceidtxt.setText(getIntent().getStringExtra("invID"));
        invoiceDatetxt.setText(getIntent().getStringExtra("invDate"));

        // The amount in words comes from the caller, and the suffix is appended here.
        amountWordstxt.setText(getIntent().getStringExtra("TotalPriceWords")+" rupees only");
        finalamounttxt.setText("Rs."+getIntent().getStringExtra("totalPrice"));
        String userName = mAllsharedPreference.getShared_String("USER_NAME");
        paidbytxt.setText(mAllsharedPreference.getShared_String("USER_NAME"));
        contacttxt.setText(mAllsharedPreference.getShared_String("USER_PhoneNumber"));
        // Builds the acceptance paragraph with the stored user name placed inside it.
        StringBuilder stringBuilder=new StringBuilder();
        stringBuilder.append("So I ( ");
        stringBuilder.append(userName);
        stringBuilder.append(" ) is promising that ( I understood all terms & conditions " +
                "of Dream House App ) And this Payment is not refundable at any reason, anywhere or to anybody" +
                " at any reasons...(My Signature is not required because as I accepted terms & conditions of " +
                "this Dream House App by entering an OTP)(OTP which came to my phone number at the " +
                "time of registering my details through my phone)");
        txtAcceptance.setText(stringBuilder.toString());
        txtGSTINNumber.setText("GST Number : "+"22AAAAA0000A1Z5");

        // Defaults to false, so callers that omit the extra get the back arrow and no save button.
        boolean firstSignUp=getIntent().getBooleanExtra("firstSignup",false);
        // In the first-signup case the back arrow is hidden, so the save button is the only way
        // on.
        if(firstSignUp){
            imgBackButton.setVisibility(View.GONE);
            buttonSave.setVisibility(View.VISIBLE);
        }else {
            buttonSave.setVisibility(View.GONE);
        }

        image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareInvoice();
            }
        });

        screenshotimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns null when the capture fails, which is checked next.
                screenshot = ScreenShott.getInstance().takeScreenShotOfView(invoiceLinearLayout);
                if (screenshot == null) {
                    Toast.makeText(getApplicationContext(), "Screenshot Failed", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Screenshot Success", Toast.LENGTH_SHORT).show();
                    image_view.setVisibility(View.VISIBLE);
                    // The preview is a 90 by 150 copy. The full-size bitmap stays in screenshot
                    // for saving.
                    image_view.setImageBitmap(Bitmap.createScaledBitmap(screenshot, 90, 150, false));
                    // Saving happens now if permission is already held, otherwise after the
                    // permission result arrives.
                    checkStoragePermission();
                    // The preview doubles as the share button, so it can only be tapped during
                    // these 3000 ms.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            image_view.setVisibility(View.GONE);
                        }
                    }, 3000);
                }
            }
        });

        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                // Clearing the task makes MainActivity the new root, so back does not return to
                // this invoice.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        });

        imgBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void opengallery() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setType("image/*");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Path of the last saved screenshot. It is null before any save and after a failed one.
     */
    String fPath;

    /**
     * fPath is assigned only in saveScreenshot, so sharing needs an earlier save that succeeded;
     * until then a tap shares nothing. The file is handed on as a content URI of the app's
     * FileProvider (res/xml/file_paths.xml), which the receiving app is allowed to read.
     */
    public void shareInvoice() {
        if (fPath == null) return;
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(fPath));
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_TEXT, "Invoice");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // A wildcard type lets any app that accepts sends appear in the chooser.
        intent.setType("*/*");
        // The chooser is shown every time, with no title, instead of a remembered default app.
        startActivity(Intent.createChooser(intent, null));
    }


    /**
     * Request code shared by both permission requests and matched in onRequestPermissionsResult.
     */
    private final static int PERMISSIONS_REQUEST = 100;
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST:
                // Exactly one result is expected, because each request asks for the one storage
                // permission.
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            saveScreenshot();
                        } else {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    PERMISSIONS_REQUEST);
                        }
                    }

                } else {
                    Toast.makeText(getApplicationContext(), "Please enable location services to allow GPS tracking", Toast.LENGTH_SHORT).show();
                }
                return;
        }
    }

    /**
     * Saves now if writing storage is allowed. Below API 23 permissions are granted at install, so
     * it saves directly.
     */
    private void checkStoragePermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                saveScreenshot();
            } else {
                // Asynchronous. The save then happens in onRequestPermissionsResult.
                requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST);
            }
        } else {
            saveScreenshot();
        }
    }

    /**
     * Names the file "Image-" plus a number from nextInt(10000), which ranges from 0 to 9999. For
     * example, 42 gives "Image-42".
     */
    public void saveScreenshot(){
        Random generator = new Random();
        int n = 10000;
        n = generator.nextInt(n);
        String fname = "Image-" + n;
        try {
            // The library writes the bitmap into the Pictures folder and returns the File, whose
            // absolute path is kept for sharing.
            fPath = ScreenShott.getInstance().saveScreenshotToPicturesFolder(getApplicationContext(),
                    screenshot, fname).getAbsolutePath();
            Log.e("Stored Path: ", fPath);
        }catch (Exception e){
            // A failed save leaves nothing to share, not an earlier file.
            fPath = null;
            Toast.makeText(getApplicationContext(), "Screenshot Failed", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }


}
