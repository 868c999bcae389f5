/*
 * Turns a list of wallet log entries into numbered rows of a RecyclerView list, one row per entry.
 * onCreateViewHolder inflates the row layout, and MyViewHolder finds its four text views once.
 * onBindViewHolder then reads the entry at the bound index and writes its number, message, amount
 * and date, picking the message and both text colours from the entry's transaction type code. The
 * constructors keep the list reference they are given, and getItemCount reads its size, so the
 * caller changes rows by editing that same list and notifying the adapter.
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

public class ExpiryLogsAdapter extends RecyclerView.Adapter<ExpiryLogsAdapter.MyViewHolder> {

    private Context mContext;
    private List<WalletLogsPojo> albumList;
    private Allsharedpreference mAllsharedpreference;
    /**
     * Overwritten at the start of every bind with the index being bound. Between binds it
     * therefore holds the index of whichever row was bound last, not of any particular holder; it
     * is read within the same bind to print the row number.
     */
    private int position;
    private CommonMethods mCommonMethods;
    private int rowItem = -1;
    boolean stateClicked = false;
    int completedOrderLastPosition;

    /**
     * Holds direct references to the row's four text views, found once when the row is inflated,
     * so each later bind of a recycled row only sets text and colours without searching the view
     * tree again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtTransactionAmount,txtPosition,txtTransactionDate,txtTransactionMessage;

        public MyViewHolder(View view) {
            super(view);
            txtTransactionAmount =  view.findViewById(R.id.txtTransactionAmount);
            txtPosition =  view.findViewById(R.id.txtPosition);
            txtTransactionMessage =  view.findViewById(R.id.txtTransactionMessage);
            txtTransactionDate =view.findViewById(R.id.txtTransactionDate);
        }
    }


    /**
     * mContext is kept for resolving colour resources during every bind, so it has to stay usable
     * while the list is shown; with this constructor completedOrderLastPosition keeps its default
     * of zero.
     */
    public ExpiryLogsAdapter(Context mContext, List<WalletLogsPojo> albumList) {
        this.mContext = mContext;
        this.albumList = albumList;

    }

    /**
     * Same as the two-argument constructor, but also records the extra index given by the caller
     * in completedOrderLastPosition.
     */
    public ExpiryLogsAdapter(Context mContext, List<WalletLogsPojo> albumList,int completedOrderLastPosition) {
        this.mContext = mContext;
        this.albumList = albumList;
        this.completedOrderLastPosition = completedOrderLastPosition;

    }

    /**
     * attachToRoot is false because RecyclerView adds the row to itself when it lays the row out;
     * the parent is passed only so the row's layout parameters are resolved against it. Attaching
     * here would give the view a parent too early, and RecyclerView would then refuse to add it.
     */
    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_wallet_logs_adapter, parent, false);

        return new MyViewHolder(itemView);
    }

    /**
     * The index must lie between zero and albumList.size() minus one, because albumList.get throws
     * IndexOutOfBoundsException otherwise, as can happen when the list is shortened without
     * notifying the adapter. Each call rewrites all four text views of the row, so nothing carries
     * between binds except the shared position field.
     */
    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int itemPosition ) {
        // The index comes from the itemPosition parameter, which is known even while the holder's
        // adapter position is not.
        position = itemPosition;
        mAllsharedpreference = new Allsharedpreference(mContext);
        final WalletLogsPojo pojo = albumList.get(itemPosition);
        // Numbering starts at one: the entry at index 0 shows "1." and the entry at index 9 shows
        // "10.".
        holder.txtPosition.setText(String.valueOf(position + 1) + ".");
        // Red marks money going out: withdrawals, pin purchase, transfers out, bank transfer,
        // recharge and expiries (2, 9, 11, 13, 14, 16, 22, 29, 30). Green marks credits (1, 3 to
        // 8, 10, 12). Codes with no branch, such as 0, 15 or 17, get the layout's empty black
        // message, so a recycled row keeps no other row's text.
        if (pojo.getTransactionType() == 1){
            holder.txtTransactionMessage.setText("Amount added from Razor pay");
            holder.txtTransactionAmount.setTextColor(mContext.getResources().getColor(R.color.vibrant_green));
            holder.txtTransactionMessage.setTextColor(mContext.getResources().getColor(R.color.vibrant_green));
        }else if (pojo.getTransactionType() == 2){
            holder.txtTransactionMessage.setText("Amount Withdrawn for account subscription");
            holder.txtTransactionAmount.setTextColor(mContext.getResources().getColor(R.color.red_two));
            holder.txtTransactionMessage.setTextColor(mContext.getResources().getColor(R.color.red_two));
        }else if (pojo.getTransactionType() == 3){
            // Type 3 is the only message that includes entry data: a phone number P and a name N
            // give "Amount credited from subscription for P( N )". A null from either getter is
            // printed as the word null by string concatenation.
            holder.txtTransactionMessage.setText("Amount credited from subscription for "+pojo.getPhoneNumber()+"( "+pojo.getName()+" )");
            holder.txtTransactionAmount.setTextColor(mContext.getResources().getColor(R.color.vibrant_green));
            holder.txtTransactionMessage.setTextColor(mContext.getResources().getColor(R.color.vibrant_green));
        }else if (pojo.getTransactionType() == 4){
            holder.txtTransactionMessage.setText("Account status changed to black");
            holder.txtTransactionAmount.setTextColor(mContext.getResources().getColor(R.color.vibrant_green));
            holder.txtTransactionMessage.setTextColor(mContext.getResources().getColor(R.color.vibrant_green));
        }else if (pojo.getTransactionType() == 5){
            holder.txtTransactionMessage.setText("Account trimming share distribution");
            holder.txtTransactionAmount.setTextColor(mContext.getResources().getColor(R.color.vibrant_green));
            holder.txtTransactionMessage.setTextColor(mContext.getResources().getColor(R.color.vibrant_green));
        }else if (pojo.getTransactionType() == 6){
            holder.txtTransactionMessage.setText("Trimmed Amount Distributed when status changes to Green or Purple");
            holder.txtTransactionAmount.setTextColor(mContext.getResources().getColor(R.color.vibrant_green));
            holder.txtTransactionMessage.setTextColor(mContext.getResources().getColor(R.color.vibrant_green));
        }else if (pojo.getTransactionType() == 7){
            holder.txtTransactionMessage.setText("Trimmer Amount Crediting when child network account change to green or purple");
            holder.txtTransactionAmount.setTextColor(mContext.getResources().getColor(R.color.vibrant_green));
            holder.txtTransactionMessage.setTextColor(mContext.getResources().getColor(R.color.vibrant_green));
        }else if (pojo.getTransactionType() == 8){
            holder.txtTransactionMessage.setText("Royalty Amount Credited");
            holder.txtTransactionAmount.setTextColor(mContext.getResources().getColor(R.color.vibrant_green));
            holder.txtTransactionMessage.setTextColor(mContext.getResources().getColor(R.color.vibrant_green));
        }else if (pojo.getTransactionType() == 9){
            holder.txtTransactionMessage.setText("User Pin Purchase");
            holder.txtTransactionAmount.setTextColor(mContext.getResources().getColor(R.color.red_two));
            holder.txtTransactionMessage.setTextColor(mContext.getResources().getColor(R.color.red_two));
        }else if (pojo.getTransactionType() == 10){
            holder.txtTransactionMessage.setText("Amount Added from Purchase Pin");
            holder.txtTransactionAmount.setTextColor(mContext.getResources().getColor(R.color.vibrant_green));
            holder.txtTransactionMessage.setTextColor(mContext.getResources().getColor(R.color.vibrant_green));
        }else if (pojo.getTransactionType() == 11){
            holder.txtTransactionMessage.setText("Friend Money Transfer and Collect in cash");
            holder.txtTransactionAmount.setTextColor(mContext.getResources().getColor(R.color.red_two));
            holder.txtTransactionMessage.setTextColor(mContext.getResources().getColor(R.color.red_two));
        }else if (pojo.getTransactionType() == 12){
            holder.txtTransactionMessage.setText("Received Amount from Friend and send amount in cash");
            holder.txtTransactionAmount.setTextColor(mContext.getResources().getColor(R.color.vibrant_green));
            holder.txtTransactionMessage.setTextColor(mContext.getResources().getColor(R.color.vibrant_green));
        }else if (pojo.getTransactionType() == 13){
            holder.txtTransactionMessage.setText("User Amount Bank Transfer");
            holder.txtTransactionAmount.setTextColor(mContext.getResources().getColor(R.color.red_two));
            holder.txtTransactionMessage.setTextColor(mContext.getResources().getColor(R.color.red_two));
        }else if (pojo.getTransactionType() == 14){
            holder.txtTransactionMessage.setText("Mobile recharge ");
            holder.txtTransactionAmount.setTextColor(mContext.getResources().getColor(R.color.red_two));
            holder.txtTransactionMessage.setTextColor(mContext.getResources().getColor(R.color.red_two));
        }else if (pojo.getTransactionType() == 16){
            // Codes 16, 22, 29 and 30 each describe an expiry with its own reason text, and all
            // four use red_two for both the message and the amount.
            holder.txtTransactionMessage.setText("Amount Expired - Upgrade your account to top subscription");
            holder.txtTransactionAmount.setTextColor(mContext.getResources().getColor(R.color.red_two));
            holder.txtTransactionMessage.setTextColor(mContext.getResources().getColor(R.color.red_two));
        }else if (pojo.getTransactionType() == 22){
            holder.txtTransactionMessage.setText("Amount Expired due to Shop Registration");
            holder.txtTransactionAmount.setTextColor(mContext.getResources().getColor(R.color.red_two));
            holder.txtTransactionMessage.setTextColor(mContext.getResources().getColor(R.color.red_two));
        }else if (pojo.getTransactionType() == 29){
            holder.txtTransactionMessage.setText("Amount Expired Due to Total Wallet Limit Exceed");
            holder.txtTransactionAmount.setTextColor(mContext.getResources().getColor(R.color.red_two));
            holder.txtTransactionMessage.setTextColor(mContext.getResources().getColor(R.color.red_two));
        }else if (pojo.getTransactionType() == 30){
            holder.txtTransactionMessage.setText("Amount Expired Due to Current Subscription Max Reward");
            holder.txtTransactionAmount.setTextColor(mContext.getResources().getColor(R.color.red_two));
            holder.txtTransactionMessage.setTextColor(mContext.getResources().getColor(R.color.red_two));
        }else {
            holder.txtTransactionMessage.setText("");
            holder.txtTransactionAmount.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.txtTransactionMessage.setTextColor(mContext.getResources().getColor(R.color.black));
        }
        // The amount and date are written after the type chain for every entry. The type code thus
        // decides only the message and colours, while these two fields come straight from the
        // entry whatever its type.
        holder.txtTransactionAmount.setText(pojo.getTransactionAmount());
        holder.txtTransactionDate.setText(pojo.getTransactionDate());
    }

    /**
     * The count is read from albumList on each call, so an empty list shows no rows and
     * onBindViewHolder is not called.
     */
    @Override
    public int getItemCount() {
        return albumList.size();
    }
}
