/*
 * Immutable settings for the in-app browser screen, built only through the nested Builder. Each
 * Builder setter stores one value and returns the builder for chaining, and create copies the
 * builder's current values into a new instance. Unset booleans default to false and unset strings
 * to null.
 */
package com.lv.imanara.core.module.data;

/**
 * アプリ内ブラウザの表示設定
 */
public class InternalWebBrowserSetting {

    private final String title;
    private final boolean upButtonEnable;
    private final boolean appendCID;
    private final boolean appendImanaraID;
    private final String windowID;

    /**
     * The constructor is private, so create is the only way in; values are copied field by field,
     * so later builder calls don't change this instance.
     */
    private InternalWebBrowserSetting(Builder builder) {
        this.title = builder.title;
        this.upButtonEnable = builder.upButtonEnable;
        this.appendCID = builder.appendCID;
        this.appendImanaraID = builder.appendImanaraID;
        this.windowID = builder.windowID;
    }

    public String getTitle() {
        return title;
    }

    public boolean isUpButtonEnable() {
        return upButtonEnable;
    }

    public boolean isAppendCID() {
        return appendCID;
    }

    public boolean isAppendImanaraID() {
        return appendImanaraID;
    }

    public String getWindowID() {
        return windowID;
    }

    public static class Builder {
        private String title;
        private boolean upButtonEnable;
        private boolean appendCID;
        private boolean appendImanaraID;
        private String windowID;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setUpButtonEnable(boolean upButtonEnable) {
            this.upButtonEnable = upButtonEnable;
            return this;
        }

        public Builder setAppendCID(boolean appendCID) {
            this.appendCID = appendCID;
            return this;
        }

        public Builder setAppendImanaraID(boolean appendImanaraID) {
            this.appendImanaraID = appendImanaraID;
            return this;
        }

        public Builder setWindowID(String windowID) {
            this.windowID = windowID;
            return this;
        }

        /**
         * This can be called repeatedly; each call returns a separate instance reflecting the
         * builder's state at that moment.
         */
        public InternalWebBrowserSetting create() {
            return new InternalWebBrowserSetting(this);
        }
    }
}
