/*
 * Holds one SurfaceView that fills this view, and starts the camera source only once both
 * conditions hold: the surface has been created and start has handed over a source. Whichever of
 * the two comes last calls CameraSource.start with the surface's holder. stop stops the source but
 * keeps the reference, so the next surfaceCreated can open the camera again. CameraSource.start
 * returns early when the camera is already open, so a second trigger does no harm.
 */
package com.ixvelio.hapiche.common;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.IOException;

/**
 * Shows the camera's preview on a surface; the camera source starts once both it and the surface
 * are there.
 */
public class CameraSourcePreview extends ViewGroup {
    private static final String TAG = CameraSourcePreview.class.getSimpleName();

    private final SurfaceView surfaceView;
    /**
     * Tracks the surface callbacks and gates startIfReady. It is false until the system creates
     * the surface.
     */
    private boolean surfaceAvailable = false;
    private CameraSource cameraSource;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The flag is set first so that startIfReady sees the surface as ready.
                surfaceAvailable = true;
                try {
                    startIfReady();
                } catch (IOException e) {
                    // A system callback cannot throw the checked exception, so a camera that fails
                    // to open is only logged and the preview stays empty.
                    Log.e(TAG, "Unable to start camera source.", e);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Only the flag is cleared here. The camera is not stopped, and a later start
                // waits for a new surface.
                surfaceAvailable = false;
            }
        });
        addView(surfaceView);
    }

    public void start(CameraSource cameraSource, GraphicOverlay graphicOverlay) throws IOException {
        // The source is kept even when the surface isn't ready yet, so that surfaceCreated can
        // start it later.
        this.cameraSource = cameraSource;
        startIfReady();
    }

    public void stop() {
        if (cameraSource != null) {
            // The reference survives stop, which is what lets a recreated surface restart the same
            // source.
            cameraSource.stop();
        }
    }

    private void startIfReady() throws IOException {
        if (surfaceAvailable && cameraSource != null) {
            cameraSource.start(surfaceView.getHolder());
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The surface takes the whole area of this group, in the group's own coordinates.
        surfaceView.layout(0, 0, right - left, bottom - top);
    }
}
