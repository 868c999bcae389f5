/*
 * Binds a list of shop records into rows showing name, address, phone and distance, each row with
 * two actions. onCreateViewHolder inflates list_all_shops_adapter, and MyViewHolder looks up its
 * views once. onBindViewHolder then fills them from the list entry at the holder's adapter
 * position and attaches click listeners that capture that entry. Tapping the navigation area hands
 * the shop's coordinates to loadNavigationView, which starts a navigation intent, and tapping the
 * pay button opens TransferMoneyToShopActivity with the whole shop record. The list is held by
 * reference, so the row count follows whatever the caller's list holds.
 */
package com.brivoto.dreamhouse.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivoto.dreamhouse.R;
import com.brivoto.dreamhouse.activities.TransferMoneyToShopActivity;
import com.brivoto.dreamhouse.pojos.ShopsPojo;
import com.brivoto.dreamhouse.utils.Allsharedpreference;
import com.brivoto.dreamhouse.utils.CommonMethods;

import java.util.List;

public class ListAllShopsAdapter extends RecyclerView.Adapter<ListAllShopsAdapter.MyViewHolder> {
    private Context mContext;
    private List<ShopsPojo> albumList;
    private CommonMethods mCommonMethods;
    private Allsharedpreference mAllsharedpreference;
    private int position;

    /**
     * Holds the row's views, found once per inflated row and reused on every rebind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView txtShopName, txtShopAddress, txtphoneNumber, txtdistance;
        public Button buttonPayCash;
        LinearLayout navigationlayout;

        public MyViewHolder(View view) {
            super(view);
            txtShopName = view.findViewById(R.id.txtShopName);
            txtShopAddress = view.findViewById(R.id.txtShopAddress);
            buttonPayCash = view.findViewById(R.id.buttonPayCash);
            txtphoneNumber = view.findViewById(R.id.txtphoneNumber);
            txtdistance = view.findViewById(R.id.txtdistance);
            navigationlayout = view.findViewById(R.id.navigationlayout);
        }
    }


    public ListAllShopsAdapter(Context mContext, List<ShopsPojo> albumList) {
        this.mContext = mContext;
        this.albumList = albumList;
    }

    @Override
    public ListAllShopsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_all_shops_adapter, parent, false);

        return new ListAllShopsAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ListAllShopsAdapter.MyViewHolder holder, int index) {
        position = holder.getAdapterPosition();
        mAllsharedpreference = new Allsharedpreference(mContext);
        // The entry is captured as final, so both listeners below act on the shop this row showed
        // when it was bound.
        final ShopsPojo album = albumList.get(holder.getAdapterPosition());
        holder.txtShopName.setText(album.getShop_Name());
        holder.txtShopAddress.setText(album.getShop_Address());
        holder.txtphoneNumber.setText(album.getPhoneNumber());
        // Distance gets a unit suffix, so a stored value of 3.5 shows as "3.5 kms".
        holder.txtdistance.setText(album.getDistance()+" kms");
        holder.navigationlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadNavigationView(album.getShoplat(), album.getShoplon());

            }
        });

        holder.buttonPayCash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, TransferMoneyToShopActivity.class);
                Bundle bundle = new Bundle();
                // The whole record travels under the "ShopDetails" key, which the opened activity
                // must read back with the same key; putSerializable needs the record type to be
                // Serializable.
                bundle.putSerializable("ShopDetails", album);
                intent.putExtras(bundle);
                mContext.startActivity(intent);


            }
        });

    }

    /**
     * Builds a URI of the form "google.navigation:q=lat,lon", so 17.4 and 78.5 give
     * "google.navigation:q=17.4,78.5", and limits the view intent to the maps app package set on
     * it. The coordinates are joined exactly as stored strings, with no parsing or range check.
     */
    public void loadNavigationView(String latitude, String longitude) {
        Uri gmmIntentUri = Uri.parse("google.navigation:q=" + latitude + "," + longitude);
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        mapIntent.setPackage("com.google.android.apps.maps");
        mContext.startActivity(mapIntent);
    }


    @Override
    public int getItemCount() {
        return albumList.size();
    }
}
