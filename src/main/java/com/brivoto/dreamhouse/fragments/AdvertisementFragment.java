/*
 * Builds and pays for a new advertisement that carries either an uploaded image or a YouTube link,
 * along with a budget and a description. Tapping the image asks for storage and camera permission,
 * opens a square crop, reads the cropped file into bytes and uploads it; the returned id is kept
 * in ImageId. The pay button checks the fields in a fixed order, and AddAdvertisement then posts
 * the JSON built by address(). If the reply asks for a callback, makePayment opens Razorpay
 * Checkout for the returned total, and the result comes back through onResultRecieved; otherwise
 * the activity closes at once. A watcher on the budget field fills in the views field and shows
 * how much must be paid beyond the wallet balance stored in shared preferences.
 */
package com.brivoto.dreamhouse.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivoto.dreamhouse.R;
import com.brivoto.dreamhouse.activities.AdsActivity;
import com.brivoto.dreamhouse.pojoRequests.AddAdvertisementRequest;
import com.brivoto.dreamhouse.pojos.ImageUploadResponse;
import com.brivoto.dreamhouse.pojos.OrderPlacedResponse;
import com.brivoto.dreamhouse.services.APIService;
import com.brivoto.dreamhouse.services.RestApiClient;
import com.brivoto.dreamhouse.utils.AllVariables;
import com.brivoto.dreamhouse.utils.Allsharedpreference;
import com.brivoto.dreamhouse.utils.CommonMethods;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.razorpay.Checkout;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements AdsActivity.PaymentResult so the host activity can pass the checkout outcome back to
 * this form.
 */
public class AdvertisementFragment extends Fragment implements AdsActivity.PaymentResult {

    EditText edtAdName,edtAdDescription,edtYoutubeLink,edtAdBudget,edtUniqueViews;
    ImageView imgAdd;
    TextView txtAddImage;
    TextView txtAvailablePoints,txtToPay;
    RelativeLayout relativeCheck;
    RelativeLayout relativePayNow;
    CommonMethods commonMethods;
    Allsharedpreference allsharedpreference;
    /**
     * Tags the permission request so that onRequestPermissionsResult can tell its answer apart.
     */
    private static final int STORAGE_PERMISSION_CODE = 123;
    /**
     * Empty until an upload succeeds; a non-empty id passes the media check and makes address()
     * send advertisement type 2.
     */
    String ImageId="";
    Boolean IsImage=false;
    /**
     * Wallet balance parsed in initViews; the budget watcher compares the typed budget against it.
     */
    Double AvailableAmount=0.0;
    ProgressBar progressBar;
    /**
     * tranxID and finalAmount are filled from the server reply just before makePayment reads them.
     */
    String tranxID,finalAmount,tAmnt;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the fragment manager.
        View view=inflater.inflate(R.layout.add_an_advertisement,container,false);
        commonMethods=new CommonMethods(getActivity());
        allsharedpreference=new Allsharedpreference(getActivity());
        edtAdName=view.findViewById(R.id.edtAdName);
        edtYoutubeLink=view.findViewById(R.id.edtYoutubeLink);
        edtAdBudget=view.findViewById(R.id.edtAdBudget);
        edtUniqueViews=view.findViewById(R.id.edtUniqueViews);
        imgAdd=view.findViewById(R.id.imgAdd);
        txtAddImage=view.findViewById(R.id.txtAddImage);
        txtAvailablePoints=view.findViewById(R.id.txtAvailablePoints);
        txtToPay=view.findViewById(R.id.txtToPay);
        relativeCheck=view.findViewById(R.id.relativeCheck);
        relativePayNow=view.findViewById(R.id.relativePayNow);
        progressBar=view.findViewById(R.id.progressBar);
        edtAdDescription=view.findViewById(R.id.edtAdDescription);
        // Added before initViews, which reads the wallet balance the watcher compares against; the
        // watcher fires only on later edits, so the order does not matter.
        edtAdBudget.addTextChangedListener(new GenericTextWatcher(edtAdBudget));



        initViews();


        return view;
    }

    private void initViews() {

        relativeCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check button only validates; an invalid link is cleared so that it cannot be
                // submitted by mistake.
                if(isYoutubeUrl(edtYoutubeLink.getText().toString())){
                    Toast.makeText(getActivity(),"Link Verified",Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(getActivity(),"Invalid link",Toast.LENGTH_SHORT).show();
                    edtYoutubeLink.setText("");
                }
            }
        });
        txtAvailablePoints.setText(allsharedpreference.getShared_String("Wallet_Money"));
        // Double.valueOf throws unless the stored wallet string is a number, so that preference
        // must hold one before this fragment opens.
        AvailableAmount=Double.valueOf(allsharedpreference.getShared_String("Wallet_Money"));

        relativePayNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each check runs only if the one before it passed, and the first failing check
                // shows its toast; AddAdvertisement runs only when all of them pass.
                if(edtAdName.getText().toString().length()>0){
                    if(edtAdDescription.getText().toString().length() > 0){
                        // An uploaded image is enough on its own; without one, the link must match
                        // isYoutubeUrl.
                        if(ImageId.length()>0 || isYoutubeUrl(edtYoutubeLink.getText().toString())){
                            // The budget must be a number, such as "150" or "150.5", and at least 100.
                            if(edtAdBudget.getText().toString().matches("\\d+\\.?\\d*|\\.\\d+") && Double.valueOf(edtAdBudget.getText().toString()) >=100.0){
                                // Only checks that the field is not empty; the budget watcher
                                // normally fills it, and address() never reads it.
                                if(edtUniqueViews.getText().toString().length() >0){
                                    AddAdvertisement();


                                }else {
                                    Toast.makeText(getActivity(),"Please mention the number of unique views", Toast.LENGTH_SHORT).show();
                                }


                            }else {
                                Toast.makeText(getActivity(),"Please mention your add Budget higher than RS 100",Toast.LENGTH_SHORT).show();
                            }


                        }else {
                            // Clears whatever link text failed the check before telling the user.
                            edtYoutubeLink.setText("");
                            Toast.makeText(getActivity(),"Please upload an Image or Youtube url for posting your advertisement",Toast.LENGTH_SHORT).show();
                        }


                    }else {
                        Toast.makeText(getActivity(),"Please add description to the advertisement",Toast.LENGTH_SHORT).show();
                    }

                }else {
                    Toast.makeText(getActivity(),"Please add a name to an add",Toast.LENGTH_SHORT).show();
                }
            }
        });

        imgAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestStoragePermission();
            }
        });
    }

    /**
     * Posts the advertisement asynchronously; Retrofit calls the callbacks on the main thread, so
     * they can touch views directly.
     */
    private void AddAdvertisement() {
        JsonObject object=address();
        Call<OrderPlacedResponse> call= RestApiClient.getClient().create(APIService.class).AddAds(object);
        try {
            call.enqueue(new Callback<OrderPlacedResponse>() {
                @Override
                public void onResponse(Call<OrderPlacedResponse> call, Response<OrderPlacedResponse> response) {
                    try {
                        OrderPlacedResponse orderPlacedResponse=response.body();
                        // A non-2xx reply leaves the body null, so this call throws and the catch
                        // below shows the exception message.
                        if(orderPlacedResponse.getSuccess()){
                            // A true callback flag means payment is still due, so the transaction
                            // id and total are kept for makePayment; false means the post is
                            // complete.
                            if(orderPlacedResponse.getExtras().getData().getCallBack()){
                                tranxID=orderPlacedResponse.getExtras().getData().getTransactionID();
                                finalAmount=String.valueOf(orderPlacedResponse.getExtras().getData().getTotalAmount());
                                makePayment();
                            }else {
                                Toast.makeText(getActivity(),"Advertisement successfully posted",Toast.LENGTH_SHORT).show();
                                getActivity().finish();
                            }

                        }else {
                            progressBar.setVisibility(View.GONE);
                            int msgCode = orderPlacedResponse.getExtras().getMsg();
                            // The reply's message code is used as an index into
                            // AllVariables.ApiMessages; a code outside the array throws and ends
                            // in the catch below.
                            Toast.makeText(getActivity(), AllVariables.ApiMessages[msgCode],Toast.LENGTH_SHORT).show();
                        }
                    }catch (Exception e){
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(getActivity(),e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(Call<OrderPlacedResponse> call, Throwable t) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getActivity(),t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }catch (Exception e){
            progressBar.setVisibility(View.GONE);
            Toast.makeText(getActivity(),e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the request from the stored credentials and the form; an uploaded image takes
     * precedence, so when both an image and a link exist, type 2 is sent with an empty link.
     */
    private JsonObject address() {
        AddAdvertisementRequest request=new AddAdvertisementRequest();
        request.setApiKey(allsharedpreference.getShared_String("API_KEY"));
        request.setUSERID(allsharedpreference.getShared_String("USERID"));
        request.setSessionID(allsharedpreference.getShared_String("SESSION_ID"));
        if(ImageId.length()>0){
            request.setAdvertisementType(2);
            request.setImageID(ImageId);
            request.setYouTubeLink("");
            request.setYouTubeLinkName("");
        }else if(edtYoutubeLink.getText().toString().length()>0){
            request.setAdvertisementType(1);
            request.setImageID("");
            String myYoutube=edtYoutubeLink.getText().toString();
            // A link with "=" already carries a query such as watch?v=abc and is sent unchanged.
            if(myYoutube.contains("=")){
                request.setYouTubeLink(myYoutube);
            }else {
                // Short youtu.be links are converted to the full watch URL
                // Other links without a query are sent as typed.
                String youtube=myYoutube.contains(".be/") ? "https://www.youtube.com/watch?v="+myYoutube.split(".be/")[1] : myYoutube;
                request.setYouTubeLink(youtube);
            }

            request.setYouTubeLinkName("");

        }
        // The budget is sent in whole rupees: "150.5" is sent as 150.
        request.setAdAmount(Double.valueOf(edtAdBudget.getText().toString()).intValue());
        request.setDescription(edtAdDescription.getText().toString());

        // Gson turns the request's fields into the JsonObject that AddAds posts.
        return new Gson().toJsonTree(request).getAsJsonObject();
    }

    public static boolean isYoutubeUrl(String youTubeURl)
    {
        boolean success;
        String pattern = "^(http(s)?:\\/\\/)?((w){3}.)?youtu(be|.be)?(\\.com)?\\/.+";

        if (!youTubeURl.isEmpty())
        {
            if (youTubeURl.matches(pattern))
            {
                success = true;
            }
            else
            {
                // Not Valid youtube URL
                success = false;
            }
        }
        else
        {
            success = false;
        }
        return success;
    }

    private void requestStoragePermission() {
        // From API 23 on, both permissions must be granted at run time; older versions grant them
        // at install, so the chooser opens at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) ==
                    PackageManager.PERMISSION_GRANTED){
                showFileChooser();
            } else {
                // The fragment's own requestPermissions sends the answer to this fragment's
                // onRequestPermissionsResult.
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA}, STORAGE_PERMISSION_CODE);
            }
        } else {
            showFileChooser();
        }
    }


    /**
     * Opens a crop screen locked to a 1:1 ratio; starting it with this fragment sends the result
     * to this fragment's onActivityResult.
     */
    private void showFileChooser() {
        CropImage.activity()
                .setGuidelines(CropImageView.Guidelines.ON)
                .setAspectRatio(1, 1)
                .start(getActivity(),AdvertisementFragment.this);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with other request codes fall through to the base class only.
        if (requestCode ==CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                Uri resultUri = result.getUri();
                Log.e("ImageURI", String.valueOf(resultUri));
                try {

                    // The preview and the hidden hint change before the upload starts, so the
                    // image shows even if the upload then fails.
                    imgAdd.setImageURI(resultUri);
                    txtAddImage.setVisibility(View.GONE);

                    // The whole cropped file is read into memory and uploaded in one request; an
                    // IOException is only logged.
                    uploadImage(getBytes(getActivity().getContentResolver().openInputStream(resultUri)));
                } catch (IOException e) {
                    e.printStackTrace();
                }


            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
            }
        }
    }

    /**
     * Copies the stream in 1 KB chunks until read returns -1. Example: a 2500-byte file is read as
     * 1024, 1024 and 452 bytes, then -1 ends the loop.
     */
    public byte[] getBytes(InputStream inputStream) throws IOException {
        try (ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream()) {
            int bufferSize = 1024;
            byte[] buffer = new byte[bufferSize];
            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                byteBuffer.write(buffer, 0, len);
            }
            return byteBuffer.toByteArray();
        }
    }

    private void uploadImage(final byte[] bytes) {
        progressBar.setVisibility(View.VISIBLE);

        // Sends the bytes as one multipart part named "image" with filename image.jpg and type
        // image/jpeg.
        MultipartBody.Part body = MultipartBody.Part.createFormData("image", "image.jpg", RequestBody.create(MediaType.parse("image/jpeg"), bytes));
        final Call<ImageUploadResponse> call = RestApiClient.getClient().create(APIService.class).upload(body);
        try {
            call.enqueue(new Callback<ImageUploadResponse>() {
                @Override
                public void onResponse(Call<ImageUploadResponse> call, Response<ImageUploadResponse> response) {
                    progressBar.setVisibility(View.GONE);
                    // isSuccessful covers HTTP 2xx codes; when the server reports failure inside a
                    // 2xx reply, nothing is shown and ImageId stays unchanged.
                    if (response.isSuccessful()) {
                        ImageUploadResponse imageUploadResponse = response.body();
                        if(imageUploadResponse.getSuccess()){
                            // Each later successful upload replaces the id, so only the last
                            // upload is posted with the advertisement.
                            ImageId=imageUploadResponse.getExtras().getImageID();
                            Toast.makeText(getActivity(),"Image uploaded Successfully",Toast.LENGTH_SHORT).show();
                            IsImage=true;
                        }
                    } else {
                        commonMethods.showToast("Something went wrong");
                        progressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<ImageUploadResponse> call, Throwable t) {
                    progressBar.setVisibility(View.GONE);
                    commonMethods.showToast(t.getMessage());
                }
            });
        }catch (Exception e){
            commonMethods.showToast(e.getMessage());
        }


    }

    @Override
    public void onResultRecieved(boolean status) {
        if(status) {
            Toast.makeText(getActivity(),"Payment Success",Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }else {
            Toast.makeText(getActivity(),"Payment Failed,Please try after some time",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Exceptions from building the options or opening Checkout are only logged, and the user sees
     * no message.
     */
    private void makePayment() {
        final FragmentActivity activity =getActivity() ;
        final Checkout co = new Checkout();
        try {
            JSONObject options = new JSONObject();
            options.put("name", allsharedpreference.getShared_String("USER_NAME"));

            JSONObject notes = new JSONObject();
            notes.put("TransactionId", tranxID);
            // The transaction id is sent both as it is and with an "AD_" prefix, for example "42"
            // and "AD_42".
            notes.put("uuID", "AD_"+tranxID);
            notes.put("Application", "DREAMHOUSE");


            options.put("notes", notes);

            options.put("currency", "INR");
            options.put("prefill", new JSONObject());



            // Amount is sent in paise
            double total = Double.valueOf(finalAmount);
            total = total * 100;


            // Rounded to whole paise: 250 becomes "25000" and 19.99 becomes "1999".
            options.put("amount", String.valueOf(Math.round(total)));

            co.open(activity, options);
        } catch (Exception e) {
            Log.e("payment", "Error in starting Razorpay Checkout", e);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {


        // Proceeds only when this fragment's request came back with both permissions granted; any
        // other code or result shows the denial toast.
        if (requestCode == STORAGE_PERMISSION_CODE && grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Checks the read permission again before opening the chooser, and asks through
                // the activity if it is missing.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    showFileChooser();
                } else {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA}, STORAGE_PERMISSION_CODE);
                }
            }
        } else {
            Toast.makeText(getActivity(), "Oops you just denied the permission", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Branches on the watched view's id; only the budget field has a case, so other fields would
     * be ignored.
     */
    public class GenericTextWatcher implements TextWatcher
    {

        private View view;
        private GenericTextWatcher(View view)
        {
            this.view = view;
        }

        public void afterTextChanged(Editable editable) {
            String text = editable.toString();
            switch(view.getId())
            {
                case R.id.edtAdBudget:
                    Double amount=null;
                    try {
                        amount=Double.valueOf(editable.toString());
                    } catch (NumberFormatException e) {
                        // Empty text, or text that is not a number such as ".", counts as no budget.
                    }
                    if(amount!=null){
                        // Views mirror the budget one-for-one: a budget of 150 shows "150 Views".
                        edtUniqueViews.setText(editable+" Views");
                        if(AvailableAmount<amount){
                            // Example: a wallet of 40 and a budget of 150 show "Amount to add :
                            // Rs.110.0".
                            txtToPay.setText("Amount to add :  Rs."+String.valueOf(amount-AvailableAmount));
                        }
                        else {
                            // Shown when the wallet covers the whole budget, including the case
                            // where they are equal.
                            txtToPay.setText("Pay and Proceed");
                        }
                    }else {
                        // Clearing the budget, or a budget that is not a number, resets the views and the pay label.
                        edtUniqueViews.setText("0 Views");
                        txtToPay.setText("Pay and Proceed");
                    }

                    break;
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }
    }
}
