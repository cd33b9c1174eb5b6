package com.lv.imanara.core.base.manager;

/**
 * 文言(Literal.xml)を扱うクラスの目印となるインターフェース
 */
public interface IfLiteral {
}
