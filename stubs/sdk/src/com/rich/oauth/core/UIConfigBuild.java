// Stand-in for com.rich.oauth.core.UIConfigBuild of the one-tap carrier login SDK: the look of
// the authorization page, built with UIConfigBuild.Builder. The stand-in keeps every value set
// (by setter name) but never shows the page.
package com.rich.oauth.core;

import android.view.View;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class UIConfigBuild {
    final Map<String, Object[]> values;

    private UIConfigBuild(Map<String, Object[]> values) {
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    public static final class Builder {
        private final Map<String, Object[]> values = new LinkedHashMap<>();

        private Builder put(String name, Object... args) {
            values.put(name, args);
            return this;
        }

        public Builder setAuthContentView(View view) { return put("authContentView", view); }
        public Builder setFitsSystemWindows(boolean fits) { return put("fitsSystemWindows", fits); }
        public Builder setStatusBar(int color, boolean lightText) { return put("statusBar", color, lightText); }
        public Builder setNumberColor(int color) { return put("numberColor", color); }
        public Builder setNumberSize(int size, boolean bold) { return put("numberSize", size, bold); }
        public Builder setNumFieldOffsetY(int offsetY) { return put("numFieldOffsetY", offsetY); }
        public Builder setLoginBtnBg(int drawableRes) { return put("loginBtnBg", drawableRes); }
        public Builder setLoginBtnText(String text) { return put("loginBtnText", text); }
        public Builder setLoginBtnTextSize(int size) { return put("loginBtnTextSize", size); }
        public Builder setLoginBtnTextColor(int color) { return put("loginBtnTextColor", color); }
        public Builder setLoginBtnWidth(int width) { return put("loginBtnWidth", width); }
        public Builder setLoginBtnHight(int height) { return put("loginBtnHight", height); }
        public Builder setLogBtnMarginLeft(int margin) { return put("logBtnMarginLeft", margin); }
        public Builder setLogBtnMarginRight(int margin) { return put("logBtnMarginRight", margin); }
        public Builder setLogBtnOffsetY_B(int offsetY) { return put("logBtnOffsetY_B", offsetY); }
        public Builder setCheckTipText(String text) { return put("checkTipText", text); }
        public Builder setProtocol(String name, String url) { return put("protocol", name, url); }
        public Builder setSecondProtocol(String name, String url) { return put("secondProtocol", name, url); }
        public Builder setThirdProtocol(String name, String url) { return put("thirdProtocol", name, url); }
        public Builder setPrivacyContentText(String text) { return put("privacyContentText", text); }
        public Builder setPrivacyBookSymbol(boolean show) { return put("privacyBookSymbol", show); }
        public Builder setProtocolSelected(boolean selected) { return put("protocolSelected", selected); }
        public Builder setCheckBoxImageWidth(int width) { return put("checkBoxImageWidth", width); }
        public Builder setCheckBoxImageheight(int height) { return put("checkBoxImageheight", height); }
        public Builder setPrivacyTextSize(int size) { return put("privacyTextSize", size); }
        public Builder setPrivacyMarginLeft(int margin) { return put("privacyMarginLeft", margin); }
        public Builder setPrivacyMarginRight(int margin) { return put("privacyMarginRight", margin); }
        public Builder setPrivacyColor(int baseColor, int protocolColor) { return put("privacyColor", baseColor, protocolColor); }
        public Builder setAuthPageWindowMode(boolean dialog) { return put("authPageWindowMode", dialog); }
        public Builder setAuthPageWindowWith(int width) { return put("authPageWindowWith", width); }
        public Builder setAuthPageWindowHight(int height) { return put("authPageWindowHight", height); }
        public Builder setAuthPageWindowOffsetX(int offsetX) { return put("authPageWindowOffsetX", offsetX); }
        public Builder setAuthPageWindowOffsetY(int offsetY) { return put("authPageWindowOffsetY", offsetY); }
        public Builder setAuthPageWindowBottom(int bottom) { return put("authPageWindowBottom", bottom); }
        public Builder setBackButton(boolean show) { return put("backButton", show); }
        public Builder setAuthPageWindowThemeId(int themeRes) { return put("authPageWindowThemeId", themeRes); }
        public Builder setAutoClosAuthPage(boolean autoClose) { return put("autoClosAuthPage", autoClose); }

        public UIConfigBuild build() {
            return new UIConfigBuild(values);
        }
    }
}
