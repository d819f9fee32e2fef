/*
 * ViewHolder for one talk row in FavoriteTalksRVAdapter. It looks up the checkbox, thumbnail,
 * buttons and text views once so that bindTalk can fill them on every bind. Taps on the row itself
 * are passed to FavoritesClickListener.onFavoriteClicked with the row's current position.
 */
package com.dorvifen.media.UserInterface.Share.RecyclerView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvifen.media.R;
import com.dorvifen.media.Helpers.ParserApiAudioItem;
import com.dorvifen.media.UserInterface.Listeners.FavoritesClickListener;

import java.util.ArrayList;

public class FavoriteTalksRVHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    String tag = "FavoriteTalksRVHolder";
    private Context context;
    private ArrayList<ParserApiAudioItem> talks;
    private FavoritesClickListener listener;

    CheckBox favoriteCheck;
    ImageView thumbnail;
    Button toggleButton;
    TextView title;
    TextView date;
    TextView speakerA;
    TextView speakerB;
    Button actionButton;

    public FavoriteTalksRVHolder(View talkView, Context context, ArrayList<ParserApiAudioItem> talks, FavoritesClickListener listener) {
        super(talkView);
        this.context = context;
        this.talks = talks;
        this.listener = listener;
        if(this.talks == null) {
            Log.e(tag, "List was empty!");
        }

        favoriteCheck = (CheckBox) talkView.findViewById(R.id.select_checkbox);

        thumbnail = (ImageView) talkView.findViewById(R.id.image_thumbnail);
        // A button laid over the checkbox area. The adapter sets its click listener and flips the
        // checkbox from there.
        toggleButton = (Button) talkView.findViewById(R.id.select_checkbox_area);

        // The title text goes into the view whose id is LabelTime.
        title = (TextView) talkView.findViewById(R.id.LabelTime);
        date = (TextView) talkView.findViewById(R.id.LabelDate);

        speakerA = (TextView) talkView.findViewById(R.id.speakerATitleA);
        speakerB = (TextView) talkView.findViewById(R.id.speakerBTitleB);

        // The adapter, not this holder, sets this button's listener.
        actionButton = (Button) talkView.findViewById(R.id.detailedInfoLayout);
        // The row itself is the card_view that onClick answers.
        talkView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // getAdapterPosition gives the row's current position, so taps stay correct after items
        // move. RecyclerView returns NO_POSITION (-1) while an update is pending.
        if(v.getId() == R.id.card_view) this.listener.onFavoriteClicked(this.getAdapterPosition());
    }
}
