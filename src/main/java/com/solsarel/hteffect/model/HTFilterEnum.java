/*
 * Names three filter groups with fixed ints 0, 1 and 2, read through getValue.
 */
package com.solsarel.hteffect.model;

public enum HTFilterEnum {
    HTFilterBeauty(0),
    HTFilterEffect(1),
    HTFilterFunny(2);

    private int value = 0;

    private HTFilterEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
