/*
 * Immutable trio of flags for a member attribute item: whether it is used, required and updatable.
 */
package com.lv.imanara.core.module.data;

/**
 * 会員属性項目の設定(利用・必須・更新可否)
 */
public class MemberAttributeProperty {

    private final boolean use;
    private final boolean nessesary;
    private final boolean updateEnable;

    /**
     * The flags are final, so changing a setting needs a new instance.
     */
    public MemberAttributeProperty(boolean use, boolean nessesary, boolean updateEnable) {
        this.use = use;
        this.nessesary = nessesary;
        this.updateEnable = updateEnable;
    }

    public boolean isUse() {
        return use;
    }

    public boolean isNessesary() {
        return nessesary;
    }

    public boolean isUpdateEnable() {
        return updateEnable;
    }
}
