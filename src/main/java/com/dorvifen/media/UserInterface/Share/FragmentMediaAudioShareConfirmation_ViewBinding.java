/*
 * ButterKnife view binding for the confirmation fragment. The constructor, reached from
 * ButterKnife.bind at the end of onCreateView, looks up seven views by id in the inflated layout
 * and stores them in the fragment's fields. unbind, called from onDestroyView, nulls those fields
 * and its own target.
 */
package com.dorvifen.media.UserInterface.Share;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvifen.media.R;

public class FragmentMediaAudioShareConfirmation_ViewBinding implements Unbinder {
  private FragmentMediaAudioShareConfirmation target;

  public FragmentMediaAudioShareConfirmation_ViewBinding(FragmentMediaAudioShareConfirmation target, View source) {
    this.target = target;
    
    // findRequiredViewAsType throws if an id is absent from the layout or is not of the requested
    // class, so a layout lacking one of these views fails at binding time.
    target.shareNameET = Utils.findRequiredViewAsType(source, R.id.confirm_name_txt, "field 'shareNameET'", AutoCompleteTextView.class);
    target.sharePhoneET = Utils.findRequiredViewAsType(source, R.id.confirm_phone_txt, "field 'sharePhoneET'", AutoCompleteTextView.class);
    target.shareEmailET = Utils.findRequiredViewAsType(source, R.id.confirm_name_email, "field 'shareEmailET'", EditText.class);
    target.shareMessageET = Utils.findRequiredViewAsType(source, R.id.confirm_name_message, "field 'shareMessageET'", EditText.class);
    target.shareNotesET = Utils.findRequiredViewAsType(source, R.id.confirm_name_notes, "field 'shareNotesET'", EditText.class);
    target.shareLocationET = Utils.findRequiredViewAsType(source, R.id.confirm_location_txt, "field 'shareLocationET'", EditText.class);
    target.shareContactPrefET = Utils.findRequiredViewAsType(source, R.id.confirm_contact_pref_txt, "field 'shareContactPrefET'", EditText.class);
    
  }

  @Override
  public void unbind() {
    FragmentMediaAudioShareConfirmation target = this.target;
    // Clearing target first makes a second unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    
    target.shareNameET = null;
    target.sharePhoneET = null;
    target.shareEmailET = null;
    target.shareMessageET = null;
    target.shareNotesET = null;
    target.shareLocationET = null;
    target.shareContactPrefET = null;
  }
}
