/*
 * Builds the last-login list from the server's online params and leaves out the records the user
 * deleted on this device. Those deletions are kept in preferences as a JSON array.
 * getLoginRecordInfoList checks each server record against that list with contains, so hiding
 * depends on LoginRecordInfo.equals. markLoginRecordListDelete merges new deletions into the
 * stored list and rewrites it whole; both methods read it through getDeletedList.
 */
package com.valderia.ui.utils;

import android.content.Context;

import com.valderia.core.func.open_params.OnlineParams;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.AppUtils;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.ui.info.LoginRecordInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The last-login records: those the server sends in the online params, minus those the user
 * deleted on this device (preference "delete_login_record_list", a JSON array of
 * LoginRecordInfo.toJson). A record is the same only while its login time is the same, so a new
 * login with a deleted account brings it back.
 */
public class LoginRecordUtils {

    private static final String DELETE_LOGIN_RECORD_LIST = "delete_login_record_list";

    /**
     * Returns an empty list, never null, when the online params hold no last-login list.
     */
    public static List<LoginRecordInfo> getLoginRecordInfoList() {
        List<LoginRecordInfo> records = new ArrayList<>();
        List<OnlineParams.LastLoginParams> params = OnlineParams.getInstance().getLastLoginParamsList();
        if (params == null) {
            return records;
        }
        // The deleted list is read once before the loop, so every record is checked against the
        // same snapshot.
        List<LoginRecordInfo> deleted = getDeletedList(AppUtils.getApp());
        for (OnlineParams.LastLoginParams param : params) {
            LoginRecordInfo info = new LoginRecordInfo();
            info.setType(param.getType());
            info.setNickname(param.getNickname());
            info.setSecond(param.getSecond());
            // contains goes through LoginRecordInfo.equals, so a record is hidden only when equals
            // matches it, using the type, nickname and second set just above, to a stored
            // deletion.
            if (!deleted.contains(info)) {
                records.add(info);
            }
        }
        return records;
    }

    public static void markLoginRecordListDelete(List<LoginRecordInfo> records) {
        Context context = AppUtils.getApp();
        List<LoginRecordInfo> deleted = getDeletedList(context);
        for (LoginRecordInfo record : records) {
            // Skips records that are already marked, so marking the same record twice keeps a
            // single stored entry.
            if (!deleted.contains(record)) {
                deleted.add(record);
            }
        }
        JSONArray array = new JSONArray();
        for (LoginRecordInfo record : deleted) {
            // A record whose toJson does not parse is logged and left out, while the other records
            // are still written.
            try {
                array.put(new JSONObject(record.toJson()));
            } catch (JSONException e) {
                LogUtil.e("ui", "markLoginRecordListDelete: " + e);
            }
        }
        PreferencesUtil.putString(context, DELETE_LOGIN_RECORD_LIST, array.toString());
    }

    /**
     * A missing or empty preference gives an empty list.
     */
    private static List<LoginRecordInfo> getDeletedList(Context context) {
        List<LoginRecordInfo> deleted = new ArrayList<>();
        String json = PreferencesUtil.getString(context, DELETE_LOGIN_RECORD_LIST, "");
        if (json == null || json.isEmpty()) {
            return deleted;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws on an element that is not an object, which ends the loop;
                // records read before that element are kept and returned.
                JSONObject object = array.getJSONObject(i);
                LoginRecordInfo info = new LoginRecordInfo();
                info.setType(object.optString("type", null));
                info.setNickname(object.optString("nickname", null));
                // An absent second reads as 0.
                info.setSecond(object.optLong("second"));
                deleted.add(info);
            }
        } catch (JSONException e) {
            LogUtil.e("ui", "delete_login_record_list is not a JSON array: " + e);
        }
        return deleted;
    }
}
