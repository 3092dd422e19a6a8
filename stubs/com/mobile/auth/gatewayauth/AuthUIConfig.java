// Stand-in for Aliyun's number-auth SDK (com.mobile.auth.gatewayauth, AARs from the Aliyun console,
// served by no registry): the style of the one-click auth page. The stand-in draws no page, so the
// builder only keeps what it was given.
package com.mobile.auth.gatewayauth;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * Each setter's argument is kept in a map under the setter's name, and get reads it back. Nothing
 * here checks or applies a value, so offsets, sizes and colors are accepted as given, zero or
 * negative included.
 */
public class AuthUIConfig {
    private final Map<String, Object> values;

    private AuthUIConfig(Map<String, Object> values) {
        this.values = values;
    }

    /** The value given to a setter, keyed by the setter's name without "set". */
    public Object get(String key) {
        // A key that no setter was called for gives null. Keys are case-sensitive, so "NavText"
        // matches but "navText" does not. Ints and booleans come back boxed, as Integer and
        // Boolean.
        return values.get(key);
    }

    public static class Builder {
        private final Map<String, Object> values = new HashMap<>();

        /**
         * Two-argument setters keep both values as a fixed-size two-element list, e.g.
         * setAppPrivacyOne("Terms", "terms.html") makes get("AppPrivacyOne") give [Terms,
         * terms.html]. Calling any setter again replaces its earlier value.
         */
        public Builder setAppPrivacyColor(int v0, int v1) {
            values.put("AppPrivacyColor", java.util.Arrays.asList((Object) v0, (Object) v1));
            return this;
        }
        public Builder setAppPrivacyOne(String v0, String v1) {
            values.put("AppPrivacyOne", java.util.Arrays.asList((Object) v0, (Object) v1));
            return this;
        }
        public Builder setAppPrivacyTwo(String v0, String v1) {
            values.put("AppPrivacyTwo", java.util.Arrays.asList((Object) v0, (Object) v1));
            return this;
        }
        public Builder setCheckBoxHeight(int v0) {
            values.put("CheckBoxHeight", v0);
            return this;
        }
        public Builder setCheckBoxWidth(int v0) {
            values.put("CheckBoxWidth", v0);
            return this;
        }
        public Builder setCheckboxHidden(boolean v0) {
            values.put("CheckboxHidden", v0);
            return this;
        }
        public Builder setCheckedImgDrawable(Drawable v0) {
            values.put("CheckedImgDrawable", v0);
            return this;
        }
        public Builder setCheckedImgPath(String v0) {
            values.put("CheckedImgPath", v0);
            return this;
        }
        public Builder setDialogHeight(int v0) {
            values.put("DialogHeight", v0);
            return this;
        }
        public Builder setDialogWidth(int v0) {
            values.put("DialogWidth", v0);
            return this;
        }
        public Builder setLogBtnBackgroundDrawable(Drawable v0) {
            values.put("LogBtnBackgroundDrawable", v0);
            return this;
        }
        public Builder setLogBtnBackgroundPath(String v0) {
            values.put("LogBtnBackgroundPath", v0);
            return this;
        }
        public Builder setLogBtnHeight(int v0) {
            values.put("LogBtnHeight", v0);
            return this;
        }
        public Builder setLogBtnLayoutGravity(int v0) {
            values.put("LogBtnLayoutGravity", v0);
            return this;
        }
        public Builder setLogBtnOffsetX(int v0) {
            values.put("LogBtnOffsetX", v0);
            return this;
        }
        public Builder setLogBtnOffsetY(int v0) {
            values.put("LogBtnOffsetY", v0);
            return this;
        }
        public Builder setLogBtnText(String v0) {
            values.put("LogBtnText", v0);
            return this;
        }
        public Builder setLogBtnTextColor(int v0) {
            values.put("LogBtnTextColor", v0);
            return this;
        }
        public Builder setLogBtnTextSizeDp(int v0) {
            values.put("LogBtnTextSizeDp", v0);
            return this;
        }
        public Builder setLogBtnToastHidden(boolean v0) {
            values.put("LogBtnToastHidden", v0);
            return this;
        }
        public Builder setLogBtnWidth(int v0) {
            values.put("LogBtnWidth", v0);
            return this;
        }
        public Builder setLogoHidden(boolean v0) {
            values.put("LogoHidden", v0);
            return this;
        }
        public Builder setNavHidden(boolean v0) {
            values.put("NavHidden", v0);
            return this;
        }
        public Builder setNavReturnHidden(boolean v0) {
            values.put("NavReturnHidden", v0);
            return this;
        }
        public Builder setNavReturnImgHeight(int v0) {
            values.put("NavReturnImgHeight", v0);
            return this;
        }
        public Builder setNavReturnImgPath(String v0) {
            values.put("NavReturnImgPath", v0);
            return this;
        }
        public Builder setNavReturnImgWidth(int v0) {
            values.put("NavReturnImgWidth", v0);
            return this;
        }
        public Builder setNavReturnScaleType(ImageView.ScaleType v0) {
            values.put("NavReturnScaleType", v0);
            return this;
        }
        public Builder setNavText(String v0) {
            values.put("NavText", v0);
            return this;
        }
        public Builder setNavTextColor(int v0) {
            values.put("NavTextColor", v0);
            return this;
        }
        public Builder setNumFieldOffsetY(int v0) {
            values.put("NumFieldOffsetY", v0);
            return this;
        }
        public Builder setNumberColor(int v0) {
            values.put("NumberColor", v0);
            return this;
        }
        public Builder setNumberFieldOffsetX(int v0) {
            values.put("NumberFieldOffsetX", v0);
            return this;
        }
        public Builder setNumberLayoutGravity(int v0) {
            values.put("NumberLayoutGravity", v0);
            return this;
        }
        public Builder setNumberSizeDp(int v0) {
            values.put("NumberSizeDp", v0);
            return this;
        }
        public Builder setPageBackgroundPath(String v0) {
            values.put("PageBackgroundPath", v0);
            return this;
        }
        public Builder setPrivacyBefore(String v0) {
            values.put("PrivacyBefore", v0);
            return this;
        }
        public Builder setPrivacyMargin(int v0) {
            values.put("PrivacyMargin", v0);
            return this;
        }
        public Builder setPrivacyOffsetX(int v0) {
            values.put("PrivacyOffsetX", v0);
            return this;
        }
        public Builder setPrivacyOffsetY(int v0) {
            values.put("PrivacyOffsetY", v0);
            return this;
        }
        public Builder setPrivacyState(boolean v0) {
            values.put("PrivacyState", v0);
            return this;
        }
        public Builder setPrivacyTextSizeDp(int v0) {
            values.put("PrivacyTextSizeDp", v0);
            return this;
        }
        public Builder setProtocolGravity(int v0) {
            values.put("ProtocolGravity", v0);
            return this;
        }
        public Builder setProtocolLayoutGravity(int v0) {
            values.put("ProtocolLayoutGravity", v0);
            return this;
        }
        public Builder setSloganHidden(boolean v0) {
            values.put("SloganHidden", v0);
            return this;
        }
        public Builder setSloganOffsetY(int v0) {
            values.put("SloganOffsetY", v0);
            return this;
        }
        public Builder setSloganTextColor(int v0) {
            values.put("SloganTextColor", v0);
            return this;
        }
        public Builder setSloganTextSizeDp(int v0) {
            values.put("SloganTextSizeDp", v0);
            return this;
        }
        public Builder setSwitchAccHidden(boolean v0) {
            values.put("SwitchAccHidden", v0);
            return this;
        }
        public Builder setSwitchAccText(String v0) {
            values.put("SwitchAccText", v0);
            return this;
        }
        public Builder setSwitchAccTextColor(int v0) {
            values.put("SwitchAccTextColor", v0);
            return this;
        }
        public Builder setSwitchAccTextSizeDp(int v0) {
            values.put("SwitchAccTextSizeDp", v0);
            return this;
        }
        public Builder setSwitchOffsetY(int v0) {
            values.put("SwitchOffsetY", v0);
            return this;
        }
        public Builder setUncheckedImgDrawable(Drawable v0) {
            values.put("UncheckedImgDrawable", v0);
            return this;
        }
        public Builder setUncheckedImgPath(String v0) {
            values.put("UncheckedImgPath", v0);
            return this;
        }
        public Builder setVendorPrivacyPrefix(String v0) {
            values.put("VendorPrivacyPrefix", v0);
            return this;
        }
        public Builder setVendorPrivacySuffix(String v0) {
            values.put("VendorPrivacySuffix", v0);
            return this;
        }
        public Builder setWebNavColor(int v0) {
            values.put("WebNavColor", v0);
            return this;
        }
        public Builder setWebNavReturnImgPath(String v0) {
            values.put("WebNavReturnImgPath", v0);
            return this;
        }
        public Builder setWebNavTextColor(int v0) {
            values.put("WebNavTextColor", v0);
            return this;
        }
        public Builder setWebNavTextSizeDp(int v0) {
            values.put("WebNavTextSizeDp", v0);
            return this;
        }

        /**
         * The built config shares the builder's map, so setters called after create still change
         * it. Two configs created from one builder hold the very same values.
         */
        public AuthUIConfig create() {
            return new AuthUIConfig(values);
        }
    }
}
