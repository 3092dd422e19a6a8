package com.ralradex.push.core;

/**
 * A push platform (vendor channel) and the registration id it gave this device.
 */
public class JodoPushPlatform {

    private final String platformName;
    private final String regId;

    public JodoPushPlatform(String platformName, String regId) {
        this.platformName = platformName;
        this.regId = regId;
    }

    public String getPlatformName() {
        return platformName;
    }

    public String getRegId() {
        return regId;
    }

    @Override
    public String toString() {
        return "JodoPushPlatform{platformName='" + platformName + "', regId='" + regId + "'}";
    }
}
