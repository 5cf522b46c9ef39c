package com.brabelor.app.roundcorners.roundedcorners8.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import unnamed.CornerPrefs;

/**
 * Paints the chosen color everywhere except a rounded rectangle, so only the screen corners stay
 * covered.
 */
public final class RoundCornerView extends View {
    private int color;
    private Context context;
    private boolean[] corners;
    private boolean allCorners;
    private float radius;

    public RoundCornerView(Context context) {
        this(context, null);
    }

    public RoundCornerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RoundCornerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        updateCornerFlags();
        updateColor();
        updateRadius();
        setWillNotDraw(false);
        // Software layer so that CLEAR and the clipped drawPaint below act on this view's own
        // pixels.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public final void draw(Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(this.color);
        float width = (float) canvas.getWidth();
        float height = (float) canvas.getHeight();
        // All corners on: fill the screen, then clear a rounded rectangle, leaving the four corner
        // areas painted.
        if (this.allCorners) {
            try {
                canvas.drawRect(0.0f, 0.0f, width, height, paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                canvas.drawRoundRect(new RectF(0.0f, 0.0f, width, height), this.radius, this.radius, paint);
                super.draw(canvas);
            } catch (Throwable ignore) {
                super.draw(canvas);
            }
        } else {
            // Mixed corners: trace the inner shape with rounded or square corners one by one, then
            // paint only outside it.
            try {
                int sc = canvas.save();
                float radx = this.radius;
                float rady = this.radius;
                boolean tl = this.corners[0];
                boolean tr = this.corners[1];
                boolean bl = this.corners[2];
                boolean br = this.corners[3];
                // The radius is clamped to 0 through half of each side. With width 1080 and radius
                // 600, radx becomes 540 and fullX 0.
                if (radx < 0.0f) {
                    radx = 0.0f;
                }
                if (rady < 0.0f) {
                    rady = 0.0f;
                }
                if (radx > width / 2.0f) {
                    radx = width / 2.0f;
                }
                if (rady > height / 2.0f) {
                    rady = height / 2.0f;
                }
                float fullX = width - (2.0f * radx);
                float fullY = height - (2.0f * rady);
                Path path = new Path();
                // Starts on the right edge, rady below the top, and runs counter-clockwise. A
                // square corner follows both edges into the corner point.
                path.moveTo(width, rady);
                if (tr) {
                    // A quadratic curve with its control point at the screen corner stands in for
                    // a quarter arc.
                    path.rQuadTo(0.0f, -rady, -radx, -rady);
                } else {
                    path.rLineTo(0.0f, -rady);
                    path.rLineTo(-radx, 0.0f);
                }
                path.rLineTo(-fullX, 0.0f);
                if (tl) {
                    path.rQuadTo(-radx, 0.0f, -radx, rady);
                } else {
                    path.rLineTo(-radx, 0.0f);
                    path.rLineTo(0.0f, rady);
                }
                path.rLineTo(0.0f, fullY);
                if (bl) {
                    path.rQuadTo(0.0f, rady, radx, rady);
                } else {
                    path.rLineTo(0.0f, rady);
                    path.rLineTo(radx, 0.0f);
                }
                path.rLineTo(fullX, 0.0f);
                if (br) {
                    path.rQuadTo(radx, 0.0f, radx, -rady);
                } else {
                    path.rLineTo(radx, 0.0f);
                    path.rLineTo(0.0f, -rady);
                }
                path.rLineTo(0.0f, -fullY);
                path.close();
                // DIFFERENCE excludes the traced inside, so drawPaint covers only the corners
                // outside the path.
                canvas.clipPath(path, Region.Op.DIFFERENCE);
                canvas.drawPaint(paint);
                super.draw(canvas);
                canvas.restoreToCount(sc);
            } catch (Throwable ignore) {
                super.draw(canvas);
            }
        }
    }

    public final void updateRadius() {
        // The stored value is doubled: a preference of 10 gives a radius of 20 px.
        this.radius = 2.0f * CornerPrefs.getRadius(this.context);
    }

    public final void updateColor() {
        this.color = CornerPrefs.getColor(this.context);
    }

    /**
     * From draw: index 0 is top-left, 1 top-right, 2 bottom-left and 3 bottom-right. An empty
     * array counts as all corners on.
     */
    public final void updateCornerFlags() {
        this.corners = CornerPrefs.getCorners(this.context);
        boolean allOn = true;
        for (int i = 0; i < this.corners.length; i++) {
            if (!this.corners[i]) {
                allOn = false;
            }
        }
        this.allCorners = allOn;
    }
}
