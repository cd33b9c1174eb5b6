/*
 * Base for the general-purpose HTML screens, in which each subclass supplies its module setting.
 * Both hooks fetch that setting again on every call and do nothing when a subclass returns null.
 */
package com.lv.imanara.module.basic;

import android.os.Bundle;
import android.text.TextUtils;

import com.lv.imanara.core.base.logic.MACommonResourceHtmlActivity;
import com.lv.imanara.core.module.data.ModuleSettingData;

/**
 * 汎用画面 1〜5 の共通部分 (html/MultipurposeNActivity.html)
 * モジュール設定 multipurposeN の title をツールバーに、title / redirect_param をページに渡す
 */
public abstract class AbstractMultipurposeActivity extends MACommonResourceHtmlActivity {

    /**
     * この画面のモジュール設定 (multipurposeN)
     */
    protected abstract ModuleSettingData getMultipurposeSetting();

    @Override
    public void onCreateCalled(Bundle savedInstanceState) {
        super.onCreateCalled(savedInstanceState);
        ModuleSettingData setting = getMultipurposeSetting();
        // A missing or empty title leaves whatever toolbar title the base screen set.
        if (setting != null && !TextUtils.isEmpty(setting.getString("title"))) {
            setToolbarTitle(setting.getString("title"));
        }
    }

    @Override
    protected void onAddingKeywords() {
        ModuleSettingData setting = getMultipurposeSetting();
        if (setting == null) {
            return;
        }
        // Unlike the toolbar title, both keywords are added even when title or redirect_param is
        // null or empty.
        addKeyword("TITLE", setting.getString("title"));
        addKeyword("REDIRECT_PARAM", setting.getString("redirect_param"));
    }
}
