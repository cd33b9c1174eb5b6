/*
 * Gives the shared multipurpose screen base the module setting held in the third multipurpose slot
 * of the singleton ModuleSettingManager.
 */
package com.lv.imanara.module.basic;

import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.module.data.ModuleSettingData;

/**
 * 汎用画面3 (html/Multipurpose3Activity.html, モジュール設定 multipurpose3)
 */
public class Multipurpose3Activity extends AbstractMultipurposeActivity {

    @Override
    protected ModuleSettingData getMultipurposeSetting() {
        // Read from the manager on each call; nothing is cached here.
        return ModuleSettingManager.getInstance().getMultipurpose3();
    }
}
