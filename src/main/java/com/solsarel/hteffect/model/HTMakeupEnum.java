/*
 * Names seven makeup parts with fixed ints 0 to 6, read through getValue; there is no reverse
 * lookup from int.
 */
package com.solsarel.hteffect.model;

public enum HTMakeupEnum {
    HTMakeupLipstick(0), //口红
    HTMakeupEyebrow(1), //眉毛
    HTMakeupBlush(2), //腮红
    HTMakeupEyeshadow(3), //眼影
    HTMakeupEyeline(4), //眼线
    HTMakeupEyelash(5), //睫毛
    HTMakeupPupils(6); //美瞳

    private int value = 0;

    private HTMakeupEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;

    }
}
