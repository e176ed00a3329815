/*
 * Names seven beauty settings, each holding a fixed int from 0 to 6 that getValue returns; the
 * ints are written out and do not depend on ordinal.
 */
package com.solsarel.hteffect.model;

public enum HTBeautyEnum {
    HTBeautySkinWhitening(0), //美白
    HTBeautyClearSmoothing(1), //磨皮
    HTBeautySkinRosiness(2), //红润
    HTBeautyImageSharpness(3), //清晰度
    HTBeautyImageBrightness(4), //亮度
    HTBeautyDarkCircleLessening(5), //去黑眼圈
    HTBeautyNasolabialLessening(6); //去法令纹

    private int value = 0;

    private HTBeautyEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;

    }
}
