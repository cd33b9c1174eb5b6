package com.lv.imanara.core.base.manager;

/**
 * ModuleSetting.xml のリスト名の定数
 */
public interface IfListName {
}
