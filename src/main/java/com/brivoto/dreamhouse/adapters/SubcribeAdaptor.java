/*
 * Lists subscription plans and, when one is tapped, works out how it would be paid from the stored
 * wallet balance. onCreateViewHolder inflates subscription_row into MyViewHolder and creates the
 * shared-preference helper. onBindViewHolder fills title, price and description, and shows the
 * tick only for a selected plan. A tap compares the plan price with the "Wallet_Money" preference,
 * stores the resulting message under "To_Pay", and passes the plan and message to the
 * SubcriptionListener given at construction.
 */
package com.brivoto.dreamhouse.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivoto.dreamhouse.R;
import com.brivoto.dreamhouse.pojos.SubscriptionPojo;
import com.brivoto.dreamhouse.utils.Allsharedpreference;

import java.util.ArrayList;

public class SubcribeAdaptor extends RecyclerView.Adapter <SubcribeAdaptor.MyViewHolder>{


    Context context;
    ArrayList<SubscriptionPojo> subscriptions;
    Allsharedpreference allsharedpreference;
    SubcriptionListener subcriptionListener;


    public SubcribeAdaptor(Context context, ArrayList<SubscriptionPojo> subscriptions,SubcriptionListener subcriptionListener) {

        this.context = context;
        this.subscriptions = subscriptions;
        this.subcriptionListener=subcriptionListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.subscription_row,parent,false);
        // The helper is created whenever a row is inflated, which happens before any row can be
        // tapped, so the click handler below finds it set.
        allsharedpreference=new Allsharedpreference(context);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int i) {
        final SubscriptionPojo subscription=subscriptions.get(i);
        holder.tittleTxt.setText(subscription.getTitle());
        // Price gets an "RS." prefix, so 500 shows as "RS.500".
        holder.priceTxt.setText("RS." + subscription.getPrice());
        holder.descriptionTxt.setText(subscription.getDescription());
        // Both branches set the tick's visibility, so a recycled row does not keep the tick of a
        // plan it showed before.
        if (subscription.isSelected()){
            holder.isSelected.setVisibility(View.VISIBLE);

        }else{
            holder.isSelected.setVisibility(View.GONE);
        }



        holder.selectModel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String string_to_pay="";
                Double price = Double.valueOf(subscription.getPrice());
                // Price and wallet are both parsed from strings, so each must hold a number for
                // the tap to get past these lines.
                Double wallet=Double.valueOf(allsharedpreference.getShared_String("Wallet_Money"));
                // A price above the wallet balance leaves the difference to pay. Price 500 with
                // wallet 200 gives "Amount to pay ₹ 300.00", with two decimals.
                if (price>wallet){
                    String toPay=String.format("%.2f", price-wallet);
                    string_to_pay="Amount to pay ₹ " + toPay;
                    allsharedpreference.setShared_String("To_Pay", string_to_pay);


                }else if (wallet>=price){
                    String toRemove=String.format("%.2f", wallet-price);
                    string_to_pay = "Amount to be deducted from wallet is  ₹ " + String.format("%.2f", price) + " and wallet remaining balance is " + toRemove;
                    allsharedpreference.setShared_String("To_Pay", string_to_pay);

                }
                // The listener gets the same message that was just stored under "To_Pay".
                subcriptionListener.selectSubsription(subscription,string_to_pay);
            }
        });

    }

    @Override
    public int getItemCount() {
        return subscriptions.size();
    }

    public   class MyViewHolder extends RecyclerView.ViewHolder{

        ImageView isSelected;
        TextView tittleTxt,priceTxt,descriptionTxt;
        LinearLayout selectModel;



        public  MyViewHolder(@NonNull View itemView) {
            super(itemView);
            isSelected=itemView.findViewById(R.id.is_selected);
            selectModel=itemView.findViewById(R.id.selected_model);
            tittleTxt=itemView.findViewById(R.id.tittle);
            descriptionTxt=itemView.findViewById(R.id.description);
            priceTxt=itemView.findViewById(R.id.price);
        }
    }

    /**
     * Implemented by the caller to receive the tapped plan and its payment message.
     */
    public  interface  SubcriptionListener{
        void selectSubsription(SubscriptionPojo subscription,String message);
    }

}
