package com.dorvifen.media.Helpers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView with support for only fading the bottom edge
 */
public class BottomFadingScrollView extends ScrollView
{
    public BottomFadingScrollView( Context context )
    {
        super( context );
    }

    public BottomFadingScrollView( Context context, AttributeSet attrs )
    {
        super( context, attrs );
    }

    public BottomFadingScrollView( Context context, AttributeSet attrs, int defStyle )
    {
        super( context, attrs, defStyle );
    }

    // Never fade the top edge
    @Override
    protected float getTopFadingEdgeStrength()
    {
        // Zero strength removes the top fade. The bottom edge keeps ScrollView's default fade,
        // which shows only while vertical fading edges are enabled.
        return 0.0f;
    }
}
