/*
 * Lists who viewed an advertisement, one row per ViewedDatum showing name, phone number and a
 * formatted view time. Each bind parses the item's createdAt string as a UTC timestamp and
 * reformats it for display. The list passed to the constructor is used directly, and its size sets
 * the row count.
 */
package com.brivoto.dreamhouse.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivoto.dreamhouse.R;
import com.brivoto.dreamhouse.pojos.AdvertisementHistoryPojo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class AdsViewdAdapter extends RecyclerView.Adapter {

    Context context;
    List<AdvertisementHistoryPojo.ViewedDatum> listOfProductsResponse;
    /**
     * Scratch value rewritten on every bind, so it only ever holds the last bound row's formatted
     * time.
     */
    String newDateStr;
    String authorNames = "";

    public AdsViewdAdapter(Context context, List<AdvertisementHistoryPojo.ViewedDatum> listProductsResponses) {
        this.context = context;
        this.listOfProductsResponse = listProductsResponses;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_views_individual, null);
        return new TextViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TextViewHolder viewHolder = (TextViewHolder) holder;
        viewHolder.txtName.setText(listOfProductsResponse.get(position).getName());
        viewHolder.txtMob.setText(listOfProductsResponse.get(position).getPhoneNumber());

        // The 'Z' in quotes is matched as a literal character, so the value is read as UTC.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = null;
        // A null createdAt, or text that does not match the pattern (including the milliseconds
        // part), lands in the catch and leaves date null.
        try {
            date = sdf.parse(listOfProductsResponse.get(position).getCreatedAt());
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
        }
        // No time zone is set on this formatter, so the UTC instant is shown in the device's
        // default zone as hour:minute, short month, day and year.
        SimpleDateFormat sdfs = new SimpleDateFormat("HH:mm MMM dd, yyyy");
        // A missing or unreadable time shows no time.
        newDateStr = date == null ? "" : sdfs.format(date);

        viewHolder.txtTime.setText(newDateStr);
    }

    @Override
    public int getItemCount() {
        return listOfProductsResponse.size();
    }

    public class TextViewHolder extends RecyclerView.ViewHolder {
        TextView txtName, txtMob, txtTime;


        public TextViewHolder(@NonNull View itemView) {
            super(itemView);

            txtTime = itemView.findViewById(R.id.txtTime);
            txtMob = itemView.findViewById(R.id.txtMob);
            txtName = itemView.findViewById(R.id.txtName);


        }
    }


}
