package com.brabelor.app.roundcorners.roundedcorners8.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

import unnamed.CornerPrefs;

/**
 * Process-wide single overlay window. attached records whether the view is currently added to the
 * WindowManager.
 */
public final class RoundCornerOverlay {
    private static RoundCornerOverlay instance;
    private boolean attached;
    private Context context;
    private WindowManager.LayoutParams layoutParams;
    private RoundCornerView view;
    private WindowManager windowManager;

    /**
     * Only the first context is kept, and later calls get the same instance whatever context they
     * pass.
     */
    public static RoundCornerOverlay getInstance(Context context) {
        if (instance == null) {
            instance = new RoundCornerOverlay(context);
        }
        return instance;
    }

    private RoundCornerOverlay(Context context) {
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.view = new RoundCornerView(context);
    }

    public final void show() {
        // Does nothing while disabled or already attached.
        if (CornerPrefs.isEnabled(this.context) && !this.attached) {
            try {
                // Removes a view that may still be in the window. If it is not, removal throws,
                // and the view is dropped and rebuilt below.
                if (this.view != null) {
                    this.windowManager.removeViewImmediate(this.view);
                }
            } catch (Exception e) {
                this.view = null;
                e.printStackTrace();
            }
            try {
                if (this.view == null) {
                    this.view = new RoundCornerView(this.context);
                }
                if (this.layoutParams == null) {
                    // Full-screen translucent overlay, so the cleared inner area lets the screen
                    // show through.
                    this.layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                                    | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                                    | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                            PixelFormat.TRANSLUCENT);
                    this.layoutParams.gravity = Gravity.TOP | Gravity.START;
                    this.layoutParams.windowAnimations = android.R.style.Animation_Toast;
                }
                this.windowManager.addView(this.view, this.layoutParams);
                // Set only after addView succeeds, so a failed show() can be retried.
                this.attached = true;
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * The view is always dropped, so the next show() builds a new one that reads current
     * preferences in its constructor.
     */
    public final void hide() {
        try {
            if (this.view != null) {
                this.windowManager.removeViewImmediate(this.view);
                this.attached = false;
                this.view = null;
            }
        } catch (Exception e) {
            this.view = null;
            this.attached = false;
            e.printStackTrace();
        }
    }

    public final void updateColor() {
        // Does nothing before the first show() or after hide(). A later show() creates a view that
        // reads the current value anyway.
        if (this.layoutParams != null && this.view != null && this.windowManager != null) {
            try {
                this.view.updateColor();
                this.view.invalidate();
                this.windowManager.updateViewLayout(this.view, this.layoutParams);
            } catch (Exception ignore) {
            }
        }
    }

    public final void updateRadius() {
        if (this.layoutParams != null && this.view != null && this.windowManager != null) {
            try {
                this.view.updateRadius();
                this.view.invalidate();
                this.windowManager.updateViewLayout(this.view, this.layoutParams);
            } catch (Exception ignore) {
            }
        }
    }

    public final void updateCorners() {
        if (this.layoutParams != null && this.view != null && this.windowManager != null) {
            try {
                this.view.updateCornerFlags();
                this.view.invalidate();
                this.windowManager.updateViewLayout(this.view, this.layoutParams);
            } catch (Exception ignore) {
            }
        }
    }
}
