/*
 * Links the prospects list activity's toolbar, three sort radio buttons, their radio group, the
 * filter layout and the contacts RecyclerView to views found by id in a source view. unbind nulls
 * them all again, implementing ButterKnife's Unbinder.
 */
package com.dorvifen.media.UserInterface.Share;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvifen.media.R;

public class ActivityManageSharedProspects_ViewBinding implements Unbinder {
  private ActivityManageSharedProspects target;

  public ActivityManageSharedProspects_ViewBinding(ActivityManageSharedProspects target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if its id is missing from the layout or the
    // view is of another class.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.idRSortDate = Utils.findRequiredViewAsType(source, R.id.id_r_sort_date, "field 'idRSortDate'", RadioButton.class);
    target.idRSortSpeakerA = Utils.findRequiredViewAsType(source, R.id.id_r_sort_speaker_a, "field 'idRSortSpeakerA'", RadioButton.class);
    target.idRSortProgress = Utils.findRequiredViewAsType(source, R.id.id_r_sort_progress, "field 'idRSortProgress'", RadioButton.class);
    // The radio group is bound separately from its three buttons above, so code can read either
    // the group or each button.
    target.idRgSort = Utils.findRequiredViewAsType(source, R.id.id_rg_sort, "field 'idRgSort'", RadioGroup.class);
    target.idLayoutListFilters = Utils.findRequiredViewAsType(source, R.id.id_layout_list_filters, "field 'idLayoutListFilters'", RelativeLayout.class);
    target.rvManageContacts = Utils.findRequiredViewAsType(source, R.id.rv_manage_contacts, "field 'rvManageContacts'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ActivityManageSharedProspects target = this.target;
    // target is nulled right after this check, so calling unbind a second time throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these are null, activity code touching these views after unbind would throw
    // NullPointerException.
    target.toolbar = null;
    target.idRSortDate = null;
    target.idRSortSpeakerA = null;
    target.idRSortProgress = null;
    target.idRgSort = null;
    target.idLayoutListFilters = null;
    target.rvManageContacts = null;
  }
}
