package com.dorvifen.media;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import stubserver.MembersServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app the way the device would: the stub server, the activities and services the app
 * starts, the main looper; and reads back what the screen shows.
 */
public class AppRun {
    public static MembersServer server;
    private final Application app;
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    public Activity activity;
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();

    public AppRun(Application app) {
        this.app = app;
        // A device has an ANDROID_ID; Robolectric's settings start without one.
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    /** Starts the stub server afresh on the sample data. */
    public static MembersServer startServer() throws Exception {
        if (server != null) server.stop();
        String dir = System.getProperty("stub.dir", "target/stub");
        server = new MembersServer("stubs/server/sample-data.json");
        server.start(dir + "/server.p12", "changeit", 443);
        return server;
    }

    /** Launches the launcher activity. */
    public Activity launch(Class<? extends Activity> launcher) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher).setup();
        activities.add(controller);
        activity = controller.get();
        return activity;
    }

    /** Recreates the top activity from its saved state, as Android does after it killed the process in the background. */
    public void recreate() {
        ActivityController<? extends Activity> controller = activities.get(activities.size() - 1);
        controller.recreate();
        activity = controller.get();
        step();
    }

    /** Starts the stub server afresh and the app, and signs in. */
    public static AppRun signedIn(String ibo, String password) throws Exception {
        startServer();
        AppRun run = new AppRun(org.robolectric.RuntimeEnvironment.getApplication());
        run.signIn(ibo, password);
        return run;
    }

    /** Chooses a tab as a tap on it would. */
    public void openTab(String tag) {
        ((android.widget.TabHost) view(R.id.tabHost)).setCurrentTabByTag(tag);
        step();
    }

    /** Starts the app and signs in from the login form; returns on the main screen with the catalog synced. */
    public void signIn(String ibo, String password) {
        launch(com.dorvifen.media.UserInterface.ActivitySplash.class);
        waitFor("the login screen", () -> texts().contains("Sign In"));
        ((android.widget.EditText) view(R.id.login_ibo)).setText(ibo);
        ((android.widget.EditText) view(R.id.login_password)).setText(password);
        click(R.id.login_sign_in);
        waitFor("the synced catalog", () -> activity instanceof com.dorvifen.media.UserInterface.ActivityMediaAudio
                && listRows(R.id.idCategoryList) > 0);
    }

    /** A pull on the list of the fragment in the main container, as the swipe gesture ends. */
    public void pullToRefresh() {
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) activity.getFragmentManager().findFragmentById(R.id.container)).onRefresh();
        step();
    }

    /** Taps a view of a list row, or the row itself for id 0, as laid out on the screen. */
    public void clickInRow(int listId, int position, int viewId) {
        android.widget.ListView list = view(listId);
        layout();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (row == null) throw new AssertionError("Row " + position + " is not on screen: " + texts());
        (viewId == 0 ? row : row.findViewById(viewId)).performClick();
        step();
    }

    /** Measures and lays out the window as a 480 by 800 screen. */
    public void layout() {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    public String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Taps a row of a RecyclerView, or a view in it, as laid out on the screen. */
    public void clickCard(int listId, int position, int viewId) {
        android.support.v7.widget.RecyclerView list = view(listId);
        layout();
        View row = list.getLayoutManager().findViewByPosition(position);
        if (row == null) throw new AssertionError("Card " + position + " is not on screen: " + texts());
        (viewId == 0 ? row : row.findViewById(viewId)).performClick();
        step();
    }

    /** The number of rows the list with this id holds, or -1 when it is not on screen. */
    public int listRows(int id) {
        android.widget.ListView list = view(id);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    /** The texts of one list row as the list shows it. */
    public List<String> rowTexts(int listId, int position) {
        android.widget.ListView list = view(listId);
        List<String> texts = new ArrayList<>();
        collect(list.getAdapter().getView(position, null, list), texts);
        return texts;
    }

    /** Lets the main looper, the started services and the next started activity run until the condition holds. */
    public void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            step();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("Timed out waiting for " + what + "; screen: " + texts());
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** One turn of the device: due messages, started services, a newly started activity. */
    @SuppressWarnings("unchecked")
    public void step() {
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            try {
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(service.getComponent().getClassName());
                ServiceController<? extends Service> controller = services.get(type);
                if (controller == null) {
                    controller = Robolectric.buildService(type, service).create();
                    services.put(type, controller);
                }
                controller.withIntent(service).startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        Intent next = activity == null ? null : shadowOf(activity).getNextStartedActivity();
        if (next == null) next = shadowOf(app).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            try {
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                System.out.println("Activity started: " + type.getSimpleName());
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).setup();
                activities.add(controller);
                activity = controller.get();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        // A finished activity goes away, as Android destroys it; its result goes to the one below.
        for (ActivityController<? extends Activity> controller : new ArrayList<>(activities)) {
            if (controller.get().isFinishing()) {
                int index = activities.indexOf(controller);
                activities.remove(controller);
                controller.pause().stop().destroy();
                if (index > 0 && activity == controller.get()) {
                    activity = activities.get(index - 1).get();
                    shadowOf(activity).receiveResult(controller.getIntent(), shadowOf(controller.get()).getResultCode(), shadowOf(controller.get()).getResultIntent());
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app run until the tasks it started have run out and the main looper has nothing left to do. */
    public void waitForTasks() {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor("the background tasks to end", () -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty()
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /**
     * Closes the app as the device does: once the tasks it started have run out, its activities and
     * services end, and the process goes with what it kept in statics (the broadcast manager), so
     * that the next run starts with nothing of this one.
     */
    public void close() {
        waitForTasks();
        for (ActivityController<? extends Activity> controller : activities) controller.pause().stop().destroy();
        for (ServiceController<? extends Service> controller : services.values()) controller.destroy();
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    public <T extends Service> T service(Class<T> type) {
        ServiceController<? extends Service> controller = services.get(type);
        return controller == null ? null : type.cast(controller.get());
    }

    /** The view with this id that lies on top: the last one in drawing order. */
    @SuppressWarnings("unchecked")
    public <T extends View> T view(int id) {
        return (T) top(activity.getWindow().getDecorView(), id);
    }

    private static View top(View v, int id) {
        View found = v.getId() == id ? v : null;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View inner = top(((ViewGroup) v).getChildAt(i), id);
                if (inner != null) found = inner;
            }
        }
        return found;
    }

    public void click(int id) {
        View v = view(id);
        if (v == null) throw new AssertionError("No view " + activity.getResources().getResourceEntryName(id) + " on " + texts());
        v.performClick();
        step();
    }

    /** The texts the screen shows, in layout order. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        if (activity != null) collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View v, List<String> texts) {
        if (v.getVisibility() != View.VISIBLE || v.getAlpha() == 0f) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) texts.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
        }
    }

    /** Prints the screen's texts and writes it as a PNG under target/screens. */
    public File show(String name) throws Exception {
        layout();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen " + name + " (" + activity.getClass().getSimpleName() + ", " + file + "): " + texts());
        return file;
    }
}
