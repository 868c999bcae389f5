/*
 * Shows friends' money requests as rows, each with the request's date, its description and a
 * button whose label states the cash amount to pay. onCreateViewHolder inflates the row layout,
 * MyViewHolder finds the views once, and onBindViewHolder fills them from the list entry for that
 * holder. getItemCount follows the size of the list passed to the constructor.
 */
package com.brivoto.dreamhouse.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brivoto.dreamhouse.R;
import com.brivoto.dreamhouse.pojos.FriendsRequestMoneyPojo;
import com.brivoto.dreamhouse.utils.Allsharedpreference;
import com.brivoto.dreamhouse.utils.CommonMethods;

import java.util.List;

public class FriendsMoneyRequestAdapter extends RecyclerView.Adapter<FriendsMoneyRequestAdapter.MyViewHolder> {

    private Context mContext;
    private List<FriendsRequestMoneyPojo> albumList;
    private Allsharedpreference mAllsharedpreference;
    private int position;
    private CommonMethods mCommonMethods;
    private int rowItem = -1;
    boolean stateClicked = false;
    int lastSelectedPosition = -1;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView  txtTransactionDate,txtDescription,txtAccountHolderName;
        public Button buttonPayCash;
        /**
         * Looks up the date, description and pay button; in this adapter the button gets only a
         * label, with no click handler set.
         */
        public MyViewHolder(View view) {
            super(view);
            txtTransactionDate =view.findViewById(R.id.txtTransactionDate);
            txtDescription =  view.findViewById(R.id.txtDescription);
            buttonPayCash =  view.findViewById(R.id.buttonPayCash);
        }
    }


    public FriendsMoneyRequestAdapter(Context mContext, List<FriendsRequestMoneyPojo> albumList) {
        this.mContext = mContext;
        this.albumList = albumList;

    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_request_money_from_friends_adapter, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int itemPosition ) {
        // Both the stored position and the list lookup use the holder's adapter position, so
        // during a bind they name the same entry.
        position = holder.getAdapterPosition();
        mAllsharedpreference = new Allsharedpreference(mContext);
        final FriendsRequestMoneyPojo pojo = albumList.get(holder.getAdapterPosition());

        holder.txtDescription.setText(pojo.getTransactionDescription());
        holder.txtTransactionDate.setText(pojo.getTransactionDate());
        // The amount is wrapped in fixed text, so an amount of 500 shows "Pay Rs.500/- Cash".
        holder.buttonPayCash.setText("Pay Rs."+pojo.getTransactionAmount()+"/- Cash");
    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }
}
