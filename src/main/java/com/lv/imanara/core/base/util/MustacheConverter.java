/*
 * Fills an HTML template in two passes. First, the first {{#LIST}}...{{/LIST}} block is expanded
 * once per added list object; then each {{key}} placeholder is replaced with its registered value.
 * Keywords and list entries build up across calls until clear().
 */
package com.lv.imanara.core.base.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * HTMLテンプレートの {{keyword}} を登録された値に置き換える。
 * {{#LIST}}...{{/LIST}} の区間は addList で渡された要素の数だけ繰り返す(モックアップ用)。
 */
public class MustacheConverter {

    private static final String LIST_START = "{{#LIST}}";
    private static final String LIST_END = "{{/LIST}}";

    /**
     * LinkedHashMap keeps insertion order, which is the order the replacements run in.
     */
    private final Map<String, String> keywords = new LinkedHashMap<>();
    private final List<Object> list = new ArrayList<>();

    public void addKeyword(String keyword, String value) {
        keywords.put(keyword, value);
    }

    public void addList(Object anyObject) {
        list.add(anyObject);
    }

    public void clear() {
        keywords.clear();
        list.clear();
    }

    public String convert(String template) {
        if (template == null) return null;
        String result = template;
        int start = result.indexOf(LIST_START);
        // Only the first block is handled; a start tag with no later end tag leaves the template
        // unchanged here.
        int end = start < 0 ? -1 : result.indexOf(LIST_END, start);
        if (start >= 0 && end >= 0) {
            String section = result.substring(start + LIST_START.length(), end);
            StringBuilder repeated = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                // For example, "[{{.}}]" with objects 1 and 2 yields "[1][2]"; an empty list
                // removes the block entirely.
                repeated.append(section.replace("{{.}}", String.valueOf(list.get(i))));
            }
            result = result.substring(0, start) + repeated + result.substring(end + LIST_END.length());
        }
        for (Map.Entry<String, String> entry : keywords.entrySet()) {
            // Runs after list expansion, so placeholders inside repeated sections are filled too;
            // a null value becomes an empty string.
            result = result.replace("{{" + entry.getKey() + "}}", entry.getValue() == null ? "" : entry.getValue());
        }
        return result;
    }
}
