/*
 * Maps a stamp count to a fixed grid layout for the stamp card.
 */
package com.lv.imanara.core.base.util;

/**
 * スタンプ数に合う升目の並びを決める
 */
public final class GridUtil {

    private GridUtil() {
    }

    /**
     * 行数×列数 がスタンプ数に一致する並び。対応しない数ならnull
     */
    public static GridPattern getGridPattern(int stampCount) {
        // In each case rows × columns equals the count. For example, 12 gives 3 rows of 4 and 30
        // gives 6 rows of 5. Counts such as 7 or 11 fall to default and return null, which callers
        // must handle.
        switch (stampCount) {
            case 5:
                return new GridPattern(1, 5);
            case 6:
                return new GridPattern(2, 3);
            case 8:
                return new GridPattern(2, 4);
            case 9:
                return new GridPattern(3, 3);
            case 10:
                return new GridPattern(2, 5);
            case 12:
                return new GridPattern(3, 4);
            case 15:
                return new GridPattern(3, 5);
            case 16:
                return new GridPattern(4, 4);
            case 20:
                return new GridPattern(4, 5);
            case 25:
                return new GridPattern(5, 5);
            case 30:
                return new GridPattern(6, 5);
            default:
                return null;
        }
    }
}
