package com.lv.imanara.core.maapi.result;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * MaBaas APIの共通結果(info要素).
 * strict=false はルート注釈を持たないサブクラスにも効き、未知の要素は無視される.
 */
@Root(strict = false)
public class MaBaasApiBaseResult {

    // ok:成功 それ以外:失敗.
    @Attribute(name = "stat", required = false)
    @Path("info")
    public String stat;

    // エラーコード.
    @Element(name = "error_code", required = false)
    @Path("info")
    public String errorCode;

    // エラーメッセージ.
    @Element(name = "error_msg", required = false)
    @Path("info")
    public String errorMsg;

    // インストールID.
    @Element(name = "install_id", required = false)
    @Path("info")
    public String installId;

    // 応答日時.
    @Element(name = "date", required = false)
    @Path("info")
    public String date;
}
