/*
 * Typed read access over one module's tag-name-to-text map. The boolean and numeric getters fall
 * back to false or 0 when the key is absent or unparsable instead of throwing, while getString
 * returns null for a missing key.
 */
package com.lv.imanara.core.module.data;

import java.util.Map;

/**
 * モジュール設定(ModuleSetting.xml の &lt;func&gt; 1つ分)のデータ
 */
public class ModuleSettingData {

    /** 子タグ名 → 値 */
    private final Map<String, String> items;

    public ModuleSettingData(Map<String, String> items) {
        this.items = items;
    }

    public String getString(String key) {
        return items.get(key);
    }

    /**
     * "true"(大文字小文字問わず)または"1"をtrueとする
     */
    public boolean getBoolean(String key) {
        String value = items.get(key);
        // The value is trimmed first, so " TRUE " counts as true, while "yes" or "2" count as
        // false.
        return value != null && ("1".equals(value.trim()) || "true".equalsIgnoreCase(value.trim()));
    }

    public double getDouble(String key) {
        try {
            // A missing key gives null, and trim then throws NullPointerException, which is caught
            // and returns 0; " 1.5 " parses to 1.5.
            return Double.parseDouble(items.get(key).trim());
        } catch (NullPointerException | NumberFormatException e) {
            return 0;
        }
    }

    public int getInt(String key) {
        try {
            // Decimals such as "1.5" fail parseInt and yield 0.
            return Integer.parseInt(items.get(key).trim());
        } catch (NullPointerException | NumberFormatException e) {
            return 0;
        }
    }

    /**
     * モジュールの利用可否(&lt;use&gt;)
     */
    public boolean getUse() {
        return getBoolean("use");
    }
}
