package com.lv.imanara.core.maapi.result;

import com.lv.imanara.core.maapi.result.entity.MenuL1Data;

import org.simpleframework.xml.ElementList;

import java.util.ArrayList;

/**
 * メニュー第1階層APIの結果.
 */
public class MaBaasApiMenuL1Result extends MaBaasApiBaseResult {
    // メニュー一覧.
    @ElementList(inline = true, entry = "menu", required = false)
    public ArrayList<MenuL1Data> menuDataList;
}
