// Stand-in for Firebase ML Kit's face detector (com.google.firebase.ml.vision), which no registry
// here serves. It finds no real faces: a frame whose mean brightness (NV21 Y plane) is at least 16
// holds one face, the whole upright picture, smiling with that mean / 255; a darker frame holds
// none. Without ALL_CLASSIFICATIONS the smiling probability is -1, uncomputed.
package com.google.firebase.ml.vision.face;

import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.common.FirebaseVisionImageMetadata;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class FirebaseVisionFaceDetector {
    private final FirebaseVisionFaceDetectorOptions options;

    public FirebaseVisionFaceDetector(FirebaseVisionFaceDetectorOptions options) {
        this.options = options;
    }

    public Task<List<FirebaseVisionFace>> detectInImage(FirebaseVisionImage image) {
        FirebaseVisionImageMetadata metadata = image.getMetadata();
        ByteBuffer data = image.getData();
        int pixels = Math.min(metadata.getWidth() * metadata.getHeight(), data.remaining());
        long sum = 0;
        for (int i = 0; i < pixels; i++) {
            sum += data.get(data.position() + i) & 0xff;
        }
        double mean = pixels > 0 ? (double)sum / pixels : 0;
        List<FirebaseVisionFace> faces = new ArrayList<FirebaseVisionFace>();
        if (mean >= 16) {
            boolean upright = metadata.getRotation() % 2 == 0;
            Rect box = new Rect(0, 0, upright ? metadata.getWidth() : metadata.getHeight(),
                    upright ? metadata.getHeight() : metadata.getWidth());
            boolean classify = options.getClassificationMode()
                    == FirebaseVisionFaceDetectorOptions.ALL_CLASSIFICATIONS;
            faces.add(new FirebaseVisionFace(box, classify ? (float)(mean / 255) : -1f));
        }
        return new Task<List<FirebaseVisionFace>>(faces);
    }
}
