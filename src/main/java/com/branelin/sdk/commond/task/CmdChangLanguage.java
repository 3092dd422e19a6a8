/*
 * Applies and keeps the in-app language. onStart maps a requested tag such as zh-Hans or ja to a
 * Locale and to a normalised language-REGION tag. It applies the Locale to the given context's
 * resources and the application context's resources, and on Android N and later makes it the
 * default LocaleList. It stores the tag under refresh_language. fixLocaleToContext reads that tag
 * back, maps it to a Locale again and returns a context built with it. Every tag that onStart
 * writes must therefore appear in fixLocaleToContext's table or split on '-' into language and
 * region.
 */
package com.branelin.sdk.commond.task;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;
import android.util.DisplayMetrics;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.core.utils.text.StringUtil;
import com.branelin.sdk.commond.Info.LanguageStartInfo;
import com.branelin.sdk.task.BaseTask;

import java.util.Locale;

public class CmdChangLanguage extends BaseTask<LanguageStartInfo, Object> {
    private static final String TAG = "CmdChangLanguage";
    /**
     * 在后续获取语言的地方
     * 进行语言设置
     * */
    public static Context fixLocaleToContext(Context context,boolean time){
        LogUtil.i("fixLocaleToContext---start");
        Configuration configuration = context.getResources().getConfiguration();


        String language = PreferencesUtil.getString(context,"refresh_language");
        // When time is true or no tag is stored, the current configuration is returned unchanged
        // and the stored language is not applied.
        if(time || StringUtil.isBlank(language)) {
            return context.createConfigurationContext(configuration);
        }

        Locale locale = null;

        if(language.equals("zh-CN")){
            locale= Locale.SIMPLIFIED_CHINESE;
        }else if(language.equals("zh-TW")){
            locale=Locale.TRADITIONAL_CHINESE;
        }else if(language.equals("ja-JP")){
            locale=Locale.JAPAN;
        }else if(language.equals("ko-KR")){
            locale=Locale.KOREA;
        }else if(language.equals("th-TH")){
            locale=new Locale("th","TH");
        }else if(language.equals("vi-VN")){
            locale=new Locale("vi","VN");
        }else if(language.equals("es-ES")){
            locale=new Locale("es","ES");
        }else {
            // Tags missing from the table are split on '-', so pt-BR becomes Locale("pt","BR"),
            // and a tag with no dash falls back to Locale.US.
            String[] data = language.split("-");
            if (data.length > 1){
                locale =new Locale(data[0],data[1]);
            }else {
                locale=Locale.US;
            }

        }
        configuration.setLocale(locale);
        // This updates the context's own resources as well as the configuration used for the
        // returned context.
        context.getResources().updateConfiguration(configuration,null);
        LogUtil.d(TAG, "当前设置的本地化配置为"+"fixLocaleToContext:" + locale);
        LogUtil.i(TAG,"fixLocaleToContext---createConfigurationContext---success");
        return context.createConfigurationContext(configuration);
    }

    @Override
    protected void onStart(LanguageStartInfo languageStartInfo, CallbackHelper callbackHelper) {
        Context context = languageStartInfo.getContext();
        String language = languageStartInfo.getLang();

        LogUtil.d(TAG, "当前目标设置语言为:" + language);

        // With a null context or a blank tag, the method returns before anything is applied or
        // stored.
        if (context == null || StringUtil.isBlank(language)) {
            return;
        }
        Locale locale = null;
        // Each short tag in this table is rewritten to the language-REGION form that
        // fixLocaleToContext's table expects, for example ja becomes ja-JP.
        if (language.equals("zh-Hans")) {
            locale = Locale.SIMPLIFIED_CHINESE;//设置为中文

            language="zh-CN";
        } else if (language.equals("zh-Hant")) {
            locale = Locale.TRADITIONAL_CHINESE;
            LogUtil.d(TAG, "当前设置为繁体中文");
            language="zh-TW";
        } else if (language.equals("ja")) {
            locale = Locale.JAPAN;
            language="ja-JP";

        } else if (language.equals("ko")) {
            locale = Locale.KOREA;
            language="ko-KR";
        } else if (language.equals("th")) {
            locale = new Locale("th","TH");
            language="th-TH";
        } else if (language.equals("vi")) {
            locale = new Locale("vi","VN");
            language="vi-VN";
        } else if (language.equals("es")) {
            locale = new Locale("es","ES");
            language="es-ES";
        } else {
            // A tag such as de-AT is kept and becomes Locale("de","AT"). A bare fr with default
            // country FR becomes Locale("fr","FR") and is stored as fr-FR. Only a tag made solely
            // of dashes, such as "-", splits to an empty array and gets en-US.
            String[] data = language.split("-");
            if (data.length > 0) {
                if (data.length == 1) {
                    locale = new Locale(data[0], Locale.getDefault().getCountry());
                    language=language+"-"+Locale.getDefault().getCountry();
                } else {
                    locale = new Locale(data[0], data[1]);
                }
            } else {
                locale = Locale.US;
                language="en-US";
            }
        }

        LogUtil.d(TAG, "当前设置的新本地化配置为:" + locale);
        Configuration configuration = context.getResources().getConfiguration();

        //APP内设置修改！！！！
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                LocaleList localeList = new LocaleList(locale);
                LocaleList.setDefault(localeList);
                configuration.setLocales(localeList);
            } catch (Exception e) {
            }
        } else {
            configuration.locale = locale;
            configuration.setLocale(locale);
        }

        // The passed context and the application context have their own Resources objects, so the
        // update is repeated for the application context below.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        context.getResources().updateConfiguration(configuration, dm);
        //系统全局设置修改 需要ApplicationContext
        //系统全局变量修改！！！
        Context applicationContext = context.getApplicationContext();
        Configuration appConfiguration = applicationContext.getResources().getConfiguration();
        DisplayMetrics appMetrics = applicationContext.getResources().getDisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                LocaleList localeList = new LocaleList(locale);
                LocaleList.setDefault(localeList);
                appConfiguration.setLocales(localeList);
            } catch (Exception e) {
            }
        } else {
            appConfiguration.locale = locale;
            appConfiguration.setLocale(locale);
        }
        // The normalised tag is written to preferences only after both resource updates, and
        // fixLocaleToContext reads it from there.
        applicationContext.getResources().updateConfiguration(appConfiguration, appMetrics);

        //保存缓存
        PreferencesUtil.putString(context,"refresh_language",language);
    }

    @Override
    public String getTaskName() {
        return null;
    }
}
