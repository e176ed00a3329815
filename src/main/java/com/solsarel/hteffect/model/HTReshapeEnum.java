package com.solsarel.hteffect.model;

/**
 * Values are grouped by tens: eyes 10s, cheeks 20s, nose 30s, mouth 40s, and
 * chin/forehead/philtrum 0–2. They are declared last, so ordinal and value never agree; always use
 * getValue.
 */
public enum HTReshapeEnum {
    HTReshapeEyeEnlarging(10), //大眼
    HTReshapeEyeRounding(11), //圆眼
    HTReshapeEyeSpaceTrimming(12), //眼距
    HTReshapeEyeCornerTrimming(13), //眼角
    HTReshapeEyeCornerEnlarging(14), //开眼角
    HTReshapeCheekThinning(20), //瘦脸
    HTReshapeCheekVShaping(21), //V脸
    HTReshapeCheekNarrowing(22), //窄脸
    HTReshapeCheekboneThinning(23), //瘦颧骨
    HTReshapeJawboneThinning(24), //瘦下颌
    HTReshapeTempleEnlarging(25), //大额头
    HTReshapeHeadLessening(26), //小头
    HTReshapeFaceLessening(27), //小脸
    HTReshapeCheekShortening(28), //短脸
    HTReshapeNoseEnlarging(30), //长鼻
    HTReshapeNoseThinning(31), //瘦鼻
    HTReshapeNoseApexLessening(32), //小鼻头
    HTReshapeNoseRootEnlarging(33), //鼻翼
    HTReshapeMouthTrimming(40), //嘴型
    HTReshapeMouthSmiling(41), //微笑
    HTReshapeChinTrimming(0), //下巴
    HTReshapeForeheadTrimming(1), //额头
    HTReshapePhiltrumTrimming(2); //人中

    private int value = 0;

    private HTReshapeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;

    }
}
