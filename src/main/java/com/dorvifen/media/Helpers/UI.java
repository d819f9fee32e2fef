/*
 * Stateless static helpers. They locate the audio folder and audio files under the app's external
 * files directory, tint image buttons and views with a color resource, and check whether an
 * Activity runs hardware accelerated.
 */
package com.dorvifen.media.Helpers;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.io.File;

public class UI {
    /**
     * Only builds the path to ".Audio" inside the directory from getExternalFilesDir(null); it
     * does not create the folder.
     */
    public static final File getAudioDirectory(Context a_oContext) {
        return new File(a_oContext.getExternalFilesDir(null), ".Audio");
    }

    /**
     * Creates the folder on first use and marks it unreadable, ignoring whether either call
     * succeeds. It then returns the path for the name plus ".m4a" without creating the file; for
     * example, "abc" maps to ".Audio/abc.m4a".
     */
    public static File getAudioFile(Context a_oContext, String name) {
        File dir = UI.getAudioDirectory(a_oContext);
        if (!dir.exists()) {
            dir.mkdirs();
            dir.setReadable(false);
        }

        return new File(UI.getAudioDirectory(a_oContext), name + ".m4a");
    }

    /**
     * a_iColor is a color resource id, resolved through the context. MULTIPLY scales each drawable
     * channel by the color, so white areas take the color and dark areas stay dark. The button
     * must already have a drawable.
     */
    public static void tintButton(Context a_oContext, ImageButton a_oButton, int a_iColor) {
        Drawable oDrawable = a_oButton.getDrawable();
        oDrawable.setColorFilter(a_oContext.getResources().getColor(a_iColor), PorterDuff.Mode.MULTIPLY);
        a_oButton.setImageDrawable(oDrawable);
    }

    public static void tintImageView(Context a_oContext, ImageView a_oButton, int a_iColor) {
        Drawable oDrawable = a_oButton.getDrawable();
        oDrawable.setColorFilter(a_oContext.getResources().getColor(a_iColor), PorterDuff.Mode.MULTIPLY);
        a_oButton.setImageDrawable(oDrawable);
    }

    // Returns true if hardware acceleration is enabled on the Activity's window
    // or declared for the Activity in its manifest entry.
    public static boolean isHardwareAccelerated(Activity a_oActivity) {
        Window window = a_oActivity.getWindow();
        boolean hardwareAccelerated =
                window != null
                        && (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
                        != 0;

        // The window flag is checked first. Only when it is off is the manifest entry consulted,
        // and a lookup failure is logged and leaves the result false.
        if (!hardwareAccelerated) {
            try {
                ActivityInfo info = a_oActivity.getPackageManager().getActivityInfo(a_oActivity.getComponentName(), 0);
                hardwareAccelerated = (info.flags & ActivityInfo.FLAG_HARDWARE_ACCELERATED) != 0;
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("Chrome", "getActivityInfo(self) should not fail");
            }
        }
        return hardwareAccelerated;
    }
}
