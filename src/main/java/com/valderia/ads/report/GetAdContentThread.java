/*
 * Walks, in the background, every object reachable through reflection from a reward-ad activity,
 * picks out the ad's app name, package, icon and video URL, and sends them encrypted as an
 * analytics event. run takes a strong reference to the activity, collects the reachable objects
 * breadth-first, and builds an AdContentInfo from them with one of two extraction rules chosen by
 * the activity's class name. A non-null result goes to the upload step, which is posted to the
 * main thread. Although the class extends Thread, the report service passes it to an executor, so
 * run executes on that executor's worker.
 */
package com.valderia.ads.report;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.valderia.core.func.analysis.JMData;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.encrypt.AESUtil;
import com.branelin.BranelinAdInfo;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import org.json.JSONObject;

public class GetAdContentThread extends Thread
{
    private final WeakReference<Activity> activityRef;
    private BranelinAdInfo adInfo;

    public GetAdContentThread(WeakReference<Activity> activityRef, BranelinAdInfo adInfo)
    {
        this.activityRef = activityRef;
        this.adInfo = adInfo;
    }

    /**
     * 构建广告内容对象
     */
    private AdContentInfo buildAdContentInfo(Set<Object> objectSet)
    {
        // Filled across iterations; the second branch can merge values from several objects into
        // it.
        final AdContentInfo adContentInfo = new AdContentInfo();

        // Set iteration order is unspecified, so when several objects match, which one wins is not
        // fixed.
        for (Object object : objectSet)
        {
            if (object == null)
            {
                continue;
            }

            final Class currClass = object.getClass();
            // The activity is re-read on each iteration; run holds a strong local reference, so it
            // cannot turn null midway.
            if (isStubPortraitActivity(activityRef.get()))
            {
                if (currClass.getName().equals("com.ss.android.downloadad.api.download.AdDownloadModel"))
                {  //构造穿山甲广告内容

                    try
                    {
                        // toJson is looked up on the object's own class only, not its
                        // superclasses, and made accessible in case it is not public; any failure
                        // in this block makes the whole method return null.
                        Method methodToObj = object.getClass().getDeclaredMethod("toJson");
                        methodToObj.setAccessible(true);
                        Object resultValueObj = methodToObj.invoke(object);
                        String jsonStr = resultValueObj.toString();
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        // Each key is copied only if present, so a missing one stays null instead
                        // of throwing.
                        if (jsonObject.has("app_name"))
                        {
                            adContentInfo.setAppName(jsonObject.getString("app_name"));
                        }
                        if (jsonObject.has("package_name"))
                        {
                            adContentInfo.setPkgName(jsonObject.getString("package_name"));
                        }
                        if (jsonObject.has("app_icon"))
                        {
                            adContentInfo.setIconUrl(jsonObject.getString("app_icon"));
                        }

                        if (jsonObject.has("extra"))
                        {
                            try
                            {
                                // Walks extra, open_ad_sdk_download_extra, material_meta and video
                                // in turn; a missing level throws, is swallowed, and leaves only
                                // the video URL unset.
                                JSONObject adJsonObj = jsonObject.getJSONObject("extra");
                                adJsonObj = adJsonObj.getJSONObject("open_ad_sdk_download_extra");
                                adJsonObj = adJsonObj.getJSONObject("material_meta");
                                adJsonObj = adJsonObj.getJSONObject("video");
                                String videoUrl = adJsonObj.getString("video_url");
                                adContentInfo.setVideoUrl(videoUrl);
                            } catch (Exception e)
                            {
                            }
                        }

                        // Returns on the first matching model, even if some fields are still null.
                        return adContentInfo;
                    } catch (Throwable e)
                    {
                        return null;
                    }
                }
            } else if (isQqPortraitActivity(activityRef.get()))
            {
                //构造广点通广告内容
                try
                {
                    // Objects are matched by type or by their toString text, and a later match
                    // overwrites an earlier value.
                    if (object instanceof JSONObject)
                    {
                        JSONObject jsonObject = (JSONObject) object;
                        if (jsonObject.has("video"))
                        {
                            String videoUrl = jsonObject.getString("video");
                            // An empty video string is skipped so it does not count as set for
                            // isAllUse.
                            if (!TextUtils.isEmpty(videoUrl))
                            {
                                adContentInfo.setVideoUrl(videoUrl);
                            }
                        }
                    } else
                    {
                        // Concatenation yields the object's toString text, which extractValue
                        // reads in the key='value', layout.
                        String objStr = "" + object;
                        if (objStr.startsWith("AppInfo{"))
                        {
                            adContentInfo.setPkgName(extractValue("packageName",objStr));
                            adContentInfo.setAppName(extractValue("appName",objStr));
                            adContentInfo.setIconUrl(extractValue("iconUrl",objStr));
                        }
                    }
                } catch (Throwable e)
                {
                }
                // Stops as soon as all four fields are found; otherwise the loop keeps merging.
                if (adContentInfo.isAllUse())
                {
                    return adContentInfo;
                }

            }
        }

        // Reached when no early return fired: null if nothing was found, otherwise the partial
        // result.
        if (adContentInfo.isAllEmpty())
        {
            return null;
        } else
        {
            return adContentInfo;
        }

    }

    /**
     * 从 key='value', 形式的文本中取出 key 对应的值
     */
    private String extractValue(String key, String content)
    {
        // Example: for key appName and text containing appName='Foo', the substring starts one
        // character past appName= to skip the opening quote, leaving Foo', and the value ends at
        // the first quote-comma, giving Foo.
        String keyStr = key + "=";
        int keyIndex = content.indexOf(keyStr);
        // Key absent gives null; only the first occurrence of the key is used.
        if(keyIndex < 0){
            return null;
        }
        try
        {
            String valueStr = content.substring(keyIndex + keyStr.length() + 1);
            // With no quote-comma after the value, indexOf gives -1, substring throws and the
            // catch returns null, so a value at the very end of the text is not read.
            int valueEndIndex = valueStr.indexOf("',");
            return valueStr.substring(0,valueEndIndex);
        }catch (Exception e){

        }
        return null;
    }

    /**
     * 对所有可达的对象进行广度遍历
     */
    private Set<Object> collectReachableObjects(Object rootObj)
    {
        if (rootObj == null)
        {
            return null;
        }

        // The root is marked visited but never added here, so only objects held in fields are
        // returned.
        final Set<Object> reachableObjSet = new HashSet<>();
        final Queue<Object> reachableObjQueue = new LinkedList<>();
        // HashSet compares with equals and hashCode, so two distinct but equal objects are visited
        // once.
        final Set<Object> visitedObjSet = new HashSet<>();
        reachableObjQueue.add(rootObj);
        visitedObjSet.add(rootObj);

        while (!reachableObjQueue.isEmpty())
        {
            final Object currObj = reachableObjQueue.remove();

            if (currObj == null)
            {
                continue;
            }

            final Class currClass = currObj.getClass();

            // Objects of android., java. and dalvik.system classes are not expanded, so elements
            // inside standard collections are never reached.
            if (isSystemClass(currClass))
            {
                continue;
            }

            final List<Field> currObjFieldList = new LinkedList<>();

            Class clz = currClass;

            // Gathers declared fields up the superclass chain and stops at the first system class,
            // so fields inherited from a framework base such as Activity are left out.
            while (clz != null && !isSystemClass(clz))
            {
                try
                {
                    // Static fields are included too; field.get ignores the instance for them.
                    currObjFieldList.addAll(Arrays.asList(clz.getDeclaredFields()));
                } catch (Throwable e)
                {
                }
                clz = clz.getSuperclass();
            }

            for (Field field : currObjFieldList)
            {
                try
                {
                    // Needed to read private fields; a failure on one field skips only that field,
                    // not the walk.
                    field.setAccessible(true);
                    final Object value = field.get(currObj);
                    // Array values pass this check, but an array class declares no fields, so
                    // nothing is reached through its elements.
                    if (value == null || isSystemClass(value.getClass()))
                    {
                        continue;
                    }

                    // Comparing the size before and after add shows whether the value is new; only
                    // new values are queued, which keeps cycles from looping forever.
                    int originSize = visitedObjSet.size();
                    visitedObjSet.add(value);
                    reachableObjSet.add(value);

                    if (visitedObjSet.size() > originSize)
                    {
                        reachableObjQueue.add(value);
                    }
                } catch (Throwable ignored1)
                {
                }
            }
        }

        return reachableObjSet;
    }

    /**
     * 判断是否属于系统类
     */
    private boolean isSystemClass(Class<?> currClass)
    {
        // Prefix match on the class name; a null class counts as system so callers skip it.
        return currClass == null
                || currClass.getName().startsWith("android.")
                || currClass.getName().startsWith("java.")
                || currClass.getName().startsWith("dalvik.system");
    }

    /**
     * 判断是否属于广点通激励广告界面
     */
    private boolean isQqPortraitActivity(Activity activity)
    {
        if (activity == null)
        {
            return false;
        }

        // Exact class-name match, the same name the report service checks before queuing this
        // task.
        return activity.getClass().getName().equals("com.qq.e.ads.PortraitADActivity");
    }

    /**
     * 判断是否属于穿山甲激励广告界面
     */
    private boolean isStubPortraitActivity(Activity activity)
    {
        if (activity == null)
        {
            return false;
        }

        // Exact class-name match; this branch is chosen first in buildAdContentInfo.
        return activity.getClass().getName().equals("com.bytedance.sdk.openadsdk.stub.activity.Stub_Standard_Portrait_Activity");
    }

    /**
     * 上传广告内容
     */
    private void uploadAdContent(final AdContentInfo adContentInfo)
    {
        // The event is sent from the main thread; the worker only prepares the content object.
        ThreadUtil.runOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                final Map<String, String> map = new HashMap<>();
                try
                {
                    // Network name and placement come from the ad info captured when the task was
                    // created.
                    map.put("adSource", adInfo.getNetworkName());
                    map.put("adPlacementId", adInfo.getPlacementId());
                    // The content is serialized with Gson, which leaves out null fields by
                    // default, then AES-128 encrypted in ECB mode with PKCS5 padding and
                    // hex-encoded.
                    map.put("ad_content", AESUtil.encryptAesEcbP5_128_hex("REPLACE_WITH_KEY",new Gson().toJson(adContentInfo)));
                    // Any exception on the way, including from encryption, drops the event
                    // silently.
                    JMData.onEvent("adStatics", map);
                } catch (Exception ignored)
                {
                }
            }
        });
    }

    @Override
    public void run()
    {
        // This local keeps the activity strongly reachable for the whole scan, so the weak
        // reference cannot be cleared while the object graph is read.
        final Activity activity = activityRef.get();
        if(activity == null){
            LogUtil.d("AdContentReport", "引用的activity为空");
            return;
        }
        final Set<Object> objectSet = collectReachableObjects(activity);
        final AdContentInfo adContentInfo = buildAdContentInfo(objectSet);
        LogUtil.d("AdContentReport", "抓取到的广告内容:"+adContentInfo);
        // Null means nothing was found or extraction failed, so nothing is uploaded.
        if (adContentInfo != null)
        {
            uploadAdContent(adContentInfo);
        }
    }
}
