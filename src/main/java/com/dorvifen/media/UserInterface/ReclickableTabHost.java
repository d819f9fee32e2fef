/*
 * TabHost that reports a tap on the tab already selected to its Context, which must implement
 * OnCurrentTabClicked.
 */
package com.dorvifen.media.UserInterface;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TabHost;

public class ReclickableTabHost extends TabHost {

    public interface OnCurrentTabClicked {
        public abstract void onCurrentTabClicked();
    }

    private Context context;

    public ReclickableTabHost(Context context) {
        super(context);
        this.context = context;
    }

    public ReclickableTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void setCurrentTab(int index) {
        // Selecting the current index again calls the context callback and leaves the tab as it
        // is; any other index switches as usual.
        if (index == getCurrentTab()) {
            ((OnCurrentTabClicked) context).onCurrentTabClicked();
        } else {
            super.setCurrentTab(index);
        }
    }
}
