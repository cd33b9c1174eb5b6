package com.lv.imanara.core.base.logic.network.api;

/**
 * API名の定数
 */
public interface IfApiName {
}
