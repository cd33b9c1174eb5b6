/*
 * Stateless helpers for the receipt camera flow: screen size lookup, conversion of ARGB pixels to
 * 8-bit luma, reading and writing the app's private files, and classifying an aspect ratio as 4:3
 * or 16:9. A new instance can be made wherever one is needed, since no fields are kept.
 */
package com.lv.imanara.module.reciptocr;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;

import java.io.FileInputStream;
import java.io.FileOutputStream;

//便利関数・汎用関数などをまとめたクラス
public class FuncUtil {

    //実際のディスプレイサイズの取得
    public Point getRealDisplaySize(Display display) {
        // Returns (0,0) for a null display, so callers always get a non-null Point.
        Point display_size = new Point(0, 0);
        if (display == null) {
            return display_size;
        }
        display.getRealSize(display_size);
        return display_size;
    }

    //ARGB形式の画像をY画像に変換する
    public byte[] ImageConvertRGB888toY(int[] img_int) {
        if (img_int == null) {
            return null;
        }
        // Produces one luma byte per input pixel in the same order. Values above 127 read back
        // negative as signed bytes unless masked with 0xFF.
        byte[] onlyY = new byte[img_int.length];
        for (int idx = 0; idx < onlyY.length; idx++) {
            onlyY[idx] = (byte) ColorConvertRGB888toY(img_int[idx]);
        }
        return onlyY;
    }

    //ファイルの書き込み
    public boolean createFile(Context context, String file_id, byte[] bin_stream) {
        if (context == null || file_id == null || bin_stream == null) {
            return false;
        }
        boolean result = false;
        FileOutputStream fos = null;
        try {
            // MODE_PRIVATE replaces any existing file with the same name. Any exception, including
            // a failed write, gives false, and the stream is closed in every case.
            fos = context.openFileOutput(file_id, Context.MODE_PRIVATE);
            fos.write(bin_stream);
            result = true;
        } catch (Exception ex) {
            result = false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                }
            }
        }
        return result;
    }

    //ファイルの読み込み
    public byte[] readFile(Context context, String file_id) {
        if (context == null || file_id == null) {
            return null;
        }
        byte[] bin_stream = null;
        FileInputStream fis = null;
        try {
            fis = context.openFileInput(file_id);
            // The buffer is sized from available(). An empty file, a missing file, or any error
            // gives null rather than an empty array.
            int len = fis.available();
            if (len > 0) {
                bin_stream = new byte[len];
                fis.read(bin_stream);
            }
        } catch (Exception ex) {
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                }
            }
        }
        return bin_stream;
    }

    //自アプリの書き込みファイルを全て削除する
    public void deleteAllLocalFiles(Context context) {
        if (context == null) {
            return;
        }
        // Lists every file in the app's private files directory and deletes them all, not only
        // files this class wrote.
        String[] file_list = context.fileList();
        if (file_list == null) {
            return;
        }

        for (int i = 0; i < file_list.length; i++) {
            context.deleteFile(file_list[i]);
        }
    }

    //RGB888からY値への変換
    public int ColorConvertRGB888toY(int col) {
        // The masks drop the alpha byte, so only the red, green and blue bytes count.
        int R = (0xFF0000 & col) >> 16;
        int G = (0x00FF00 & col) >> 8;
        int B = (0x0000FF & col);
        // The weights 306 + 601 + 117 sum to 1024, and >> 10 divides by 1024. This gives about
        // 0.299R + 0.587G + 0.114B. White, 0xFFFFFF, yields 255 x 1024 >> 10 = 255.
        return (((R * 306) + (G * 601) + (B * 117)) >> 10) & 0xFF;
    }

    //アスペクト比の種類を判定する（4:3なら1、16:9なら2、それ以外は0）
    public int getAspectRatioKind(int width, int height) {
        int aspect_kind = 0;
        // Cross-multiplication avoids floating point. For 1440x1080, 1440 x 3 = 4320 = 1080 x 4
        // gives 1. For 1920x1080, 1920 x 9 = 17280 = 1080 x 16 gives 2.
        if ((width * 3) == (height * 4)) {
            aspect_kind = 1;
        } else if ((width * 9) == (height * 16)) {
            aspect_kind = 2;
        }
        return aspect_kind;
    }
}
