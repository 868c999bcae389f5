/*
 * Lists order-history entries, one row per OrdersHistoryPojo.Datum, showing the product's name,
 * description, price with "/-" appended, image and order status. RecyclerView inflates
 * ads_individual once per holder in onCreateViewHolder and binds rows in onBindViewHolder. Since
 * the adapter is declared without a holder type, binding casts the generic holder back to
 * TextViewHolder. Every shown field is read through the product information of the entry at the
 * bound position.
 */
package com.brivoto.dreamhouse.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivoto.dreamhouse.R;
import com.brivoto.dreamhouse.pojos.OrdersHistoryPojo;
import com.squareup.picasso.Picasso;

import java.util.List;

public class YourAdsAdapter extends RecyclerView.Adapter {

    Context context;
        /**
         * Held by reference as passed in, so its size is the row count and index i is row i.
         */
        List<OrdersHistoryPojo.Datum> listOfProductsResponse;
        String authorNames = "";


        public YourAdsAdapter(Context context, List<OrdersHistoryPojo.Datum> listOfProductsResponse) {
        this.context = context;
        this.listOfProductsResponse = listOfProductsResponse;
    }

    public class TextViewHolder extends RecyclerView.ViewHolder {
        ImageView imgOrders;
        TextView txtTitle, txtDescription, txtOrderStatus, txtRate;
        RelativeLayout relativeBuyNow;

        /**
         * Looks up each view once, so onBindViewHolder only sets values on the cached fields.
         */
        public TextViewHolder(@NonNull View itemView) {
            super(itemView);

            imgOrders = itemView.findViewById(R.id.imgOrders);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtDescription = itemView.findViewById(R.id.txtDescription);
            txtRate = itemView.findViewById(R.id.txtRate);
            relativeBuyNow = itemView.findViewById(R.id.relativeBuyNow);
            txtOrderStatus = itemView.findViewById(R.id.txtOrderStatus);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ads_individual, null);

        return new YourAdsAdapter.TextViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder is the only place this adapter makes holders,
        // and it always returns a TextViewHolder.
        TextViewHolder textHolder = (TextViewHolder) holder;
      textHolder.txtDescription.setText(listOfProductsResponse.get(position).getProductInformation().getDescription());
        textHolder.txtTitle.setText(listOfProductsResponse.get(position).getProductInformation().getProductName());
        // The price gets "/-" appended as text, so a price of 499 is shown as "499/-".
        textHolder.txtRate.setText(listOfProductsResponse.get(position).getProductInformation().getProductPrice()+"/-");
        // The image is requested only when the product flags one as available, using the
        // getImage250() source; Picasso fills imgOrders asynchronously. Otherwise a recycled row
        // drops the image and any pending load of the row it showed before.
        if (listOfProductsResponse.get(position).getProductInformation().getProductImageAvailable())
        {
            Picasso.with(context).load(listOfProductsResponse.get(position).getProductInformation().getProductImageData().getImage250()).into(textHolder.imgOrders);
        }
        else {
            Picasso.with(context).cancelRequest(textHolder.imgOrders);
            textHolder.imgOrders.setImageDrawable(null);
        }

        // Status codes 1 to 4 map to Started, Accepted, Completed and Cancelled, and all four are
        // drawn in the same green.
        if (listOfProductsResponse.get(position).getOrderStatus()==1){
            textHolder.txtOrderStatus.setText("Status : Started");
            textHolder.txtOrderStatus.setTextColor(context.getResources().getColor(R.color.green));
        }
        else if (listOfProductsResponse.get(position).getOrderStatus()==2){
            textHolder.txtOrderStatus.setText("Status : Accepted");
            textHolder.txtOrderStatus.setTextColor(context.getResources().getColor(R.color.green));
        }
        else if (listOfProductsResponse.get(position).getOrderStatus()==3){
            textHolder.txtOrderStatus.setText("Status : Completed");
            textHolder.txtOrderStatus.setTextColor(context.getResources().getColor(R.color.green));
        }
        else if (listOfProductsResponse.get(position).getOrderStatus()==4){
            textHolder.txtOrderStatus.setText("Status : Cancelled");
            textHolder.txtOrderStatus.setTextColor(context.getResources().getColor(R.color.green));
        }


    }

    @Override
    public int getItemCount() {
        // Follows the size of the list given to the constructor, read at the moment RecyclerView
        // asks.
        return listOfProductsResponse.size();
    }
}
