// Stand-in for Firebase ML Kit's vision API (com.google.firebase.ml.vision), which no registry
// here serves: only the members this app calls.
package com.google.firebase.ml.vision.face;

public class FirebaseVisionFaceDetectorOptions {
    public static final int NO_CLASSIFICATIONS = 1;
    public static final int ALL_CLASSIFICATIONS = 2;

    private int classificationMode = NO_CLASSIFICATIONS;

    int getClassificationMode() {
        return classificationMode;
    }

    public static class Builder {
        private final FirebaseVisionFaceDetectorOptions options = new FirebaseVisionFaceDetectorOptions();

        public Builder setClassificationMode(int classificationMode) {
            options.classificationMode = classificationMode;
            return this;
        }

        public FirebaseVisionFaceDetectorOptions build() {
            return options;
        }
    }
}
