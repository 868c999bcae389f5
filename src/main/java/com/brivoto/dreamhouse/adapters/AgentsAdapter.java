/*
 * Binds a list of PlotsPojo to RecyclerView rows showing the plot name, the company name and an
 * image loaded by Picasso. Tapping a row starts PlotDetailsActivity with that plot's ID. The
 * adapter keeps the caller's list object, so the caller must notify the adapter after changing
 * that list.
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
import android.widget.TextView;

import com.brivoto.dreamhouse.R;
import com.brivoto.dreamhouse.activities.PlotDetailsActivity;
import com.brivoto.dreamhouse.pojos.PlotsPojo;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The plots grid on the home screen. A tap opens PlotDetailsActivity for that plot.
 */
public class AgentsAdapter extends RecyclerView.Adapter<AgentsAdapter.MyViewHolder> {
    private Context mContext;
    private List<PlotsPojo> plotsList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imgPlot;
        TextView txtPlotName, txtCompanyName;

        public MyViewHolder(View view) {
            super(view);
            imgPlot = view.findViewById(R.id.imgPlot);
            txtPlotName = view.findViewById(R.id.txtPlotName);
            txtCompanyName = view.findViewById(R.id.txtCompanyName);
        }
    }

    public AgentsAdapter(Context mContext, List<PlotsPojo> plotsList) {
        this.mContext = mContext;
        this.plotsList = plotsList;
    }

    @Override
    public AgentsAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_agents_adapter, parent, false);
        return new AgentsAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull AgentsAdapter.MyViewHolder holder, int index) {
        // Reads the item at the holder's current adapter position.
        final PlotsPojo plot = plotsList.get(holder.getAdapterPosition());
        holder.txtPlotName.setText(plot.getPlotName());
        holder.txtCompanyName.setText(plot.getCompanyName());
        // Picasso loads the image asynchronously into a recycled ImageView. A new load into the
        // same view replaces any earlier pending one, so a reused row does not end up showing
        // another plot's image.
        Picasso.with(mContext).load(plot.getImageURL()).into(holder.imgPlot);
        // The listener is set again on every bind, so it always captures the plot now shown in
        // this row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, PlotDetailsActivity.class);
                // Only the plot ID is passed, under the "plot" key.
                intent.putExtra("plot", plot.getPlotID());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return plotsList.size();
    }
}
