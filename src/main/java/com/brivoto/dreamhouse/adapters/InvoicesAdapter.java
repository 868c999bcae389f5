/*
 * Lists invoices as rows showing description, unit price, quantity, total, invoice ID and date,
 * and opens a detail screen when a row is tapped. onCreateViewHolder inflates the row, and
 * MyViewHolder finds its views. onBindViewHolder fills them from the entry at the bound index and
 * attaches a click listener that copies the entry's fields into an Intent for InvoiceDataActivity.
 * getItemCount follows the size of the list given to the constructor.
 */
package com.brivoto.dreamhouse.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivoto.dreamhouse.R;
import com.brivoto.dreamhouse.activities.InvoiceDataActivity;
import com.brivoto.dreamhouse.pojos.InvoicePojo;
import com.brivoto.dreamhouse.utils.Allsharedpreference;

import java.util.List;

public class InvoicesAdapter extends RecyclerView.Adapter<InvoicesAdapter.MyViewHolder> {

    private Context mContext;
    private List<InvoicePojo> albumList;
    private Allsharedpreference mAllsharedpreference;
    private int position;
    moveTofragment moveToFragmentListener;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView descriptiontxt,unitpricetxt,quantitytxt,totalpricetxt, invoiceidtxt, invoicedatetxt;
        public ImageView arrowimg;
        public LinearLayout invoicelayout;


        public MyViewHolder(View view) {
            super(view);
            descriptiontxt = view.findViewById(R.id.descriptiontxt);
            unitpricetxt =  view.findViewById(R.id.unitpricetxt);
            quantitytxt = view.findViewById(R.id.quantitytxt);
            totalpricetxt = view.findViewById(R.id.totalpricetxt);
            invoiceidtxt = view.findViewById(R.id.invoiceidtxt);
            invoicedatetxt = view.findViewById(R.id.invoicedatetxt);
            arrowimg = view.findViewById(R.id.arrowimg);
            invoicelayout = view.findViewById(R.id.invoicelayout);
        }
    }


    public InvoicesAdapter(Context mContext, List<InvoicePojo> albumList) {
        this.mContext = mContext;
        this.albumList = albumList;

    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.invoice_adapter_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int itemPosition ) {
        position = holder.getAdapterPosition();
        mAllsharedpreference = new Allsharedpreference(mContext);
        // Every row value comes from getters of this one entry, and the entry is final so that the
        // click listener below can capture it.
        final InvoicePojo album = albumList.get(itemPosition);
        holder.descriptiontxt.setText(album.getInvoiceDescription());
        holder.unitpricetxt.setText(album.getInvoiceUnitPrice());
        holder.quantitytxt.setText(album.getInvoiceQuantity());
        holder.totalpricetxt.setText(album.getInvoiceTotalPrice());
        holder.invoiceidtxt.setText(album.getInvoiceID());
        holder.invoicedatetxt.setText(album.getInvoiceDate());

        /**
         * on Clicking the Invoice
         * user can go to the invoice page
         */

        holder.invoicelayout.setOnClickListener(new View.OnClickListener() {
            // The listener uses the entry captured at bind time, so the extras describe the row as
            // it was bound. The listener is replaced each time a recycled row is bound again.
            @Override
            public void onClick(View view) {

                Intent Invoice= new Intent(mContext, InvoiceDataActivity.class);
                // These extra keys are the contract with InvoiceDataActivity, which must read the
                // same names. The total price in words travels only in the Intent and is not shown
                // in the row.
                Invoice.putExtra("qty",album.getInvoiceQuantity());
                Invoice.putExtra("invDes",album.getInvoiceDescription());
                Invoice.putExtra("invID",album.getInvoiceID());
                Invoice.putExtra("invDate",album.getInvoiceDate());
                Invoice.putExtra("unitPrice",album.getInvoiceUnitPrice());
                Invoice.putExtra("totalPrice",album.getInvoiceTotalPrice());
                Invoice.putExtra("TotalPriceWords",album.getInvoiceTotalWords());
                // firstSignup is passed as false for every invoice opened from this list.
                Invoice.putExtra("firstSignup",false);
                // mContext is expected to be an Activity. Starting an Activity from another kind
                // of Context needs FLAG_ACTIVITY_NEW_TASK, and this Intent does not set it.
                mContext.startActivity(Invoice);
            }
        });


    }


    @Override
    public int getItemCount() {
        return albumList.size();
    }


    /**
     * The callback type of the moveToFragmentListener field. It has a single buttonClick method.
     */
    public interface moveTofragment {
        void buttonClick();
    }
}
