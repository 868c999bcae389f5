/*
 * Shows a list of used pins, one row per UsedPinsPojo, each with a 1-based row number, the pin
 * number and "Used for " followed by what the pin was used for. RecyclerView calls
 * onCreateViewHolder to inflate layout_used_pins_adapter and look up the three text views once per
 * holder, then onBindViewHolder for each row it shows, reusing holders across rows. The list given
 * to the constructor is read directly for both the item count and each row's data.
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
import com.brivoto.dreamhouse.pojos.UsedPinsPojo;
import com.brivoto.dreamhouse.utils.Allsharedpreference;
import com.brivoto.dreamhouse.utils.CommonMethods;

import java.util.List;

public class UsedPinsAdapter extends RecyclerView.Adapter<UsedPinsAdapter.MyViewHolder> {

    private int rowItem = -1;
    private Context mContext;
    private Allsharedpreference mAllsharedpreference;
    private CommonMethods mCommonMethods;
    private List<UsedPinsPojo> albumList;
    private int position;
    int completedOrderLastPosition;

    // View holder class, where all view components are defined
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtPinNumber, txtPosition, txtUsedFor;

        public MyViewHolder(View view) {
            super(view);
            txtPinNumber = view.findViewById(R.id.txtPinNumber);
            txtPosition = view.findViewById(R.id.txtPosition);
            txtUsedFor = view.findViewById(R.id.txtUsedFor);
        }
    }

    // Initializing album list and context
    public UsedPinsAdapter(Context context, List<UsedPinsPojo> albumList) {
        mContext = context;
        this.albumList = albumList;
    }

    // Initializing album list, context and completedOrderLastPosition
    public UsedPinsAdapter(Context context, List<UsedPinsPojo> albumList, int completedRequestPosition) {
        mContext = context;
        this.albumList = albumList;
        this.completedOrderLastPosition = completedRequestPosition;
    }

    // Inflate item layout and view holder class
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_used_pins_adapter, parent, false);
        return new MyViewHolder(itemView);
    }

    // Bind view holder components with data through position
    boolean stateClicked = false;
    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {

        // The row label and the item lookup below both use the holder's adapter position rather
        // than the position argument, and this.position keeps only the value from the most recent
        // bind.
        this.position = holder.getAdapterPosition();

        mAllsharedpreference = new Allsharedpreference(mContext);

        UsedPinsPojo usedPinsPojo = albumList.get(holder.getAdapterPosition());


        // Unlike the wallet list, no period follows the number: adapter position 2 shows "3".
        holder.txtPosition.setText(String.valueOf(this.position + 1));

        holder.txtPinNumber.setText(usedPinsPojo.getPinNumber());

        // The label is built by concatenation, so a pin used for "Signup" reads "Used for Signup".
        holder.txtUsedFor.setText("Used for "+usedPinsPojo.getPinUsedFor());

      }

    // Gets the item count
    @Override
    public int getItemCount() {
        // Follows the size of the caller's list, which the adapter holds by reference.
        return albumList.size();
    }

}
