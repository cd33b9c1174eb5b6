/*
 * Keeps image bytes per URL in a static map behind soft references, so the garbage collector may
 * free the bytes under memory pressure while the key stays.
 */
package com.lv.imanara.core.base.manager;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * クーポン/店舗画像のキャッシュ(大量に扱う)
 *
 */
public class CommonCouponImageCacheManager {
    private static HashMap<String, SoftReference<byte[]>> cache = new HashMap<String, SoftReference<byte[]>>();

    /**
     * キャッシュがあるか確認
     */
    static public byte[] getImage(String url) {
        // A hit whose bytes were collected also returns null, just as a miss does, and its entry
        // stays until it is overwritten or cleared.
        if (cache.containsKey(url)) {
            // キャッシュがあるなら即座に返す
            return cache.get(url).get();
        } else {
            return null;
        }
    }

    /**
     * イメージのセット
     */
    static public void setImage(String url, byte[] data) {
        cache.put(url, new SoftReference<byte[]>(data));
    }

    /**
     * キャッシュデータ破棄
     */
    public static void clear() {
        cache.clear();
    }
}
