package com.ixvelio.hapiche.common;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceHolder;

import com.google.firebase.ml.vision.common.FirebaseVisionImageMetadata;
import com.ixvelio.hapiche.facedetection.FaceDetectionProcessor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Opens the chosen camera on the preview's surface, hands each preview frame to the face
 * detection processor, applies the flash mode, and takes and saves pictures.
 */
@SuppressWarnings("deprecation")
public class CameraSource {
    private static final String TAG = CameraSource.class.getSimpleName();

    /** Called on the UI thread once the camera is open and its parameters have been read. */
    public interface OnGetCameraParameterListener {
        void onGetCameraParameter();
    }

    /** Called on the UI thread with the path of a picture once it has been saved. */
    public interface OnTakePictureListener {
        void onTakePicture(String savePathText);
    }

    private final Activity activity;
    private final GraphicOverlay graphicOverlay;
    private Camera camera;
    /**
     * Used when the camera next opens.
     */
    private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    // "1" off, "2" auto, "3" torch, as MainActivity stores it.
    private String flash = "1";
    private boolean flashSupported = false;
    private boolean faceDraw = false;
    private FirebaseVisionImageMetadata metadata;
    private FaceDetectionProcessor processor;
    private OnGetCameraParameterListener onGetCameraParameterListener;
    private OnTakePictureListener onTakePictureListener;

    public CameraSource(Activity activity, GraphicOverlay graphicOverlay) {
        this.activity = activity;
        this.graphicOverlay = graphicOverlay;
    }

    public void setOnGetCameraParameterListener(OnGetCameraParameterListener listener) {
        onGetCameraParameterListener = listener;
    }

    public void setOnTakePictureListener(OnTakePictureListener listener) {
        onTakePictureListener = listener;
    }

    public void setMachineLearningFrameProcessor(FaceDetectionProcessor processor) {
        this.processor = processor;
    }

    /** 0 back, 1 front (Camera.CameraInfo's values); taken when the camera next opens. */
    public void setFacing(int facing) {
        this.facing = facing;
    }

    /** Taken when the camera next opens. */
    public void setFlash(String flash) {
        this.flash = flash;
    }

    public boolean getFlashSupported() {
        return flashSupported;
    }

    /** While true the overlay draws the box of each face found; false clears it. */
    public void setFaceDraw(boolean faceDraw) {
        this.faceDraw = faceDraw;
        if (!faceDraw) {
            graphicOverlay.setFaces(null);
        }
    }

    /** Opens the camera on the surface and starts its preview, unless it is open already. */
    public void start(SurfaceHolder holder) throws IOException {
        // A second start while open changes nothing, so a new facing or flash needs stop first.
        if (camera != null) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        // The last camera facing the chosen way, else camera 0.
        int id = Camera.getNumberOfCameras() - 1;
        for (; id > 0; id--) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing) {
                break;
            }
        }
        // With no cameras the id would be -1; 0 is tried instead, and any failure to open is
        // rethrown as IOException.
        id = Math.max(id, 0);
        try {
            camera = Camera.open(id);
            // Read again because the loop can leave info holding another camera's data, as when it
            // falls through to 0.
            Camera.getCameraInfo(id, info);
        } catch (RuntimeException e) {
            throw new IOException("Camera " + id + " cannot be opened", e);
        }
        boolean front = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        // getRotation is 0 to 3, so degrees is 0, 90, 180 or 270.
        int degrees = activity.getWindowManager().getDefaultDisplay().getRotation() * 90;
        // Adding 360 keeps the back camera's value non-negative. Back, orientation 90, display at
        // 90: (90 - 90 + 360) % 360 = 0. Front, orientation 270, display at 90: (270 + 90) % 360 =
        // 0.
        int rotation = (front ? info.orientation + degrees : info.orientation - degrees + 360) % 360;
        // The front preview is mirrored, so its display orientation turns the other way.
        camera.setDisplayOrientation(front ? (360 - rotation) % 360 : rotation);

        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        // Only torch support counts; this decides whether the flash control is offered, whatever
        // mode is chosen.
        flashSupported = modes != null && modes.contains(Camera.Parameters.FLASH_MODE_TORCH);
        // Any value other than "2" or "3", including an unknown one, means off.
        String mode = flash.equals("3") ? Camera.Parameters.FLASH_MODE_TORCH
                : flash.equals("2") ? Camera.Parameters.FLASH_MODE_AUTO
                : Camera.Parameters.FLASH_MODE_OFF;
        // getSupportedFlashModes is null on a camera with no flash; an unsupported mode leaves the
        // camera's own default.
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
        }
        camera.setParameters(parameters);

        Camera.Size size = parameters.getPreviewSize();
        metadata = new FirebaseVisionImageMetadata.Builder()
                .setWidth(size.width)
                .setHeight(size.height)
                .setFormat(FirebaseVisionImageMetadata.IMAGE_FORMAT_NV21)
                .setRotation(rotation / 90)
                .build();
        // At 90 or 270 the detector sees the picture turned, so the overlay gets width and height
        // swapped: a 640x480 preview becomes 480x640.
        boolean upright = rotation % 180 == 0;
        graphicOverlay.setImageInfo(upright ? size.width : size.height,
                upright ? size.height : size.width, front);

        camera.setPreviewDisplay(holder);
        camera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                if (processor != null) {
                    // The frame array is wrapped, not copied. With no processor frames are
                    // dropped; with drawing off no boxes reach the overlay.
                    processor.process(ByteBuffer.wrap(data), metadata, faceDraw ? graphicOverlay : null);
                }
            }
        });
        camera.startPreview();

        // Runs at once when start is on the UI thread, else it is posted there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (onGetCameraParameterListener != null) {
                    onGetCameraParameterListener.onGetCameraParameter();
                }
            }
        });
    }

    /** Stops the preview and frees the camera; start opens it again. */
    public void stop() {
        if (camera != null) {
            // The callback is cleared first so no frame reaches the processor from a released
            // camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        // Cleared even when no camera was open.
        graphicOverlay.setFaces(null);
    }

    public void release() {
        stop();
    }

    /** Takes a JPEG and saves it in the public Pictures folder under a time-stamped name. */
    public void takePicture() {
        // Does nothing while the camera is closed.
        if (camera == null) {
            return;
        }
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                // Taking a picture stops the preview.
                camera.startPreview();
                // The public Pictures folder on external storage, which needs the storage
                // permission.
                File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
                // Locale.US keeps the digits ASCII on any device. Names have one-second steps, so
                // a second picture in the same second overwrites the first.
                String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
                final File file = new File(dir, "hapiche_" + name + ".jpg");
                try {
                    // The result is not checked; a folder that cannot be made shows up as the
                    // stream's IOException.
                    dir.mkdirs();
                    FileOutputStream out = new FileOutputStream(file);
                    out.write(data);
                    out.close();
                } catch (IOException e) {
                    Log.e(TAG, "Unable to save the picture.", e);
                    // On failure the listener is not called.
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (onTakePictureListener != null) {
                            onTakePictureListener.onTakePicture(file.getPath());
                        }
                    }
                });
            }
        });
    }
}
