package com.lv.imanara.core.maapi.result;

import com.lv.imanara.core.maapi.result.entity.MenuL4Data;

import org.simpleframework.xml.ElementList;

import java.util.ArrayList;

/**
 * メニュー第4階層APIの結果.
 */
public class MaBaasApiMenuL4Result extends MaBaasApiBaseResult {
    // メニュー一覧.
    @ElementList(inline = true, entry = "menu", required = false)
    public ArrayList<MenuL4Data> menuDataList;
}
