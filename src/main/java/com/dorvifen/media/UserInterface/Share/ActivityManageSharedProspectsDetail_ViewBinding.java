/*
 * Links the detail activity's view fields to views found by id in a source view, and clears them
 * again in unbind, implementing ButterKnife's Unbinder. The fields are the toolbar, four labels, a
 * TextView, EditText and ViewSwitcher for each of six prospect fields, the shared-talk list and
 * the progress pie chart. The layout must already be inflated, which the activity does by calling
 * setContentView before ButterKnife.bind.
 */
package com.dorvifen.media.UserInterface.Share;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvifen.media.R;
import com.github.mikephil.charting.charts.PieChart;

/**
 * Bindings for the six main fields in the prospect data
 * And TextView Labels for Location, Prefs, Notes, and Shared Talks
 */

public class ActivityManageSharedProspectsDetail_ViewBinding implements Unbinder {
  private ActivityManageSharedProspectsDetail target;

  /**
   * The target is kept so that unbind can later null the same fields it filled here.
   */
  public ActivityManageSharedProspectsDetail_ViewBinding(ActivityManageSharedProspectsDetail target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the field if the id is not in the layout
    // or the view is not of the given class. Every later lookup follows the same rule.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.locationTextviewLabel = Utils.findRequiredViewAsType(source, R.id.id_address_tv, "field 'locationTextviewLabel'", TextView.class);
    // prefTextviewLabel is bound to id_textview_auto_radius_value, so renaming either the id or
    // the field means changing this line.
    target.prefTextviewLabel = Utils.findRequiredViewAsType(source, R.id.id_textview_auto_radius_value, "field 'prefTextviewLabel'", TextView.class);
    target.notesLabel = Utils.findRequiredViewAsType(source, R.id.id_sp_notes_label, "field 'notesLabel'", TextView.class);
    target.SharedTalksLabel = Utils.findRequiredViewAsType(source, R.id.id_sp_shared_talksTV, "field 'SharedTalksLabel'", TextView.class);
    //Name
    target.nameTextview = Utils.findRequiredViewAsType(source, R.id.id_sp_detail_name, "field 'nameTextview'", TextView.class);
    target.nameEditText = Utils.findRequiredViewAsType(source, R.id.id_sp_detail_name_edit, "field 'nameEditText'", EditText.class);
    // Each switcher holds the read-only view and the editable view. toggleEditMode calls showNext
    // on all six switchers together, so each one must keep exactly this pair in the same starting
    // order.
    target.nameViewSwitcher = Utils.findRequiredViewAsType(source, R.id.id_vs_names, "field 'nameViewSwitcher'", ViewSwitcher.class);
    //Phone
    target.phoneTextview = Utils.findRequiredViewAsType(source, R.id.id_sp_detail_phone, "field 'phoneTextview'", TextView.class);
    target.phoneEditText = Utils.findRequiredViewAsType(source, R.id.id_sp_detail_phone_edit, "field 'phoneEditText'", EditText.class);
    target.phoneViewSwitcher = Utils.findRequiredViewAsType(source, R.id.id_vs_phone, "field 'phoneViewSwitcher'", ViewSwitcher.class);
    //Address
    target.locationTextview = Utils.findRequiredViewAsType(source, R.id.id_sp_detail_location, "field 'locationTextview'", TextView.class);
    target.locationEditText = Utils.findRequiredViewAsType(source, R.id.id_sp_detail_location_edit, "field 'locationEditText'", EditText.class);
    target.locationViewSwitcher = Utils.findRequiredViewAsType(source, R.id.id_vs_address, "field 'locationViewSwitcher'", ViewSwitcher.class);
    //Preferences
    target.prefsTextview = Utils.findRequiredViewAsType(source, R.id.id_sp_detail_prefs, "field 'prefsTextview'", TextView.class);
    target.prefsEditText = Utils.findRequiredViewAsType(source, R.id.id_sp_detail_prefs_edit, "field 'prefsEditText'", EditText.class);
    target.prefsViewSwitcher = Utils.findRequiredViewAsType(source, R.id.id_vs_prefs, "field 'prefsViewSwitcher'", ViewSwitcher.class);
    //Shared talks
    target.sharedTalksRv = Utils.findRequiredViewAsType(source, R.id.id_sp_shared_talks, "field 'sharedTalksRv'", RecyclerView.class);
    //Notes
    target.notesTextview = Utils.findRequiredViewAsType(source, R.id.id_sp_detail_notes, "field 'notesTextview'", TextView.class);
    target.notesET = Utils.findRequiredViewAsType(source, R.id.id_sp_detail_notesET, "field 'notesET'", EditText.class);
    target.notesViewSwitcher = Utils.findRequiredViewAsType(source, R.id.id_vs_notes, "field 'notesViewSwitcher'", ViewSwitcher.class);
    //Email
    target.emailTextview = Utils.findRequiredViewAsType(source, R.id.id_sp_detail_email, "field 'emailTextview'", TextView.class);
    target.emailEditText = Utils.findRequiredViewAsType(source, R.id.id_sp_detail_email_edit, "field 'emailEditText'", EditText.class);
    target.emailViewSwitcher = Utils.findRequiredViewAsType(source, R.id.id_vs_email, "field 'emailViewSwitcher'", ViewSwitcher.class);
    //chart
    target.pieChart = Utils.findRequiredViewAsType(source, R.id.id_pie_chart, "field 'pieChart'", PieChart.class);

  }

  /**
   * After this runs, all of the activity's view fields are null. Methods like bindProspect or
   * toggleEditMode would then throw NullPointerException, while readFields skips the EditTexts it
   * finds null.
   */
  @Override
  public void unbind() {
    ActivityManageSharedProspectsDetail target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so a second unbind call hits the null check above and throws
    // IllegalStateException.
    this.target = null;

    target.toolbar = null;
    //Labels
    target.locationTextviewLabel = null;
    target.prefTextviewLabel = null;
    target.notesLabel = null;
    target.SharedTalksLabel = null;
    //NAME
    target.nameTextview = null;
    target.nameEditText = null;
    target.nameViewSwitcher = null;

    //PHONE
    target.phoneTextview = null;
    target.phoneEditText = null;
    target.phoneViewSwitcher = null;
    //ADDRESS
    target.locationTextview = null;
    target.locationEditText = null;
    target.locationViewSwitcher = null;
    //PREFS
    target.prefsTextview = null;
    target.prefsEditText = null;
    target.prefsViewSwitcher = null;

    //SHARED TALKS
    target.sharedTalksRv = null;

    //notes
    target.notesTextview = null;
    target.notesET = null;
    target.notesViewSwitcher = null;
    //EMAIL
    target.emailTextview = null;
    target.emailEditText = null;
    target.emailViewSwitcher = null;

    //chart~!
    target.pieChart = null;
  }
}
