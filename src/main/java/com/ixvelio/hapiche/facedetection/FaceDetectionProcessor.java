/*
 * Builds one ML Kit face detector with classification turned on, so each face carries a smiling
 * probability. process wraps a raw frame with the caller's metadata, runs detection asynchronously
 * and, on success, turns the faces into whole percents and bounding boxes. The boxes go to the
 * overlay when one is passed, and the percents go to whichever listener is set when the result
 * arrives. Only a success listener is attached, so a frame whose detection fails reports nothing.
 */
package com.ixvelio.hapiche.facedetection;

import android.graphics.Rect;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.ml.vision.FirebaseVision;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.common.FirebaseVisionImageMetadata;
import com.google.firebase.ml.vision.face.FirebaseVisionFace;
import com.google.firebase.ml.vision.face.FirebaseVisionFaceDetector;
import com.google.firebase.ml.vision.face.FirebaseVisionFaceDetectorOptions;
import com.ixvelio.hapiche.common.GraphicOverlay;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs ML Kit's face detector with smile classification on camera frames and reports each face's
 * smiling probability.
 */
public class FaceDetectionProcessor {

    /**
     * Called for every frame with each face's smiling probability as a whole percent, or with the
     * single value -1 when no face is found.
     */
    public interface OnDetectFaceListener {
        /**
         * The list is built fresh for each frame and always has at least one element.
         */
        void onDetectFace(ArrayList<Integer> mData);
    }

    /**
     * One detector is created per processor and reused for every frame.
     */
    private final FirebaseVisionFaceDetector detector;
    private OnDetectFaceListener onDetectFaceListener;

    public FaceDetectionProcessor() {
        // Without the classification mode, the detector computes no smiling probability.
        FirebaseVisionFaceDetectorOptions options = new FirebaseVisionFaceDetectorOptions.Builder()
                .setClassificationMode(FirebaseVisionFaceDetectorOptions.ALL_CLASSIFICATIONS)
                .build();
        detector = FirebaseVision.getInstance().getVisionFaceDetector(options);
    }

    public void setOnDetectFaceListener(OnDetectFaceListener listener) {
        onDetectFaceListener = listener;
    }

    /** Detects the faces of one NV21 frame; graphicOverlay, unless null, gets their boxes. */
    public void process(ByteBuffer data, FirebaseVisionImageMetadata metadata,
            final GraphicOverlay graphicOverlay) {
        // Detection runs in the background. Results come back through the task's success listener,
        // so frames can be reported after process has returned.
        detector.detectInImage(FirebaseVisionImage.fromByteBuffer(data, metadata))
                .addOnSuccessListener(new OnSuccessListener<List<FirebaseVisionFace>>() {
                    @Override
                    public void onSuccess(List<FirebaseVisionFace> faces) {
                        ArrayList<Integer> smiles = new ArrayList<Integer>();
                        List<Rect> boxes = new ArrayList<Rect>();
                        for (FirebaseVisionFace face : faces) {
                            // Converts the probability to a whole percent, e.g. 0.734f becomes
                            // 73.4, which rounds to 73.
                            smiles.add(Math.round(face.getSmilingProbability() * 100));
                            boxes.add(face.getBoundingBox());
                        }
                        // -1 can't be a real percent (0 to 100), so it marks a frame with no face.
                        if (smiles.isEmpty()) {
                            smiles.add(-1);
                        }
                        // The box list can be empty, which clears the overlay's boxes when no face
                        // is found.
                        if (graphicOverlay != null) {
                            graphicOverlay.setFaces(boxes);
                        }
                        // The listener is read when the result arrives, so one set after process
                        // was called still receives it.
                        if (onDetectFaceListener != null) {
                            onDetectFaceListener.onDetectFace(smiles);
                        }
                    }
                });
    }
}
