package com.raldenex.sns;

import java.util.EnumMap;
import java.util.Map;

/**
 * A sign-in/share platform's app id and secret, registered by the Application with
 * setPlatformConfig. An unregistered platform has empty ones.
 */
public class SNSConfig {
    private static final Map<SNSEnum, SNSConfig> CONFIGS = new EnumMap<>(SNSEnum.class);
    private final String appid;
    private final String appSecret;

    private SNSConfig(String appid, String appSecret) {
        this.appid = appid;
        this.appSecret = appSecret;
    }

    public static void setPlatformConfig(SNSEnum platform, String appid, String appSecret) {
        CONFIGS.put(platform, new SNSConfig(appid, appSecret));
    }

    public static SNSConfig getPlatformConfig(SNSEnum platform) {
        SNSConfig config = CONFIGS.get(platform);
        return config == null ? new SNSConfig("", "") : config;
    }

    public String getAppid() {
        return appid;
    }

    public String getAppSecret() {
        return appSecret;
    }
}
