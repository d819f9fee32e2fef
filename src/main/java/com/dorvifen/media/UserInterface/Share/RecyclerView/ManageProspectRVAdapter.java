/*
 * RecyclerView adapter for a list of SharedProspect items. Each row shows a name, a detail line
 * and a donut chart of the prospect's progress. On every bind, bindProspect styles the holder's
 * PieChart and gives it two slices, progress and 100 minus progress, with the filled slice
 * coloured by threshold. Card taps are handled in ManageProspectRVHolder through
 * ContactClickListener.
 */
package com.dorvifen.media.UserInterface.Share.RecyclerView;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvifen.media.R;
import com.dorvifen.media.UserInterface.Listeners.ContactClickListener;
import com.dorvifen.media.models.network.SharedProspect;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.List;

public class ManageProspectRVAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<SharedProspect> prospects;
    private ContactClickListener contactListener;

    public ManageProspectRVAdapter(Context context, List<SharedProspect> prospects, ContactClickListener contactListener) {
        this.prospects = prospects;
        this.context = context;
        this.contactListener = contactListener;
    }

    /**
     * Turns the pie into a donut with a dark hole and hides the description and legend. A rotation
     * of 270 puts the start of the first slice at the top, and touch is turned off so the chart
     * ignores touches.
     */
    private void styleChart(PieChart chart, int progress) {
        chart.getDescription().setEnabled(false);

        chart.setDrawHoleEnabled(true);
        chart.setHoleColor(ContextCompat.getColor(context, R.color.primary_dark));
        chart.getLegend().setEnabled(false);

        chart.setRotationAngle(270f);
        chart.setTransparentCircleRadius(1f);
        chart.setTouchEnabled(false);
    }

    private void populateChart(PieChart chart, int progress) {
        // Progress is read as a percentage, so the two slices always add up to 100.
        ArrayList<PieEntry> entries = new ArrayList<PieEntry>();

        // Filled portion of data
        entries.add(new PieEntry(progress));
        // Unfilled portion of data
        entries.add(new PieEntry(100 - progress));

        PieDataSet dataSet = new PieDataSet(entries, "");

        ArrayList<Integer> colors = new ArrayList<Integer>();

        // The filled colour follows the thresholds. For example, 25 gives negative_dark, 26
        // through 75 give relatively_dark, and 76 gives positive_dark. The unfilled slice is
        // always app_background, and the colours follow the same order as the entries.
        if(progress <= 25) {
            colors.add(ContextCompat.getColor(context , R.color.negative_dark));
        } else if (progress > 25 && progress <= 75) {
            colors.add(ContextCompat.getColor(context , R.color.relatively_dark));
        } else if (progress > 75) {
            colors.add(ContextCompat.getColor(context , R.color.positive_dark));
        }
        colors.add(ContextCompat.getColor(context , R.color.app_background));

        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        // A text size of 0 and a transparent colour together keep the slice values from being
        // drawn.
        data.setValueTextSize(0f);
        data.setValueTextColor(Color.TRANSPARENT);

        chart.setData(data);

        // Clears any highlight left over from the row this chart was recycled from. The fill
        // animation then replays over 500 ms on every bind.
        chart.highlightValues(null);
        chart.animateY(500);
        chart.invalidate();
    }

    @Override
    public int getItemCount() {
        return prospects.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindProspect((ManageProspectRVHolder) holder, position);
    }

    public void bindProspect(ManageProspectRVHolder holder, int position) {
        holder.nameText.setText(prospects.get(position).getName());
        holder.detailText.setText(prospects.get(position).getDetail());

        int progress = prospects.get(position).getProgress();

        styleChart(holder.chart, progress);
        populateChart(holder.chart, progress);
    }

    public ManageProspectRVHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_manage_prospect, parent, false);
        return new ManageProspectRVHolder(view, context, prospects, contactListener);
    }
}
