package com.melleria.config;

import com.melleria.config.entity.ConfigInfo;
import com.melleria.config.entity.GameInfo;
import com.mtl.framework.base.GsonUtil;

import java.util.List;

/**
 * The game's settings, read from the config JSON that the game hands to the start:
 * {"gameInfo": {...}, "configInfo": {...}, "plugs": ["plug-in class name", ...]}.
 */
public class ConfigService {
    private static volatile ConfigService sService;
    private GameInfo gameInfo;
    private ConfigInfo configInfo;
    private List<String> plugs;

    public static void load(String configJson) {
        sService = GsonUtil.gson().fromJson(configJson, ConfigService.class);
    }

    public static ConfigService getService() {
        return sService;
    }

    public GameInfo getGameInfo() {
        return gameInfo;
    }

    public ConfigInfo getConfigInfo() {
        return configInfo;
    }

    public List<String> getPlugs() {
        return plugs;
    }
}
