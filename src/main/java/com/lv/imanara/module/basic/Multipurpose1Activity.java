/*
 * Gives the shared multipurpose screen base the module setting held in the first multipurpose slot
 * of the singleton ModuleSettingManager.
 */
package com.lv.imanara.module.basic;

import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.module.data.ModuleSettingData;

/**
 * 汎用画面1 (html/Multipurpose1Activity.html, モジュール設定 multipurpose1)
 */
public class Multipurpose1Activity extends AbstractMultipurposeActivity {

    @Override
    protected ModuleSettingData getMultipurposeSetting() {
        // Read from the manager on each call; nothing is cached here.
        return ModuleSettingManager.getInstance().getMultipurpose1();
    }
}
