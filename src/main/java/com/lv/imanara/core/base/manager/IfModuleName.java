package com.lv.imanara.core.base.manager;

/**
 * ModuleSetting.xml のモジュール名の定数
 */
public interface IfModuleName {
}
