package com.branelin.sdk.commond.Info;

import android.content.Context;

import com.branelin.sdk.task.BaseTaskStartInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Name and resident ID number (GB 11643, 18 characters) sent for real-name verification.
 */
public class IdCardStartInfo extends BaseTaskStartInfo {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CHARS = "10X98765432";

    private final String idCard;
    private final String name;

    public IdCardStartInfo(Context context, String idCard, String name) {
        super(context);
        this.idCard = idCard;
        this.name = name;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getName() {
        return name;
    }

    /**
     * True when the name is given and the ID number has 17 digits, a real past birth date and the
     * right check character.
     */
    public boolean isValid() {
        return name != null && !name.trim().isEmpty() && birthdayOf(idCard) != null;
    }

    /**
     * The birth date ("yyyy-MM-dd") of a well-formed ID number whose check character is right,
     * else null.
     */
    public static String birthdayOf(String idCard) {
        if (idCard == null || !idCard.matches("\\d{17}[0-9Xx]")) {
            return null;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
        }
        if (Character.toUpperCase(idCard.charAt(17)) != CHECK_CHARS.charAt(sum % 11)) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        try {
            Date birth = format.parse(idCard.substring(6, 14));
            if (birth.after(new Date())) {
                return null;
            }
        } catch (ParseException e) {
            return null;
        }
        return idCard.substring(6, 10) + "-" + idCard.substring(10, 12) + "-" + idCard.substring(12, 14);
    }
}
