/*
 * Fills each row of a wallet transaction list from a WalletLogsPojo: a 1-based row number with a
 * trailing period, a message chosen by the transaction type, the amount and the date. RecyclerView
 * calls onCreateViewHolder to inflate layout_wallet_logs_adapter and find the four text views once
 * per holder, then calls onBindViewHolder for every row it shows, possibly reusing a holder that
 * showed another row. The adapter reads the caller's list directly, so getItemCount follows its
 * size and the caller has to notify the adapter after changing it. The message and the colors of
 * amount and message are decided together in one if-else chain over the type.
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

public class WalletLogsAdapter extends RecyclerView.Adapter<WalletLogsAdapter.MyViewHolder> {

    private int rowItem = -1;
    private Context mContext;
    private Allsharedpreference mAllsharedpreference;
    private CommonMethods mCommonMethods;
    /**
     * Rows in display order; the constructor keeps the reference it is given, so index i of this
     * list is row i on screen.
     */
    private List<WalletLogsPojo> albumList;
    /**
     * Overwritten by every bind with the row being bound, so between binds it holds the last bound
     * position, not any particular visible row.
     */
    private int position;
    int completedOrderLastPosition;

    // View holder class, where all view components are defined
    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Found once per holder in the constructor below, so binding does no view search; an id
         * missing from layout_wallet_logs_adapter leaves its field null and the first setText on
         * it throws.
         */
        public TextView txtTransactionAmount, txtPosition, txtTransactionMessage,txtTransactionDate;

        public MyViewHolder(View view) {
            super(view);
            txtTransactionAmount = view.findViewById(R.id.txtTransactionAmount);
            txtPosition = view.findViewById(R.id.txtPosition);
            txtTransactionMessage = view.findViewById(R.id.txtTransactionMessage);
            txtTransactionDate = view.findViewById(R.id.txtTransactionDate);
        }
    }

    // Initializing album list and context
    public WalletLogsAdapter(Context context, List<WalletLogsPojo> albumList) {
        // The context is kept because every color in onBindViewHolder is read from resources
        // through mContext.
        mContext = context;
        this.albumList = albumList;
    }

    // Initializing album list, context and completedOrderLastPosition
    public WalletLogsAdapter(Context context, List<WalletLogsPojo> albumList, int completedRequestPosition) {
        mContext = context;
        this.albumList = albumList;
        this.completedOrderLastPosition = completedRequestPosition;
    }

    // Inflate item layout and view holder class
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false gives the row layout params from the
        // RecyclerView while leaving the attach to RecyclerView, which adds the view itself when
        // it places the row.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_wallet_logs_adapter, parent, false);
        return new MyViewHolder(itemView);
    }

    // Bind view holder components with data through position
    boolean stateClicked = false;
    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {

        // The position argument feeds both the row number and the item lookup below, so the two
        // always agree within one bind.
        this.position = position;

        mAllsharedpreference = new Allsharedpreference(mContext);

        // The item and the row number both come from the position argument, which is known even
        // while the holder's adapter position is not.
        WalletLogsPojo walletLogsPojo = albumList.get(position);


        // String.valueOf(position + 1) turns the 0-based index into a 1-based label and "."
        // follows it: position 0 shows "1." and position 9 shows "10.".
        holder.txtPosition.setText(String.valueOf(this.position + 1)+".");



        // Types 1 to 33 each map to one fixed message, and in every branch the amount and the
        // message share one color. Types 2, 9, 11, 13, 14, 16, 17, 18, 20, 26, 29 and 30 use
        // red_two; every other matched type uses vibrant_green. A type outside 1 to 33 gets the
        // layout's empty black message, so a recycled row keeps no other row's text.
        if (walletLogsPojo.getTransactionType() == 1) {
            // Each branch sets both colors as well as the text, because a recycled holder keeps
            // the colors of the row it showed before; a branch that set only the text could show
            // this row in the previous row's color.
            holder.txtTransactionMessage.setText("Amount added from Razor pay");
            holder.txtTransactionAmount.setTextColor(mContext.getResources().getColor(R.color.vibrant_green));
            holder.txtTransactionMessage.setTextColor(mContext.getResources().getColor(R.color.vibrant_green));
        } else if (walletLogsPojo.getTransactionType() == 2) {
            holder.txtTransactionMessage.setText("Amount Withdrawn for account subscription");
            holder.txtTransactionAmount.setTextColor(mContext.getResources().getColor(R.color.red_two));
            holder.txtTransactionMessage.setTextColor(mContext.getResources().getColor(R.color.red_two));
        } else if (walletLogsPojo.getTransactionType() == 3) {
            // Type 3 builds its text from the row's phone number and name: phone "555" and name
            // "N" give "Amount credited from subscription for 555( N )", with no space before the
            // opening bracket.
            holder.txtTransactionMessage.setText("Amount credited from subscription for "+walletLogsPojo.getPhoneNumber()+"( "+walletLogsPojo.getName()+" )");
            holder.txtTransactionAmount.setTextColor(mContext.getResources().getColor(R.color.vibrant_green));
            holder.txtTransactionMessage.setTextColor(mContext.getResources().getColor(R.color.vibrant_green));
        } else if (walletLogsPojo.getTransactionType() == 4) {
            // Types 3 to 8 all use green, type 4 included, although its message reports a status
            // change and names no amount.
            holder.txtTransactionMessage.setText("Account status changed to black");
            holder.txtTransactionAmount.setTextColor(mContext.getResources().getColor(R.color.vibrant_green));
            holder.txtTransactionMessage.setTextColor(mContext.getResources().getColor(R.color.vibrant_green));
        } else if (walletLogsPojo.getTransactionType() == 5) {
            holder.txtTransactionMessage.setText("Account trimming share distribution");
            holder.txtTransactionAmount.setTextColor(mContext.getResources().getColor(R.color.vibrant_green));
            holder.txtTransactionMessage.setTextColor(mContext.getResources().getColor(R.color.vibrant_green));
        } else if (walletLogsPojo.getTransactionType() == 6) {
            holder.txtTransactionMessage.setText("Trimmed Amount Distributed when status changes to Green or Purple");
            holder.txtTransactionAmount.setTextColor(mContext.getResources().getColor(R.color.vibrant_green));
            holder.txtTransactionMessage.setTextColor(mContext.getResources().getColor(R.color.vibrant_green));
        } else if (walletLogsPojo.getTransactionType() == 7) {
            holder.txtTransactionMessage.setText("Trimmer Amount Crediting when child network account change to green or purple");
            holder.txtTransactionAmount.setTextColor(mContext.getResources().getColor(R.color.vibrant_green));
            holder.txtTransactionMessage.setTextColor(mContext.getResources().getColor(R.color.vibrant_green));
        } else if (walletLogsPojo.getTransactionType() == 8) {
            holder.txtTransactionMessage.setText("Royalty & Advertisement Amount Credited");
            holder.txtTransactionAmount.setTextColor(mContext.getResources().getColor(R.color.vibrant_green));
            holder.txtTransactionMessage.setTextColor(mContext.getResources().getColor(R.color.vibrant_green));
        } else if (walletLogsPojo.getTransactionType() == 9) {
            // The messages of types 9 and 10 both concern a pin purchase; 9 is drawn in red and 10
            // in green.
            holder.txtTransactionMessage.setText("User Pin Purchase");
            holder.txtTransactionAmount.setTextColor(mContext.getResources().getColor(R.color.red_two));
            holder.txtTransactionMessage.setTextColor(mContext.getResources().getColor(R.color.red_two));
        } else if (walletLogsPojo.getTransactionType() == 10) {
            holder.txtTransactionMessage.setText("Amount Added from Purchase Pin");
            holder.txtTransactionAmount.setTextColor(mContext.getResources().getColor(R.color.vibrant_green));
            holder.txtTransactionMessage.setTextColor(mContext.getResources().getColor(R.color.vibrant_green));
        }else if (walletLogsPojo.getTransactionType() == 11) {
            // Type 11's message speaks of transferring to a friend and is red, while type 12's
            // speaks of receiving from a friend and is green.
            holder.txtTransactionMessage.setText("Friend Money Transfer and Collect in cash");
            holder.txtTransactionAmount.setTextColor(mContext.getResources().getColor(R.color.red_two));
            holder.txtTransactionMessage.setTextColor(mContext.getResources().getColor(R.color.red_two));
        }else if (walletLogsPojo.getTransactionType() == 12) {
            holder.txtTransactionMessage.setText("Received Amount from Friend and send amount in cash");
            holder.txtTransactionAmount.setTextColor(mContext.getResources().getColor(R.color.vibrant_green));
            holder.txtTransactionMessage.setTextColor(mContext.getResources().getColor(R.color.vibrant_green));
        }else if (walletLogsPojo.getTransactionType() == 13) {
            // Type 13 is a bank transfer in red; type 17, whose message calls it a bank transfer
            // reversal, uses red as well.
            holder.txtTransactionMessage.setText("User Amount Bank Transfer");
            holder.txtTransactionAmount.setTextColor(mContext.getResources().getColor(R.color.red_two));
            holder.txtTransactionMessage.setTextColor(mContext.getResources().getColor(R.color.red_two));
        }else if (walletLogsPojo.getTransactionType() == 14) {
            // Types 14 and 15 put a mobile recharge in red next to its refund in green.
            holder.txtTransactionMessage.setText("Mobile recharge ");
            holder.txtTransactionAmount.setTextColor(mContext.getResources().getColor(R.color.red_two));
            holder.txtTransactionMessage.setTextColor(mContext.getResources().getColor(R.color.red_two));
        }else if (walletLogsPojo.getTransactionType() == 15) {
            holder.txtTransactionMessage.setText("Recharge Amount Refunded");
            holder.txtTransactionAmount.setTextColor(mContext.getResources().getColor(R.color.vibrant_green));
            holder.txtTransactionMessage.setTextColor(mContext.getResources().getColor(R.color.vibrant_green));
        }else if (walletLogsPojo.getTransactionType() == 16) {
            // Types 16, 29 and 30 all report an expired amount, and all three use red_two.
            holder.txtTransactionMessage.setText("Amount Expired due to current subscription");
            holder.txtTransactionAmount.setTextColor(mContext.getResources().getColor(R.color.red_two));
            holder.txtTransactionMessage.setTextColor(mContext.getResources().getColor(R.color.red_two));
        }else if (walletLogsPojo.getTransactionType() == 17) {
            holder.txtTransactionMessage.setText("Bank Transfer Reversal Amount");
            holder.txtTransactionAmount.setTextColor(mContext.getResources().getColor(R.color.red_two));
            holder.txtTransactionMessage.setTextColor(mContext.getResources().getColor(R.color.red_two));
        }else if (walletLogsPojo.getTransactionType() == 18) {
            // Types 18 and 19 repeat the pattern of 9 and 10 for shop pins: the purchase in red,
            // the amount added in green.
            holder.txtTransactionMessage.setText("User Shop Pin Purchase");
            holder.txtTransactionAmount.setTextColor(mContext.getResources().getColor(R.color.red_two));
            holder.txtTransactionMessage.setTextColor(mContext.getResources().getColor(R.color.red_two));
        }else if (walletLogsPojo.getTransactionType() == 19) {
            holder.txtTransactionMessage.setText("Amount Added from Shop Purchase Pin");
            holder.txtTransactionAmount.setTextColor(mContext.getResources().getColor(R.color.vibrant_green));
            holder.txtTransactionMessage.setTextColor(mContext.getResources().getColor(R.color.vibrant_green));
        }else if (walletLogsPojo.getTransactionType() == 20) {
            // Type 20 debits a shop subscription in red, while type 28 credits a shop subscription
            // in green.
            holder.txtTransactionMessage.setText("Shop Subscription Amount Debited from Wallet");
            holder.txtTransactionAmount.setTextColor(mContext.getResources().getColor(R.color.red_two));
            holder.txtTransactionMessage.setTextColor(mContext.getResources().getColor(R.color.red_two));
        }else if (walletLogsPojo.getTransactionType() == 21) {
            // Types 21 to 24 are bonus and credit messages, and all four use green.
            holder.txtTransactionMessage.setText("Network bonus for shop signup");
            holder.txtTransactionAmount.setTextColor(mContext.getResources().getColor(R.color.vibrant_green));
            holder.txtTransactionMessage.setTextColor(mContext.getResources().getColor(R.color.vibrant_green));
        }else if (walletLogsPojo.getTransactionType() == 22) {
            holder.txtTransactionMessage.setText("Amount Credited from Subscription Expired for Shop Registration");
            holder.txtTransactionAmount.setTextColor(mContext.getResources().getColor(R.color.vibrant_green));
            holder.txtTransactionMessage.setTextColor(mContext.getResources().getColor(R.color.vibrant_green));
        }else if (walletLogsPojo.getTransactionType() == 23) {
            holder.txtTransactionMessage.setText("Referral Bonus for Shop Signup ");
            holder.txtTransactionAmount.setTextColor(mContext.getResources().getColor(R.color.vibrant_green));
            holder.txtTransactionMessage.setTextColor(mContext.getResources().getColor(R.color.vibrant_green));
        }else if (walletLogsPojo.getTransactionType() == 24) {
            holder.txtTransactionMessage.setText("Referal Bonus from referal users");
            holder.txtTransactionAmount.setTextColor(mContext.getResources().getColor(R.color.vibrant_green));
            holder.txtTransactionMessage.setTextColor(mContext.getResources().getColor(R.color.vibrant_green));
        }else if (walletLogsPojo.getTransactionType() == 25) {
            // Type 25 names both parties: toName "S" and fromName "U" give "Amount Credited to
            // shop S from user U". Type 26, the user-to-shop transfer, keeps a fixed text and is
            // red.
            holder.txtTransactionMessage.setText("Amount Credited to shop "+walletLogsPojo.getToName()+" from user "+walletLogsPojo.getFromName());
            holder.txtTransactionAmount.setTextColor(mContext.getResources().getColor(R.color.vibrant_green));
            holder.txtTransactionMessage.setTextColor(mContext.getResources().getColor(R.color.vibrant_green));
        }else if (walletLogsPojo.getTransactionType() == 26) {
            holder.txtTransactionMessage.setText("Amount transfered from user to shop");
            holder.txtTransactionAmount.setTextColor(mContext.getResources().getColor(R.color.red_two));
            holder.txtTransactionMessage.setTextColor(mContext.getResources().getColor(R.color.red_two));
        }else if (walletLogsPojo.getTransactionType() == 27) {
            // The 10% is part of the fixed text; no percentage is computed here, and the amount
            // shown is whatever getTransactionAmount returns.
            holder.txtTransactionMessage.setText("10% cashback credited to wallet");
            holder.txtTransactionAmount.setTextColor(mContext.getResources().getColor(R.color.vibrant_green));
            holder.txtTransactionMessage.setTextColor(mContext.getResources().getColor(R.color.vibrant_green));
        }else if (walletLogsPojo.getTransactionType() == 28) {
            holder.txtTransactionMessage.setText("Shop Subscription Amount Credited to Wallet");
            holder.txtTransactionAmount.setTextColor(mContext.getResources().getColor(R.color.vibrant_green));
            holder.txtTransactionMessage.setTextColor(mContext.getResources().getColor(R.color.vibrant_green));
        }else if (walletLogsPojo.getTransactionType() == 29) {
            holder.txtTransactionMessage.setText("Amount Expired Due to Total Wallet Limit Exceed");
            holder.txtTransactionAmount.setTextColor(mContext.getResources().getColor(R.color.red_two));
            holder.txtTransactionMessage.setTextColor(mContext.getResources().getColor(R.color.red_two));
        }else if (walletLogsPojo.getTransactionType() == 30) {
            holder.txtTransactionMessage.setText("Amount Expired Due to Current Subscription Max Reward");
            holder.txtTransactionAmount.setTextColor(mContext.getResources().getColor(R.color.red_two));
            holder.txtTransactionMessage.setTextColor(mContext.getResources().getColor(R.color.red_two));
        }else if (walletLogsPojo.getTransactionType() == 31) {
            // Types 31 and 32 both move an amount into the withdraw amount and use green; 33, the
            // last matched type, is also green.
            holder.txtTransactionMessage.setText("Gift Amount Added to withdraw amount");
            holder.txtTransactionAmount.setTextColor(mContext.getResources().getColor(R.color.vibrant_green));
            holder.txtTransactionMessage.setTextColor(mContext.getResources().getColor(R.color.vibrant_green));
        }else if (walletLogsPojo.getTransactionType() == 32) {
            holder.txtTransactionMessage.setText("Royality Amount Added to withdraw amount");
            holder.txtTransactionAmount.setTextColor(mContext.getResources().getColor(R.color.vibrant_green));
            holder.txtTransactionMessage.setTextColor(mContext.getResources().getColor(R.color.vibrant_green));
        }else if (walletLogsPojo.getTransactionType() == 33) {
            holder.txtTransactionMessage.setText("Advertisement Subscription Amount Credited to Wallet");
            holder.txtTransactionAmount.setTextColor(mContext.getResources().getColor(R.color.vibrant_green));
            holder.txtTransactionMessage.setTextColor(mContext.getResources().getColor(R.color.vibrant_green));
        } else {
            holder.txtTransactionMessage.setText("");
            holder.txtTransactionAmount.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.txtTransactionMessage.setTextColor(mContext.getResources().getColor(R.color.black));
        }


        // Amount and date are set after the chain, so every row gets both whatever its type; the
        // amount's color was already chosen in the chain above, and only its text is set here.
        holder.txtTransactionAmount.setText(walletLogsPojo.getTransactionAmount());
        holder.txtTransactionDate.setText(walletLogsPojo.getTransactionDate());
    }

    // Gets the item count
    @Override
    public int getItemCount() {
        // Reports the list's size at the moment RecyclerView asks; rows added or removed later
        // appear only after the caller notifies the adapter.
        return albumList.size();
    }

}
