// Stand-in for RealtimeBlurView (com.github.mmin18:realtimeblurview, published on JCenter/JitPack only, not served):
// the app only places it in a layout. The real view blurs what lies behind it; this one draws a translucent veil.
package com.github.mmin18.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class RealtimeBlurView extends View {
    private static final int VEIL = 0xAAFFFFFF;

    public RealtimeBlurView(Context context) {
        super(context);
    }

    public RealtimeBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(VEIL);
    }
}
