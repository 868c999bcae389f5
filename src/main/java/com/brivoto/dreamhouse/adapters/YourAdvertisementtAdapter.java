/*
 * Lists a user's posted advertisements in a RecyclerView, one row per
 * AdvertisementHistoryPojo.Datum in the list given to the constructor. onCreateViewHolder inflates
 * the row layout, and TextViewHolder looks up its child views once. onBindViewHolder fills in the
 * view count, amount and approval status, then picks the media by advertisement type: type 1 rows
 * open YoutubeViewActivity with the entry's link when the image is tapped, and other rows load the
 * entry's image with Picasso. The arrow opens AdsViewedActivity with the entry's viewed data, or
 * shows a toast when there is none.
 */
package com.brivoto.dreamhouse.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivoto.dreamhouse.R;
import com.brivoto.dreamhouse.activities.AdsViewedActivity;
import com.brivoto.dreamhouse.activities.YoutubeViewActivity;
import com.brivoto.dreamhouse.pojos.AdvertisementHistoryPojo;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.List;

public class YourAdvertisementtAdapter extends RecyclerView.Adapter {
    /**
     * Kept by reference, so getItemCount and every bind and click read whatever the list holds at
     * that moment.
     */
    List<AdvertisementHistoryPojo.Datum> listOfProductsResponse;
    Context context;
    String authorNames="";

    public YourAdvertisementtAdapter(Context context, List<AdvertisementHistoryPojo.Datum> listOfProductsResponse) {
        this.context = context;
        this.listOfProductsResponse=listOfProductsResponse;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ads_individual,null);
        return new TextViewHolder(view);
    }

    /**
     * Looks up the row's child views once per inflated row, so binds skip findViewById; the same
     * holder is reused for other positions, which is why each bind resets the image state for its
     * type.
     */
    public class TextViewHolder extends RecyclerView.ViewHolder {

        ImageView imgOrders,imgNext;
        TextView txtTitle,txtDescription,txtRate;
        TextView txtStatus;
        RelativeLayout relativeBuyNow;



        public TextViewHolder(@NonNull View itemView) {
            super(itemView);
            imgOrders=itemView.findViewById(R.id.imgOrders);
            imgNext=itemView.findViewById(R.id.imgNext);
            txtTitle=itemView.findViewById(R.id.txtTitle);
            txtDescription=itemView.findViewById(R.id.txtDescription);
            txtRate=itemView.findViewById(R.id.txtRate);
            relativeBuyNow=itemView.findViewById(R.id.relativeBuyNow);
            txtStatus=itemView.findViewById(R.id.txtStatus);




        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TextViewHolder textViewHolder=(TextViewHolder)holder;

        // Example: an entry with 25 views and amount 150 shows "Add Views : 25 users" and "150/-".
        textViewHolder.txtDescription.setText("Add Views : "+listOfProductsResponse.get(position).getNoOfViews() +" users");
        textViewHolder.txtRate.setText(listOfProductsResponse.get(position).getAdAmount()+"/-");

        // Only the value 1 counts as waiting for approval; any other value, such as 0, shows the
        // green active status.
        if(listOfProductsResponse.get(position).getAdminApprove()==1){
            textViewHolder.txtStatus.setText("status = Need to be approved by Admin");
            textViewHolder.txtStatus.setTextColor(context.getResources().getColor(R.color.red));
        }else{
            textViewHolder.txtStatus.setText("status = Active approved by Admin");
            textViewHolder.txtStatus.setTextColor(context.getResources().getColor(R.color.green));
        }

        if(listOfProductsResponse.get(position).getAdvertisementType()==1){
            // Enabled so that the click listener below can open the player; the image branch
            // disables the view again.
            textViewHolder.imgOrders.setEnabled(true);
            // A video has no thumbnail: drop the image, and any pending load, of a recycled row.
            Picasso.with(context).cancelRequest(textViewHolder.imgOrders);
            textViewHolder.imgOrders.setImageDrawable(null);

            textViewHolder.imgOrders.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(context, YoutubeViewActivity.class);
                    // The listener reads the entry at the position captured when this row was
                    // bound.
                    intent.putExtra("YouTubeLink",listOfProductsResponse.get(position).getYouTubeLink());
                    context.startActivity(intent);
                }
            });

        }else {
            // A disabled view takes taps without calling onClick, so a listener left here by a
            // video row that used this holder earlier does not fire.
            textViewHolder.imgOrders.setEnabled(false);
            // Loads asynchronously; Picasso replaces any earlier request for the same ImageView,
            // so a recycled row ends up with this entry's image.
            Picasso.with(context).load(listOfProductsResponse.get(position).getImageData().getImage250()).into(textViewHolder.imgOrders);


        }


        textViewHolder.imgNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // Opens the list of viewers only when at least one view is recorded; an empty
                    // list shows a toast instead.
                    if(listOfProductsResponse.get(position).getViewedData().size()>0){
                        Intent intent=new Intent(context,AdsViewedActivity.class);
                        Bundle bundle=new Bundle();
                        // The cast is checked at run time and throws ClassCastException unless the
                        // returned list object is Serializable.
                        bundle.putSerializable("ViewedData",(Serializable) listOfProductsResponse.get(position).getViewedData());
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }else {
                        Toast.makeText(context,"No views yet",Toast.LENGTH_SHORT).show();
                    }

            }
        });

    }

    @Override
    public int getItemCount() {
        // Counts the current size of the shared list on every call.
        return listOfProductsResponse.size();
    }
}
