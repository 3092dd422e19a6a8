package com.branelin.core.info;

import com.IPublic;

import org.json.JSONObject;

/**
 * Where the device's public IPv4 address is, as the IPv4 info service answers it.
 */
public class BranelinSDKIPv4Info implements IPublic {
    private final String ip;
    private final String country;
    private final String countryCode;
    private final String countryChinese;
    private final String region;
    private final String city;
    private final String isp;

    /** Reads ip, country, countryCode, countryChinese, region, city and isp ("" when missing). */
    public BranelinSDKIPv4Info(JSONObject json) {
        ip = json.optString("ip");
        country = json.optString("country");
        countryCode = json.optString("countryCode");
        countryChinese = json.optString("countryChinese");
        region = json.optString("region");
        city = json.optString("city");
        isp = json.optString("isp");
    }

    public String getIp() {
        return ip;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryChinese() {
        return countryChinese;
    }

    public String getRegion() {
        return region;
    }

    public String getCity() {
        return city;
    }

    public String getIsp() {
        return isp;
    }
}
