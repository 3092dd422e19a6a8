/*
 * Derives per-user segmentation values held in static fields and read through the getters: a
 * numeric user group from the last character of the device puid, plus channel, placement and two
 * campaign tags from the attribution response. init computes the group synchronously, then posts a
 * task to the main thread that parses the stored response JSON and hands the adset or campaign
 * name to getCampaign. That task is delayed five seconds when attribution is enabled but no
 * response is stored yet. Until init runs the getters return the defaults (empty strings, group
 * "0", null puid and distributor), and channel data appears only after the posted task, which
 * initFinish signals.
 */
package com.valderia.ads.common;

import android.content.Context;

import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.func.attribute.SEAttributeSDK;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.device.Puid;
import com.valderia.core.utils.text.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class UserInfoForSegment
{
    private static String puid;
    private static String distributor;
    private static String channel = "";
    private static String subChannel = "";
    private static String dbt = "";
    private static String gjxw = "";
    /**
     * Set to "1" through "12" by init; it keeps its previous value, initially "0", when the puid's
     * last character is outside a-z and 0-9.
     */
    private static String user_group = "0";


    private static final String test = "{\"ev\":\"attributeDataSuccess\",\"log_id\":\"f23dcd00-40ac-45b5-8cd3-87c1c842be6a\",\"time\":\"1679586928\",\"timestamp_ms\":1679586928835,\"analyze_session_id\":\"0853bc6b-2c0c-4a1f-b10e-e893b3643ab0\",\"analysis_host\":\"https://log.analytics.example\",\"server_time\":\"1679586926\",\"attributionVersion\":\"1\",\"campaign_name\":\"0223_1-通投\",\"ad_id\":\"1758608067148855\",\"ad_type\":\"15\",\"ad_platform\":\"toutiao\",\"adset_id\":\"1758608021885992\",\"adset\":\"0223-3-九重试炼-[dbt-关键行为]-[by张三]-[and]-[gjxw_AI]-0902_xx_yy_竖_示例素材二创\",\"firstAttributeTime\":\"1673765306000\",\"placement\":\"toutiao_feiKaiPing\",\"distributor\":\"DUA112590toutiao\",\"campaign_id\":\"1758608027350061\",\"latestAttributeTime\":\"1677835546000\",\"idfa\":\"NULL\",\"imei\":\"NULL\",\"android_id\":\"0000000000000000\",\"mac\":\"NULL\",\"oaid\":\"00000000-0000-0000-0000-000000000000\",\"event_index\":24,\"game-id\":\"example_game\",\"system\":\"android\",\"package_version\":\"1200\",\"ip\":\"203.0.113.10\",\"sdk_version\":\"3.7.33\",\"model\":\"NOH-AN00\",\"device-id\":\"00000000000000000000000000000000\",\"cp_content_version\":\"0\",\"brand\":\"HUAWEI\",\"package-name\":\"com.example.game\",\"log_server_time\":\"2023-03-23 23:55:33\",\"ip_isp\":\"ChinaNet Hubei Province Network\",\"ip_city\":\"Huanggang\",\"ip_province\":\"Hubei\"}";

    /**
     * Runs on the main thread once the posted attribution parse has ended, whether the parse
     * succeeded or failed.
     */
    public interface InitFinish
    {
        void onFinish();
    }


    public static void init(final Context context, final InitFinish initFinish)
    {
        puid = Puid.getPuid(context);
        distributor = SDKConfigManager.getInstance().getFinalDistributor(context);
        // Assumes a non-empty puid; lowercasing puts upper-case letters in the same groups as
        // their lower-case forms.
        String tmpLastChar = puid.substring(puid.length() - 1).toLowerCase();
        String[] arr = new String[]{"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x",
                "y", "z", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
        // Splits the 36 characters into 12 consecutive groups of three: group 0 is a,b,c, group 8
        // is y,z,0, group 11 is 7,8,9.
        List<List<String>> arrList = new ArrayList<>();

        for (int i = 0; i < 36; i += 3)
        {
            List<String> tmpList = new ArrayList<>();

            for (int j = i; j < i + 3; j++)
            {
                tmpList.add(arr[j]);
            }
            arrList.add(tmpList);
        }
        // The group number is the 1-based index of the triple holding the last character. A puid
        // ending in "d" falls in d,e,f (index 1) and gets "2"; one ending in "9" gets "12".
        for (int i = 0; i < 12; i++)
        {
            if (arrList.get(i).contains(tmpLastChar))
            {
                user_group = String.valueOf(i + 1);
                break;
            }
        }

        long delayMillis = 0;
        // Waits five seconds only when attribution is on and no response has been stored yet, so a
        // response arriving meanwhile can still be read; otherwise the task is posted with no
        // delay.
        if (SEAttributeSDK.getInstance().attributeOpen && null == SEAttributeSDK.getInstance().getResponseStr(context))
        {
            delayMillis = 5 * 1000;
            LManager.ilog("UserInfoForSegment---延迟5s归因");
        }

        ThreadUtil.runOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {

                try
                {
                    JSONObject json = new JSONObject(SEAttributeSDK.getInstance().getResponseStr(context));
                    channel = json.optString("ad_platform");
                    subChannel = json.optString("placement");
                    // Kuaishou responses carry the campaign tags in campaign_name; every other
                    // platform value, including an empty one, uses adset.
                    String campaign = json.optString("kuaishou".equals(UserInfoForSegment.channel) ? "campaign_name" : "adset");
                    getCampaign(campaign);
                } catch (Exception e)
                {
                    LManager.elog("runnable Exception1:" + e);
                    e.printStackTrace();
                }
                // Reached even after a parse failure, which leaves channel, subChannel, dbt and
                // gjxw at their earlier values, so the caller is released either way.
                if (initFinish != null)
                {
                    initFinish.onFinish();
                }
                LManager.ilog(String.format("UserInfoForSegment puid:%s,channel:%s,subChannel:%s,user_group:%s,distributor:%s,chujia:%s,guanjian:%s", puid, channel, subChannel, user_group, distributor, dbt, gjxw));
            }
        }, delayMillis);
    }

    /**
     * 解析 adset / campaign_name 中方括号内的标签，例如 [dbt-关键行为]-[gjxw_AI]
     * 1.如果包含[dbt-xxx],xxx 为关键行为，对应 gjxw
     * 2.如果包含[dbt-xxx],xxx 为激活，对应 jh
     * 3.如果包含[dbt-xxx],xxx 为次留，对应 cl
     * 4.如果包含[gjxw_xxx],取最后一个不为 gjxw 的片段
     *
     * @param adSet
     */
    private static void getCampaign(final String adSet)
    {

        // Blank input leaves dbt and gjxw untouched. They are never reset, so a value from an
        // earlier call survives when the new text lacks that tag.
        if (StringUtil.isBlank(adSet)) return;
        //adSet=[dbt-激活_2天后]-[gjxw-jh_xxx]
        final String regex = "\\[(.*?)]";

        final List<String> adSets = new ArrayList<>();

        // The reluctant group stops at the first closing bracket, so each [..] yields its own
        // inner text: "[dbt-激活]-[gjxw_AI]" gives "dbt-激活" and "gjxw_AI".
        Matcher matcher = Pattern.compile(regex).matcher(adSet);
        while (matcher.find())
        {
            adSets.add(matcher.group(1));
        }

        // Segments are applied in order, so a later matching segment overwrites an earlier one,
        // and a single segment may set both dbt and gjxw.
        for (String segment : adSets)
        {
            if (segment.contains("dbt"))
            {
                // Only a piece exactly equal to one of the three labels counts. "dbt-激活" sets
                // "jh", but "dbt-激活_2天后" splits into "dbt" and "激活_2天后" and changes nothing.
                String[] dbts = segment.split("-");

                for (String dbtTmp : dbts)
                {
                    if ("关键行为".equals(dbtTmp))
                    {
                        dbt = "gjxw";
                    } else if ("激活".equals(dbtTmp))
                    {
                        dbt = "jh";
                    } else if ("次留".equals(dbtTmp))
                    {
                        dbt = "cl";
                    }
                }
            }

            if (segment.contains("gjxw"))
            {
                // Each piece other than exactly "gjxw" overwrites the previous one, so the last
                // such piece wins: "gjxw_AI" gives "AI", and "gjxw-jh_xxx" ends as "xxx".
                String[] gjxws = segment.split("_");
                for (String gjxwTmp : gjxws)
                {
                    if (!"gjxw".equals(gjxwTmp))
                    {
                        gjxw = gjxwTmp;
                    }
                }
            }
        }
    }


    public static String getPuid()
    {
        return puid;
    }

    public static String getChannel()
    {
        return channel;
    }

    public static String getSubChannel()
    {
        return subChannel;
    }

    public static String getUser_group()
    {
        return user_group;
    }

    public static String getDistributor()
    {
        return distributor;
    }

    public static String getDbt()
    {
        return dbt;
    }

    public static String getGjxw()
    {
        return gjxw;
    }
}
