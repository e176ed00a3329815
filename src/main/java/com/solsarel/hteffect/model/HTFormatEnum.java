/*
 * Names eight pixel formats with fixed ints 0 to 7, and fromValue maps an int back to its
 * constant.
 */
package com.solsarel.hteffect.model;

public enum HTFormatEnum {
    HTFormatRGB(0),
    HTFormatRGBA(1),
    HTFormatBGR(2),
    HTFormatBGRA(3),
    HTFormatNV12(4),
    HTFormatNV21(5),
    HTFormatI420(6),
    HTFormatGRAY(7);

    /**
     * Any int outside 0 to 7 falls back to HTFormatI420 instead of throwing, so fromValue(-1) and
     * fromValue(8) both give the same constant as fromValue(6), and a caller cannot tell a bad
     * value from a real 6.
     */
    static public HTFormatEnum fromValue(int value) {
        switch (value) {
            case 0 :
                return HTFormatRGB;
            case 1:
                return HTFormatRGBA;
            case 2:
                return HTFormatBGR;
            case 3:
                return HTFormatBGRA;
            case 4:
                return HTFormatNV12;
            case 5:
                return HTFormatNV21;
            case 6:
                return HTFormatI420;
            case 7:
                return HTFormatGRAY;
            default:
                return HTFormatI420;
        }
    }

    private int value = 0;

    private HTFormatEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;

    }
}
