/*
 * Shows one message at a time and removes it on a timer. Each show first calls dismiss, so a new
 * message replaces the old one and cancels its pending timeout. The static overlay, toast, handler
 * and timeout are shared by every caller.
 */
package com.telvelor.Helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A text overlay without a spinner. Over an activity it lies on the content view; given any other
 * context it shows as a toast. It stays until dismiss or until the given milliseconds pass.
 */
public class SVProgressHUD {
    private static TextView overlay;
    private static Toast toast;
    /**
     * Bound to the main looper, so the timeout removes the overlay on the UI thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            dismiss(null);
        }
    };

    public static void showInViewWithoutIndicator(Context context, String text, float milliseconds) {
        dismiss(context);
        if (context instanceof Activity) {
            overlay = new TextView(context);
            overlay.setText(text);
            overlay.setTextColor(Color.WHITE);
            // 0xAA000000 is black at alpha 0xAA, about two-thirds opaque, behind the white text.
            overlay.setBackgroundColor(0xAA000000);
            overlay.setPadding(32, 32, 32, 32);
            ((ViewGroup) ((Activity) context).findViewById(android.R.id.content)).addView(overlay,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        } else {
            toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
            toast.show();
        }
        // The float delay is truncated to whole milliseconds; a toast also has its own LENGTH_LONG
        // duration, so it can disappear before the timeout.
        handler.postDelayed(timeout, (long) milliseconds);
    }

    public static void dismiss(Context context) {
        handler.removeCallbacks(timeout);
        if (overlay != null && overlay.getParent() != null) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        overlay = null;
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
