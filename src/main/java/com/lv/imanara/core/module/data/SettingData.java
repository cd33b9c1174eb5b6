/*
 * Bundles a parsed setting file: its version string, base settings, per-key setting maps, tab bar
 * items and named list data. Each getter returns the same map or list reference passed to the
 * constructor, so changes made through a getter are seen by every holder of this object.
 */
package com.lv.imanara.core.module.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * ModuleSetting.xml を解析した結果一式
 */
public class SettingData {

    private final String settingFileVersion;
    private final Map<String, String> baseSettingMap;
    /**
     * Two-level map in which each inner map has the same String-to-String shape that
     * ModuleSettingData accepts.
     */
    private final Map<String, Map<String, String>> settingMap;
    private final List<TabBarItemData> tabBarItemDataList;
    /**
     * The values are declared as ArrayList, so callers must supply ArrayList instances rather than
     * other List types.
     */
    private final Map<String, ArrayList<ModuleSettingListItem>> listDataMap;

    public SettingData(String settingFileVersion, Map<String, String> baseSettingMap,
                       Map<String, Map<String, String>> settingMap, List<TabBarItemData> tabBarItemDataList,
                       Map<String, ArrayList<ModuleSettingListItem>> listDataMap) {
        this.settingFileVersion = settingFileVersion;
        this.baseSettingMap = baseSettingMap;
        this.settingMap = settingMap;
        this.tabBarItemDataList = tabBarItemDataList;
        this.listDataMap = listDataMap;
    }

    public String getSettingFileVersion() {
        return settingFileVersion;
    }

    public Map<String, String> getBaseSettingMap() {
        return baseSettingMap;
    }

    public Map<String, Map<String, String>> getSettingMap() {
        return settingMap;
    }

    public List<TabBarItemData> getTabBarItemDataList() {
        return tabBarItemDataList;
    }

    public Map<String, ArrayList<ModuleSettingListItem>> getListDataMap() {
        return listDataMap;
    }
}
