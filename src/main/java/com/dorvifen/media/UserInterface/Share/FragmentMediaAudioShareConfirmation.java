/*
 * Confirms sharing the talks picked earlier with one prospect. The screen shows a read-only list
 * of the selected items, a prospect form, and a share button labelled with the item count. After
 * injection in onActivityCreated, the user's past prospects are fetched, given digits-only phone
 * sort values, and bound as autocomplete suggestions to the name and phone fields; picking one
 * fills the form. Sharing validates the form, then either reuses a prospect whose phone digits
 * match or first saves a new one, and then posts the joined audio ids to that prospect. Only a
 * server-confirmed success pops the screen, signals the lower page to resume and clears the
 * selection, and onDestroyView cancels any request still running.
 */
package com.dorvifen.media.UserInterface.Share;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorvifen.media.Base.AppUtils;
import com.dorvifen.media.Base.core.BaseApplication;
import com.dorvifen.media.R;
import com.dorvifen.media.UserInterface.ActivityMediaAudio;
import com.dorvifen.media.models.network.SaveProspectResponse;
import com.dorvifen.media.models.network.SaveTalksBodyPost;
import com.dorvifen.media.models.network.ShareTalkResponse;
import com.dorvifen.media.models.network.SharedProspect;
import com.dorvifen.media.models.network.SharedProspectsResponse;

import java.util.ArrayList;

import retrofit2.HttpException;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 *
 * This class is a 'fragment' for confirming the share of the selected talks with a prospect.
 * The selected talks are listed through an adapter extended off CursorAdapter.
 *
 *
 */
public class FragmentMediaAudioShareConfirmation extends FragmentMediaShareBase
{
    protected class SelectionListCursorAdapter extends AdapterShareListCursor
    {
        public SelectionListCursorAdapter(Activity context, int layoutResId, Cursor c, String[] from, int[] to, int flags)
        {
            super(context, layoutResId, c, from, to, flags);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // The parent adapter builds the row first. The click listener on the row's checkbox
            // area is then removed, so a tap there runs no handler on this screen and the listed
            // rows only display the selection.
            View v = super.getView(position, convertView, parent);
            final View cb = v.findViewById(R.id.select_checkbox_area);
            cb.setOnClickListener(null);
            return v;
        }
    }

    /**
     * These seven form fields stay null until ButterKnife.bind at the end of onCreateView, and
     * unbind in onDestroyView nulls them again, so they may only be read while the view exists.
     */
    @BindView(R.id.confirm_name_txt)
    AutoCompleteTextView shareNameET;

    @BindView(R.id.confirm_phone_txt)
    AutoCompleteTextView sharePhoneET;

    @BindView(R.id.confirm_name_email)
    EditText shareEmailET;

    @BindView(R.id.confirm_name_message)
    EditText shareMessageET;

    @BindView(R.id.confirm_name_notes)
    EditText shareNotesET;

    @BindView(R.id.confirm_location_txt)
    EditText shareLocationET;

    @BindView(R.id.confirm_contact_pref_txt)
    EditText shareContactPrefET;
    
    /**
     * Returned by ButterKnife.bind in onCreateView. onDestroyView calls unbind on it, which clears
     * the seven view fields.
     */
    Unbinder unbinder;

    @Override
    protected SimpleCursorAdapter createAdapter(String[] from, int[] to)
    {
        // Flags 0 turn off the cursor adapter's auto-requery and content observer. The cursor
        // comes from queryCursor, so the rows are the selected shared items.
        return new SelectionListCursorAdapter(getActivity(), R.layout.media_share_list_row, queryCursor(), from, to, 0);
    }

    @Override
    public void onSignal(Bundle b)
    {
        super.onSignal(b);
        // Reacts only to a UI_DO_RESUME bundle whose level equals this page's stackLevel, as sent
        // by the page above it. onResume is then called directly to restore this page's title and
        // buttons in the activity, and other signals are left to the base class.
        if (!b.containsKey("UI_DO_RESUME"))
            return;
        int level = b.getInt("UI_DO_RESUME");
        if (level != this.stackLevel)
            return;
        onResume();
        return;
    }


    @Override
    protected void inflateLayout(LayoutInflater inflater, ViewGroup view)
    {
        this.rootView = inflater.inflate(R.layout.fragment_media_audio_share_confirmation, view, false);
    }

    @Override
    protected Cursor queryCursor()
    {
        // openDatabase runs before every query, so the selected-items cursor is always read from
        // an open database, whichever caller asks.
        this.audioItems.openDatabase();
        return this.audioItems.getSelectedSharedCursor();
    }

    @Override
    protected void refreshList()
    {
        // After the base class reloads the list, the button text is rebuilt so its count matches
        // adapter.getCount().
        super.refreshList();
        updateShareButtonLabel();
    }

    /**
     * Snapshot of the form taken by readFormFields. saveNewProspect sends every one of these
     * except message, and shareTalks sends message, so readFormFields must run before either, as
     * submitShare does.
     */
    String name;
    String phone;
    String message;
    String email;
    String notes;
    String location;
    String contactPref;

    /**
     * Sent as the prospect id in saveSharedProspect. Nothing in this class assigns it a value
     * other than 0.
     */
    int prospectId = 0;
    /**
     * Created in onCreate and afterwards only refilled in place, so the ArrayAdapter built over it
     * in setupAutoComplete and the phone match in submitShare both see the same list. It stays
     * empty if the load fails.
     */
    private ArrayList<SharedProspect> prospects;
    private ArrayAdapter<SharedProspect> prospectAdapter;

    /**
     * Kept so that onDestroyView can unsubscribe a prospect load that is still in flight.
     */
    Subscription loadSubscription;

    public void readFormFields()
    {
        // Text is read exactly as typed, untrimmed, and an empty field gives "".
        name = shareNameET.getText().toString();
        phone  = sharePhoneET.getText().toString();
        message  = shareMessageET.getText().toString();
        email  = shareEmailET.getText().toString();
        notes  = shareNotesET.getText().toString();
        location  = shareLocationET.getText().toString();
        contactPref  = shareContactPrefET.getText().toString();
    }

    /**
     * Loads the user's earlier prospects for the name and phone autocomplete. It needs prefs and
     * apiService, so injection must already have run.
     */
    public void loadSharedProspects()
    {
        // The same token, device id and user id are built again in saveNewProspect and shareTalks.
        // The request runs on the io scheduler and its callbacks on the main thread, where views
        // may be touched.
        String userToken = prefs.getString("AUTH_TOKEN");
        String deviceId = AppUtils.getDeviceId(getActivity().getApplicationContext());
        int userId = prefs.getInt("USER_ID");

        Log.i("getTestDirectoryList", "With api called. With device id:"+deviceId+"userID"+userId);

        loadSubscription = apiService.getSharedProspects(deviceId, userToken, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SharedProspectsResponse>() {
                    @Override
                    public void onCompleted() {
                        Log.i("getSharedProspects", "onCompleted called");

                        // onCompleted follows onNext only on success. Each prospect's sortValue is
                        // its phone digits parsed as a number, for example "(555) 123-4567"
                        // becomes 5551234567, or 0 if nothing parses. Autocomplete is set up only
                        // here, so after an error the fields get no suggestions.
                        for (SharedProspect p: prospects) {
                            p.setSortValue( parsePhoneNumber(p.getPhone()) );
                        }

                        Log.i("ParsedPhones", prospects.toString());

                        setupAutoComplete();
                    }


                    @Override
                    public void onError(Throwable error) {
                        Log.i("getSharedProspects", "onError called");
                        // On failure the HTTP status is only logged. prospects stays empty, so
                        // submitShare finds no match and always saves a new prospect.
                        if (error instanceof HttpException) {
                            HttpException e = (HttpException) error;
                            int statusCode = e.code();
                            Log.i("Response:", e + " code:" + statusCode);
                        }

                        error.printStackTrace();

                    }

                    @Override
                    public void onNext(SharedProspectsResponse sharedProspectsResponse) {
                        Log.i("getSharedProspects", "onNext: called");

                        if (sharedProspectsResponse != null && sharedProspectsResponse.getItems() != null) {

                            // The list is cleared and refilled rather than replaced, keeping the
                            // same object the adapter is later built over. A null response or null
                            // item list leaves the previous contents.
                            prospects.clear();
                            prospects.addAll(sharedProspectsResponse.getItems());

                        } else {
                            Log.i("Results", "The list was null!");
                        }

                    }
                });
    }


    private void setupAutoComplete()
    {
        // Phone suggestions appear after one typed character. The name field keeps its own default
        // threshold.
        sharePhoneET.setThreshold(1);

        // One adapter over the prospects list serves both fields. ArrayAdapter filters and
        // displays items by their toString(), so typed text is matched against that string.
        prospectAdapter = new ArrayAdapter<>(getActivity().getApplicationContext(),
                android.R.layout.simple_dropdown_item_1line, prospects);

        sharePhoneET.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getAdapter returns the adapter whose filtered results are shown, so position
                // picks the prospect the user actually tapped.
                SharedProspect prospect = (SharedProspect)parent.getAdapter().getItem(position);
                fillFieldsFromProspect(prospect);
            }
        });

        shareNameET.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SharedProspect prospect = (SharedProspect)parent.getAdapter().getItem(position);
                fillFieldsFromProspect(prospect);
            }
        });

        sharePhoneET.setAdapter(prospectAdapter);
        shareNameET.setAdapter(prospectAdapter);


    }

    private void fillFieldsFromProspect(SharedProspect prospect)
    {
        // The phone field gets the digits-only sortValue rather than the raw phone, for example
        // 5551234567. On submit this parses back to the same value and so matches this prospect in
        // submitShare. The message field is left as it is.
        sharePhoneET.setText( Long.toString(prospect.getSortValue()) );
        shareNameET.setText(prospect.getName());
        shareLocationET.setText(prospect.getLocation());
        shareNotesET.setText(prospect.getNotes());
        shareContactPrefET.setText(prospect.getContactPreferences());
        shareEmailET.setText(prospect.getEmail());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        ((BaseApplication) getActivity().getApplication()).getComponent().inject(this);

        // loadSharedProspects reads prefs and apiService, which the inject call above assigns, so
        // it must follow that call.
        loadSharedProspects();
    }



    /**
     * Callback method from android system to create fragments instances when created.
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();

        // Without the UI_STACK_LEVEL argument, stackLevel keeps its inherited value. Both onSignal
        // and sendDoResume address pages from it.
        if (bundle != null && bundle.containsKey("UI_STACK_LEVEL"))
        {
            this.stackLevel = bundle.getInt("UI_STACK_LEVEL");
        }

        // Created here, before onActivityCreated starts the load whose onNext fills it.
        this.prospects = new ArrayList<>();
    }

    /**
     * Callback method from android system to create fragments layout.
     * @param inflator, an object of LayoutInflater.
     * @param parentViewGroup, an object of ViewGroup.
     * @param savedState, an object of Bundle.
     */
    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup parentViewGroup, Bundle savedState)
    {
        View inflatedLayout = super.onCreateView(inflator, parentViewGroup, savedState);

        // The button with the confirm_modify id acts as cancel. It signals the page below to
        // resume and pops this page, and no request is sent.
        Button cancelBtn = (Button)inflatedLayout.findViewById(R.id.media_share_action_confirm_modify);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                /* Return to previous screen */
                sendDoResume();
                getActivity().getFragmentManager().popBackStack();
            }
        });

        View saveBtn = inflatedLayout.findViewById(R.id.media_share_action_share);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // validateInput shows a toast for the first check that fails, so only a fully
                // valid form reaches submitShare.
                if ( validateInput() ) {
                    submitShare();
                }

            }
        });

        View shareMoreBtn = inflatedLayout.findViewById(R.id.media_share_action_confirm_delete);
        shareMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No action on this button.
            }
        });

        // Uses rootView and the inherited adapter rather than the bound fields, so it can run
        // before ButterKnife.bind.
        updateShareButtonLabel();

        // Bound last. The click handlers above read the fields only when tapped, which is after
        // binding.
        this.unbinder = ButterKnife.bind(this, inflatedLayout);

        return inflatedLayout;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        this.unbinder.unbind();
        // A request still running answers no one, since its callbacks use the views and the
        // activity. onActivityCreated loads the prospects again for a new view.
        if (loadSubscription != null) loadSubscription.unsubscribe();
        if (saveSubscription != null) saveSubscription.unsubscribe();
        if (shareSubscription != null) shareSubscription.unsubscribe();
    }

    private void sendDoResume()
    {
        logger.debug(FragmentMediaAudioShareConfirmation.class, "sendDoResume to level "+(this.stackLevel-1));
        Bundle bundleToSend = new Bundle();
        // Addresses the page one level lower. Only a fragment whose stackLevel equals this value
        // acts on it in onSignal.
        bundleToSend.putInt("UI_DO_RESUME", this.stackLevel-1);
        onSignalBeacon(bundleToSend);
    }

    public long parsePhoneNumber(String phone)
    {
        // Returns 0 on any failure. An empty or digit-free string makes parseLong throw
        // NumberFormatException, as does a digit string too large for a long, and a null phone
        // throws in replaceAll and lands in the second catch. For example, "+1 (555) 123-4567"
        // strips to "15551234567".
        long phoneLong = 0L;
        String justPhoneNumber;
        try {
            justPhoneNumber = phone.replaceAll("\\D+","");
            phoneLong = Long.parseLong(justPhoneNumber);

        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return phoneLong;
    }


    Subscription shareSubscription;
    Subscription saveSubscription;

    private boolean validateInput()
    {
        // Checks run in order and stop at the first failure, each with its own toast. The name and
        // message checks reject only an exactly empty string, so whitespace alone passes.
        boolean isValid = false;

        if (shareNameET.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(getActivity(), "The name is too short or invalid.", Toast.LENGTH_SHORT).show();
        }
        // A phone is optional, since the prospect may be reached by email; one that is given has
        // 10 to 13 characters.
        else if (sharePhoneET.getText().toString().length() > 0 && (sharePhoneET.getText().toString().length() > 13 || sharePhoneET.getText().toString().length() < 10)) {
            // Length counts every character, separators included. "555-123-4567" has 12 and
            // passes, while "555-1234" (8) and "+1 (555) 123-4567" (17) are both rejected.
            Toast.makeText(getActivity(), "The phone number is too long or invalid.", Toast.LENGTH_SHORT).show();
        }
        else if (shareMessageET.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(getActivity(), "The message field is blank.", Toast.LENGTH_SHORT).show();
        }
        else {
            isValid = true;
        }
        return isValid;
    }


    private void submitShare()
    {
        // Fields are read first, so phone, message and the rest are exactly what saveNewProspect
        // and shareTalks send.
        readFormFields();

        // This toast shows before any request is made.
        Toast.makeText(getActivity(), "Sharing talks...", Toast.LENGTH_SHORT).show();

        // Compared with the sort values set in loadSharedProspects, and the first equal prospect
        // is reused. A phone that parses to 0 (empty or no digits) matches no prospect.
        long phoneLong = parsePhoneNumber(phone);

        // Reuse an existing prospect with the same phone number, otherwise save a new one first.
        boolean foundMatch = false;
        for (SharedProspect item: prospects) {
            if(phoneLong != 0 && item.getSortValue() == phoneLong) {
                Log.i("ShareConfirmation", "A prospect with this phone already exists.. "+item.toString()+" matched phone number "+Long.toString(phoneLong));
                // A match skips saving, so the talks go straight to the existing prospect's id and
                // its stored details are not updated from the form.
                shareTalks(item.getId());
                foundMatch = true;
                break;
            }
        }

        if (!foundMatch)
        {
            // With no match, which includes every case where prospects is empty, the form is saved
            // as a new prospect, and shareTalks follows only once the server returns it.
            saveNewProspect();

        }
    }

    /**
     * Writes the selection size into the share button, so three rows give "Share Talks (3)". It
     * needs rootView and adapter to exist.
     */
    private void updateShareButtonLabel()
    {
        ((Button)rootView.findViewById(R.id.media_share_action_share)).setText("Share Talks ("+adapter.getCount()+")");
    }

    private void saveNewProspect()
    {
        String userToken = prefs.getString("AUTH_TOKEN");
        String deviceId = AppUtils.getDeviceId(getActivity().getApplicationContext());
        int userId = prefs.getInt("USER_ID");

        // Sends the form snapshot along with prospectId. shareTalks then runs from onNext,
        // chaining the two requests.
        saveSubscription = apiService.saveSharedProspect(deviceId, userToken, prospectId, userId, name, location, contactPref, phone, email, notes)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SaveProspectResponse>() {
                    @Override
                    public void onCompleted() {
                        Log.i("saveProspect", "onCompleted called");
                    }


                    @Override
                    public void onError(Throwable error) {
                        Log.i("saveProspect", "onError called");
                        if (error instanceof HttpException) {
                            HttpException e = (HttpException) error;
                            int statusCode = e.code();
                            Log.i("Response:", e + " code:" + statusCode);
                        }

                        error.printStackTrace();
                        // Nothing is shared without the prospect.
                        Toast.makeText(getActivity(), "Talks not shared. Try again later.", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onNext(SaveProspectResponse saveProspectResponse) {
                        Log.i("saveProspect", "onNext: called");

                        // The new prospect's id comes from the first returned prospect. A null
                        // response or a missing prospect is only logged, with no toast and no
                        // share, and the screen stays as it was.
                        if (saveProspectResponse != null && saveProspectResponse.getFirstProspect() != null) {

                            Log.i("ShareConfirm", "onNext: sharedProspectsREsponse" + saveProspectResponse);


                            int prospectID = saveProspectResponse.getFirstProspect().getId();
                            shareTalks(prospectID);

                        } else {
                            Log.i("Results", "The list was null!");
                        }

                    }
                });

    }

    private void shareTalks(int prospId)
    {
        String userToken = prefs.getString("AUTH_TOKEN");
        String deviceId = AppUtils.getDeviceId(getActivity().getApplicationContext());
        int userId = prefs.getInt("USER_ID");

        StringBuilder audioIDsStr = new StringBuilder();

        // Join the selected audio ids with commas
        int itemSize = audioItems.selectedSharedIds.size();
        // Selected ids 12, 7 and 30 give "12,7,30", and an empty selection gives "". The comma
        // goes only between items, never after the last.
        for (int i=0; i < itemSize; i++)
        {
            audioIDsStr.append(audioItems.selectedSharedIds.get(i));
            if(i+1<itemSize)
                audioIDsStr.append(",");
        }

        SaveTalksBodyPost body = new SaveTalksBodyPost();
        body.setMessage(message);
        // The signed-in user id is the sharer and prospId is the recipient. The message comes from
        // the last readFormFields.
        body.setSharedById(userId);
        body.setSharedToId(prospId);
        body.setAudioItemIds(audioIDsStr.toString());

        shareSubscription = apiService.shareTalk(deviceId, userToken, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ShareTalkResponse>() {
                    @Override
                    public void onCompleted() {
                        Log.i("shareTalk", "onCompleted called");
                    }


                    @Override
                    public void onError(Throwable error) {
                        Log.i("v", "onError called");
                        if (error instanceof HttpException) {
                            HttpException e = (HttpException) error;
                            int statusCode = e.code();
                            Log.i("Response:", e + " code:" + statusCode);
                        }

                        error.printStackTrace();
                        // The screen stays open with the form and selection intact.
                        Toast.makeText(getActivity(), "Talks not shared. Try again later.", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onNext(ShareTalkResponse shareTalkResponse) {
                        Log.i("shareTalk", "onNext: called");

                        if (shareTalkResponse != null) {

                            Log.i("ShareConfirm", "onNext: shareTalkResponse"+shareTalkResponse);
                            // A failure reported by the server arrives here with getSuccess() false,
                            // not through onError. Its getMessage() is shown as its toString in a
                            // long toast.
                            if (shareTalkResponse.getStatus().getSuccess())
                            {
                                // Success: only now is the screen left and the selection cleared,
                                // so a failed share keeps the form and the user's picks.

                                Toast.makeText(getActivity().getApplicationContext(), "Shared Talks!", Toast.LENGTH_SHORT).show();
                                sendDoResume();
                                // popBackStack is asynchronous, so the activity is still attached
                                // for the clearSelection and keyboard code that follow.
                                getActivity().getFragmentManager().popBackStack();

                                clearSelection();

                                // The keyboard is hidden only when it is accepting text, using the
                                // window token of the focused view.
                                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                if(imm.isAcceptingText()) {
                                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),0);
                                }

                            }
                            else if (!shareTalkResponse.getStatus().getSuccess())
                            {
                                if (shareTalkResponse.getStatus().getMessage() != null)
                                {
                                    Toast.makeText(getActivity(), shareTalkResponse.getStatus().getMessage().toString(), Toast.LENGTH_LONG).show();
                                }
                                else
                                {
                                    // Without a server message, a generic error string resource is
                                    // shown instead.
                                    Toast.makeText(getActivity(), getResources().getString(R.string.error_unknown_server_response), Toast.LENGTH_SHORT).show();
                                }

                            }


                        } else {
                            Log.i("Results", "The list was null!");
                        }

                    }
                });

    }

    private void clearSelection()
    {
        // Empties the id list that shareTalks joins, so a later share starts without these picks.
        audioItems.selectedSharedIds.clear();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The cast requires the host to be an ActivityMediaAudio. Title, action button and primary
        // button are reset on every call, so the direct call from onSignal restores them when a
        // page above returns.
        ActivityMediaAudio parentActivity = (ActivityMediaAudio)getActivity();
        parentActivity.setHardwareLayer(false);
        parentActivity.setTitleText("Confirmation");
        parentActivity.setActionButton("Back", new View.OnClickListener() {
            @Override public void onClick(final View view)
            {
                // Back pops first and then signals, the reverse of the cancel button's order.
                getActivity().getFragmentManager().popBackStack();
                sendDoResume();
            }
        });
        parentActivity.setPrimaryButton(null, null);
        parentActivity.setProgressVisible(false);
    }
}
