/*
 * Copies one hand result into fresh fixed-size arrays: a score, four x,y points, 21 x,y key
 * points, and an int gesture code.
 */
package com.solsarel.hteffect.model;

public class HTHandDetectionReport {
    public final float score;
    public final float[] position;
    public final float[] keyPoints;
    public final int gesture;
    /**
     * positionValues needs at least 8 floats and keyPointsValues at least 42; shorter arrays throw
     * ArrayIndexOutOfBoundsException, and extra entries are dropped.
     */
    public HTHandDetectionReport(float scoreValue, float[] positionValues, float[] keyPointsValues, int value) {
        score = scoreValue;

        position = new float[4 * 2];
        for (int i = 0;i < 4; i++) {
            position[i * 2] = positionValues[i * 2];
            position[i * 2 + 1] = positionValues[i * 2 + 1];
        }

        keyPoints = new float[21 * 2];
        for (int i = 0;i < 21; i++) {
            keyPoints[i * 2] = keyPointsValues[i * 2];
            keyPoints[i * 2 + 1] = keyPointsValues[i * 2 + 1];
        }

        gesture = value;
    }
}
