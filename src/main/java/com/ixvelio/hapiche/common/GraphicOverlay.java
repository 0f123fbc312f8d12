package com.ixvelio.hapiche.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the boxes of the faces found over the camera's preview, scaled from the camera picture to
 * this view and mirrored for the front camera.
 */
public class GraphicOverlay extends View {
    private final Paint paint = new Paint();
    private final List<Rect> faces = new ArrayList<Rect>();
    /**
     * 1, not 0, so onDraw never divides by zero before setImageInfo.
     */
    private int imageWidth = 1;
    private int imageHeight = 1;
    private boolean mirrored = false;

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.YELLOW);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
    }

    /** The size of the upright camera picture that face boxes are given in. */
    public void setImageInfo(int width, int height, boolean mirrored) {
        imageWidth = width;
        imageHeight = height;
        this.mirrored = mirrored;
    }

    /** The boxes to draw from now on; null draws none. */
    public void setFaces(List<Rect> boxes) {
        // Copied into this view's own list, so the caller's list can change afterwards.
        faces.clear();
        if (boxes != null) {
            faces.addAll(boxes);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A view 1080 wide over a 480-wide picture gives a scale of 2.25.
        float scaleX = (float)getWidth() / imageWidth;
        float scaleY = (float)getHeight() / imageHeight;
        for (Rect box : faces) {
            // Mirrored boxes are measured from the right edge: picture and view 480 wide, a box
            // from 0 to 100 is drawn from 380 to 480.
            float left = mirrored ? getWidth() - box.right * scaleX : box.left * scaleX;
            canvas.drawRect(left, box.top * scaleY, left + box.width() * scaleX, box.bottom * scaleY, paint);
        }
    }
}
