/*
 * Shows the ad's bitmap full screen with a close icon in the top-right corner. In landscape it
 * also shifts the drawn content opposite to reported motion, giving a parallax effect. The
 * constructor builds an image view whose tap calls closeAd and an icon whose tap calls skipAd,
 * both on the FullscreenController. onMotion turns coordinates into offsets clamped to maxShift
 * and requests a redraw, and onDraw translates the canvas by those offsets only when the parallax
 * is enabled. refreshImage picks the bitmap for the current configuration orientation.
 */
package com.revmob.ads.fullscreen.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.revmob.ads.fullscreen.ad.FullscreenAd;
import com.revmob.ads.internal.CloseButton;
import com.revmob.internal.DisplayUtils;

public final class ParallaxLayout extends RelativeLayout implements FullscreenView {
    /**
     * True only when the layout was built in landscape. It gates both onMotion and the canvas
     * translation.
     */
    private boolean enabled = false;
    private int maxShift = 0;
    /**
     * Upper cap, in pixels, applied to the maxShift passed to the constructor.
     */
    private int maxShiftLimit = 28;
    private int screenWidth, screenHeight;
    private FullscreenAd ad = null;
    private ImageView imageView;

    /**
     * The bases are set to 0 in landscape, so each offset stays within [-maxShift, maxShift].
     */
    private int baseX, baseY, offsetX, offsetY;
    // -999 marks a start position that has not been recorded yet
    private int startX = -999;
    private int startY = -999;

    @Override
    public final void refreshImage() {
        // imageView is null until createImageView runs, so an earlier call does nothing.
        if (imageView != null) {
            int orientation = getResources().getConfiguration().orientation;
            Bitmap currentImage = this.ad.getImage(orientation);
            imageView.setImageBitmap(currentImage);
            // With both orientation bitmaps present, FIT_XY stretches the bitmap to fill the view.
            // Otherwise CENTER_CROP scales the fallback to cover the view and crops its edges.
            if (this.ad.hasImages()) imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            else imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    private View createImageView(final FullscreenController controller) {
        imageView = new ImageView(getContext());
        // Runs after imageView is assigned, so the first bitmap is shown as soon as the view is
        // built.
        refreshImage();
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                controller.closeAd();
            }
        });

        return imageView;
    }

    public ParallaxLayout(Activity activity, FullscreenAd ad, final FullscreenController controller, boolean isLandscape, int maxShift) {
        super(activity);

        this.ad = ad;
        this.enabled = isLandscape;
        // Example: 40 becomes 28 and 10 stays 10. No lower clamp is applied.
        this.maxShift = maxShift > maxShiftLimit ? maxShiftLimit : maxShift;

        if (isLandscape) {
            WindowManager w = activity.getWindowManager();
            Display d = w.getDefaultDisplay();

            DisplayMetrics metrics= new DisplayMetrics();
            d.getMetrics(metrics);

            this.screenWidth = metrics.widthPixels;
            this.screenHeight = metrics.heightPixels;

            this.baseX = 0;
            this.baseY = 0;
            this.offsetX = baseX;
            this.offsetY = baseY;

            // A ViewGroup skips onDraw unless this is cleared, and the parallax translation lives
            // in onDraw.
            this.setWillNotDraw(false);

            // In landscape the image gets the measured screen size in pixels rather than
            // MATCH_PARENT.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.screenWidth, this.screenHeight);
            this.setGravity(Gravity.TOP);
            layoutParams.leftMargin = 0;
            layoutParams.topMargin = 0;
            addView(createImageView(controller), layoutParams);

        } else {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(createImageView(controller), layoutParams);
        }

        // A 40dp icon with a 20dp top and right margin, converted to pixels for the current
        // density.
        int xIconSize = DisplayUtils.dipToPixels(activity, 40);
        RelativeLayout.LayoutParams iconLayoutParams = new RelativeLayout.LayoutParams(xIconSize, xIconSize);

        int margin = DisplayUtils.dipToPixels(activity, 20);
        iconLayoutParams.topMargin = iconLayoutParams.rightMargin = margin;
        iconLayoutParams.addRule(ALIGN_PARENT_RIGHT);
        iconLayoutParams.addRule(ALIGN_TOP);

        ImageView circleX = new ImageView(getContext());
        circleX.setImageDrawable(CloseButton.getDrawable());
        circleX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.skipAd();
            }
        });
        addView(circleX, iconLayoutParams);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        if (enabled) {
            // In portrait, enabled is false and nothing is translated.
            canvas.translate(offsetX, offsetY);
        }
        super.onDraw(canvas);
    }

    // Moves the drawn content against the motion, by at most maxShift pixels per axis
    public final void onMotion(int x, int y) {
        if (enabled) {
            // The first motion sample becomes the reference point, and later offsets measure
            // movement from it.
            if (startX == -999) startX = x;
            if (startY == -999) startY = y;

            int diffX = x - startX;
            if (diffX >= 0) {
                int absX = Math.abs(diffX);
                // Example with maxShift 28 and startX 100: x=110 gives max(-28,-10) = -10, and
                // x=150 gives max(-28,-50) = -28.
                offsetX = Math.max(baseX - maxShift, baseX - absX);
            } else {
                int absX = Math.abs(diffX);
                // Example: x=80 gives diffX -20, so offsetX = min(28,20) = 20, shifting the
                // opposite way.
                offsetX = Math.min(baseX + maxShift, absX + baseX);
            }

            int diffY = y - startY;
            if (diffY >= 0) {
                int absY = Math.abs(diffY);
                offsetY = Math.max(baseY - maxShift, baseY - absY);
            } else {
                int absY = Math.abs(diffY);
                offsetY = Math.min(baseY + maxShift, absY + baseY);
            }

            // invalidate must be called on the UI thread, so other threads use postInvalidate,
            // which schedules the redraw there.
            boolean isMainThread = Looper.getMainLooper().getThread() == Thread.currentThread();
            if (isMainThread) {
                invalidate();
            } else {
                postInvalidate();
            }
        }
    }
}
