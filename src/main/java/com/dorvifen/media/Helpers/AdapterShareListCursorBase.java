/*
 * Cursor-backed list adapter for the share list. It fills each row with a thumbnail, a formatted
 * date, speaker and title lines, a selection checkbox and a details tap area. Checkbox changes are
 * written through DbAudioItems.setSharedSelectedItem, and a UI_REFRESH_LIST signal with stackLevel
 * goes out only when the container fragment is FragmentMediaAudioSelection. The Context must be an
 * ActivityMediaAudio, as the signal and the details tap both cast to it.
 */
package com.dorvifen.media.Helpers;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.dorvifen.media.R;
import com.dorvifen.media.Base.AppUtils;
import com.dorvifen.media.UserInterface.ActivityMediaAudio;
import com.dorvifen.media.UserInterface.FragmentMediaAudioSelection;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Same row logic as the media list adapter, but the selection is kept in
 * DbAudioItems.selectedSharedIds. There are no setters for padding, checkbox or purchased
 * options, so those keep their defaults.
 */
public class AdapterShareListCursorBase extends SimpleCursorAdapter {
    private Context context;
    private float bottomPadding = 0;
    private boolean checkboxEnabled = true;
    private boolean allowSelectPurchased = true;
    /**
     * Cleared by the first details tap, so the area ignores further taps until
     * setClickEnabled(true) is called.
     */
    private boolean clickEnabled = true;
    /**
     * Sent as the UI_REFRESH_LIST value and to openDetails; with no setter here it keeps 0.
     */
    private int stackLevel = 0;

    // Constructor
    public AdapterShareListCursorBase(Context context, int layout, Cursor c, String[] from,
                                      int[] to, int flags) {
        super(context, layout, c, from, to, flags);
        this.context = context;
    }

    /**
     * Called only from user toggles, since getView removes the listener before setting the bound
     * state. It opens a DbAudioItems, records the shared selection for iID, then signals a refresh
     * only for the selection screen; unlike the media adapter, a confirmation screen gets no
     * signal.
     */
    protected void handleCheckChanged(CompoundButton compoundButton, boolean isChecked, String iID) {
        DbAudioItems db;
        db = new DbAudioItems(context);
        db.openDatabaseIfClosed();

        db.setSharedSelectedItem(iID, isChecked);

        FragmentManager fm = ((ActivityMediaAudio)context).getFragmentManager();
        Fragment f = fm.findFragmentById(R.id.container);
        if (f instanceof FragmentMediaAudioSelection) {
            Bundle msg = new Bundle();
            msg.putInt("UI_REFRESH_LIST", stackLevel);
            ((ActivityMediaAudio)context).broadcastSignal(msg);
        }
    }

    public void setClickEnabled(boolean enabled) {
        clickEnabled = enabled;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // super.getView moves the cursor to position and binds the mapped columns, so every
        // getCursor() read below is for this row.
        View v = super.getView(position, convertView, parent);

        int keyPathColumnIndex = getCursor().getColumnIndex("ThumbnailAKeyPath");
        final String iID = getCursor().getString(getCursor().getColumnIndex("IId"));
        String speakerA = getCursor().getString(getCursor().getColumnIndex("SpeakerA"));
        String titleA = getCursor().getString(getCursor().getColumnIndex("TitleA"));
        String speakerB = getCursor().getString(getCursor().getColumnIndex("SpeakerB"));
        String titleB = getCursor().getString(getCursor().getColumnIndex("TitleB"));
        int intPurchased = getCursor().getInt(getCursor().getColumnIndex("Purchased"));
        int intShareable = getCursor().getInt(getCursor().getColumnIndex("Shareable"));

        // The shared set is separate from DbAudioItems.selectedItemIds, so this list's checks do not
        // mirror the media list.
        boolean boolSelected = DbAudioItems.selectedSharedIds.contains(iID);
        // Purchased values of 1 or more count as purchased.
        boolean purchased = (intPurchased >= 1);

        String keyPath = getCursor().getString(keyPathColumnIndex);
        ImageView iv = (ImageView) v.findViewById(R.id.image_thumbnail);

        // PICASSO CODE
        if (AppUtils.isValidPath(keyPath)) {
            // Reached only for a valid path; otherwise the image view keeps whatever it already
            // shows.
            Picasso
                    .with(context)
                    .load(keyPath)
                    .into(iv);
        }

        final CheckBox checkBox = (CheckBox) v.findViewById(R.id.select_checkbox);
        final Button btnCheckArea = (Button) v.findViewById(R.id.select_checkbox_area);

        // Re-enabled for every row first, because a recycled view may come from a row that
        // disabled it; the tag records which item the box belongs to.
        checkBox.setEnabled(true);
        checkBox.setTag(iID);

        if (purchased && !allowSelectPurchased) {
            checkBox.setEnabled(false);
        }
        else {
            // Delete listener so it's not run when checkbox setChecked is executed
            checkBox.setOnCheckedChangeListener(null);

            if (checkboxEnabled) {
                // Make sure check box has correct initial value
                checkBox.setChecked(boolSelected);

                // Assign event handler routine
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        handleCheckChanged(compoundButton, b, iID);
                    }
                });

                // The wider tap area toggles the box, which fires the listener above and so
                // reaches handleCheckChanged.
                btnCheckArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkBox.setChecked(!checkBox.isChecked());
                    }
                });
            }
            else {
                // Disable checkbox
                checkBox.setEnabled(false);
                btnCheckArea.setOnClickListener(null);
            }
        }

        // Attach listener for 'more details' touch area
        View llDetailedInfo = v.findViewById(R.id.detailedInfoLayout);
        llDetailedInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickEnabled) {
                    ((ActivityMediaAudio) context).openDetails(iID, stackLevel);
                    clickEnabled = false;
                }
            }
        });

        // Convert Unix date into readable format


        TextView tvDate = ((TextView) v.findViewById(R.id.LabelDate));
        // The LabelDate text, as already bound, is read as Unix seconds and rewritten as MMM dd,
        // yyyy in the default locale and time zone; e.g. 1500000000 s becomes 1500000000000 ms
        // before formatting. Non-numeric or empty text makes parseInt throw NumberFormatException.
        String txtDate = tvDate.getText().toString();

        if (txtDate != null) {

            long unixSeconds = Integer.parseInt(txtDate);
            // The product is computed in long arithmetic, so seconds past about 2147483, where
            // times 1000 would exceed the int range, still give the right milliseconds.
            Date date = new Date(unixSeconds*1000L); // *1000 is to convert seconds to milliseconds

            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy"); // the format of your date

            txtDate = sdf.format(date.getTime());

        }

        ((TextView) v.findViewById(R.id.LabelDate)).setText(txtDate);


        // SPEAKER AND TITLE
        // A line with neither speaker nor title is cleared, since a recycled row still shows the
        // text of the row it came from.
        if (!(AppUtils.isNullOrEmpty(speakerA) && AppUtils.isNullOrEmpty(titleA))) {
            ((TextView) v.findViewById(R.id.speakerATitleA))
                    .setText(Html.fromHtml("<Strong>"+speakerA+":</strong>&nbsp; "+titleA));
        } else {
            ((TextView) v.findViewById(R.id.speakerATitleA)).setText("");
        }
        // The B line omits the bold speaker prefix when speakerB is empty, so only the title
        // shows; with both present it reads as the bold speaker and colon, then the title.
        if (!(AppUtils.isNullOrEmpty(speakerB) && AppUtils.isNullOrEmpty(titleB))) {
            ((TextView) v.findViewById(R.id.speakerBTitleB))
                    .setText(Html.fromHtml((AppUtils.isNullOrEmpty(speakerB) ? "" : "<Strong>"+speakerB+":</strong> ")
                            +" "+titleB));
        } else {
            ((TextView) v.findViewById(R.id.speakerBTitleB)).setText("");
        }



        return v;
    }
};
