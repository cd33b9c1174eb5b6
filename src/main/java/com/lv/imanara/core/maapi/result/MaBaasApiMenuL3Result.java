package com.lv.imanara.core.maapi.result;

import com.lv.imanara.core.maapi.result.entity.MenuL3Data;

import org.simpleframework.xml.ElementList;

import java.util.ArrayList;

/**
 * メニュー第3階層APIの結果.
 */
public class MaBaasApiMenuL3Result extends MaBaasApiBaseResult {
    // メニュー一覧.
    @ElementList(inline = true, entry = "menu", required = false)
    public ArrayList<MenuL3Data> menuDataList;
}
