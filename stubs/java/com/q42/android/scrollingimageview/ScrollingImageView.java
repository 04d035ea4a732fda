/*
 * While scrolling, each onDraw tiles the image from -offset across the width. It then advances
 * offset by the display density, wrapped at the tile width, and asks for another frame.
 */
package com.q42.android.scrollingimageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ScrollingImageView library, which no registry serves: repeats its android:src
 * image across its width and, once started, scrolls it sideways until stopped.
 */
public class ScrollingImageView extends View {
    private final Drawable image;
    private final float speed;
    private float offset;
    private boolean scrolling;

    public ScrollingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src});
        image = a.getDrawable(0);
        a.recycle();
        speed = getResources().getDisplayMetrics().density;
    }

    public void start() {
        if (!scrolling) {
            scrolling = true;
            postInvalidateOnAnimation();
        }
    }

    public void stop() {
        scrolling = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (image == null) return;
        int width = Math.max(image.getIntrinsicWidth(), 1);
        int height = Math.min(Math.max(image.getIntrinsicHeight(), 1), getHeight());
        int top = (getHeight() - height) / 2;
        for (float left = -offset; left < getWidth(); left += width) {
            image.setBounds((int) left, top, (int) left + width, top + height);
            image.draw(canvas);
        }
        if (scrolling) {
            offset = (offset + speed) % width;
            postInvalidateOnAnimation();
        }
    }
}
