/*
 * Holds the birthday string read from an ID card query response. Construction throws JSONException
 * when "birthday" is missing, and the manager turns that into an error for the caller.
 */
package com.branelin.sdk.addiction;

import com.IPublic;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class BranelinSDKIdCardInfo implements IPublic {

    private String birthday;

    public BranelinSDKIdCardInfo(JSONObject jsonMag) throws JSONException {
        birthday = jsonMag.getString("birthday");
    }

    public String getBirthday() {
        return birthday;
    }

    @Override
    public String toString() {
        return "BranelinSDKIdCardInfo{" +
                "birthday='" + birthday + '\'' +
                '}';
    }
}
