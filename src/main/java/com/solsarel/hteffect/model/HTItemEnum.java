/*
 * Names four item kinds with fixed ints 0 to 3, and fromValue maps an int back to its constant.
 */
package com.solsarel.hteffect.model;

public enum HTItemEnum {
    HTItemSticker(0),
    HTItemMask(1),
    HTItemGift(2),
    HTItemWatermark(3);

    /**
     * Unknown ints fall back to HTItemSticker, the same constant that 0 yields, so fromValue(7)
     * returns HTItemSticker without any error.
     */
    static public HTItemEnum fromValue(int value) {
        switch (value) {
            case 0 :
                return HTItemSticker;
            case 1:
                return HTItemMask;
            case 2:
                return HTItemGift;
            case 3:
                return HTItemWatermark;
            default:
                return HTItemSticker;
        }
    }

    private int value = 0;

    private HTItemEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;

    }
}
