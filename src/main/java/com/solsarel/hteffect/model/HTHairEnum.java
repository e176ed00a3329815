package com.solsarel.hteffect.model;

/**
 * 0 means no hair colouring. 1–12 pick one of the twelve hair types. The value equals the ordinal
 * here.
 */
public enum HTHairEnum {
    HTHairTypeNone(0),  //无染发
    HTHairType1(1),  //染发类型1
    HTHairType2(2),  //染发类型2
    HTHairType3(3),  //染发类型3
    HTHairType4(4),  //染发类型4
    HTHairType5(5),  //染发类型5
    HTHairType6(6),  //染发类型6
    HTHairType7(7),  //染发类型7
    HTHairType8(8),  //染发类型8
    HTHairType9(9),  //染发类型9
    HTHairType10(10),  //染发类型10
    HTHairType11(11),  //染发类型11
    HTHairType12(12),  //染发类型12

    ;

    private int value = 0;

    private HTHairEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;

    }
}
