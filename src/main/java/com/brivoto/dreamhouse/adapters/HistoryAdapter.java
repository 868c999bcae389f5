/*
 * Lists past orders as rows showing the product name, description, price, an image and a status
 * line. onCreateViewHolder inflates the row, and TextViewHolder caches its views. onBindViewHolder
 * reads the product information of the entry at the bound index and maps the order status code to
 * a label. getItemCount follows the size of the list given to the constructor.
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

public class HistoryAdapter extends RecyclerView.Adapter {

    Context context;
    List<OrdersHistoryPojo.Datum> listOfProductsResponse;
    String authorNames="";

    public HistoryAdapter(Context context, List<OrdersHistoryPojo.Datum> listOfProductsResponse){
        this.context=context;
        this.listOfProductsResponse=listOfProductsResponse;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.current_order_individual,null);
        return new TextViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder creates only TextViewHolder rows.
        TextViewHolder holder= (TextViewHolder)viewHolder;
        // Every line of this bind reads getProductInformation() from the same entry, so that
        // object must be present or the bind throws a NullPointerException.
        holder.txtDescription.setText(listOfProductsResponse.get(i).getProductInformation().getDescription());
        holder.txtTitle.setText(listOfProductsResponse.get(i).getProductInformation().getProductName());
        // The price gets a "/-" suffix, so a price of 120 shows "120/-".
        holder.txtRate.setText(listOfProductsResponse.get(i).getProductInformation().getProductPrice()+"/-");
        // The image is loaded only when the product flags one as available; else the placeholder.
        if(listOfProductsResponse.get(i).getProductInformation().getProductImageAvailable()){
            Picasso.with(context).load(listOfProductsResponse.get(i).getProductInformation().getProductImageData().getImage250()).into(holder.imgOrders);
        }else {
            // Cancelling a pending load before setting the placeholder keeps an earlier request
            // for this recycled view from replacing the placeholder when it finishes.
            Picasso.with(context).cancelRequest(holder.imgOrders);
            holder.imgOrders.setImageResource(R.drawable.ic_product_placeholder);
        }
        // Status codes map as 1 Started, 2 Accepted, 3 Completed and 4 Cancelled, each shown in
        // the green colour; for code 3 the line reads "Status : Completed".
        if(listOfProductsResponse.get(i).getOrderStatus()==1){
            holder.txtOrderStatus.setText("Status : Started");
            holder.txtOrderStatus.setTextColor(context.getResources().getColor(R.color.green));
        }
        else if(listOfProductsResponse.get(i).getOrderStatus()==2){
            holder.txtOrderStatus.setText("Status : Accepted");
            holder.txtOrderStatus.setTextColor(context.getResources().getColor(R.color.green));
        }
        else if(listOfProductsResponse.get(i).getOrderStatus()==3){
            holder.txtOrderStatus.setText("Status : Completed");
            holder.txtOrderStatus.setTextColor(context.getResources().getColor(R.color.green));
        }
        else if(listOfProductsResponse.get(i).getOrderStatus()==4){
            holder.txtOrderStatus.setText("Status : Cancelled");
            holder.txtOrderStatus.setTextColor(context.getResources().getColor(R.color.green));

        }
    }

    @Override
    public int getItemCount() {
        return listOfProductsResponse.size();
    }

    /**
     * Caches the row's image, four text views and the buy-now layout by ID when a row is inflated;
     * this adapter looks up the buy-now layout but gives it no text or listener.
     */
    public class TextViewHolder extends RecyclerView.ViewHolder{

        ImageView imgOrders;
        TextView txtTitle,txtDescription,txtRate,txtOrderStatus;
        RelativeLayout relativeBuyNow;

        public TextViewHolder(@NonNull View itemView) {
            super(itemView);
            imgOrders=itemView.findViewById(R.id.imgOrders);
            txtTitle=itemView.findViewById(R.id.txtTitle);
            txtDescription=itemView.findViewById(R.id.txtDescription);
            txtRate=itemView.findViewById(R.id.txtRate);
            relativeBuyNow=itemView.findViewById(R.id.relativeBuyNow);
            txtOrderStatus=itemView.findViewById(R.id.txtOrderStatus);
        }
    }
}
