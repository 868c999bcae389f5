/*
 * Lists wallet transaction records as numbered rows that show amount, details message and date,
 * coloured by transaction status. onCreateViewHolder inflates layout_wallet_logs_adapter into
 * MyViewHolder. onBindViewHolder reads the entry at the holder's adapter position, writes its
 * 1-based row number, picks message and colours by status, then sets amount and date. There is no
 * click handling; the adapter only reads the list it was given, held by reference, so the caller's
 * list decides the row count and order.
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
import com.brivoto.dreamhouse.pojos.WalletLogsPojo;
import com.brivoto.dreamhouse.utils.Allsharedpreference;
import com.brivoto.dreamhouse.utils.CommonMethods;

import java.util.List;

public class RechargeLogsAdapter extends RecyclerView.Adapter<RechargeLogsAdapter.MyViewHolder> {
    private Context mContext;
    private List<WalletLogsPojo> albumList;
    private CommonMethods mCommonMethods;
    private Allsharedpreference mAllsharedpreference;
    private int position;
    private int rowItem = -1;
    boolean stateClicked = false;

    int completedOrderLastPosition;

    /**
     * Holds the four text views of a row, looked up once when the row is inflated.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView txtTransactionAmount, txtPosition, txtTransactionMessage, txtTransactionDate;

        public MyViewHolder(View view) {
            super(view);
            txtTransactionAmount = view.findViewById(R.id.txtTransactionAmount);
            txtPosition = view.findViewById(R.id.txtPosition);
            txtTransactionMessage = view.findViewById(R.id.txtTransactionMessage);
            txtTransactionDate = view.findViewById(R.id.txtTransactionDate);
        }
    }


    public RechargeLogsAdapter(Context mContext, List<WalletLogsPojo> albumList) {
        this.mContext = mContext;
        this.albumList = albumList;
    }

    public RechargeLogsAdapter(Context mContext, List<WalletLogsPojo> albumList, int completedOrderLastPosition) {
        this.mContext = mContext;
        this.albumList = albumList;
        this.completedOrderLastPosition = completedOrderLastPosition;
    }

    @Override
    public RechargeLogsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_wallet_logs_adapter, parent, false);

        return new RechargeLogsAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RechargeLogsAdapter.MyViewHolder holder, int index) {
        // The holder's adapter position, not the index argument, decides both the entry read and
        // the row number shown.
        position = holder.getAdapterPosition();
        mAllsharedpreference = new Allsharedpreference(mContext);
        final WalletLogsPojo album = albumList.get(holder.getAdapterPosition());

        // Numbering starts at one: adapter position 0 shows "1.", and position 9 shows "10.".
        holder.txtPosition.setText(String.valueOf(position + 1) + ".");

        // status 1 is shown in red, the other known statuses in green
        if (album.getTransactionStatus() == 0) {
            holder.txtTransactionMessage.setText(album.getTransactionDetails());
            holder.txtTransactionAmount.setTextColor(mContext.getResources().getColor(R.color.vibrant_green));
            holder.txtTransactionMessage.setTextColor(mContext.getResources().getColor(R.color.vibrant_green));


        } else if (album.getTransactionStatus() == 1) {
            holder.txtTransactionMessage.setText(album.getTransactionDetails());
            holder.txtTransactionAmount.setTextColor(mContext.getResources().getColor(R.color.red_two));
            holder.txtTransactionMessage.setTextColor(mContext.getResources().getColor(R.color.red_two));

        } else if (album.getTransactionStatus() == 2) {
            holder.txtTransactionMessage.setText(album.getTransactionDetails());
            holder.txtTransactionAmount.setTextColor(mContext.getResources().getColor(R.color.vibrant_green));
            holder.txtTransactionMessage.setTextColor(mContext.getResources().getColor(R.color.vibrant_green));

        } else if (album.getTransactionStatus() == 3) {
            holder.txtTransactionMessage.setText(album.getTransactionDetails());
            holder.txtTransactionAmount.setTextColor(mContext.getResources().getColor(R.color.vibrant_green));
            holder.txtTransactionMessage.setTextColor(mContext.getResources().getColor(R.color.vibrant_green));

        } else if (album.getTransactionStatus() == 4) {
            holder.txtTransactionMessage.setText(album.getTransactionDetails());
            holder.txtTransactionAmount.setTextColor(mContext.getResources().getColor(R.color.vibrant_green));
            holder.txtTransactionMessage.setTextColor(mContext.getResources().getColor(R.color.vibrant_green));

        } else if (album.getTransactionStatus() == 5) {
            holder.txtTransactionMessage.setText(album.getTransactionDetails());
            holder.txtTransactionAmount.setTextColor(mContext.getResources().getColor(R.color.vibrant_green));
            holder.txtTransactionMessage.setTextColor(mContext.getResources().getColor(R.color.vibrant_green));

        } else if (album.getTransactionStatus() == 6) {
            holder.txtTransactionMessage.setText(album.getTransactionDetails());
            holder.txtTransactionAmount.setTextColor(mContext.getResources().getColor(R.color.vibrant_green));
            holder.txtTransactionMessage.setTextColor(mContext.getResources().getColor(R.color.vibrant_green));

        }

        // Amount and date are set for every status, after the branches. The amount gets a "Rs. "
        // prefix, so 250 shows as "Rs. 250".
        holder.txtTransactionAmount.setText("Rs. " + album.getTransactionAmount());
        holder.txtTransactionDate.setText(album.getTransactionDate());
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the held list, so after the caller changes that list it
        // must tell the adapter through one of RecyclerView's notify methods.
        return albumList.size();
    }
}
