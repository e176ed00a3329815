/*
 * Copies one body pose into fresh arrays: a Rect, 33 points as interleaved x,y floats, and the
 * same 33 points as interleaved x,y,z floats.
 */
package com.solsarel.hteffect.model;

import android.graphics.Rect;

public class HTPoseDetectionReport {
    public final Rect  rect;
    public final float[]  keyPoints;
    public final float[]  keyPoints3D;

    /**
     * Needs at least 4 rect ints, 66 floats for 2D and 99 for 3D; a single loop fills both arrays,
     * so point i sits at i*2 in keyPoints and at i*3 in keyPoints3D.
     */
    public HTPoseDetectionReport(int[] rectValues, float[] keyPointsValues, float[] keyPoints3DValues) {
        rect = new Rect(rectValues[0], rectValues[1], rectValues[2], rectValues[3]);
        keyPoints = new float[33 * 2];
        keyPoints3D = new float[33 * 3];
        for (int i = 0;i < 33; i++)
        {
            keyPoints[i * 2] = keyPointsValues[i * 2];
            keyPoints[i * 2 + 1] = keyPointsValues[i * 2 + 1];
            keyPoints3D[i * 3] = keyPoints3DValues[i * 3];
            keyPoints3D[i * 3 + 1] = keyPoints3DValues[i * 3 + 1];
            keyPoints3D[i * 3 + 2] = keyPoints3DValues[i * 3 + 2];
        }
    }
}
