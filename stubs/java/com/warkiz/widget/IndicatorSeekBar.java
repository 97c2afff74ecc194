// Stand-in for the indicatorseekbar library's IndicatorSeekBar (com.warkiz.widget), which no registry serves.
// A plain SeekBar (range from android:max, default 0..100) with the float setter the app calls; getProgress()
// is SeekBar's own.
package com.warkiz.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

public class IndicatorSeekBar extends AppCompatSeekBar {

    public IndicatorSeekBar(Context context) {
        super(context);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Moves the thumb to the value, rounded to the nearest whole step. */
    public void setProgress(float progress) {
        setProgress(Math.round(progress));
    }
}
