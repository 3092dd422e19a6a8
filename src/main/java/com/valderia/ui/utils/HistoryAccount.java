/*
 * Reads and rewrites the remembered-account list, which is stored as one JSON string in
 * preferences. getHistoryAccount parses that string into Items and skips entries that have no
 * name. saveAccount builds a new array with the given account first, copies the old entries after
 * it minus any with the same name, and writes the whole string back.
 */
package com.valderia.ui.utils;

import android.content.Context;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.ui.oversea.Item;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Accounts the user logged in with, newest first, kept in the preference "history_account" as a
 * JSON array of {account_name, account_password}. The account screen rewrites that key itself
 * when an entry is deleted.
 */
public class HistoryAccount {

    private static final String KEY = "history_account";

    /**
     * Never returns null. A missing or empty value gives an empty list, and a value that does not
     * parse is logged and also gives an empty list.
     */
    public static List<Item> getHistoryAccount(Context context) {
        List<Item> items = new ArrayList<>();
        String json = PreferencesUtil.getString(context, KEY, "");
        if (json == null || json.isEmpty()) {
            return items;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                // Skips non-object elements and entries whose name is absent or empty, so every
                // returned Item has a non-empty name. An absent password reads back as an empty
                // string.
                if (object == null || object.optString("account_name").isEmpty()) {
                    continue;
                }
                items.add(new Item(object.optString("account_name"), object.optString("account_password")));
            }
        } catch (JSONException e) {
            LogUtil.e("ui", "history_account is not a JSON array: " + e);
        }
        return items;
    }

    /**
     * Puts the account first; an earlier entry with the same name is replaced.
     */
    public static void saveAccount(Context context, String name, String pwd) {
        // Without a name nothing is saved, and the stored list stays as it was.
        if (name == null || name.isEmpty()) {
            return;
        }
        JSONArray array = new JSONArray();
        try {
            JSONObject first = new JSONObject();
            first.put("account_name", name);
            // A null or empty password is left out of the object rather than stored as an empty
            // string.
            if (pwd != null && !pwd.isEmpty()) {
                first.put("account_password", pwd);
            }
            array.put(first);
            // Re-reads the stored list and drops the entry with the same name, so stored [b, a]
            // plus saving a gives [a, b].
            for (Item item : getHistoryAccount(context)) {
                if (name.equals(item.getAccount_name())) {
                    continue;
                }
                JSONObject object = new JSONObject();
                object.put("account_name", item.getAccount_name());
                if (item.getAccount_password() != null && !item.getAccount_password().isEmpty()) {
                    object.put("account_password", item.getAccount_password());
                }
                array.put(object);
            }
        } catch (JSONException e) {
            LogUtil.e("ui", "saveAccount: " + e);
            // On a JSON error nothing is written, so the previously stored list survives.
            return;
        }
        PreferencesUtil.putString(context, KEY, array.toString());
    }
}
