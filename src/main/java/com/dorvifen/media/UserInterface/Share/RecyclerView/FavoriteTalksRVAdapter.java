/*
 * RecyclerView adapter for talks held in an ArrayList of ParserApiAudioItem. Each row has a
 * selection checkbox, a detail button and text filled from the item. Selection does not live in
 * the rows but in the static DbAudioItems.selectedSharedIds, which is shared with other code.
 * bindTalk reads that set, and the toggle writes to it and then sends a UI_REFRESH_LIST bundle
 * through the beacon listener. Row taps go through FavoriteTalksRVHolder to favoritesListener.
 */
package com.dorvifen.media.UserInterface.Share.RecyclerView;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvifen.media.R;
import com.dorvifen.media.Base.AppUtils;
import com.dorvifen.media.Helpers.DbAudioItems;
import com.dorvifen.media.Helpers.ParserApiAudioItem;
import com.dorvifen.media.UserInterface.Listeners.FavoritesClickListener;
import com.dorvifen.media.UserInterface.Listeners.SignalBeaconListener;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FavoriteTalksRVAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<ParserApiAudioItem> talks;
    private FavoritesClickListener favoritesListener;
    private SignalBeaconListener beaconListener;

    public FavoriteTalksRVAdapter (Context context, ArrayList<ParserApiAudioItem> talks, FavoritesClickListener favoritesListener, SignalBeaconListener beaconListener) {
        this.talks = talks;
        this.context = context;
        this.favoritesListener = favoritesListener;
        this.beaconListener = beaconListener;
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
        bindTalk((FavoriteTalksRVHolder) holder, position);
    }


    /**
     * Listeners are set again on every bind so that a recycled holder acts on the position it was
     * last bound to.
     */
    public void bindTalk(final FavoriteTalksRVHolder holder, final int position) {
        // The checkbox state is rebuilt from the shared set, because a recycled holder still
        // carries the state of its old row.
        holder.favoriteCheck.setChecked(DbAudioItems.selectedSharedIds.contains(talks.get(position).id));

        holder.toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch follows the checkbox as shown: a checked row becomes unchecked and
                // its id is removed from the set, and the reverse adds it.
                if(holder.favoriteCheck.isChecked()) {
                    holder.favoriteCheck.setChecked(false);
                    DbAudioItems.selectedSharedIds.remove(talks.get(position).id);
                } else {
                    holder.favoriteCheck.setChecked(true);
                    DbAudioItems.selectedSharedIds.add(talks.get(position).id);
                }

                Bundle bundle = new Bundle();
                // The value 0 carries no meaning. onSignal in FragmentMediaShareBase tests only
                // whether the key is present.
                bundle.putInt("UI_REFRESH_LIST", 0);
                beaconListener.onSignalBeacon(bundle);
            }
        });

        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                favoritesListener.onFavoriteTagged(position, talks.get(position).id);
            }
        });

        holder.title.setText(talks.get(position).id);

        // Format release date
        int releaseDateEpochSeconds = talks.get(position).releaseDate;
        // Seconds become milliseconds through a long multiply, which cannot overflow. For example,
        // 1,000,000,000 s gives 1,000,000,000,000 ms.
        Date releaseDate = new Date(releaseDateEpochSeconds * 1000L);
        // The single-argument SimpleDateFormat uses the default locale for the month name.
        String date = new SimpleDateFormat("MMM dd, yyyy").format(releaseDate.getTime());

        holder.date.setText(date);

        // The speaker name is bolded through Html.fromHtml. The A line is written only when
        // speakerA is present, and cleared otherwise, since a recycled row still shows the text
        // of the row it came from.
        if(!AppUtils.isNullOrEmpty(talks.get(position).speakerA)) {
            String titleAHtmlString = "<Strong>" + talks.get(position).speakerA + ":</strong>&nbsp; " + talks.get(position).titleA;
            holder.speakerA.setText(Html.fromHtml(titleAHtmlString));
        } else {
            holder.speakerA.setText("");
        }

        // The B line is always written. Without speakerB it is just a space followed by titleB.
        String titleBHtmlString = (!AppUtils.isNullOrEmpty(talks.get(position).speakerB) ? "<Strong>" + talks.get(position).speakerB + ":</strong> " : "") + " " + talks.get(position).titleB;
        holder.speakerB.setText(Html.fromHtml(titleBHtmlString));

        // Picasso loads the image asynchronously into the thumbnail view.
        Picasso.with(context).load(talks.get(position).thumbnailAUrl).into(holder.thumbnail);
    }
    public FavoriteTalksRVHolder createHolder(ViewGroup parent, int viewType) {
        // The parent is passed with attach set to false, so the row takes the RecyclerView's
        // layout params without being added to it here.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_media_share_talk, parent, false);
        return new FavoriteTalksRVHolder(view, context, talks, favoritesListener);
    }
}
