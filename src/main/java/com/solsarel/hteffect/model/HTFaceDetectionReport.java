/*
 * Copies one face result out of flat arrays into fresh fields: a Rect, 106 points as 212
 * interleaved x,y floats, and six floats from headPoseArray, the first three being yaw, pitch and
 * roll.
 */
package com.solsarel.hteffect.model;

import android.graphics.Rect;

public class HTFaceDetectionReport {
    public final Rect  rect;
    public final float[]  keyPoints;
    public final float yaw;
    public final float pitch;
    public final float roll;
    public final float mouthOpen;
    public final float eyeBlink;
    public final float browJump;

    /**
     * rectValues needs at least 4 entries, keyPointsValues at least 212 and headPoseArray at least
     * 6; shorter arrays throw ArrayIndexOutOfBoundsException and extra entries are ignored.
     */
    public HTFaceDetectionReport(int[] rectValues, float[] keyPointsValues, float[] headPoseArray) {
        // The four ints are taken as left, top, right, bottom, not as x, y, width, height.
        rect = new Rect(rectValues[0], rectValues[1], rectValues[2], rectValues[3]);
        keyPoints = new float[106 * 2];
        for (int i = 0;i < 106; i++)
        {
            keyPoints[i * 2] = keyPointsValues[i * 2];
            keyPoints[i * 2 + 1] = keyPointsValues[i * 2 + 1];
        }

        yaw = headPoseArray[0];
        pitch = headPoseArray[1];
        roll = headPoseArray[2];

        mouthOpen = headPoseArray[3];
        eyeBlink = headPoseArray[4];
        browJump = headPoseArray[5];
    }
}
