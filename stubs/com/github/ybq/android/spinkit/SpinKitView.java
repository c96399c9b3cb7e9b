// Stand-in for SpinKit's SpinKitView (not served by any registry here): an indeterminate spinning
// progress view that layouts can hold.
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class SpinKitView extends ProgressBar {
    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Style attributes are ignored here; the real view draws the chosen SpinKit animation.
        setIndeterminate(true);
    }
}
