/*
 * RecyclerView adapter for a list of SharedProspectDetail entries. Each row shows a progress bar,
 * a share date and a title. bindTalk copies these from the entry at the given position into
 * SharedTalkRVHolder's views, and formatDate turns the share date, given in epoch seconds, into
 * text.
 */
package com.dorvifen.media.UserInterface.Share.RecyclerView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.dorvifen.media.R;
import com.dorvifen.media.models.network.SharedProspectDetail;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class SharedTalkRVAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<SharedProspectDetail> talks;
    private List<HorizontalScrollView> scrollViews;

    public SharedTalkRVAdapter (Context context, ArrayList<SharedProspectDetail> talks) {
        Log.i("asdasd", talks.toString());
        this.talks = talks;
        this.context = context;
        this.scrollViews = new ArrayList<HorizontalScrollView>();
    }

    private String formatDate(int unixTime) {
        // Seconds are multiplied by 1000L to get milliseconds in a long. Joda's DateTime then uses
        // the default time zone, so the date shown can vary with the device's zone.
        DateTime timeStamp = new DateTime(new Date(unixTime * 1000L));
        String dateStr = timeStamp.toString(DateTimeFormat.forPattern("MM/dd/YY"));
        return dateStr;
    }

    @Override
    public int getItemCount() {
        return talks.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindTalk((SharedTalkRVHolder) holder, position);
    }

    public void bindTalk(SharedTalkRVHolder holder, int position) {
        // The progress value is passed unchanged, so it must fit the progress bar's max.
        holder.progress.setProgress(talks.get(position).getProgress());

        holder.dateText.setText(formatDate(talks.get(position).getShareDate()));
        holder.titleText.setText(talks.get(position).getTitle());
    }

    public SharedTalkRVHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_shared_talk, null);
        return new SharedTalkRVHolder(view, context, talks);
    }
}
