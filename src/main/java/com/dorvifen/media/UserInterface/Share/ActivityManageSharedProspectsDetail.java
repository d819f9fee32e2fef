package com.dorvifen.media.UserInterface.Share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvifen.media.Base.ActivityBase;
import com.dorvifen.media.Base.AppUtils;
import com.dorvifen.media.Base.PrefsHelper;
import com.dorvifen.media.Base.core.BaseApplication;
import com.dorvifen.media.Base.network.BsmApiService;
import com.dorvifen.media.R;
import com.dorvifen.media.UserInterface.Share.RecyclerView.SharedTalkRVAdapter;
import com.dorvifen.media.models.network.SaveProspectResponse;
import com.dorvifen.media.models.network.SavedProspect;
import com.dorvifen.media.models.network.SharedProspect;
import com.dorvifen.media.models.network.SharedProspectDetail;
import com.dorvifen.media.models.network.SharedProspectDetailResponse;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.google.gson.Gson;

import java.util.ArrayList;

import retrofit2.HttpException;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/** **************************************************************************
 * This activity presents the detail screen for a shared prospect.
 * Here we show details about the prospect, let the user edit and save them,
 * and list the talks shared with the prospect.
 */

public class ActivityManageSharedProspectsDetail extends ActivityBase {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**  Text Views Labels. :)*/
    @BindView(R.id.id_address_tv) TextView locationTextviewLabel;
    @BindView(R.id.id_textview_auto_radius_value) TextView prefTextviewLabel;
    @BindView(R.id.id_sp_notes_label) TextView notesLabel;
    @BindView(R.id.id_sp_shared_talksTV) TextView SharedTalksLabel;

    /**  Name Items. :)*/
    @BindView(R.id.id_sp_detail_name) TextView nameTextview;
    @BindView(R.id.id_sp_detail_name_edit) EditText nameEditText;
    @BindView(R.id.id_vs_names) ViewSwitcher nameViewSwitcher;

    /**  Phone Items. :)*/
    @BindView(R.id.id_sp_detail_phone) TextView phoneTextview;
    @BindView(R.id.id_sp_detail_phone_edit) EditText phoneEditText;
    @BindView(R.id.id_vs_phone) ViewSwitcher phoneViewSwitcher;

    /**  Address Items. :)*/
    @BindView(R.id.id_sp_detail_location) TextView locationTextview;
    @BindView(R.id.id_sp_detail_location_edit) EditText locationEditText;
    @BindView(R.id.id_vs_address) ViewSwitcher locationViewSwitcher;

    /**  Pref Items. :)*/
    @BindView(R.id.id_sp_detail_prefs) TextView prefsTextview;
    @BindView(R.id.id_sp_detail_prefs_edit) EditText prefsEditText;
    @BindView(R.id.id_vs_prefs) ViewSwitcher prefsViewSwitcher;

    /**  Shared Talks. :)*/
    @BindView(R.id.id_sp_shared_talks) RecyclerView sharedTalksRv;

    /**   Notes Items. :)*/
    @BindView(R.id.id_sp_detail_notes) TextView notesTextview;
    @BindView(R.id.id_sp_detail_notesET) EditText notesET;
    @BindView(R.id.id_vs_notes) ViewSwitcher notesViewSwitcher;

    /**  Email Items. :)*/
    @BindView(R.id.id_sp_detail_email) TextView emailTextview;
    @BindView(R.id.id_sp_detail_email_edit) EditText emailEditText;
    @BindView(R.id.id_vs_email) ViewSwitcher emailViewSwitcher;

    @BindView(R.id.id_pie_chart) PieChart pieChart;

    BsmApiService apiService;
    PrefsHelper prefsHelper;
    Gson gson;
    BaseApplication application;

    private boolean editing = false;
    private String nameText = "";
    private String locationText = "";
    private String prefsText = "";
    private String phoneText = "";
    private String emailText = "";
    private String notesText = "";
    private Boolean saved = false;

    private LinearLayoutManager layoutManager;
    private SharedTalkRVAdapter sharedTalkAdapter;
    private ArrayList<SharedProspect> prospects;
    private ArrayList<SharedProspectDetail> prospectDetails;
    private SavedProspect savedProspect;

    private Subscription detailSubscription;
    private Subscription saveSubscription;
    private int contactPosition;
    private Menu menu;

    String logTag = "ActivityManageSP";

    /** ************************** Activity Lifecycle methods *******************************/

    /** Injects dependencies, binds views and loads the selected prospect.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // make injections first!
        BaseApplication.getInstance(this).getComponent().inject(this);
        // The layout must be set before ButterKnife.bind below, because every @BindView id is
        // looked up in it.
        setContentView(R.layout.activity_share_detail);

        //bind views
        ButterKnife.bind(this);

        //get reference to application
        application = BaseApplication.getInstance(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //get the contact id.
        Bundle extras = getIntent().getExtras();
        // When CONTACT_ID is absent, getInt returns 0. With no extras at all, contactPosition also
        // keeps its default of 0. Either way the first prospect in the list is shown.
        if (extras != null) {
            contactPosition = extras.getInt("CONTACT_ID");
        }

        //get the recycerview ready for data and prepare the prospectDetails arrayList.
        layoutManager = new LinearLayoutManager(getApplicationContext());
        // Created before setupRecyclerView, which passes this list to the adapter. Later responses
        // clear and refill this same list instead of replacing it.
        prospectDetails = new ArrayList<>();
        setupRecyclerView();

        //get the prospects from application
        prospects = application.getSharedProspects();
        //check status!
        if (prospects != null && contactPosition >= 0 && contactPosition < prospects.size()) {
            //set the action bar title
            getSupportActionBar().setTitle("Manage Prospect");
            //load prospect data
            loadProspectDetails();
            // Like loadProspectDetails, these read prospects.get(contactPosition), so they run
            // only inside the bounds check. If the check fails, nothing here fills the fields or
            // the chart.
            bindProspect();
            updateChart();
        }

    }

    /** Inflate the menu; this adds items to the app bar if it is present.
    **/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.detail_prospect_menu, menu);
        // Kept so updateMenuTitle can retitle the edit/save item after the menu has been inflated.
        this.menu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    /**
    * Returns whether the prospect was saved to the calling activity.
    */
    @Override
    public void onBackPressed() {

        // mark as dirty!
        Intent returnIntent = new Intent();
        // saved is true only if the last toggle ended an edit. Starting another edit resets it to
        // false, so leaving mid-edit reports false even after an earlier save.
        returnIntent.putExtra(ActivityManageSharedProspects.needsRefreshKey, saved);

        setResult(RESULT_OK, returnIntent);
        super.onBackPressed();


        //This should finish the activity when back is pressed
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //unregister subscriptions
        if (detailSubscription != null && !detailSubscription.isUnsubscribed()) {
            // Cancelling stops the callbacks from logging, refreshing the adapter or showing a
            // toast after the activity is destroyed.
            detailSubscription.unsubscribe();
        }

        //unregister observables
        if (saveSubscription != null && !saveSubscription.isUnsubscribed()) {
            saveSubscription.unsubscribe();
        }
    }

    /**
     * Handle our own selections, else give the base class a chance.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // Home button goes back to the previous screen.
            case android.R.id.home: {
                onBackPressed();
                return true;
            }
            // Menu action
            case R.id.action_edit_and_save: {
                //toggle edit mode. When you toggle the mode, prepare the edit
                // text fields to toggle alongside it so they are ready.
                // Also if we're switching from edit, we should save the data.
                toggleEditMode();
                return true;
            }
            //otherwise
            default: {
                // Give base class a chance for anything we didn't recognize!
                return super.onOptionsItemSelected(item);
            }
        }
    }

    /** ************************** private helper methods *******************************/


    private void styleChart(PieChart chart, int percent) {
        chart.getDescription().setEnabled(false);

        //real estate left over in the hole for text.
        chart.setDrawHoleEnabled(true);
        chart.setHoleColor(ContextCompat.getColor(this.getApplicationContext(), R.color.secondary_grey));
        Legend legend = chart.getLegend();
        legend.setEnabled(false);
        // 270 degrees starts the first slice, the progress value, at the top of the ring.
        chart.setRotationAngle(270f);
        chart.setTransparentCircleRadius(1f);
        // For example, a percent of 40 shows "40%" in the hole.
        String txt = Integer.toString(percent);
        chart.setCenterText(txt + "%");

        chart.setCenterTextColor(ContextCompat.getColor(this, R.color.tertiary_grey));
        chart.setCenterTextSize(12f);
        chart.setTouchEnabled(false);
    }

    /**
     * Draws two slices: the progress and the rest of 100. A percent of 30 gives slices 30 and 70,
     * so values are expected in 0..100.
     */
    private void populateChart(PieChart chart, int percent) {
        ArrayList<PieEntry> yValues = new ArrayList<PieEntry>();
        yValues.add(new PieEntry(percent));
        yValues.add(new PieEntry(100 - percent));

        PieDataSet dataSet = new PieDataSet(yValues, "");

        //make colors ArrayList!
        ArrayList<Integer> colors = new ArrayList<>();

        //add color based on percent. low is red, medium is yellow, high percent is green.
        if (percent <= 25) {
            colors.add(ContextCompat.getColor(this, R.color.button_red_onclick));
        } else if ( (percent > 25) && (percent <= 75)) {
            colors.add(ContextCompat.getColor(this, R.color.button_yellow_onclick));
        } else if (percent > 75) {
            colors.add(ContextCompat.getColor(this, R.color.button_green_onclick));
        }
        // The bands above cover every int, so colors always ends with two entries: the band color
        // for the progress slice and grey for the remainder.
        colors.add(ContextCompat.getColor(this.getApplicationContext(), R.color.primary_grey));

        dataSet.setColors(colors);
        PieData data = new PieData(dataSet);
        data.setValueTextSize(0f);
        data.setValueTextColor(Color.TRANSPARENT);
        chart.setData(data);
        chart.highlightValues(null);
        chart.animateY(500);
        chart.invalidate();
    }


    private void loadProspectDetails() {
        //get data and update adapter
        //get prefs headers for the call
        final String authToken = prefsHelper.getString("AUTH_TOKEN");
        final String deviceId = AppUtils.getDeviceId(this);
        final int userId = prefs.getInt("USER_ID");
        //get the prospect id
        final int proId = prospects.get(contactPosition).getId();

        // The subscription is kept so onDestroy can cancel it.
        detailSubscription = apiService.getSharedProspectDetails(deviceId, authToken, userId, proId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SharedProspectDetailResponse>() {
                    @Override
                    public void onCompleted() {
                        Log.i("getProspectDetails", "onCompleted called");
                    }

                    @Override
                    public void onNext(SharedProspectDetailResponse results) {
                        Log.i("getProspectDetails", "onNext: called");

                        // A null response or null details list leaves the current talks and the
                        // adapter untouched.
                        if (results != null && results.getItems() != null) {
                            Log.i(logTag, "onNext: " + results);
                            // Clearing first makes a repeated response replace the list instead of
                            // appending to it.
                            prospectDetails.clear();
                            prospectDetails.addAll(results.getItems());
                            refreshAdapter();

                        } else {
                            Log.i("Results", "The list was null!");
                        }
                        Log.i(logTag, "onNext: the list!!" + prospectDetails.toString());

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("getProspectDetails", "onError called");
                        // Only HTTP failures carry a status code to log. Any error is only logged
                        // and printed; nothing is shown to the user.
                        if (e instanceof HttpException) {
                            HttpException response = (HttpException) e;
                            int code = response.code();
                            Log.i("Response:", response + " code:" + code);
                        }

                        e.printStackTrace();
                    }

                });

    }

    private void refreshAdapter() {
        sharedTalkAdapter.notifyDataSetChanged();

    }

    /**
     * Copies the cached strings into the read-only TextViews. The cache is only meaningful after
     * readFields has run.
     */
    private void showFields() {
        nameTextview.setText(nameText);
        phoneTextview.setText(phoneText);
        locationTextview.setText(locationText);
        prefsTextview.setText(prefsText);
        emailTextview.setText(emailText);
        notesTextview.setText(notesText);

    }

//read the EditTexts into the fields

    private void readFields() {

        // Each value is read only when its EditText is bound. unbind sets these to null, and then
        // the cached text is kept.
        if (nameEditText != null) { nameText = nameEditText.getText().toString(); }
        if (locationEditText != null) { locationText = locationEditText.getText().toString(); }
        if (prefsEditText != null) { prefsText = prefsEditText.getText().toString(); }
        if (phoneEditText != null) { phoneText = phoneEditText.getText().toString(); }
        if (emailEditText != null) { emailText = emailEditText.getText().toString(); }
        if (notesET != null) { notesText = notesET.getText().toString(); }
    }


    /** Saves Most Recent data from fields. */
    private void saveProspect() {
        final String authToken = prefsHelper.getString("AUTH_TOKEN");

        final String deviceId = AppUtils.getDeviceId(this);
        final int userId = prefs.getInt("USER_ID");
        //contact id of the person being saved (Prospect ID).
        final int proId = prospects.get(contactPosition).getId();
        // Reading and showing happen before the request, so the display shows the edited values
        // even if the save fails.
        readFields();
        showFields();

        // Here proId comes before userId, the reverse of getSharedProspectDetails. Both are ints, so
        // swapping them would still compile.
        saveSubscription = apiService.saveSharedProspect(deviceId, authToken, proId,
                userId, nameText, locationText,prefsText,
                phoneText, emailText, notesText)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SaveProspectResponse>() {
                    @Override
                    public void onCompleted() {

                        Log.i("getSharedProspects", "onCompleted called");
                        // Shown only on completion. RxJava does not call onCompleted after
                        // onError, so a failed save shows only the toast from onError.
                        Toast.makeText(getApplicationContext(), "Prospect Saved!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(SaveProspectResponse results) {
                        Log.i("getSharedProspects", "onNext: called");

                        if (results != null && results.getFirstProspect() != null) {
                            Log.i(logTag, "onNext: sharedProspectsREsponse" + results);
                            savedProspect = results.getFirstProspect();
                            refreshAdapter();

                        } else {
                            Log.i("Results", "The list was null!");
                        }
                        Log.i(logTag, "onNext: the list!!" + prospects.toString());

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("getSharedProspects", "onError called");

                        if (e instanceof HttpException) {
                            HttpException response = (HttpException) e;
                            int code = response.code();
                            Log.i("Response:", response + " code:" + code);
                        }

                        e.printStackTrace();
                        // The edits stay on screen to save again; the list is not told of a save.
                        saved = false;
                        Toast.makeText(getApplicationContext(), "Prospect not saved. Try again later.", Toast.LENGTH_SHORT).show();
                    }



                });
    }

    //flip edit mode on/off. Toggle activity contextually
    private void toggleEditMode() {
        //If we were editing, time to save!
        if (editing) {
            // saved is set when the request is issued; a failed request clears it again.
            saveProspect();
            saved = true;
            editing = false;
        } else {
            saved = false;
            editing = true;
        }
        // Called after editing flips, so the title names the next action: "Save" while editing,
        // "Edit" otherwise.
        updateMenuTitle();
        //flip Viewswitchers. This will cause the fields to visually switch.
        nameViewSwitcher.showNext();
        // All six switchers flip on every toggle to stay in step with editing. Skipping one would
        // leave that field in the opposite mode.
        phoneViewSwitcher.showNext();
        locationViewSwitcher.showNext();
        prefsViewSwitcher.showNext();
        notesViewSwitcher.showNext();
        emailViewSwitcher.showNext();

    }

    //updates the edit and save menu item title
    private void updateMenuTitle() {
        MenuItem item = menu.findItem(R.id.action_edit_and_save);
        if (editing) {
            item.setTitle("Save");
        } else {
            item.setTitle("Edit");
        }

    }

/** ************************** Public Helper Methods *******************************/

public void bindProspect() {
    //set the edit fields from prospect on the view
    nameTextview.setText(prospects.get(contactPosition).getName());
    // Each TextView and its EditText are seeded from the same prospect, so entering edit mode
    // starts from the shown values.
    nameEditText.setText(prospects.get(contactPosition).getName());
    phoneTextview.setText(prospects.get(contactPosition).getPhone());
    phoneEditText.setText(prospects.get(contactPosition).getPhone());
    emailTextview.setText(prospects.get(contactPosition).getEmail());
    emailEditText.setText(prospects.get(contactPosition).getEmail());
    locationTextview.setText(prospects.get(contactPosition).getLocation());
    locationEditText.setText(prospects.get(contactPosition).getLocation());
    prefsTextview.setText(prospects.get(contactPosition).getContactPreferences());
    prefsEditText.setText(prospects.get(contactPosition).getContactPreferences());
    notesTextview.setText(prospects.get(contactPosition).getNotes());
    notesET.setText(prospects.get(contactPosition).getNotes());

} //bindProspect()

/**
 * Needs layoutManager and prospectDetails to be set first, as onCreate does. The id is the same
 * one bound to sharedTalksRv.
 */
public void setupRecyclerView() {
    final RecyclerView rvTalks = findViewById(R.id.id_sp_shared_talks);
    rvTalks.setLayoutManager(layoutManager);

    sharedTalkAdapter = new SharedTalkRVAdapter(getApplicationContext(), prospectDetails);
    rvTalks.setAdapter(sharedTalkAdapter);

}

/**
 * The same progress value drives both the center text and the slices.
 */
public void updateChart() {
    styleChart(pieChart, prospects.get(contactPosition).getProgress());
    populateChart(pieChart, prospects.get(contactPosition).getProgress());


}

}
