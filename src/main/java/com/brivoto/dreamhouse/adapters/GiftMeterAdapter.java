/*
 * Shows gift meter levels as rows with a level number, points, an optional picture and a withdraw
 * area that is either active or locked. The host passes a Gift callback at construction, and
 * onBindViewHolder wires each row's withdraw area to call it with that row's gift meter ID and
 * amount. Each bind sets both the image and the lock state whichever way they fall, so a recycled
 * row shows only its own entry's state.
 */
package com.brivoto.dreamhouse.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivoto.dreamhouse.R;
import com.brivoto.dreamhouse.pojos.GiftMeterResponse;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GiftMeterAdapter extends RecyclerView.Adapter {


    Context context;
    List<GiftMeterResponse.Datum> datumList;
    Gift gift;

    public GiftMeterAdapter(Context context, List<GiftMeterResponse.Datum> datumList, Gift gift){
        this.context=context;
        this.datumList=datumList;
        this.gift=gift;
    }


    /**
     * Implemented by the screen that owns the list; it receives the tapped row's gift meter ID and
     * amount and decides what a withdrawal does.
     */
    public interface Gift{

        void gifted(String giftID,Double amount);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gift_meter_individual,null);
        return new TextViewHolder(view);    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        TextViewHolder holder= (TextViewHolder)viewHolder;
        // The level label uses the entry's serial number, so serial 3 shows "Level : 3". The
        // points text is the amount turned into a string by concatenation, so an amount of 1500
        // prints as "1500.0".
        holder.txtLevel.setText("Level : " +datumList.get(i).getSNO());
        holder.txtPoints.setText(datumList.get(i).getAmount()+"");
        // The lambda keeps this bind's index i and reads the entry again when tapped, passing its
        // ID and amount to the callback. While the area is disabled below, taps do not reach it.
        holder.relativeWithdraw.setOnClickListener(view -> {
            gift.gifted(datumList.get(i).getGiftMeterID(),datumList.get(i).getAmount());
        });
        // Picasso loads the 250 image only when the row flags an image as available; otherwise the
        // image is cleared, as a recycled row may show another level's picture.
        if(datumList.get(i).getGiftMeterImageAvailable()){
            Picasso.with(context).load(datumList.get(i).getGiftMeterImageData().getImage250()).into(holder.imgViewPlot);
        }
        else{
            // Cancelling first stops a load started for this view's earlier row from finishing
            // later and replacing the cleared image.
            Picasso.with(context).cancelRequest(holder.imgViewPlot);
            holder.imgViewPlot.setImageDrawable(null);
        }
        // When withdrawal is unavailable, the withdraw area is disabled, the lock overlay is shown
        // and the label reads "Locked". Otherwise all three are undone, as a recycled row may be locked.
        if(!datumList.get(i).getWithdrawAvailableStatus()){
            holder.relativeWithdraw.setEnabled(false);
            holder.relativeUnlocked.setVisibility(View.VISIBLE);
            holder.txtWithdraw.setText("Locked");
        }
        else{
            holder.relativeWithdraw.setEnabled(true);
            holder.relativeUnlocked.setVisibility(View.GONE);
            holder.txtWithdraw.setText("Withdraw");
        }

    }

    @Override
    public int getItemCount() {
        return datumList.size();
    }

    public class TextViewHolder extends RecyclerView.ViewHolder{
        TextView txtLevel,txtPoints;
        ProgressBar progressBar;
        RelativeLayout relativeWithdraw,relativeGift;
        ImageView imgViewPlot;
        TextView txtDescription;
        RelativeLayout relativeUnlocked;
        TextView txtWithdraw;
        public TextViewHolder(@NonNull View itemView) {
            super(itemView);
            relativeGift=itemView.findViewById(R.id.relativeGift);
            txtLevel=itemView.findViewById(R.id.txtLevel);
            txtPoints=itemView.findViewById(R.id.txtPoints);
            progressBar=itemView.findViewById(R.id.progressBar);
            relativeWithdraw=itemView.findViewById(R.id.relativeWithdraw);
            imgViewPlot=itemView.findViewById(R.id.imgViewPlot);
            txtDescription=itemView.findViewById(R.id.txtDescription);
            relativeUnlocked=itemView.findViewById(R.id.relativeUnlocked);
            txtWithdraw=itemView.findViewById(R.id.txtWithdraw);
        }
    }

}
