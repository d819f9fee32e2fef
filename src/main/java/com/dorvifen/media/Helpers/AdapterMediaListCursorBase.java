/*
 * Cursor-backed list adapter for audio items. On top of SimpleCursorAdapter's column binding, it
 * loads the thumbnail, formats the date, builds the speaker and title lines and wires a selection
 * checkbox and a details tap area for each row. Checking a box writes the selection through
 * DbAudioItems and, when the container fragment is a selection or confirmation screen, broadcasts
 * a UI_REFRESH_LIST signal carrying stackLevel. The Context must be an ActivityMediaAudio, since
 * the refresh signal and the details tap both cast to it. The setters change fields read in
 * getView, so rows already on screen keep their old state until they are rebound.
 */
package com.dorvifen.media.Helpers;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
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
import com.dorvifen.media.UserInterface.FragmentMediaAudioConfirmation;
import com.dorvifen.media.UserInterface.FragmentMediaAudioSelection;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AdapterMediaListCursorBase extends SimpleCursorAdapter {
    private Context context;
    /**
     * Extra bottom padding in dp for the last row; 0 or less leaves row padding untouched.
     */
    private float bottomPadding = 0;
    /**
     * When false, the checkboxes of all rows are disabled and their tap areas do nothing.
     */
    private boolean checkboxEnabled = true;
    /**
     * When false, rows whose Purchased column is 1 or more get a disabled checkbox.
     */
    private boolean allowSelectPurchased = true;
    /**
     * Cleared by the first details tap, so later taps are ignored until setClickEnabled(true) is
     * called.
     */
    private boolean clickEnabled = true;
    /**
     * The list's stack level, sent as the UI_REFRESH_LIST value and to openDetails, so receivers
     * can tell which list triggered them.
     */
    private int stackLevel = 0;

    // Constructor
    public AdapterMediaListCursorBase(Context context, int layout, Cursor c, String[] from,
                                      int[] to, int flags) {
        super(context, layout, c, from, to, flags);
        this.context = context;
    }

    public void setBottomPadding(float padding) {
        bottomPadding = padding;
    }

    public void setStackLevel(int level) { stackLevel = level; }

    /**
     * Runs for user toggles only, since getView detaches the listener before setting the bound
     * state. Each call opens a DbAudioItems, records the new state for iID, then asks the activity
     * to refresh lists if the fragment in R.id.container is a selection or confirmation screen;
     * other screens get no signal.
     */
    protected void handleCheckChanged(CompoundButton compoundButton, boolean isChecked, String iID) {
        DbAudioItems db;
        db = new DbAudioItems(context);
        db.openDatabaseIfClosed();

        db.setSelectedItem(iID, isChecked);

        FragmentManager fm = ((ActivityMediaAudio)context).getFragmentManager();
        Fragment f = fm.findFragmentById(R.id.container);
        if (f instanceof FragmentMediaAudioSelection ||
                f instanceof FragmentMediaAudioConfirmation) {
            Bundle msg = new Bundle();
            msg.putInt("UI_REFRESH_LIST", stackLevel);
            ((ActivityMediaAudio)context).broadcastSignal(msg);
        }
    }

    public void setClickEnabled(boolean enabled) {
        clickEnabled = enabled;
    }

    public void setAllowSelectPurchased(boolean enabled) { allowSelectPurchased = enabled; }

    public void setCheckboxEnabled(boolean enabled) { checkboxEnabled = enabled; }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // super.getView moves the cursor to position and binds the mapped columns, so the
        // getCursor() reads below refer to this row.
        View v = super.getView(position, convertView, parent);

        int keyPathColumnIndex = getCursor().getColumnIndex("ThumbnailAKeyPath");
        final String iID = getCursor().getString(getCursor().getColumnIndex("IId"));
        String speakerA = getCursor().getString(getCursor().getColumnIndex("SpeakerA"));
        String titleA = getCursor().getString(getCursor().getColumnIndex("TitleA"));
        String speakerB = getCursor().getString(getCursor().getColumnIndex("SpeakerB"));
        String titleB = getCursor().getString(getCursor().getColumnIndex("TitleB"));
        int intPurchased = getCursor().getInt(getCursor().getColumnIndex("Purchased"));
        int intShareable = getCursor().getInt(getCursor().getColumnIndex("Shareable"));

        // Selection state comes from the static DbAudioItems.selectedItemIds set rather than from
        // the cursor.
        boolean boolSelected = DbAudioItems.selectedItemIds.contains(iID);
        // Any Purchased value of 1 or more counts as purchased; 0 does not.
        boolean purchased = (intPurchased >= 1);

        String keyPath = getCursor().getString(keyPathColumnIndex);
        ImageView iv = (ImageView) v.findViewById(R.id.image_thumbnail);

        // PICASSO CODE
        if (AppUtils.isValidPath(keyPath)) {
            Picasso
                .with(context)
                .load(keyPath)
                .into(iv);
        }

        final CheckBox checkBox = (CheckBox) v.findViewById(R.id.select_checkbox);
        final Button btnCheckArea = (Button) v.findViewById(R.id.select_checkbox_area);

        // Re-enabled for each row first, because a recycled view may come from a row that disabled
        // it; the tag records which item the box belongs to.
        checkBox.setEnabled(true);
        checkBox.setTag(iID);

        // Purchased rows get a disabled checkbox whenever selecting purchased items is turned off.
        // A recycled row drops the listeners and the check of the row it came from.
        if (purchased && !allowSelectPurchased) {
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(boolSelected);
            checkBox.setEnabled(false);
            btnCheckArea.setOnClickListener(null);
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

                // Tapping the wider area flips the checkbox, which fires the listener above and so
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


        TextView tvDate = ((TextView) v.findViewById(R.id.date));
        // The date view holds the text already bound into it, read here as Unix seconds; for
        // example 1500000000 becomes 1500000000000 ms and is shown as MMM dd, yyyy in the device's
        // default locale and time zone. Text that is not an int makes parseInt throw
        // NumberFormatException.
        String txtDate = tvDate.getText().toString();

        if (txtDate != null) {

            long unixSeconds = Integer.parseInt(txtDate);
            Date date = new Date(unixSeconds*1000L); // *1000 is to convert seconds to milliseconds

            SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy"); // the format of your date

            txtDate = sdf.format(date.getTime());

        }

        ((TextView) v.findViewById(R.id.date)).setText(txtDate);

        // APPLY PADDING
        if (bottomPadding > 0) {
            // Only the last row gets the padding, converted from dp to pixels; other rows are
            // reset to 0 because a recycled last row would keep its padding.
            if (position == getCount() - 1) {
                v.setPadding(0,0,0, AppUtils.dpToPixels(context, bottomPadding));
                Log.d(AdapterMediaListCursorBase.class.toString(), "LAST ITEM, add padding: " + bottomPadding);
            }
            else {
                v.setPadding(0,0,0,0);
            }
        }

        // SPEAKER AND TITLE
        // A line with neither speaker nor title is cleared, since a recycled row still shows the
        // text of the row it came from.
        if (!(AppUtils.isNullOrEmpty(speakerA) && AppUtils.isNullOrEmpty(titleA))) {
            ((TextView) v.findViewById(R.id.speakerATitleA))
                    .setText(Html.fromHtml("<Strong>"+speakerA+":</strong>&nbsp; "+titleA));
        } else {
            ((TextView) v.findViewById(R.id.speakerATitleA)).setText("");
        }
        // Unlike the A line, the speaker prefix is dropped when speakerB is empty, leaving a space
        // and titleB; with speakerB "Host" and titleB "Intro" it shows a bold "Host:" followed by
        // the title.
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
