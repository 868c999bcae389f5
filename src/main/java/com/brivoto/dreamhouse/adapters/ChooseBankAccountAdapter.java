/*
 * Lists bank accounts as a single-choice list and reports the chosen account to an onBankSelected
 * listener. The selected index lives in lastSelectedPosition, and a tap on the radio or the row
 * updates it and calls notifyDataSetChanged. When the matching row rebinds, its radio is checked
 * and onBenificiarySelected is called with that account. Because the report happens during
 * binding, the listener fires for row 0 on the first bind without a tap. It fires again whenever
 * the selected row is rebound, such as when scrolling back to it.
 */
package com.brivoto.dreamhouse.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivoto.dreamhouse.R;
import com.brivoto.dreamhouse.pojos.BankDetailsPojo;
import com.brivoto.dreamhouse.utils.Allsharedpreference;
import com.brivoto.dreamhouse.utils.CommonMethods;

import java.util.List;

public class ChooseBankAccountAdapter extends RecyclerView.Adapter<ChooseBankAccountAdapter.MyViewHolder> {
    private Context mContext;
    private List<BankDetailsPojo> albumList;
    private int position;
    private int rowItem = -1;
    boolean stateClicked = false;
    /**
     * Shared by all holders. The radio listener sets it from getAdapterPosition(), and the row
     * listener sets it from the bound position.
     */
    int lastSelectedPosition = 0;
    private CommonMethods mCommonMethods;
    onBankSelected onBankSelected;
    private Allsharedpreference mAllsharedpreference;

    public interface onBankSelected {
        void onBenificiarySelected(BankDetailsPojo bankDetailsPojo);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtAccountNumber, txtBankName, txtAccountHolderName;
        public RadioButton radioButton;
        RelativeLayout bankDetailsLayout;

        public MyViewHolder(View view) {
            super(view);
            txtAccountNumber = view.findViewById(R.id.txtAccountNumber);
            txtBankName = view.findViewById(R.id.txtBankName);
            bankDetailsLayout = view.findViewById(R.id.bankDetailsLayout);
            txtAccountHolderName = view.findViewById(R.id.txtAccountHolderName);
            radioButton = view.findViewById(R.id.radioButton);
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The radio listener is attached once per holder, so it reads
                    // getAdapterPosition() at tap time rather than using a captured position.
                    lastSelectedPosition = getAdapterPosition();
                    notifyDataSetChanged();
                }
            });
        }
    }


    public ChooseBankAccountAdapter(Context context, List<BankDetailsPojo> albumList, onBankSelected onBankSelected) {
        this.mContext = context;
        this.albumList = albumList;
        this.onBankSelected = onBankSelected;


    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_chose_bank_account_details_adapter, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        this.position = holder.getAdapterPosition();
        mAllsharedpreference = new Allsharedpreference(mContext);
        final BankDetailsPojo album = albumList.get(holder.getAdapterPosition());
        // The bank-name view shows the account's IFSC code.
        holder.txtBankName.setText(album.getBankIfscCode());
        holder.txtAccountHolderName.setText(album.getAccountHolderName());
        holder.txtAccountNumber.setText(album.getAccountNumber());


        // The comparison uses the bound position argument. With an empty list no row binds, so the
        // listener is never called.
        if (lastSelectedPosition == position) {

            holder.radioButton.setChecked(true);
            onBankSelected.onBenificiarySelected(album);
        } else holder.radioButton.setChecked(false);
        holder.bankDetailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                lastSelectedPosition = position;
                notifyDataSetChanged();
            }
        });

    }


    @Override
    public int getItemCount() {
        return albumList.size();
    }
}
