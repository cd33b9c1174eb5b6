/*
 * Serializable notice entry holding a title and a link URL, with a helper that joins the two into
 * text for sharing.
 */
package com.lv.imanara.core.module.data;

import java.io.Serializable;

/**
 * お知らせ1件のデータ(選択中のお知らせとしてファイルに保存される)
 */
public class InfoData implements Serializable {

    /**
     * A fixed version id keeps previously saved files readable as long as the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String title;
    private String link_url;

    public InfoData(String title, String link_url) {
        this.title = title;
        this.link_url = link_url;
    }

    public String getTitle() {
        return title;
    }

    public String getLink_url() {
        return link_url;
    }

    /**
     * 共有用の文字列(タイトルと改行とリンクURL)
     */
    public String toShareString() {
        StringBuilder sb = new StringBuilder();
        if (title != null) sb.append(title);
        if (link_url != null && link_url.length() > 0) {
            // A newline only separates two present parts: title "Sale" with URL "u" gives
            // "Sale\nu", a null title gives just "u", and a null or empty URL adds nothing.
            if (sb.length() > 0) sb.append("\n");
            sb.append(link_url);
        }
        return sb.toString();
    }
}
