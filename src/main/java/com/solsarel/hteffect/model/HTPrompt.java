/*
 * Holds one message and one show flag for each init outcome that InitStatusHandler tells apart,
 * and that handler reads both through the getters to decide what to log and whether to toast. A
 * flag counts as on only when its int value is above zero. The shared static NativeToast instance
 * is the default each handler starts with, and setPrompt can swap in another instance filled
 * either through the 20-argument constructor or through the no-arg constructor and setters.
 */
package com.solsarel.hteffect.model;

public class HTPrompt {
    /**
     * Message and flag fields alternate, each String followed by the Number flag that controls it;
     * the flags are typed Number, so the setters accept any boxed numeric and the int constructor
     * boxes them to Integer.
     */
    private String success;
    private Number showSuccess;
    private String test;
    private Number showTest;
    private String invalidLic;
    private Number showInValidLic;
    private String invalidPackage;
    private Number showInvalidPackage;
    private String invalidAppName;
    private Number showInvalidAppName;
    private String invalidType;
    private Number showInvalidType;
    private String invalidModel;
    private Number showInvalidModel;
    private String inactiveLic;
    private Number showInactiveLic;
    private String overdueLic;
    private Number showOverdueLic;
    private String lowVersion;
    private Number showLowVersion;

    public String getInactiveLic() {
        return inactiveLic;
    }

    public String getInvalidAppName() {
        return invalidAppName;
    }

    public String getInvalidLic() {
        return invalidLic;
    }

    public String getInvalidModel() {
        return invalidModel;
    }

    public String getInvalidPackage() {
        return invalidPackage;
    }

    public String getInvalidType() {
        return invalidType;
    }

    public String getLowVersion() {
        return lowVersion;
    }

    public String getOverdueLic() {
        return overdueLic;
    }

    public String getSuccess() {
        return success;
    }

    public String getTest() {
        return test;
    }

    /**
     * Each isShow getter calls intValue, so a null flag throws NullPointerException, and
     * fractional or negative flags count as off: a flag of 2 gives true, while 0, -1 or a Double
     * of 0.9 (truncated to 0) give false.
     */
    public boolean isShowInValidLic() {
        return showInValidLic.intValue() > 0;
    }

    public boolean isShowInactiveLic() {
        return showInactiveLic.intValue() > 0;
    }

    public boolean isShowInvalidAppName() {
        return showInvalidAppName.intValue() > 0;
    }

    public boolean isShowInvalidModel() {
        return showInvalidModel.intValue() > 0;
    }

    public boolean isShowInvalidPackage() {
        return showInvalidPackage.intValue() > 0;
    }

    public boolean isShowInvalidType() {
        return showInvalidType.intValue() > 0;
    }

    public boolean isShowLowVersion() {
        return showLowVersion.intValue() > 0;
    }

    public boolean isShowOverdueLic() {
        return showOverdueLic.intValue() > 0;
    }

    public boolean isShowSuccess() {
        return showSuccess.intValue() > 0;
    }

    public boolean isShowTest() {
        return showTest.intValue() > 0;
    }

    public void setInactiveLic(String inactiveLic) {
        this.inactiveLic = inactiveLic;
    }

    public void setInvalidAppName(String invalidAppName) {
        this.invalidAppName = invalidAppName;
    }

    public void setInvalidLic(String invalidLic) {
        this.invalidLic = invalidLic;
    }

    public void setInvalidModel(String invalidModel) {
        this.invalidModel = invalidModel;
    }

    public void setInvalidPackage(String invalidPackage) {
        this.invalidPackage = invalidPackage;
    }

    public void setInvalidType(String invalidType) {
        this.invalidType = invalidType;
    }

    public void setLowVersion(String lowVersion) {
        this.lowVersion = lowVersion;
    }

    public void setOverdueLic(String overdueLic) {
        this.overdueLic = overdueLic;
    }

    /**
     * Any Number is stored as given: a null makes the matching isShow getter throw, and a Long
     * beyond int range keeps only its low 32 bits under intValue, so 4294967296L reads as 0 and
     * turns the flag off.
     */
    public void setShowInValidLic(Number showInValidLic) {
        this.showInValidLic = showInValidLic;
    }

    public void setShowInactiveLic(Number showInactiveLic) {
        this.showInactiveLic = showInactiveLic;
    }

    public void setShowInvalidAppName(Number showInvalidAppName) {
        this.showInvalidAppName = showInvalidAppName;
    }

    public void setShowInvalidModel(Number showInvalidModel) {
        this.showInvalidModel = showInvalidModel;
    }

    public void setShowInvalidPackage(Number showInvalidPackage) {
        this.showInvalidPackage = showInvalidPackage;
    }

    public void setShowInvalidType(Number showInvalidType) {
        this.showInvalidType = showInvalidType;
    }

    public void setShowLowVersion(Number showLowVersion) {
        this.showLowVersion = showLowVersion;
    }

    public void setShowOverdueLic(Number showOverdueLic) {
        this.showOverdueLic = showOverdueLic;
    }

    public void setShowSuccess(Number showSuccess) {
        this.showSuccess = showSuccess;
    }

    public void setShowTest(Number showTest) {
        this.showTest = showTest;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public void setTest(String test) {
        this.test = test;
    }

    /**
     * Arguments follow the constructor's message/flag order; only the test flag is 1 and every
     * other flag is 0, so by default only the test outcome toasts. The field is public, static and
     * not final: reassigning it changes the default for handlers built afterwards, while calling
     * its setters changes the prompt for every handler still holding this instance.
     */
    public static HTPrompt NativeToast = new HTPrompt("\u8ba4\u8bc1\u901a\u8fc7", 0,
            "\u6d4b\u8bd5\u8bc1\u4e66\uff0c\u8bf7\u52ff\u53d1\u5e03\u4e0a\u7ebf\u4f7f\u7528", 1,
            "\u8bc1\u4e66\u9519\u8bef\uff0c\u8bf7\u6838\u5b9e", 0, "\u5305\u540d\u9519\u8bef\uff0c\u8bf7\u6838\u5b9e",
            0, "\u5e94\u7528\u540d\u9519\u8bef\uff0c\u8bf7\u6838\u5b9e", 0, "\u8bc1\u4e66\u7c7b\u578b\u9519\u8bef", 0,
            "\u6a21\u578b\u6587\u4ef6\u9519\u8bef\uff0c\u8bf7\u6838\u5b9e", 0, "\u8bc1\u4e66\u5df2\u88ab\u7981\u7528",
            0, "\u8bc1\u4e66\u4e0d\u5728\u6709\u6548\u671f\u5185", 0,
            "\u7248\u672c\u8fc7\u4f4e\uff0c\u8bf7\u5347\u7ea7", 0);

    /**
     * Leaves every message and flag null, so each flag must be set before the isShow getter for it
     * is called.
     */
    public HTPrompt() {

    }

    /**
     * Takes ten message/flag pairs in a fixed order: success, test, invalidLic, invalidPackage,
     * invalidAppName, invalidType, invalidModel, inactiveLic, overdueLic, lowVersion. All messages
     * share one type and all flags another, so two swapped pairs compile and silently show the
     * wrong text.
     */
    public HTPrompt(String success, int showSuccess, String test, int showTest, String invalidLic, int showInvalidLic,
                    String invalidPackage, int showInvalidPackage, String invalidAppName,
                    int showInvalidAppName, String invalidType, int showInvalidType,
                    String invalidModel, int showInvalidModel, String inactiveLic,
                    int showInactiveLic, String overdueLic, int showOverdueLic,
                    String lowVersion, int showLowVersion) {
        this.success = success;
        this.showSuccess = showSuccess;
        this.test = test;
        this.showTest = showTest;
        this.invalidLic = invalidLic;
        this.showInValidLic = showInvalidLic;
        this.invalidPackage = invalidPackage;
        this.showInvalidPackage = showInvalidPackage;
        this.invalidAppName = invalidAppName;
        this.showInvalidAppName = showInvalidAppName;
        this.invalidType = invalidType;
        this.showInvalidType = showInvalidType;
        this.invalidModel = invalidModel;
        this.showInvalidModel = showInvalidModel;
        this.inactiveLic = inactiveLic;
        this.showInactiveLic = showInactiveLic;
        this.overdueLic = overdueLic;
        this.showOverdueLic = showOverdueLic;
        this.lowVersion = lowVersion;
        this.showLowVersion = showLowVersion;

    }
}
