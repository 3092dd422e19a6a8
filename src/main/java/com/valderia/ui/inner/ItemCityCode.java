/*
 * Pairs a flag drawable with a dialing code for eight regions and maps between device region,
 * dialing code and a "REGION#digits" string. The static list feeds the picker, defaultCityIconTxt
 * presets the picker's icon and text from the SDK region, and relaPhoneBefore turns the shown code
 * back into a region string. The same eight pairs are written out in all three places, so adding a
 * region means updating each.
 */
package com.valderia.ui.inner;

import android.widget.ImageView;
import android.widget.TextView;

import com.valderia.ui.R;
import com.branelin.core.BranelinSDKCoreInternal;

import java.util.ArrayList;
import java.util.List;

public class ItemCityCode {
    /**
     * Double-brace initialization: an anonymous ArrayList subclass adds the entries in its
     * instance initializer, and this order is the order the adapter shows them in.
     */
    public static List<ItemCityCode> itemCityCodeList =new ArrayList<ItemCityCode>(){{
        add(new ItemCityCode(R.drawable.flag_vn,"+84"));
        add(new ItemCityCode(R.drawable.flag_tl,"+66"));
        add(new ItemCityCode(R.drawable.flag_hk,"+852"));
        add(new ItemCityCode(R.drawable.flag_tw,"+886"));
        add(new ItemCityCode(R.drawable.flag_sg,"+65"));
        add(new ItemCityCode(R.drawable.flag_ms,"+60"));
        add(new ItemCityCode(R.drawable.flag_mc,"+853"));
        add(new ItemCityCode(R.drawable.flag_kr,"+82"));
    }};

    public static void defaultCityIconTxt(ImageView iv, TextView tv) {
        String region = BranelinSDKCoreInternal.getInstance().getRegion();
        String numbers;
        int res;
        switch (region) {
            // default shares the VN branch, so any unlisted region, such as "JP", shows flag_vn
            // and "+84".
            default:
            case "VN":
                res = R.drawable.flag_vn;
                numbers = "+84";
                break;
            case "TH":
                res = R.drawable.flag_tl;
                numbers = "+66";
                break;
            case "MY":
                res = R.drawable.flag_ms;
                numbers = "+60";
                break;
            case "HK":
                res = R.drawable.flag_hk;
                numbers = "+852";
                break;
            case "SG":
                res = R.drawable.flag_sg;
                numbers = "+65";
                break;
            case "TW":
                res = R.drawable.flag_tw;
                numbers = "+886";
                break;
            case "MO":
                res = R.drawable.flag_mc;
                numbers = "+853";
                break;
            case "KR":
                res = R.drawable.flag_kr;
                numbers = "+82";
                break;
        }
        iv.setImageResource(res);
        tv.setText(numbers);
    }

    private int resId;
    private String num;

    public ItemCityCode(int resId, String num) {
        this.resId = resId;
        this.num = num;
    }

    public String getNum() {
        return num;
    }

    public int getResId() {
        return resId;
    }

    /**
     * Reads the displayed code and returns the region plus digits, so "+852" gives "HK#852"; text
     * that matches none of the eight codes returns an empty string.
     */
    public static String relaPhoneBefore(TextView numbers) {
        String text = numbers.getText().toString();
        String region="";
        switch (text){
            case "+84": region = "VN#84";break;
            case "+66": region = "TH#66";break;
            case "+60": region = "MY#60";break;
            case "+852": region = "HK#852";break;
            case "+65": region = "SG#65";break;
            case "+886": region = "TW#886";break;
            case "+853": region = "MO#853";break;
            case "+82": region = "KR#82";break;
        }
        return region;
    }
}
