/*
 * Receives the outcome of a permission request: onPermitted when granted, onDenied otherwise.
 */
package com.lv.imanara.core.base.logic;

/**
 * パーミッション要求の結果を受け取るコールバック
 */
public interface PermissionsCallback {
    void onPermitted();

    void onDenied();
}
