// Stand-in for Firebase ML Kit's vision API (com.google.firebase.ml.vision), which no registry
// here serves: only the members this app calls.
package com.google.firebase.ml.vision.face;

import android.graphics.Rect;

public class FirebaseVisionFace {
    private final Rect boundingBox;
    private final float smilingProbability;

    FirebaseVisionFace(Rect boundingBox, float smilingProbability) {
        this.boundingBox = boundingBox;
        this.smilingProbability = smilingProbability;
    }

    public Rect getBoundingBox() {
        return boundingBox;
    }

    public float getSmilingProbability() {
        return smilingProbability;
    }
}
