/*
 * Names a none style and eight numbered styles with fixed ints 0 to 8, read through getValue.
 */
package com.solsarel.hteffect.model;

public enum HTStyleEnum {
    HTStyleTypeNone(0),
    HTStyleTypeOne(1),
    HTStyleTypeTwo(2),
    HTStyleTypeThree(3),
    HTStyleTypeFour(4),
    HTStyleTypeFive(5),
    HTStyleTypeSix(6),
    HTStyleTypeSeven(7),
    HTStyleTypeEight(8);

    private int value = 0;

    private HTStyleEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;

    }
}
