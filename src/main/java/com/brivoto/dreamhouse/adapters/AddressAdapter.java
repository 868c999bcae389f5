/*
 * Shows a buyer's saved addresses as a selectable list, one row per entry in
 * listOfBuyersAddress.getExtras().getData(). The adapter keeps a single selected index in
 * lastSelectedPosition. Tapping a row or its radio updates that index and calls
 * notifyDataSetChanged, so every visible row rebinds and only the matching row is checked. Binding
 * the selected row writes its address ID to shared preferences under Constants.AddressId. Select,
 * remove and radio taps are reported to the Toucher with the address ID and flags, while edit
 * opens AddAddressActivity with the row's fields as extras.
 */
package com.brivoto.dreamhouse.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivoto.dreamhouse.R;
import com.brivoto.dreamhouse.activities.AddAddressActivity;
import com.brivoto.dreamhouse.pojos.ListOfAddressPojo;
import com.brivoto.dreamhouse.utils.Constants;
import com.brivoto.dreamhouse.utils.SharedPrefsData;

import java.util.ArrayList;

public class AddressAdapter extends RecyclerView.Adapter {

    /**
     * Index of the checked row. It starts at 0, so the first address is checked, and its ID
     * stored, on the first bind without any tap.
     */
    int lastSelectedPosition = 0;
    Context context;
    ArrayList<ListOfAddressPojo> list;
    /**
     * Response whose getExtras().getData() list supplies every row. It is read again on each bind,
     * so changes to it appear after a notify call.
     */
    ListOfAddressPojo listOfBuyersAddress;

    /**
     * Receives select and remove events. It must be non-null, since the click listeners call it
     * without a check.
     */
    Toucher toucher;

    public AddressAdapter(Context mContext, ListOfAddressPojo listOfBuyersAddress, Toucher toucher) {
        this.context = mContext;
        this.listOfBuyersAddress = listOfBuyersAddress;
        this.toucher = toucher;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.address_individual, null);
        return new TextViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        TextViewHolder viewHolder = (TextViewHolder) holder;

        // The row position is kept in the edit button's tag and read back in its click listener
        // below.
        viewHolder.btn_edt.setTag(position);
        viewHolder.txtName.setText(listOfBuyersAddress.getExtras().getData().get(position).getName());
        viewHolder.txt_mobile_number.setText(listOfBuyersAddress.getExtras().getData().get(position).getPhoneNumber());
        viewHolder.txt_state.setText(listOfBuyersAddress.getExtras().getData().get(position).getState());
        viewHolder.txt_city.setText(listOfBuyersAddress.getExtras().getData().get(position).getCity());
        viewHolder.txt_street.setText(listOfBuyersAddress.getExtras().getData().get(position).getLandMark());
        viewHolder.addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lastSelectedPosition = position;
                notifyDataSetChanged();
            }
        });
        viewHolder.radio_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lastSelectedPosition = position;
                notifyDataSetChanged();
                // A radio tap reports a selection (isEdit false, isSelect true, isRemove false),
                // the same flags as the row tap further down.
                toucher.onToucher(false, listOfBuyersAddress.getExtras().getData().get(position).getAddressID(), true, false);
            }
        });
        // notifyDataSetChanged rebinds every visible row, so this check both unchecks the old row
        // and checks the new one. For example, tapping row 2 while row 0 is selected rebinds both,
        // leaving only row 2 checked.
        if (lastSelectedPosition == position) {

            viewHolder.radio_name.setChecked(true);
            // The preference is rewritten each time the selected row is bound, including the
            // default row 0 before any tap. The stored AddressId therefore follows the current
            // selection.
            SharedPrefsData.putString(context, Constants.AddressId, String.valueOf(listOfBuyersAddress.getExtras().getData().get(position).getAddressID()), Constants.PREF_NAME);
        } else viewHolder.radio_name.setChecked(false);

        viewHolder.btn_edt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer pos = (Integer) v.getTag();
                SharedPrefsData.putString(context, Constants.AddressId, listOfBuyersAddress.getExtras().getData().get(position).getAddressID(), Constants.PREF_NAME);
                Intent intent = new Intent(context, AddAddressActivity.class);
                intent.putExtra("Name", listOfBuyersAddress.getExtras().getData().get(pos).getName());
                intent.putExtra("PhoneNumber", listOfBuyersAddress.getExtras().getData().get(pos).getPhoneNumber());
                // getPostalCode() and getType() must be non-null here, since toString() is called
                // on them before the activity starts.
                intent.putExtra("Postal_Code", listOfBuyersAddress.getExtras().getData().get(pos).getPostalCode().toString());
                intent.putExtra("State", listOfBuyersAddress.getExtras().getData().get(pos).getState());
                intent.putExtra("City", listOfBuyersAddress.getExtras().getData().get(pos).getCity());
                intent.putExtra("Land_Mark", listOfBuyersAddress.getExtras().getData().get(pos).getLandMark());
                intent.putExtra("Address_Type", listOfBuyersAddress.getExtras().getData().get(pos).getType().toString());
                intent.putExtra("Flat_Details", listOfBuyersAddress.getExtras().getData().get(pos).getFlatDetails());
                intent.putExtra("Plot_No", listOfBuyersAddress.getExtras().getData().get(pos).getAddress());
                intent.putExtra("edit", true);
                context.startActivity(intent);
            }
        });

        viewHolder.btn_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isEdit = false;
                boolean isSelect = false;
                boolean isRemove = true;
                // Removal is only reported here and the list is left unchanged. The row stays
                // until the data behind getExtras().getData() changes and the adapter is notified.
                toucher.onToucher(isEdit, listOfBuyersAddress.getExtras().getData().get(position).getAddressID(), isSelect, isRemove);
            }
        });
        // Replaces the selection listener set above on the same layout, and also moves the radio
        viewHolder.addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lastSelectedPosition = position;
                notifyDataSetChanged();
                boolean isEdit = false;
                boolean isSelect = true;
                boolean isRemove = false;
                toucher.onToucher(isEdit, listOfBuyersAddress.getExtras().getData().get(position).getAddressID(), isSelect, isRemove);

            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count is the size of the nested data list, so getExtras() and getData() must
        // already be non-null when the adapter is attached.
        return listOfBuyersAddress.getExtras().getData().size();
    }

    public class TextViewHolder extends RecyclerView.ViewHolder {

        TextView txt_mobile_number, txt_state, txt_city, txt_street, txtName;
        Button btn_remove, btn_edt;
        RadioButton radio_name;
        RelativeLayout addressLayout;

        public TextViewHolder(@NonNull View itemView) {
            super(itemView);

            txt_mobile_number = itemView.findViewById(R.id.txt_mobile_number);
            txt_state = itemView.findViewById(R.id.txt_state);
            txt_city = itemView.findViewById(R.id.txt_city);
            txt_street = itemView.findViewById(R.id.txt_street);

            radio_name = itemView.findViewById(R.id.radio_address);
            btn_remove = itemView.findViewById(R.id.btn_remove);
            btn_edt = itemView.findViewById(R.id.btn_edt);
            txtName = itemView.findViewById(R.id.txt_name_address);
            addressLayout=itemView.findViewById(R.id.relative_address);
        }
    }

    /**
     * Single callback for row actions, with the flags telling the actions apart. In the calls
     * above, isEdit is always false and exactly one of isSelect or isRemove is true.
     */
    public interface Toucher {
        void onToucher(boolean isEdit, String addressId, boolean isSelect, boolean isRemove);
    }


}
