package com.solsarel.hteffect.model;

/**
 * Names two body settings with fixed ints 0 and 1, read through getValue.
 */
public enum HTBodyBeautyEnum {
    HTBodyBeautyLegSlimming(0), //长腿
    HTBodyBeautyBodyThinning(1); //瘦身

    private int value = 0;

    private HTBodyBeautyEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;

    }
}
