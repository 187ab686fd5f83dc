/*
 * Shows an image in a view that is always as tall as it is wide. The drawable is placed with a
 * hand-built matrix: scaled to cover the view, centred horizontally and pinned to the top. The
 * matrix is rebuilt whenever the frame changes size or a new image is set, but only after the
 * first layout, because before that the view has no size.
 */
package com.rennodor.base.util;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MidImageView extends ImageView {
    /**
     * Stays false until setFrame first reports a change; image setters called earlier skip the
     * matrix because width and height are still 0.
     */
    private boolean laidOut = false;
    private Matrix imageMatrix = new Matrix();

    public MidImageView(Context context) {
        this(context, null, 0);
    }

    public MidImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MidImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void applyCenterCropMatrix(int viewWidth, int viewHeight) {
        if (laidOut) {
            Drawable drawable = getDrawable();
            if (drawable == null) {
                return;
            }
            // The same Matrix is reused; setTranslate replaces its contents, so no earlier
            // transform carries over.
            Matrix matrix = imageMatrix;
            int dwidth = drawable.getIntrinsicWidth();

            float scale;
            float dx = 0, dy = 0;

            //center-crop
                float scaleH = (float) viewHeight / (float) drawable.getIntrinsicHeight();
                float scaleW = (float) viewWidth / (float) dwidth;
                // Example: a 300x300 view and a 600x400 drawable give scaleW 0.5 and scaleH 0.75,
                // and the larger value, 0.75, makes the image cover both sides. Shifting by -300
                // and scaling about the origin spans x -225..225, and the final +150 gives
                // -75..375 with y 0..300, so 75 px are cropped on each side.
                scale = Math.max(scaleW, scaleH);
                matrix.setTranslate(-dwidth / 2f, dy);
                matrix.postScale(scale, scale, dx, 0);
                matrix.postTranslate(viewWidth / 2f, 0);

            // ImageView draws through this matrix only when its scale type is MATRIX.
            setImageMatrix(matrix);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // The measured width is kept and the height is forced to the same value, whatever the
        // height spec asked for.
        int height = width;
        setMeasuredDimension(width, height);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean isChanged = super.setFrame(l, t, r, b);
        // Only a real change in position or size rebuilds the matrix, and the first such change
        // marks the view as laid out.
        if (isChanged) {
            laidOut = true;
            applyCenterCropMatrix(r - l, b - t);
        }
        return isChanged;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        applyCenterCropMatrix(getWidth(), getHeight());
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        applyCenterCropMatrix(getWidth(), getHeight());
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        applyCenterCropMatrix(getWidth(), getHeight());
    }
}
