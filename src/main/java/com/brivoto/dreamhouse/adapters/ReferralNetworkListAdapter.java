/*
 * Shows a user's referral network as rows of name, phone, level label and child-network count, and
 * lets a row open that member's own network. onCreateViewHolder inflates
 * layout_referral_freinds_adapter into MyViewHolder. onBindViewHolder fills the texts from the
 * entry at the holder's adapter position, picks the profile icon and visibilities by account
 * status, and wires the underlined view text. A tap on that text reports the member back to the
 * caller through the ChildDetails interface when the member has children, and shows a toast
 * otherwise, so the caller decides how a child network is loaded.
 */
package com.brivoto.dreamhouse.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivoto.dreamhouse.R;
import com.brivoto.dreamhouse.pojos.ReferralFriendsPojo;
import com.brivoto.dreamhouse.utils.Allsharedpreference;
import com.brivoto.dreamhouse.utils.CommonMethods;

import java.util.List;

public class ReferralNetworkListAdapter extends RecyclerView.Adapter<ReferralNetworkListAdapter.MyViewHolder> {
    private Context mContext;
    private List<ReferralFriendsPojo> albumList;
    /**
     * Callback for opening a child network. Only the three-argument constructor sets it; the
     * two-argument one leaves it null, so that form fits only lists where no row has a child count
     * above zero.
     */
    ChildDetails childDetails;
    private CommonMethods mCommonMethods;
    private Allsharedpreference mAllsharedpreference;
    private int position;
    private int rowItem = -1;
    boolean stateClicked = false;

    int completedOrderLastPosition;

    /**
     * Holds the icon, the five text views and the child-details area, found once per inflated row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageProfile;
        public TextView txtUsername, txtPhoneNumber, txtReferralLevel, txtView, txtChildCount;
        LinearLayout layoutChildDetails;

        public MyViewHolder(View view) {
            super(view);
            imageProfile = view.findViewById(R.id.imageProfile);
            txtUsername = view.findViewById(R.id.txtUsername);
            txtPhoneNumber = view.findViewById(R.id.txtPhoneNumber);
            txtReferralLevel = view.findViewById(R.id.txtReferralLevel);
            txtView = view.findViewById(R.id.txtView);
            txtChildCount = view.findViewById(R.id.txtChildCount);
            layoutChildDetails = view.findViewById(R.id.layoutChildDetails);

        }
    }


    public ReferralNetworkListAdapter(Context mContext, List<ReferralFriendsPojo> albumList) {
        this.mContext = mContext;
        this.albumList = albumList;
    }

    public ReferralNetworkListAdapter(Context mContext, List<ReferralFriendsPojo> albumList, ChildDetails childDetails) {
        this.mContext = mContext;
        this.albumList = albumList;
        this.childDetails = childDetails;
    }

    @Override
    public ReferralNetworkListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_referral_freinds_adapter, parent, false);
        return new ReferralNetworkListAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ReferralNetworkListAdapter.MyViewHolder holder, int index) {

        position = holder.getAdapterPosition();
        mAllsharedpreference = new Allsharedpreference(mContext);
        // The entry is final, so the click listener below reports the member this row showed when
        // it was bound.
        final ReferralFriendsPojo album = albumList.get(holder.getAdapterPosition());

        holder.txtPhoneNumber.setText(album.getPhoneNumber());
        holder.txtUsername.setText(album.getName());
        holder.txtReferralLevel.setText(album.getSubName());

        // Statuses 1 to 6 each pick an icon and show both name and phone. A status outside 1 to 7
        // shows no icon. Every branch sets all of them, as a recycled row keeps the last ones; the
        // child details show only for status 7.
        holder.layoutChildDetails.setVisibility(View.GONE);
        // Because the child details are hidden just before this chain, only the status 7 branch
        // has to touch them, and every other status leaves them hidden.
        if (album.getUser_AccountStatus() == 1) {
            holder.imageProfile.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_profile_type1));
            holder.txtUsername.setVisibility(View.VISIBLE);
            holder.txtPhoneNumber.setVisibility(View.VISIBLE);
        } else if (album.getUser_AccountStatus() == 2) {
            holder.imageProfile.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_profile_type2));
            holder.txtUsername.setVisibility(View.VISIBLE);
            holder.txtPhoneNumber.setVisibility(View.VISIBLE);
        } else if (album.getUser_AccountStatus() == 3) {
            holder.imageProfile.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_profile_type_3));
            holder.txtUsername.setVisibility(View.VISIBLE);
            holder.txtPhoneNumber.setVisibility(View.VISIBLE);
        } else if (album.getUser_AccountStatus() == 4) {
            holder.imageProfile.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_profile_type4));
            holder.txtUsername.setVisibility(View.VISIBLE);
            holder.txtPhoneNumber.setVisibility(View.VISIBLE);
        } else if (album.getUser_AccountStatus() == 5) {
            holder.imageProfile.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_profile_type5));
            holder.txtUsername.setVisibility(View.VISIBLE);
            holder.txtPhoneNumber.setVisibility(View.VISIBLE);

        } else if (album.getUser_AccountStatus() == 6) {
            holder.imageProfile.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_profile_type_6));
            holder.txtUsername.setVisibility(View.VISIBLE);
            holder.txtPhoneNumber.setVisibility(View.VISIBLE);

        } else if (album.getUser_AccountStatus() == 7) {
            // Status 7 reuses the status 1 icon but hides name and phone, and shows the child
            // details instead.
            holder.imageProfile.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_profile_type1));
            holder.txtUsername.setVisibility(View.GONE);
            holder.txtPhoneNumber.setVisibility(View.GONE);
            holder.layoutChildDetails.setVisibility(View.VISIBLE);

        } else {
            holder.imageProfile.setImageDrawable(null);
            holder.txtUsername.setVisibility(View.VISIBLE);
            holder.txtPhoneNumber.setVisibility(View.VISIBLE);
        }

        // The count is shown for every status, so 4 shows as "4". The same value decides what a
        // tap on the view text does.
        holder.txtChildCount.setText(String.valueOf(album.getNo_of_Child_Network()));
        // OR-ing the underline flag keeps the view's other paint flags, and repeating it on each
        // rebind changes nothing once the flag is set.
        holder.txtView.setPaintFlags(holder.txtView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        holder.txtView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only a non-zero child count calls back with this member. A count of 0 shows the
                // toast and makes no callback.
                if (album.getNo_of_Child_Network()!=0){
                    childDetails.onChildDetails(album);
                }else {
                    Toast.makeText(mContext, "There are no networks to view", Toast.LENGTH_SHORT).show();
                }


            }
        });


    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }

    /**
     * Implemented by the caller to receive the member whose child network was asked for. It is
     * called only for members with a non-zero child count.
     */
    public interface ChildDetails {
        void onChildDetails(ReferralFriendsPojo referralFriend);
    }
}
