/*
 * Immutable holder for one floating advertisement: its id, text, link and image URL are set once
 * in the constructor and only read afterwards.
 */
package com.lv.imanara.core.module.data;

/**
 * フローティング広告(CM)のデータ
 */
public class AdvData {

    private final String cmId;
    private final String cmText;
    private final String cmLink;
    private final String cmImageURL;

    public AdvData(String cmId, String cmText, String cmLink, String cmImageURL) {
        this.cmId = cmId;
        this.cmText = cmText;
        this.cmLink = cmLink;
        this.cmImageURL = cmImageURL;
    }

    public String getCmId() {
        return cmId;
    }

    public String getCmText() {
        return cmText;
    }

    public String getCmLink() {
        return cmLink;
    }

    public String getCmImageURL() {
        return cmImageURL;
    }

    @Override
    public String toString() {
        // Null fields appear as the text null, because string concatenation renders them that way.
        return "AdvData{cmId=" + cmId + ", cmText=" + cmText + ", cmLink=" + cmLink + ", cmImageURL=" + cmImageURL + "}";
    }
}
