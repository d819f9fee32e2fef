/*
 * Lists the user's shared prospects from the API in a RecyclerView, with sorting, swipe-left
 * deletion and a detail screen. onCreate binds the views, builds the list and adapter, starts
 * loadSharedProspects and then wires the sort buttons. prospects is the list the adapter shows and
 * is also stored on the application object; loads, sorts and deletes change it in place and then
 * call notifyDataSetChanged. A delete is sent as a save with the deleted flag set, and the row is
 * removed only once that call completes. A result from the detail screen can trigger a fresh load.
 */
package com.dorvifen.media.UserInterface.Share;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvifen.media.R;
import com.dorvifen.media.Base.ActivityBase;
import com.dorvifen.media.Base.AppUtils;
import com.dorvifen.media.Base.core.BaseApplication;
import com.dorvifen.media.Base.network.BsmApiService;
import com.dorvifen.media.UserInterface.Listeners.ContactClickListener;
import com.dorvifen.media.UserInterface.Share.RecyclerView.ManageProspectRVAdapter;
import com.dorvifen.media.models.network.SaveProspectResponse;
import com.dorvifen.media.models.network.SharedProspect;
import com.dorvifen.media.models.network.SharedProspectsResponse;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;

import retrofit2.HttpException;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ActivityManageSharedProspects extends ActivityBase implements ContactClickListener {

    /**
     * Extra the detail screen can set to false to skip the reload; if the extra is missing, it
     * counts as true.
     */
    public static String needsRefreshKey = "NEEDS_REFRESH_KEY";
    /**
     * Backs the adapter and is sorted and changed in place, so adapter positions index straight
     * into it.
     */
    private ArrayList<SharedProspect> prospects;
    private ManageProspectRVAdapter adapter;
    /**
     * Holds only the latest request; each new load or delete replaces it, and onDestroy cancels
     * whichever is current.
     */
    private Subscription subscription;
    private LinearLayoutManager layoutManager;
    /**
     * Request code for the detail screen; onActivityResult reacts only to results that carry it.
     */
    public int requestCode = 124;

    /**
     * False means the next progress tap sorts descending.
     */
    private boolean progressSortDescending;
    @BindView(R.id.rv_manage_contacts)
    RecyclerView rvManageContacts;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.id_rg_sort)
    RadioGroup idRgSort;
    @BindView(R.id.id_r_sort_date)
    RadioButton idRSortDate;
    @BindView(R.id.id_r_sort_speaker_a)
    RadioButton idRSortSpeakerA;
    @BindView(R.id.id_r_sort_progress)
    RadioButton idRSortProgress;
    @BindView(R.id.id_layout_list_filters)
    RelativeLayout idLayoutListFilters;
    Gson gson;
    /**
     * Reused on every swipe frame to paint the red background and the icon.
     */
    private Paint swipePaint = new Paint();
    /**
     * Rebuilt by showDeleteConfirm for each swipe, then shown by onSwiped.
     */
    private AlertDialog.Builder deleteDialogBuilder;
    BsmApiService apiService;
    BaseApplication app;
    String logTag = "ManageSharedTalks";

    /**
     * Both buttons close over position; Cancel calls notifyDataSetChanged so the swiped-away row
     * is drawn back in place.
     */
    private void showDeleteConfirm(final int position) {
        deleteDialogBuilder = new AlertDialog.Builder(ActivityManageSharedProspects.this);
        deleteDialogBuilder.setMessage(getResources().getString(R.string.manage_sharing_delete_confirm_message));
        deleteDialogBuilder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteProspect(dialog, position);
            }
        });
        deleteDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface popupDialog, int which) {
                adapter.notifyDataSetChanged();
                popupDialog.cancel();
            }
        });
    }
    
    /**
     * Sends the prospect's name, location, contact preference, phone, email and notes, with its id
     * and deleted set to true, along with the stored token, user id and device id.
     */
    public void deleteProspect(final DialogInterface popupDialog, final int position) {

        final String authToken = prefs.getString("AUTH_TOKEN");
        String deviceId = AppUtils.getDeviceId(this);
        int userId = prefs.getInt("USER_ID");

        Log.i("deleteSharedPros", "With api called. With device id:" + deviceId);

        // position must still match prospects here, because onCompleted removes the row by this
        // same index.
        final SharedProspect prospect = prospects.get(position);
        String name = prospect.getName();
        String location = prospect.getLocation();
        String contactPref = prospect.getContactPreferences();
        String phone = prospect.getPhone();
        String email = prospect.getEmail();
        String notes = prospect.getNotes();
        int prospectId = prospect.getId();
        boolean deleted = true;

        subscription = apiService.saveSharedProspectWithDeleted(deviceId, authToken, prospectId, userId, name, location,
                contactPref, phone, email, notes, deleted )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SaveProspectResponse>() {
                    @Override
                    public void onCompleted() {
                        Log.i("deleteSharedPros", "onCompleted called");
                        // The row leaves the list only after a successful call, using the position
                        // captured at swipe time.
                        prospects.remove(position);
                        adapter.notifyDataSetChanged();
                        popupDialog.dismiss();
                    }

                    @Override
                    public void onNext(SaveProspectResponse saveProspectResponse) {
                        Log.i("deleteSharedPros", "onNext: called");

                        // The response is only inspected for logging; removing the row does not
                        // depend on it.
                        if(saveProspectResponse != null && saveProspectResponse.getFirstProspect() != null) {
                            Log.i("ShareConfirm", "onNext: sharedProspectsREsponse" + saveProspectResponse);
                            int confirmCode = (saveProspectResponse.getFirstProspect().getId()).intValue();
                        } else {
                            Log.i("Results", "The list was null!");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // prospects keeps the item, and the refresh shows the swiped row again.
                        Log.i("deleteSharedPros", "onError called");
                        if( e instanceof HttpException) {
                            HttpException error = (HttpException) e;
                            int code = error.code();
                            Log.i("Response:", error + " code:" + code);
                        }
                        e.printStackTrace();
                        adapter.notifyDataSetChanged();
                        Toast.makeText(getApplicationContext(), "Prospect not deleted. Try again later.", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onContactClicked(int position) {
        // CONTACT_ID carries the row's position in prospects; the result comes back to
        // onActivityResult under requestCode.
        Intent intent = new Intent(ActivityManageSharedProspects.this, ActivityManageSharedProspectsDetail.class);
        Bundle extras = new Bundle();
        extras.putInt("CONTACT_ID", position);
        intent.putExtras(extras);
        startActivityForResult(intent, requestCode);
    }

    public void setupSortButtons() {
        // Reset here so the first progress tap after setup sorts descending.
        progressSortDescending = false;

        idRSortDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Date and name sort the same way on every tap; only progress alternates, starting
                // descending, then ascending, then descending again.
                Collections.sort(prospects, SharedProspect.updatedComparator);
                refreshAdapter();
            }
        });

        idRSortSpeakerA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Collections.sort(prospects, SharedProspect.nameComparator);
                refreshAdapter();
            }
        });

        idRSortProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(progressSortDescending == false) {
                    Collections.sort(prospects, SharedProspect.progressDescComparator);
                    refreshAdapter();
                }
                else {
                    Collections.sort(prospects, SharedProspect.progressAscComparator);
                    refreshAdapter();
                }
                // Each tap reverses the order of the one before.
                progressSortDescending = !progressSortDescending;
            }
        });
    }

    public void setupRecyclerView() {
        // Stores a fresh empty list on the application and reads it back, and the adapter is built
        // over that list; loadSharedProspects fills it in place later.
        prospects = new ArrayList<>();
        app.setSharedProspects(prospects);
        prospects = app.getSharedProspects();

        RecyclerView rvProspects = (RecyclerView) findViewById(R.id.rv_manage_contacts);
        // layoutManager must already exist; onCreate creates it before calling this method.
        rvProspects.setLayoutManager(layoutManager);

        adapter = new ManageProspectRVAdapter(getApplicationContext(), prospects, this);
        rvProspects.setAdapter(adapter);

        //Swipe to delete
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                //Ask for confirmation before deleting the swiped item
                int position = viewHolder.getAdapterPosition();
                if(direction == ItemTouchHelper.LEFT) {
                    // The dialog gets the position from the end of the swipe; the row stays in
                    // prospects until the delete call completes.
                    showDeleteConfirm(position);
                    deleteDialogBuilder.show();
                }
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView,
                                    RecyclerView.ViewHolder viewHolder,
                                    float dX, float dY, int actionState, boolean isCurrentlyActive)
            {
                Bitmap icon;
                if(actionState == ItemTouchHelper.ACTION_STATE_SWIPE){
                    View itemView = viewHolder.itemView;
                    // The icon is a square a third of the row height: for a 90 px row, width is
                    // 30, so the icon spans from 60 px to 30 px inside the right edge, inset 30 px
                    // top and bottom.
                    float height = (float) itemView.getBottom() - (float) itemView.getTop();
                    float width = height / 3;
                    // dX is negative while swiping left, and the red area grows from the right
                    // edge by that distance, so dX of -200 paints the last 200 px.
                    if(dX < 0){
                        swipePaint.setColor(Color.parseColor("#D32F2F"));
                        RectF background = new RectF((float) itemView.getRight() + dX, (float) itemView.getTop(), (float) itemView.getRight(), (float) itemView.getBottom());
                        c.drawRect(background, swipePaint);
                        icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete_swipe);
                        RectF icon_dest = new RectF((float) itemView.getRight() - 2 * width ,(float) itemView.getTop() + width,(float) itemView.getRight() - width,(float)itemView.getBottom() - width);
                        c.drawBitmap(icon,null,icon_dest,swipePaint);
                    }
                }
                // Drawing on c before the super call puts the background beneath the row, which
                // the super call then moves by dX.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
            }

        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(rvProspects);

    }

    /**
     * Only redraws; callers change or sort prospects first.
     */
    public void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * The result replaces the contents of prospects in place, so the adapter keeps pointing at the
     * same list object.
     */
    public void loadSharedProspects() {
        String authToken = prefs.getString("AUTH_TOKEN");
        String deviceId = AppUtils.getDeviceId(this);
        int userId = prefs.getInt("USER_ID");

        Log.i("getTestDirectoryList", "With api called. With device id:" + deviceId + "userID"+ userId);

        subscription = apiService.getSharedProspects(deviceId, authToken, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SharedProspectsResponse>() {
                    @Override
                    public void onCompleted() {
                        Log.i("getSharedProspects", "onCompleted called");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("getSharedProspects", "onError called");

                        // On any error, prospects stays as it was and only log output is produced.
                        if( e instanceof HttpException) {
                            HttpException error = (HttpException) e;
                            int code = error.code();
                            Log.i("Response:", error + " code:" + code);
                        }

                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(SharedProspectsResponse sharedProspectResponse) {

                        Log.i("getSharedProspects", "onNext: called");

                        // A null response or a null item list leaves the current contents
                        // untouched.
                        if(sharedProspectResponse != null && sharedProspectResponse.getItems() != null) {
                            prospects.clear();
                            for(SharedProspect prospect:sharedProspectResponse.getItems()) {
                                //The deleted flag may be null, which counts as not deleted
                                if (prospect.getDeleted() != null) {
                                    if(prospect.getDeleted() == true) {
                                        //Don't copy
                                        continue;
                                    }
                                }
                                prospects.add(prospect);
                            }
                            // Fresh data is always sorted by update time, and the date button is
                            // checked to match, whatever sort was chosen before.
                            Collections.sort(prospects, SharedProspect.updatedComparator);
                            idRSortDate.setChecked(true);
                            // Stores the filled list on the application again after each load.
                            app.setSharedProspects(prospects);
                            refreshAdapter();
                        } else {
                            Log.i("Results", "The list was null!");
                        }
                        Log.i(logTag, "onNext: the list!!" + prospects.toString());
                    }
                });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Reloads only for this request code with RESULT_OK, unless the detail screen set
        // needsRefreshKey to false.
        if(requestCode == this.requestCode && resultCode == RESULT_OK && data.getBooleanExtra(needsRefreshKey, true)) {
            //Returning from manage shared prospects detail
            loadSharedProspects();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.getInstance(this).getComponent().inject(this);
        setContentView(R.layout.activity_manage_shared_prospects);
        // ButterKnife.bind must follow setContentView so the @BindView fields find their views;
        // setupRecyclerView then runs before loadSharedProspects so the adapter exists when the
        // load notifies it.
        ButterKnife.bind(this);
        // setupRecyclerView and loadSharedProspects both use app, so it is set before either runs.
        app = BaseApplication.getInstance(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //Sets action bar title
        getSupportActionBar().setTitle("Manage Shared Prospects");

        layoutManager = new LinearLayoutManager(getApplicationContext());
        setupRecyclerView();
        loadSharedProspects();
        setupSortButtons();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing keeps the latest request from updating the adapter or views after the
        // screen is gone.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The toolbar's up arrow acts like Back.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }




}
