package com.lv.imanara.core.maapi.result;

import com.lv.imanara.core.maapi.result.entity.MenuL2Data;

import org.simpleframework.xml.ElementList;

import java.util.ArrayList;

/**
 * メニュー第2階層APIの結果.
 */
public class MaBaasApiMenuL2Result extends MaBaasApiBaseResult {
    // メニュー一覧.
    @ElementList(inline = true, entry = "menu", required = false)
    public ArrayList<MenuL2Data> menuDataList;
}
