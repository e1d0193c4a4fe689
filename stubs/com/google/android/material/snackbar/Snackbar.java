// Stand-in for Material Components' Snackbar (served only as an AAR outside the registries here):
// shows its text in a bar at the bottom of the view's nearest FrameLayout (a Toast when there is
// none) until dismissed; show and dismiss may be called from any thread.
package com.google.android.material.snackbar;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

public class Snackbar {
    public static final int LENGTH_INDEFINITE = -2;

    private final View view;
    private final CharSequence text;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView bar;
    private Toast toast;

    private Snackbar(View view, CharSequence text) {
        this.view = view;
        this.text = text;
    }

    public static Snackbar make(View view, CharSequence text, int duration) {
        return new Snackbar(view, text);
    }

    public void show() {
        handler.post(() -> {
            ViewParent parent = view instanceof FrameLayout ? (ViewParent) view : view.getParent();
            while (parent != null && !(parent instanceof FrameLayout)) {
                parent = parent.getParent();
            }
            if (parent == null) {
                toast = Toast.makeText(view.getContext(), text, Toast.LENGTH_LONG);
                toast.show();
                return;
            }
            bar = new TextView(view.getContext());
            bar.setText(text);
            bar.setTextColor(Color.WHITE);
            bar.setBackgroundColor(0xff323232);
            int pad = (int) (16 * view.getResources().getDisplayMetrics().density);
            bar.setPadding(pad, pad, pad, pad);
            ((ViewGroup) parent).addView(bar, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        });
    }

    public void dismiss() {
        handler.post(() -> {
            if (bar != null && bar.getParent() != null) {
                ((ViewGroup) bar.getParent()).removeView(bar);
            }
            if (toast != null) {
                toast.cancel();
            }
        });
    }
}
