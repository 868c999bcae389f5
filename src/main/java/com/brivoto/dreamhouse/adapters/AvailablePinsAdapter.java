/*
 * Shows a numbered list of purchase pins with sub-type and amount, each row having a refer button
 * that opens a bottom-aligned dialog. From the dialog the user can start AddUserActivity with the
 * pin under the key "PinCode". Alternatively, the user can dismiss the dialog and share a
 * plain-text message built from the stored user phone number and the pin. The Activity passed to
 * the constructor supplies the layout inflater, the dialog context and both activity starts.
 */
package com.brivoto.dreamhouse.adapters;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivoto.dreamhouse.R;
import com.brivoto.dreamhouse.activities.AddUserActivity;
import com.brivoto.dreamhouse.pojos.AvailablePinsPojo;
import com.brivoto.dreamhouse.utils.Allsharedpreference;
import com.brivoto.dreamhouse.utils.CommonMethods;

import java.util.List;

public class AvailablePinsAdapter extends RecyclerView.Adapter<AvailablePinsAdapter.MyViewHolder> {
    int completedOrderLastPosition;
    private Activity mContext;
    private List<AvailablePinsPojo> albumList;
    /**
     * Overwritten with the holder's adapter position on each bind, so it holds the last bound row,
     * not a selection.
     */
    private int position;
    private int rowItem = -1;
    boolean stateClicked = false;
    private CommonMethods mCommonMethods;

    private Allsharedpreference mAllsharedpreference;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtPinNumber, txtPosition, subType, amount;
        public Button buttonRefer;

        public MyViewHolder(View view) {
            super(view);
            txtPinNumber = view.findViewById(R.id.txtPinNumber);
            txtPosition = view.findViewById(R.id.txtPosition);
            buttonRefer = view.findViewById(R.id.buttonRefer);
            subType = view.findViewById(R.id.subType);
            amount = view.findViewById(R.id.amount);
        }
    }


    public AvailablePinsAdapter(Activity context, List<AvailablePinsPojo> albumList) {
        this.mContext = context;
        this.albumList = albumList;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_available_pins_adapter, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int i) {
        position = holder.getAdapterPosition();
        // A new preference helper is created on every bind and kept in the field. The share button
        // later reads the phone number from it.
        mAllsharedpreference = new Allsharedpreference(mContext);
        // Held as final so the refer listener hands this row's pin to showPopUp.
        final AvailablePinsPojo album = albumList.get(holder.getAdapterPosition());

        // The displayed number is one-based: the row at position 0 shows 1, and position 4 shows
        // 5.
        holder.txtPosition.setText(String.valueOf(position + 1));
        holder.txtPinNumber.setText(album.getPinNumber());
        holder.subType.setText(album.getSubType());
        holder.amount.setText(album.getSubAmount());

        holder.buttonRefer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopUp(album);
            }
        });


    }

    /**
     * Builds the dialog from layout_choose_referral_type and shows it at the bottom of the window,
     * then wires its close, direct-apply and share buttons. Attaching the listeners after show()
     * is enough, since they only react to later taps.
     */
    private void showPopUp(AvailablePinsPojo album) {
        AlertDialog.Builder ab = new AlertDialog.Builder(mContext);
        LayoutInflater inflate = mContext.getLayoutInflater();
        View dialogView = inflate.inflate(R.layout.layout_choose_referral_type, null);

        ImageView closrImg;
        Button buttonDirectApply = dialogView.findViewById(R.id.buttonDirectApply);

        Button buttonShare = dialogView.findViewById(R.id.buttonShare);
        ab.setView(dialogView);
        closrImg = dialogView.findViewById(R.id.imageViewClosePopUp);
        final AlertDialog aD = ab.create();
        // create() has already built the dialog's window, so the gravity set here applies when
        // show() displays it.
        aD.getWindow().setGravity(Gravity.BOTTOM);
        aD.show();

        closrImg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                aD.dismiss();
            }
        });
        buttonDirectApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Direct apply starts the add-user screen with the pin but, unlike share, does not
                // dismiss the dialog.
                Intent intentUserAdd = new Intent(mContext, AddUserActivity.class);
                Bundle intentParams = new Bundle();
                intentParams.putString("PinCode", album.getPinNumber());
                intentUserAdd.putExtras(intentParams);
                mContext.startActivity(intentUserAdd);
            }
        });
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aD.dismiss();
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The message joins the store link, the phone number saved under USER_PhoneNumber
                // and the row's pin.
                sendIntent.putExtra(Intent.EXTRA_TEXT,
                        "Checkout DreamHouse App ,\n https://play.google.com/store/apps/details?id=com.brivoto.dreamhouse&hl=en\n"

                                + "And add my phone number  " + mAllsharedpreference.getShared_String("USER_PhoneNumber") + " as your referral and And Don't pay Any thing \n"

                                + "Add use Purchase Pin : " + album.getPinNumber());
                sendIntent.setType("text/plain");
                mContext.startActivity(sendIntent);
            }
        });

    }


    @Override
    public int getItemCount() {
        return albumList.size();
    }
}
