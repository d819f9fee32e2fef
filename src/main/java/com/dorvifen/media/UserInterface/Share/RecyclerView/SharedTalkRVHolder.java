/*
 * ViewHolder for a shared-talk row. It looks up the card, progress bar and two text views once so
 * that SharedTalkRVAdapter.bindTalk can fill them. It does not set any click handling.
 */
package com.dorvifen.media.UserInterface.Share.RecyclerView;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvifen.media.R;
import com.dorvifen.media.models.network.SharedProspectDetail;

import java.util.ArrayList;

public class SharedTalkRVHolder extends RecyclerView.ViewHolder {
    String tag = "ManageProspectRVHolder";
    private Context context;
    private ArrayList<SharedProspectDetail> talks;

    CardView card;
    ProgressBar progress;
    TextView titleText;
    TextView dateText;

    public SharedTalkRVHolder(View itemView, Context context, ArrayList<SharedProspectDetail> talks) {
        super(itemView);
        this.context = context;
        this.talks = talks;
        if(this.talks == null) {
            Log.e(tag, "List was empty!");
        }

        card = (CardView) itemView.findViewById(R.id.card_view);
        progress = (ProgressBar) itemView.findViewById(R.id.pb_viewed);
        titleText = (TextView) itemView.findViewById(R.id.tv_list_item_title);
        // The share date goes into the view whose id is tv_list_item_name.
        dateText = (TextView) itemView.findViewById(R.id.tv_list_item_name);
    }
}
