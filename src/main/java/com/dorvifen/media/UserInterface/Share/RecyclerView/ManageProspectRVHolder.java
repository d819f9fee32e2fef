/*
 * ViewHolder for a prospect row. It looks up the card, chart and two text views once for
 * bindProspect. Taps on the card are passed to ContactClickListener.onContactClicked with the
 * row's current position.
 */
package com.dorvifen.media.UserInterface.Share.RecyclerView;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.dorvifen.media.R;
import com.dorvifen.media.UserInterface.Listeners.ContactClickListener;
import com.dorvifen.media.models.network.SharedProspect;
import com.github.mikephil.charting.charts.PieChart;

import java.util.List;

class ManageProspectRVHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    String tag = "ManageProspectRVHolder";
    private Context context;
    private List<SharedProspect> prospects;
    private ContactClickListener listener;

    CardView card;
    PieChart chart;
    TextView nameText;
    TextView detailText;

    ManageProspectRVHolder(View itemView, Context context, List<SharedProspect> prospects, ContactClickListener listener) {
        super(itemView);
        this.context = context;
        this.prospects = prospects;
        this.listener = listener;
        if(this.prospects == null) {
            Log.e(tag, "List was empty!");
        }

        card = (CardView) itemView.findViewById(R.id.card_view);
        // The click listener is attached to the card only, not to the whole item view.
        card.setOnClickListener(this);
        chart = (PieChart) itemView.findViewById(R.id.chart);
        nameText = (TextView) itemView.findViewById(R.id.tv_list_item_name);
        detailText = (TextView) itemView.findViewById(R.id.tv_list_item_detail);
    }

    @Override
    public void onClick(View v) {
        // getAdapterPosition keeps the reported position current after items move, and it is
        // NO_POSITION (-1) while an update is pending.
        if(v.getId() == R.id.card_view) this.listener.onContactClicked(this.getAdapterPosition());
    }
}
