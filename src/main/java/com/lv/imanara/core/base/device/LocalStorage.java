/*
 * Static helpers move data between the app's private files directory and the rest of the app, and
 * keep no state between calls. copyFromAssets fills that directory from the assets "setting"
 * folder. exists and the two read methods look files up there, writeBinaryFile and write replace a
 * file's content, and deCompress passes a name and the directory to CoreUtil.unzipFile. readFile
 * logs any failure and returns the text read so far. read returns null only for a missing file and
 * rethrows other read errors.
 */
package com.lv.imanara.core.base.device;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.widget.Toast;

import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.LogUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

/**
 * ローカルストレージ操作クラス
 */
public class LocalStorage {
    // ローカルストレージのHTML格納URIパス
    public static String getLocalStorageURIPathToHTML() {
        // A fixed https base that ends in a slash, so callers can append an HTML file name
        // directly.
        return "https://appassets.androidplatform.net/html/";
    }

    /***
     * Assetsフォルダからローカルストレージへコピー
     *
     */
    public static void copyFromAssets(Context context) throws IOException {


        LogUtil.e("Assetsからローカルストレージへコピー開始");
        // list gives only the bare names directly under setting, not full paths; a null or empty
        // result ends the copy without creating any file.
        String[] list = context.getApplicationContext().getResources().getAssets().list("setting");
        if (list == null || list.length == 0) {
            LogUtil.e("ファイルがありません");
            return;
        }
        AssetManager assetsManager = context.getApplicationContext().getResources().getAssets();
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            // Each asset is stored under its bare name at the top of the files directory;
            // MODE_PRIVATE truncates an existing file of that name instead of appending to it.
            for (String filename : list) {

                try {
                    inputStream = assetsManager.open("setting/" + filename);
                    outputStream = context.getApplicationContext().openFileOutput(filename, Activity.MODE_PRIVATE);
                    byte[] buf = new byte[4096];
                    int len;
                    // read returns how many bytes it filled and -1 at end of stream, so only
                    // buf[0..len) is written. A 10000-byte asset takes three passes: 4096, 4096
                    // and 1808.
                    while ((len = inputStream.read(buf)) != -1) {
                        outputStream.write(buf, 0, len);
                    }
                    outputStream.close();
                    inputStream.close();
                } catch (IOException e) {
                    // The failing name is logged before the rethrow, so the first error stops the
                    // loop and files already copied stay in place.
                    LogUtil.e("コピー失敗したファイル名：" + filename);
                    throw e;
                } finally {
                    if (inputStream != null)
                        inputStream.close();
                    if (outputStream != null)
                        outputStream.close();
                }
            }

        } catch (Exception e) {
            throw e;
        }
    }

    /***
     * ローカルストレージに指定のファイルがあるかチェック
     * @param context Activiyのcontext
     * @param filename ファイル名
     * @return true ある / false ない
     */
    public static boolean exists(Context context, String filename) {

        String filePathName;
        // A name that contains slashes resolves to a nested path under the files directory.
        filePathName = context.getApplicationContext().getFilesDir().getAbsolutePath() + "/" + filename;

        LogUtil.e("チェックするファイル名：" + filePathName);

        // 1. File オブジェクトを作成する。
        File file = new File(filePathName);
        // 2. ファイルの存在の有無を返す。 存在する場合 true、存在しない場合 false
        return file.exists();
    }

    /***
     * ローカルストレージにファイル読み込み
     * @param context Activiyのcontext
     * @param fileName fileName
     * @return 読み込んだ文字列（読み込みに失敗した場合はそこまでの内容）
     */
    public static String readFile(Context context, String fileName) {

        // A file that cannot be opened therefore yields empty text rather than null.
        String readText = "";
        BufferedReader br = null;

        String filePathName;
        filePathName = context.getApplicationContext().getFilesDir().getAbsolutePath() + "/" + fileName;

        LogUtil.d("読み込むファイル名:" + filePathName);

        try {

            //読み込み文字コード「UTF-8」明示的に指定
            br = new BufferedReader(new InputStreamReader(new FileInputStream(filePathName), "UTF-8"));

            String str;
            // readLine strips line terminators, so each line gets \n appended; a last line with no
            // newline gains one, and \r\n endings come back as \n.
            while ((str = br.readLine()) != null) {
                readText += str + "\n";
            }
        } catch (Exception e) {
            // Any failure, including a missing file, is only logged, and the text gathered up to
            // that point is still returned.
            LogUtil.e("" + e.getMessage());
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    LogUtil.e("" + e.getMessage());
                }
            }
        }
        return readText;

    }

    /***
     * ローカルストレージにファイル読み込み
     * @param context Activiyのcontext
     * @param fileName fileName
     * @return 読み込んだ文字列（ファイルがない場合は null）
     */
    public static String read(Context context, String fileName) throws IOException {
        String readStr = "";
        BufferedReader br = null;

        try {

            FileInputStream fileIn = context.getApplicationContext().openFileInput(fileName);
            // No charset is given here, so bytes are decoded with the platform default charset,
            // not the explicit UTF-8 used in readFile.
            br = new BufferedReader(new InputStreamReader(fileIn));

            try {
                StringBuffer sb = new StringBuffer();
                String line;
                while ((line = br.readLine()) != null) {
                    sb.append(line).append('\n');
                }
                readStr = sb.toString();
            } catch (IOException e) {
                Toast.makeText(context, "書き込みでエラーが発生しました", Toast.LENGTH_SHORT).show();
                throw e;
            } finally {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException e) {
            // Only a missing file maps to null, so callers must check for null before using the
            // result.
            Toast.makeText(context, "ファイルが見つかりません", Toast.LENGTH_SHORT).show();
            return null;
        }

        return readStr;
    }

    /***
     * ローカルストレージにデータをバイト型で書き込み
     * @param context Activiyのcontext
     * @param byteData バイトデータ
     * @param fileName ファイル名
     * @throws Exception 書き込みに失敗した場合
     */
    public static void writeBinaryFile(Context context, byte[] byteData, String fileName) throws Exception {

        OutputStream os = null;

        try {
            // Opening truncates any existing file, so the whole array replaces its content; a null
            // byteData throws only after the file has been opened and emptied.
            os = context.getApplicationContext().openFileOutput(fileName, Activity.MODE_PRIVATE);
            os.write(byteData, 0, byteData.length);
        } finally {
            // Errors from close are ignored, so only open and write failures reach the caller.
            try {
                if (os != null) {
                    os.close();
                }
            } catch (Exception e) {

            }
        }
    }

    /***
     * ローカルストレージにファイル書き込み
     * @param context Activiyのcontext
     * @param fileName ファイル名
     * @param text テキスト
     * @throws Exception 書き込みに失敗した場合
     */
    public static void write(Context context, String fileName, String text) throws Exception {

        BufferedWriter bw = null;
        try {
            FileOutputStream fileOutputStream = context.getApplicationContext().openFileOutput(fileName, Activity.MODE_PRIVATE);
            // Text is encoded with the platform default charset, the same one read decodes with.
            bw = new BufferedWriter(new OutputStreamWriter(fileOutputStream));

            bw.write(text);

            // Closing here flushes the buffer, so a flush error propagates to the caller.
            bw.close();
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /***
     * ZIPファイルを解凍する
     * @param fileName ZIPのファイル名
     */
    public static void deCompress(Context context, String fileName) throws IOException {

        LogUtil.e("端末内のアーカイブを解凍する");

        File outputFile = new File(context.getApplicationContext().getFilesDir() + "/");

        CoreUtil.unzipFile(context.getApplicationContext(),fileName, outputFile);
    }
}
