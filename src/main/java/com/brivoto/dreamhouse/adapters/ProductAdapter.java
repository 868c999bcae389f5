/*
 * Shows product records as order rows with title, description, price and image, and starts the buy
 * flow for a chosen product. onCreateViewHolder inflates orders_individual into a TextViewHolder.
 * onBindViewHolder reads the entry at the bound position to fill the text, load or clear the image
 * and wire the buy-now area. The buy-now tap passes the product to AddressActivity only through
 * shared preferences: it stores the product ID under Constants.ProductID in the
 * Constants.PREF_NAME file, then starts the activity.
 */
package com.brivoto.dreamhouse.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivoto.dreamhouse.R;
import com.brivoto.dreamhouse.activities.AddressActivity;
import com.brivoto.dreamhouse.pojos.ListAllProducts;
import com.brivoto.dreamhouse.utils.Constants;
import com.brivoto.dreamhouse.utils.SharedPrefsData;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The adapter is declared without a holder type, so onBindViewHolder casts each holder to
 * TextViewHolder, which is the only type onCreateViewHolder returns.
 */
public class ProductAdapter extends RecyclerView.Adapter {

    Context context;
    List<ListAllProducts.Datum> listOfProductsResponse;
    String authorNames = "";

    public ProductAdapter(Context context, List<ListAllProducts.Datum> listOfProductsResponse) {

        this.context = context;
        this.listOfProductsResponse = listOfProductsResponse;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.orders_individual, null);
        return new TextViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {

        final TextViewHolder textViewHolder = (TextViewHolder) holder;

        textViewHolder.txtDescription.setText(listOfProductsResponse.get(position).getDescription());
        textViewHolder.txtTitle.setText(listOfProductsResponse.get(position).getProductName());
        // Price gets a "/-" suffix, so 499 shows as "499/-".
        textViewHolder.txtRate.setText(listOfProductsResponse.get(position).getProductPrice() + "/-");


        // The image is loaded only when the product reports one, and the 250 size is used.
        // Otherwise a recycled row drops its earlier product's image for the placeholder.
        if (listOfProductsResponse.get(position).getProductImageAvailable()) {
            Picasso.with(context).load(listOfProductsResponse.get(position).getProductImageData().getImage250()).into(textViewHolder.imgOrders);

        } else {
            Picasso.with(context).cancelRequest(textViewHolder.imgOrders);
            textViewHolder.imgOrders.setImageResource(R.drawable.ic_product_placeholder);
        }


        textViewHolder.relativeBuyNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddressActivity.class);
                // The ID is written before startActivity, so it is already stored when
                // AddressActivity opens. The entry read is the one at the position captured when
                // this row was bound.
                SharedPrefsData.putString(context, Constants.ProductID, listOfProductsResponse.get(position).getProductID(), Constants.PREF_NAME);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return listOfProductsResponse.size();
    }


    /**
     * Caches the image, the three text views and the buy-now area, found once per inflated row.
     */
    public class TextViewHolder extends RecyclerView.ViewHolder {

        ImageView imgOrders;
        TextView txtTitle, txtDescription, txtRate;
        RelativeLayout relativeBuyNow;

        public TextViewHolder(@NonNull View itemView) {
            super(itemView);
            imgOrders = itemView.findViewById(R.id.imgOrders);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtDescription = itemView.findViewById(R.id.txtDescription);
            txtRate = itemView.findViewById(R.id.txtRate);

            relativeBuyNow = itemView.findViewById(R.id.relativeBuyNow);

        }
    }
}
