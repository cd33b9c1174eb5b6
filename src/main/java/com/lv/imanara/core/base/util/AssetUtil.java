package com.lv.imanara.core.base.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * HTMLファイルなど assets 内のリソースを扱うためのユーティリティ
 *
 */
public class AssetUtil {

	public static final String FILE_PREFIX = "file://";
	public static final String ASSETS_RESOUCE_URI_PREFIX = FILE_PREFIX
			+ "/android_asset/";

	/**
	 * Returns the html file name for the class
	 *
	 * @param cls class which has same name resource, such as same name html.
	 * @return file name
	 */
	public static String getDataResourceURI(Class<?> cls) {
		// Returns only the bare file name, with no URI prefix or folder.
		return cls.getSimpleName() + ".html";
	}

	/**
	 * Returns assets resource URI
	 *
	 * @param cls class which has same name resource, such as same name html.
	 * @return URI
	 */
	public static String getAssetsHtmlResourceURI(Class<?> cls) {
		return ASSETS_RESOUCE_URI_PREFIX + "html/" + cls.getSimpleName() + ".html";
	}

	/**
	 * Returns assets resource URI
	 *
	 * @param cls class which has same name resource, such as same name html.
	 * @return URI
	 */
	public static String getAssetsResourceURI(Class<?> cls) {
		return ASSETS_RESOUCE_URI_PREFIX + cls.getSimpleName() + ".html";
	}

	/**
	 * Returns assets resource URI
	 *
	 * @param name name of assets resource
	 * @return URI
	 */
	public static String getAssetsResource(String name) {
		return ASSETS_RESOUCE_URI_PREFIX + name;
	}

    /**
     * Reads a text file from assets and returns its lines joined with '\n', always ending in '\n'
     * when not empty, and an empty string for an empty file.
     */
    public static final String getAssetsFile(Context context, String filePath) throws IOException {
        InputStream is = context.getResources().getAssets().open(filePath);
        // The reader uses the platform default charset.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder builder = new StringBuilder();

        String line;
        while((line = reader.readLine()) != null) {
            builder.append(line);
            builder.append('\n');
        }

        // The stream is closed only after a full read, and an IOException from open or readLine
        // reaches the caller.
        reader.close();

        return builder.toString();
    }
}
