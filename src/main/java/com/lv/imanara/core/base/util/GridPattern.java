/*
 * Row and column count of a stamp card grid; both fields are public and mutable.
 */
package com.lv.imanara.core.base.util;

/**
 * スタンプカードの升目の行数・列数
 */
public class GridPattern {

    public int rowNum;
    public int colNum;

    public GridPattern(int rowNum, int colNum) {
        this.rowNum = rowNum;
        this.colNum = colNum;
    }
}
