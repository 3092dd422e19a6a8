/*
 * Holds the static settings that MobileLoginManager reads when it builds the one-click
 * authorization page. The fields are plain mutable statics that the host sets before login. The
 * page is styled from them only when customUI is true, and a custom layout is added only when
 * AuthRegisterXmlConfig is nonzero. AuthRegisterXmlConfigMap binds view ids in that layout to
 * named listeners, and uiClickListener receives the page's control clicks.
 */
package com.branelin.sdk.login.mobile;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

import com.IPublic;

import java.util.HashMap;
import java.util.Map;

public class MobileUIConfig implements IPublic {

public static int AuthRegisterXmlConfigViewId;
/**
 * The outer key is a view id in the custom layout and the inner key a name. The name close makes a
 * click on that view fail the login with 101018 and close the page. Each listener gets the view
 * once at creation and null on each click.
 */
public static Map<Integer,Map<String,XmlConfigListener>> AuthRegisterXmlConfigMap = new HashMap<>();

    public interface XmlConfigListener extends IPublic {
        void onSuccess(View view);
    }

/**
 * Layout resource id of the custom view; 0 means none.
 */
public static int AuthRegisterXmlConfig;
/**
 * The switch-account button stays hidden unless this is set to false.
 */
public static boolean switchHidden = true;
public static  int switchOffsetY = 214;
public static  String switchText = "绑定其他账号";
public static  int switchTextColor = 0xFF222222;
public static  int switchTextSize = 12;
public static int DialogWidth;
public static int DialogHeight;
public static boolean isHiddenNav;
public static int setLogBtnOffsetX;
public static int setPrivacyOffsetX;
public static int setPrivacyOffsetY_B;
public static int LogBtnTextSizeDp;
public static String LogBtnBackgroundPath;
public static Drawable LogBtnBackgroundDraw;
public static int setLogBtnLayoutGravity  = Gravity.CENTER_HORIZONTAL;
public static int  LogBtnOffsetY;
public static String PrivacyBefore;
public static int PrivacyTextSize;
public static int PrivacyOffsetY;
public static int NumFieldOffsetY;
public static boolean setPrivacyState;
public static int setWebNavTextColor;
public static int setWebNavColor;
public static boolean setCheckboxHidden;
public static  int setCheckBoxWidth;
public static  int setCheckBoxHeight;
public static Drawable checkedImageDrawable;
public static Drawable unCheckedImageDrawable;
public static String UncheckedImgPath;
public static String CheckedImgPath;
public static boolean setSloganHidden;
public static int SloganTextSize =12;
public static int NumberColor;
public static int NumberSizeDp;
public static int NumberLayoutGravity = Gravity.CENTER_HORIZONTAL;
public static String LogBtnText;
public static int LogBtnTextColor;
public static int LogBtnHeight;
public static int LogBtnWidth;
public static int NavTextColor;
public static boolean NavReturnHidden;
public static String webNavReturnImgPath;
public static  int WebNavTextSizeDp;
public static int SloganTextColor;
public static int SloganOffsetY;
public static int NumberFieldOffsetX;
public static String NavReturnImgPath;
public static int NavReturnImgHeight;
public static int NavReturnImgWidth;
public static String dialogBgPath = "";
public static String NavText;
/**
 * Master switch: while it is false, MobileLoginManager reads no other field of this class.
 */
public static boolean customUI;
public static int PrivacyMargin;
public static String AppPrivacyOneFir;
public static String AppPrivacyOneSec;
public static String AppPrivacyTwoFir;
public static String AppPrivacyTwoSec;
public static int AppPrivacyColorFir;
public static int AppPrivacyColorSec;
public static boolean logBtnToastHidden;
public static int setProtocolLayoutGravity = Gravity.LEFT;
public static int setProtocolGravity = Gravity.LEFT;
/**
 * Receives the library's action code and JSON for each control click on the authorization page,
 * while customUI is on.
 */
public static UIClickListener uiClickListener;
    public interface UIClickListener extends IPublic {
        void onUIClick(String action, String json);
    }
    public static XmlConfigListener listener;

    public boolean test = false;

}
