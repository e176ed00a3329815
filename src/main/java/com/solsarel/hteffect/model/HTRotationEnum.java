/*
 * Names the four clockwise rotations, each holding the number in its name as its int value, and
 * fromValue maps an int back to its constant.
 */
package com.solsarel.hteffect.model;

public enum HTRotationEnum {
    HTRotationClockwise0(0),
    HTRotationClockwise90(90),
    HTRotationClockwise180(180),
    HTRotationClockwise270(270);

    /**
     * Only exact 0, 90, 180 and 270 match; any other int, including -90 or 360, falls back to
     * HTRotationClockwise270, so fromValue(360) gives 270 rather than 0.
     */
    static public HTRotationEnum fromValue(int value) {
        switch (value) {
            case 0 :
                return HTRotationClockwise0;
            case 90:
                return HTRotationClockwise90;
            case 180:
                return HTRotationClockwise180;
            case 270:
                return HTRotationClockwise270;
            default:
                return HTRotationClockwise270;
        }
    }

    private int value = 0;

    private HTRotationEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;

    }
}
