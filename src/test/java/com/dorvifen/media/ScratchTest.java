package com.dorvifen.media;

import android.view.View;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
    static void dump(View v, String ind) {
        if (v.getParent() instanceof TabHost || v instanceof android.widget.TabWidget || v instanceof TabHost) System.out.println("NODE " + ind + v + " id=" + v.getId() + (v instanceof android.view.ViewGroup ? " n=" + ((android.view.ViewGroup) v).getChildCount() : ""));
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + " ");
    }

    @Test
    public void scratch() throws Exception {
        AppRun.startServer();
        AppRun run = new AppRun(RuntimeEnvironment.getApplication());
        run.signIn("1001", "river");
        run.show("scratch");
        TabHost host = run.view(R.id.tabHost);
        for (int i = 0; i < host.getTabWidget().getTabCount(); i++) {
            View t = host.getTabWidget().getChildTabViewAt(i);
            System.out.println("TAB " + i + " " + t.getLeft() + "-" + t.getRight() + " w=" + t.getWidth() + " lp=" + t.getLayoutParams().width);
        }
        System.out.println("COUNT " + host.getTabWidget().getTabCount() + " children " + host.getTabWidget().getChildCount() + " activity " + run.activity);
        dump(run.activity.getWindow().getDecorView(), "");
        System.out.println("WIDGET " + host.getTabWidget().getWidth() + " " + host.getTabWidget().getOrientation());
    }
}
