// Stand-in for the RevMob SDK: the round close button drawn as a dark circle with a white X.
package com.revmob.ads.internal;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

public final class CloseButton {
    private CloseButton() {
    }

    public static Drawable getDrawable() {
        return new ShapeDrawable(new Shape() {
            @Override
            public void draw(Canvas canvas, Paint paint) {
                float w = getWidth();
                float h = getHeight();
                float radius = Math.min(w, h) / 2f;
                float cx = w / 2f;
                float cy = h / 2f;
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.argb(200, 0, 0, 0));
                canvas.drawCircle(cx, cy, radius, paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(radius / 6f);
                paint.setColor(Color.WHITE);
                canvas.drawCircle(cx, cy, radius * 0.9f, paint);
                float arm = radius * 0.4f;
                canvas.drawLine(cx - arm, cy - arm, cx + arm, cy + arm, paint);
                canvas.drawLine(cx - arm, cy + arm, cx + arm, cy - arm, paint);
            }
        });
    }
}
