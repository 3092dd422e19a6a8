package com.valderia.core.utils.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Looks resources up by name in the app's package.
 */
public class ResourceUtil {

    /**
     * The id of the resource of that type ("drawable", "layout", "id", "string"...) and name, or 0.
     */
    public static int getIdByReflection(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * The string resource of that name, or "" when there is none.
     */
    public static String getResourceString(Context context, String name) {
        int id = getIdByReflection(context, "string", name);
        return id == 0 ? "" : context.getString(id);
    }

    /**
     * The string resource of that name formatted with args, or defValue when there is none.
     */
    public static String getResourceString(Context context, String name, String defValue, Object... args) {
        int id = getIdByReflection(context, "string", name);
        if (id == 0) {
            return defValue;
        }
        return context.getString(id, args);
    }

    public static int getResourceViewID(Context context, String idName) {
        return getIdByReflection(context, "id", idName);
    }

    /**
     * Inflates the layout of that name; attached to root when root is given. Null when there is
     * no such layout.
     */
    public static View getResourceView(Context context, String layoutName, ViewGroup root) {
        int id = getIdByReflection(context, "layout", layoutName);
        if (id == 0) {
            return null;
        }
        return LayoutInflater.from(context).inflate(id, root);
    }
}
