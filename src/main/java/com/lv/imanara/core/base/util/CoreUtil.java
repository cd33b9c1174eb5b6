/*
 * Static helpers that screens call directly: they start other apps, maps, mail, the dialer and
 * browsers through Intents, look up resource IDs by name, unpack a zip from app-private storage,
 * serialize objects to private files, draw EAN-13 and QR codes into Bitmaps, and briefly raise
 * screen brightness. Most methods stand alone. brightnessIncrease and backToUserSetBrightness
 * share static fields, and increase must run before restore. unzipFile copies through one static
 * byte buffer. Browser URLs flow from startWebBrowser through initImanaraContentsUrl into either
 * WebServiceActivity or a Custom Tab. Many helpers catch failures and return null or false, or
 * just log, instead of throwing.
 */
package com.lv.imanara.core.base.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.browser.customtabs.CustomTabsIntent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lv.imanara.core.base.device.LocalStorage;
import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.ApiConnectManager;
import com.lv.imanara.core.base.manager.IfLiteral;
import com.lv.imanara.core.base.manager.MemberAttributeManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.maapi.result.entity.Shop;
import com.lv.imanara.core.module.data.ApiRequestHeaderData;
import com.lv.imanara.core.module.data.InternalWebBrowserSetting;
import com.lv.imanara.core.module.data.LVLocation;
import com.lv.imanara.module.basic.WebServiceActivity;
import com.lv.imanara.module.scratch.ScratchManager;
import com.dortalor.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Java/Android機能の拡張ユーティリティ。<br>
 */
@SuppressWarnings({"HardCodedStringLiteral","rawtypes"})
public class CoreUtil implements IfLiteral {

	// Size in bytes of the shared copy buffer: each unzip read pulls at most this many bytes.
	private final static int CHUNK_SIZE = 32768;

    // A single static array serves every unzipFile call, so the copy loop never allocates per
    // entry; all callers write into the same memory.
    static byte[] _fileIOBuffer = new byte[CHUNK_SIZE]; // ファイル読み書き用バッファ


    /**
     * 位置情報から緯度経度を引数にナビを立ち上げる
     * 
     */
    public static final void startRouteNavigation( Activity activity, LVLocation location ) {
    	// マップ検索
    	String url = String.format( ModuleSettingManager.GOOGLE_MAP_API_URL_FOR_ROUTE_SEARCH_ON_SHOP_DETAIL, location.getLatToDouble(),location.getLonToDouble() );
    	LogUtil.d( "接続URL:" + url );
		// The format string receives latitude and then longitude as doubles. setPackage pins the
		// Intent to Google Maps, so no chooser appears and no other map app can handle it.
		Intent mapNavigationIntent = new Intent( android.content.Intent.ACTION_VIEW,Uri.parse( url ) );	
		mapNavigationIntent.setPackage( "com.google.android.apps.maps" );
		try {
			// When Maps is not installed, startActivity throws ActivityNotFoundException and the
			// catch opens the store page for Maps instead. If that also cannot be resolved, the
			// call ends without any visible effect.
			activity.startActivity( mapNavigationIntent );
		}catch ( android.content.ActivityNotFoundException e ) {
			// Google Play用Intent引数設定
			Uri uri = Uri.parse( "market://details?id=com.google.android.apps.maps" );
			Intent nextIntent = new Intent( android.content.Intent.ACTION_VIEW,uri );		
			// NEW_TASK lets the store open as its own task, separate from the calling screen.
			nextIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );	
			try {
				activity.startActivity( nextIntent );
			} catch( ActivityNotFoundException ignored ) {
				// 何もしない
			}
		}
    }
	    
    /**
     * GooglePlayに遷移する
     * 
     * @param   Activityコンテキスト
     */
    public static final void startGooglePlay( Context context ) {
    	String url = ModuleSettingManager.GOOGLE_PLAY_URL;
    	// When no store URL is configured, the method returns before building any Intent.
    	if( url == null ) {
    		return;
    	}
		// Google Play用Intent引数設定
		Uri uri = Uri.parse( url );
		Intent nextIntent = new Intent( android.content.Intent.ACTION_VIEW,uri );		
		// A non-Activity context can only start an activity when this flag is set, so it is
		// required for callers that pass an application context.
		nextIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );	
		// 外部遷移システム全般で共通使用
		context.startActivity( nextIntent );
    }

    /**
     * システム動作：外部ブラウザてリンクする。
     * 
     * @param   Activityコンテキスト
     * @param   URL
     */
    @SuppressLint( "ResourceType" )
	private static final void startExternalWebBrowser( Context context,String url ) {
    	// A null URL or context makes the method do nothing; it never throws for these inputs.
    	if( url == null || context == null ) {
    		return;
    	}
		// 外部遷移システム全般で共通使用
		
		CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
		// The toolbar colour comes from the configured hex string through createColorCode, so a
		// null setting gives opaque white.
		builder.setToolbarColor( createColorCode( ModuleSettingManager.COLOR_MAIN_BACKGROUND ) );
		builder.setShowTitle( true );
		// The page opens in a Custom Tab with the page title shown in the toolbar.
		builder.build().launchUrl(context, Uri.parse(url));
    }

    /**Drawable図に関するIDを取得します。
     * 
     * @param   アプリケーションコンテキスト
     * @param   Drawable図Stringに対するIDを返却する。
     */
    public static int getDrawableIdByDrawableIdString( Context appContext, String drawableID ) {
    	// The lookup uses the "drawable" type, so a name such as "icon" resolves like
    	// R.drawable.icon. The result is 0 when no such resource exists.
    	return CoreUtil.getViewId( appContext, "drawable", drawableID );
    }

    /**IDに関するIDを取得します。
     * 
     * @param   アプリケーションコンテキスト
     * @param   対象画面IDなどのID String。
     * @return  対象のViewIDを返却する。
     */
    public static int getViewIdByIdString( Context appContext, String idString ) {
    	// The lookup uses the "id" type, so a name such as "title" resolves like R.id.title.
    	return CoreUtil.getViewId( appContext, "id", idString );
    }

    /**指定したパラメータからViewIDを取得します。（R.javaに登録されているID）
     * 
     * @param   アプリケーションコンテキスト
     * @param   IDタグのType name（drawable、id etc...）
     * @param   取得したいViewIDのName（実際のView Name）
     * @return  対象のViewIDを返却する。
     */
    public static int getViewId( Context appContext, String resources_manage_name, String view_name ) {
    	Resources resources = appContext.getResources();
        String packageName = appContext.getPackageName();
        // getIdentifier returns 0 instead of throwing when the name or type is unknown, so callers
        // must treat 0 as "not found".
        return resources.getIdentifier( view_name, resources_manage_name, packageName );
    }


    /**指定したViewIDからリソース名を取得します。
     * 
     * @param   アプリケーションコンテキスト
     * @param   対象のViewID
     * @return  リソース名。見つからない場合はnull
     */
    public static String getViewName( Context appContext, int viewID ) {
    	Resources resources = appContext.getResources();
    	try {
        	// Only the entry part of the name comes back, without package or type: for example
        	// "title" for R.id.title. An unknown ID lands in the catch and gives null.
        	return resources.getResourceEntryName( viewID );
    	}
    	catch( Resources.NotFoundException nfe ) {
    		return null;
    	}
    }

    /**
     * Logicクラスの動的関数実行システム
     */
    public static boolean CallFunction( String methodName, HashMap<String, String> params, MAActivity activity ) {
        try{
            // A null or empty method name returns false before any reflection is done.
            if( TextUtils.isEmpty( methodName ) ) {
                return false;
            }
            // Each call builds a new Logic bound to the given activity, so no state carries over
            // from one reflective call to the next.
            Logic logic = new Logic( activity );

            // getMethod matches only a public method, inherited or declared, whose single
            // parameter is exactly HashMap.
            Class[] objType = new Class[1];
            objType[0] = HashMap.class;
            // 動的にreflectionを使用しメソッドを実行する
            Logic.class.getMethod( methodName, objType ).invoke( logic, params );

        }catch( Throwable t ){
            // Reflectionの実行結果がFalseの場合
            LogUtil.d( "CoreUtil#CallFunction " + t.toString() );
            // When the invoked method itself throws, invoke wraps that exception, and getCause
            // logs the real one.
            LogUtil.d( "CoreUtil#CallFunction " + t.getCause() );
            // Every failure returns false: an unknown name, a wrong signature, an access problem,
            // or an exception thrown inside the Logic method.
            return false;
        }
        // true only means the method ran without throwing; whatever it returns is discarded.
        return true;
    }

    /**
     * ZIPファイルをUnzipします。<br>
     * 
     * @param   context コンテキスト
     * @param   file_path 解凍するファイル名
     * @param   unzip_folder_object 解凍先フォルダ
     */
    public static void unzipFile( Context context, String file_path, File unzip_folder_object ) throws IOException {
    	LogUtil.v( "解凍ファイル:" + file_path );
    	LogUtil.v( "解凍フォルダ:" + unzip_folder_object );
    	// The canonical form resolves ".." and symbolic links, so it serves as a fixed prefix for
    	// the containment checks on each entry.
    	String folder_full_path = unzip_folder_object.getCanonicalPath();
        
    	ZipInputStream zis = null;
        FileOutputStream fos = null;
        try {
            // file_path names a file in the app's private files directory, because openFileInput
            // does not accept absolute paths.
            zis = new ZipInputStream( context.openFileInput( file_path ) );
            // Entries are read one by one until getNextEntry returns null, which reaches the break
            // below.
            while( true ) {
                ZipEntry ze = zis.getNextEntry();
                int bytesRead = 0;
            	File canonical_path;

                if ( ze != null ) {
                	String zipEntryName = ze.getName();
                	LogUtil.d( "ZIP内ファイル名：" + zipEntryName );
                    if( ze.isDirectory() ) {
                       // folder
                       canonical_path = new File( folder_full_path,zipEntryName ); 
                       // Adding the separator keeps a sibling folder such as "outx" from passing
                       // as "out". An entry like "../x/" throws here and aborts the whole
                       // extraction, and entries already written stay on disk.
                       if( !canonical_path.getCanonicalPath().startsWith( folder_full_path + File.separator ) ) {
                           throw new IOException();
                       }
                       else if( !canonical_path.exists() ) {
                    	   LogUtil.e( "フォルダ作成:" + canonical_path.getPath() );
                    	   // A failed mkdirs is only logged; extraction carries on with the next
                    	   // entry.
                    	   boolean result = canonical_path.mkdirs();
                    	   if( result ) {
                    		   LogUtil.e( "フォルダ作成成功:" + canonical_path.getPath() );
                    	   }
                    	   else {
                    		   LogUtil.e( "フォルダ作成失敗" );
                    	   }
                       }
                       // A directory entry carries no data, so the copy loop is skipped.
                       continue;
                    } else {
                    	LogUtil.e( "ファイル作成:" + zipEntryName );
                       // file
                       canonical_path = new File( folder_full_path,zipEntryName );
                       // Files are checked to lie inside the target folder before anything is
                       // created on disk, so no entry is written outside the target folder.
                       if( !canonical_path.getCanonicalPath().startsWith( folder_full_path + File.separator ) ) {
                            throw new IOException();
                       }
                       // Parent folders are created here because an archive may list a file before
                       // its folder, or leave the folder entry out entirely.
                       canonical_path.getParentFile().mkdirs();
                       if( canonical_path.exists() ) {
                            // 既に存在する場合があったら削除しておく。
                            LogUtil.e( "ファイルが既に存在するので削除:" + canonical_path.getName() );
                            // An existing file with the same name is deleted first, so the entry
                            // replaces it completely.
                            canonical_path.delete();
                       }
                       // fos holds the stream for the current entry only; the copy loop closes it
                       // when that entry's data ends.
                       fos = new FileOutputStream( canonical_path );
                    }
                } else {
                    break;
                }
                while( true ) {
                    // read returns bytes of the current entry only and gives -1 at the end of that
                    // entry, not at the end of the archive. For example, a 70000-byte entry
                    // arrives in several reads of at most 32768 bytes each.
                    bytesRead = zis.read( _fileIOBuffer );
                    if( bytesRead == -1 ) {
                        fos.close();
                        break;
                    }
                    fos.write( _fileIOBuffer,0,bytesRead );
                }
            }
            LogUtil.e( "全ファイルコピー完了" );
        }catch( IOException ioe ) {
        	// The exception is rethrown unchanged, and the finally block still closes both
        	// streams.
        	throw ioe;
        }
        finally {
            if ( zis != null ) {
                zis.close();
            }
            if ( fos != null ) {
                // fos has usually been closed already by the copy loop; closing a FileOutputStream
                // a second time has no effect.
                fos.close();
            }
        }
    }

    /**
     * ContentValuesの内容をログに出力する。<br>
     * 
     */
    public static void debugShowContentValues( ContentValues cv ) {
		// valueSet exposes each key and its boxed value; every pair is logged at info level.
		Set <Map.Entry<String,Object>> cvMap=cv.valueSet();

        for(Map.Entry<String,Object> entry:cvMap)
       {
        	LogUtil.i( "キー名：" + entry.getKey() + ":値:" + entry.getValue() );
       }
    }

    /**
     * メール送信用のIntentを配布する
     * @param   context コンテキスト
     * @param   to 宛先
     * @param   subject 件名
     * @param   body 本文
     */
    public static void sendMail( Context context,String to,String subject,String body ) {
		// ACTION_SENDTO with a bare "mailto:" limits the choice to mail apps. The recipient goes
		// into EXTRA_EMAIL as a one-element array, not into the URI.
		Intent intent = new Intent( Intent.ACTION_SENDTO );
		intent.setData( Uri.parse( "mailto:" ) );
		intent.putExtra( Intent.EXTRA_EMAIL, new String[] { to } );
		intent.putExtra( Intent.EXTRA_SUBJECT, subject );
		intent.putExtra( Intent.EXTRA_TEXT , body );
		// NEW_TASK allows a non-Activity context to start the mail app.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK  );
		context.startActivity(intent);
    }

    /**
     * データをBase64でEncodeします。
     * @param   exec data base.
     * @return  base64 string
     */
    public static String getBase64Encode( String original ) {
    	// getBytes uses the platform default charset. Base64.DEFAULT breaks the output into lines
    	// of 76 characters and ends it with a newline.
    	return Base64.encodeToString( original.getBytes(),Base64.DEFAULT );
    }

    /**
     * データをBase64でDecodeします。
     * @param   exec data base.
     * @return  base64 string
     */
    public static byte[] getBase64Decode( String original ) throws Exception {
    	// Base64.decode throws IllegalArgumentException on malformed input, which reaches the
    	// caller through the throws clause.
    	return Base64.decode( original, Base64.DEFAULT );
    }

    /**
     * データをBase64でDecodeします。
     * @param   base64 string.
     * @return  decoded string
     */
    public static String getBase64DecodeToStr( String original ) throws Exception {
    	// The decoded bytes become a String using the platform default charset.
    	return new String( Base64.decode( original, Base64.DEFAULT ) );
    }

    /**
     * URLまたはBaasコンテンツパスのどちらか一方を指定してブラウザを起動する。<br>
     * 
     * @param   アクティビティコンテキスト
     * @param   url文字列
     * @param   Baasコンテンツ所属URLのコンテンツパス。
     * @param   INTERNAL_WEBBROWSER or not internal
     * @param   内部ブラウザ設定
     */
    public static void startWebBrowser( Context context,String url, String baas_content_path, boolean setting_internal_webbrowser , InternalWebBrowserSetting setting) {

		// Exactly one of url and baas_content_path must be non-empty. When both or neither are
		// set, the method returns without opening anything.
		boolean set_url = false;
		boolean set_contents_path = false;

		if( url != null && !"".equals( url ) ) {
    		set_url = true;
    	}

		if( baas_content_path != null && !"".equals( baas_content_path ) ) {
			set_contents_path = true;
    	}

    	if( set_url == true && set_contents_path == true ) {
    		return;
    	}
    	else if( set_url != true && set_contents_path != true ) {
    		return;
    	}
    	try {
        	// URLのカラムのデータ値を確認する
        	String request_url;
        	if( set_contents_path == true ) {
        		// A content path is wrapped into the redirector URL together with the os and ver
        		// parameters, and then the whole result is URL-decoded. For example, "a%2Fb" ends
        		// up as "...url=a/b&os=android&ver=...".
        		request_url = CoreUtil.initImanaraContentsUrl( baas_content_path );
        		request_url = URLDecoder.decode( request_url, "UTF-8" );
        	}
        	else {
        		request_url = url;
            	// URLDecoder turns "%xx" sequences into characters and also turns "+" into a
            	// space, so a literal plus in the URL does not survive.
            	request_url = URLDecoder.decode( request_url, "UTF-8" );
        	}
        	LogUtil.d( "startWebBrowser URL:" + request_url );
			// The internal browser receives the decoded URL as it is; only the external path adds
			// an appid parameter.
			if( setting_internal_webbrowser == true ) {
				startInternalWebBrowser( context, request_url, setting );
			}
			else {
				// URLにappidパラメータを付与（既に?があれば&で連結）
				StringBuilder url_builder = new StringBuilder( request_url );
				// A query separator is chosen so appid joins the URL correctly: "page" becomes
				// "page?appid=CODE", and "page?a=1" becomes "page?a=1&appid=CODE".
				int question_mark_index = url_builder.indexOf( "?" );
				if( question_mark_index == -1 ) {
					url_builder.append( "?" );
				}
				else {
					url_builder.append( "&" );
				}
				url_builder.append( "appid=" );
				String app_id = MemberAttributeManager.getValue( "attribute_manage_code" );
			
				// URLEncoder.encode throws on a null value. The catch below swallows that, so no
				// browser opens when the attribute code is missing.
				String use_encoding_appid = URLEncoder.encode( app_id, "UTF-8" );
				url_builder.append( use_encoding_appid );

	        	startExternalWebBrowser( context, url_builder.toString() );
			}
		}catch(Exception e){
			// Exception時は何もしない
		}
    }

    /**
     * 内部ブラウザシステム
     * @param   Activityコンテキスト
     * @param   URL
     * @param   内部ブラウザ設定
     */
    private static void startInternalWebBrowser( Context context,String url, InternalWebBrowserSetting setting ) {
		// An empty URL or a null setting ends the call without starting anything.
		if( url == null || url.length() == 0 ) {
			return;
		}
    	if( setting == null ) {
    		return;
    	}    	
    	else {
    		try {
    			// スクラッチＩＤを付与するか判定する
    			boolean appendID = ScratchManager.isURLNeedsInstallID( url, context );
				LogUtil.d( "startInternalWebBrowser: URL:" + url );
				LogUtil.d( "startInternalWebBrowser: appendScratchIDs:" + appendID );
	        	// 内部ブラウザ引数設定
	        	Intent intent = new Intent( context, WebServiceActivity.class );
	        	intent.putExtra( "TITLE",setting.getTitle() );
	        	intent.putExtra( "url",url );
	        	intent.putExtra( "appendCID",setting.isAppendCID() );
	        	intent.putExtra( "appendImanaraID",setting.isAppendImanaraID() );
	        	intent.putExtra( "appendScratchIDs",appendID );
	 
	        	intent.putExtra( "SHOW_BACK_BUTTON",setting.isUpButtonEnable() );
	        	// This flag is stored as the string opposite of the back-button flag: "false" when
	        	// the back button is shown and "true" when it is not.
	        	intent.putExtra( "PARAM_TAB_PUSH_FLAG",setting.isUpButtonEnable() ? "false" : "true" );
				// WINDOW_ID is added only when the setting provides one, so the receiving activity
				// must cope with it being absent.
				if( setting.getWindowID() != null ) {
					intent.putExtra( "WINDOW_ID",setting.getWindowID() );
				}
	 
	        	intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
	        	context.startActivity( intent );
    		}catch( Throwable t ) {
    			// Any failure, including a failed startActivity, is logged and not passed to the
    			// caller.
    			LogUtil.d( "startInternalWebBrowser catch：" + t.toString() );    			
    		}
    	}
    }

    
    /**
     * GooglePlayのURLにパッケージ名を付与して、Parseして返します。
     * @param packageName パッケージ名
     * @return GooglePlayのUri
     */
    public static Uri parseOtherAppliMarketUri(String packageName)
    {
        // GooglePlay
        return Uri.parse(ModuleSettingManager.GOOGLE_PLAY_URL_PREFIX_FOR_DOWNLOAD_APP + packageName);
    }
    
    /**
     * 他アプリチェック。<br>
     * 
     * @param   アクティビティコンテキスト
     * @param   パッケージ名
     */
    public static boolean isAlreadyInstallApplication( Context targetActivityContext, String packageName ) {
        PackageManager packageManager = targetActivityContext.getPackageManager();

        ApplicationInfo appInfo = null;
        try {
            // With flags 0, getApplicationInfo throws NameNotFoundException for a package that is
            // not installed, and appInfo then stays null, which gives false.
            appInfo =  packageManager.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException ex) {
        	// 例外は受けようが、何もしない。
        }
        // インストール済みの場合は取得できた結果が有無で判別できる
        return appInfo != null ? true : false;
    }

    /**
     * 外部アプリチェック簡易システム。<br>
     * 
     * @param   アクティビティコンテキスト
     * @param   パッケージ名
     * @param   インストール済みアプリ用メッセージ
     * @param   インストール未アプリ用タイトル
     * @param   インストール未アプリ用メッセージ
     * @param   インストール未アプリ用Uri
     * @param   インストール済みアプリIntent
     */
    private static void startSimpleConfirmOtherAppli( Context targetActivityContext, String iPackageName,
    											      String iApplicationInstalledString, String iApplicationNotInstalledTitle,
    											      String iApplicationNotInstalledMessage, Uri iUri, Intent iIntentForInstalled) {

    	// Forwards with no class name, no installed-dialog title and no not-installed Intent. The
    	// "installed" string fills the installed message slot.
    	startConfirmOtherAppli( targetActivityContext, iPackageName, null, null,
    			                iApplicationInstalledString, iApplicationNotInstalledTitle, iApplicationNotInstalledMessage,
    			                iUri, iIntentForInstalled, null );
    }

    /**
     * 外部アプリチェック。<br>
     * 
     * @param   targetActivityContext アクティビティコンテキスト
     * @param   packageName インストールアプリ用パッケージ名(必須)
     * @param   className インストールアプリ用クラス名
     * @param   installedTitle インストール済みアプリ用ダイアログタイトル
     * @param   installedMessage インストール済みアプリ用ダイアログメッセージ
     * @param   notInstalledTitle インストール未アプリ用ダイアログタイトル
     * @param   notInstalledMessage インストール未アプリ用ダイアログメッセージ
     * @param   uri インストール未アプリ用Uri(必須)
     * @param   intentForInstalled インストールアプリIntent(nullの場合はclass名とパッケージ名でIntent生成)
     * @param   intentForNotInstalled インストール未アプリIntent(nullの場合はUriを表示するIntent)
     */
    public static void startConfirmOtherAppli( Context targetActivityContext, String packageName, String className,
                                               String installedTitle, String installedMessage, String notInstalledTitle,
                                               String notInstalledMessage, Uri uri, Intent intentForInstalled,
                                               Intent intentForNotInstalled ) {

    	// The context, the package name and the market Uri are all required; if any is missing,
    	// the call logs and returns without a dialog.
    	if( targetActivityContext == null || TextUtils.isEmpty( packageName ) || uri == null ) {
    		LogUtil.d( "ImanaraCore", "必須パラメータがセットされていません" );
    		return;
    	}

        // The Intent for an installed app is chosen in this order: the caller's Intent, then an
        // explicit package/class Intent, then the package's launcher Intent.
        if ( isAlreadyInstallApplication( targetActivityContext,packageName ) ) {
            // インストール済み

        	Intent intent = intentForInstalled;
            // Intentが設定されていなくてクラスが設定されているときはクラスで生成
            if ( intent == null && className != null ) {
            	intent = new Intent();
                intent.setClassName( packageName,className );
            }

        	// 生成未できなければ自動でIntentを生成する
        	if( intent == null ) {
        		// getLaunchIntentForPackage picks the launcher entry that the package declares.
        		intent =
        			targetActivityContext.getPackageManager().getLaunchIntentForPackage( packageName );
        	}

            final Intent nextIntent = intent;
            final Context fContext = targetActivityContext;
            // The context is cast to Activity, so callers must pass an Activity or the cast
            // throws.
            DialogUtil.showAlertDialog( (Activity)targetActivityContext, installedTitle,
            		installedMessage,
            		DialogUtil.getStr( "button_ok" ),
            		new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 外部アプリ起動
							fContext.startActivity( nextIntent );
							dialog.dismiss();
						}
					}

            , DialogUtil.getStr( "button_cancel" ), new DialogInterface.OnClickListener() { // Cancel押下時処理
            	@Override
				public void onClick(DialogInterface dialog, int which) {
                    // 何もせず終了
                    dialog.dismiss();
                }
            }
            ,null
            ,null 
            ,true );
        } else {
            // インストール未
            
            Intent nextIntent = intentForNotInstalled;
        	// 生成未できなければ自動でIntentを生成する
        	if( nextIntent == null ) {
	            // The default Intent views the given Uri, usually a store page, in a new task.
	            nextIntent = new Intent( android.content.Intent.ACTION_VIEW,uri );
	            nextIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
            }
            final Intent fNextIntent = nextIntent; 
            final Context fContext = targetActivityContext;
            DialogInterface.OnClickListener ok_click_listener =
            	new DialogInterface.OnClickListener() {
					@Override
					public void onClick( DialogInterface dialog, int which ) {
						// マーケットで表示
						fContext.startActivity( fNextIntent );
						dialog.dismiss();
					}
				};

				DialogInterface.OnClickListener cancel_click_listener = 
					new DialogInterface.OnClickListener() { // Cancel押下時処理
		            	@Override
						public void onClick( DialogInterface dialog, int which ) {
		                    // 何もせず終了
		                    dialog.dismiss();
		                }
		            };

			// Shows the same OK/Cancel layout as the installed branch, but with the not-installed
			// title and message.
			DialogUtil.showAlertDialog( (Activity)targetActivityContext, notInstalledTitle,
					notInstalledMessage,
					DialogUtil.getStr( "button_ok" ),
					ok_click_listener,
					DialogUtil.getStr( "button_cancel" ),
					cancel_click_listener
					,null 
					,null 
					,true );
        }
    }

    /**
     * 外部アプリ起動システム。URLのリンク込み。<br>
     * 
     * @param   アクティビティコンテキスト
     * @param   パッケージ名
     * @param   クラス名
     * @param   起動対象リンクURL
     */
    @SuppressLint( "NewApi" )
	public static void startOtherAppli( Context context,String packageName, String className, String link_url ) {

    	try {
	    	// With both names set, an explicit component Intent is used. With only a package, its
	    	// launcher Intent is used. With a null package, nothing happens and link_url is never
	    	// opened.
	    	if( packageName != null && className != null ) {
	    		// クラスまで指定されている場合はIntentでそのままアプリを直接起動する
	    		Intent intent = new Intent();
	    	     intent.setClassName( packageName,className );
	    	     context.startActivity( intent );
	    	}
	    	else if( packageName != null && className == null ){
	    		// パッケージのみの場合は"getLaunchIntentForPackage"で起動する
	    		Intent intent = context.getPackageManager().getLaunchIntentForPackage( packageName );
	    		context.startActivity( intent );
	    	}
    	}
    	catch( Exception e ) {
    		// Any exception from starting the app falls back to opening link_url in a Custom Tab.
    		// A null link_url makes that fallback do nothing.
    		try {
    			CoreUtil.startExternalWebBrowser( context, link_url );
    		}
    		catch( Throwable t ) {
    			// 何もしない
    		}
    	}
    }
    
    /**
	 * アプリ紹介ページのコンテンツＵＲＬを取得します。<br>
	 * @return アプリ紹介ページのコンテンツＵＲＬ
	 */
    public static String imanaraAppIntroductionUrl() {
    	// The introduction path from the settings goes through the same redirector wrapping as any
    	// content path.
    	return initImanaraContentsUrl( ModuleSettingManager.REDIRECT_PARAM_APP_INTRODUCTION );
    }
    
    /**
	 * Imanaraが配置するコンテンツのパスからリダイレクタ経由のＵＲＬを作成する。<br>
	 * @param path Imanaraが配置するコンテンツのパス
	 * @return osとverパラメータを付加したＵＲＬ文字列
	 */
	public static String initImanaraContentsUrl( String path ){

		// The path is appended after "url=" without encoding. For example, "top.html" becomes the
		// redirector URL + "url=top.html&os=android&ver=<app version>".
		return initImanaraContentsUrl( ModuleSettingManager.MA_BAAS_REDIRECTOR_URL + "url=" + path,true,true );
	}

	/**
	 * コンテンツ取得するURLにosとverパラメータを付加する。<br>
	 * @param base_url コンテンツ取得するURL
	 * @param append_os osパラメータを付加するか
	 * @param append_ver verパラメータを付加するか
	 * @return osとverパラメータを付加したURL
	 */
	public static String initImanaraContentsUrl( String base_url,boolean append_os, boolean append_ver ) {
		// The header data comes from the ApiConnectManager singleton and is fetched even when
		// append_ver is false.
		ApiRequestHeaderData header_data = ApiConnectManager.getInstance().getHeaderData();

		/* url組み立て */
		StringBuilder url_builder = new StringBuilder( base_url );
		if( append_os ) {
			// Parameters are always joined with "&", so base_url must already contain a query part
			// for the result to be well formed.
			url_builder.append( "&os=android" );
		}
		if( append_ver ) {
			url_builder.append( "&ver=" + header_data.getAppVersion() );
		}
		
		return url_builder.toString();
	}

	/**
	 * 現在端末にインストールされているランチャー対象アクティビティの一覧をログに表示する
	 * @param   context コンテキスト
	 */
    @SuppressLint( "NewApi" )
	public static void showActivityList( Context context ) {
	    final PackageManager pm = context.getPackageManager();
	    final Intent mainIntent = new Intent( Intent.ACTION_MAIN );
	    mainIntent.addCategory( Intent.CATEGORY_LAUNCHER );
	    // Only launcher activities that match the default category are returned, and each one's
	    // class name is logged.
	    final List<ResolveInfo> pkgAppsList = pm.queryIntentActivities( mainIntent, PackageManager.MATCH_DEFAULT_ONLY );
	    // 以下ログに表示
	    List <ActivityInfo> activityInfo = new ArrayList<ActivityInfo>();
	    for ( ResolveInfo resolveInfo : pkgAppsList ) {
	    	activityInfo.add( resolveInfo.activityInfo );
	    	LogUtil.d( "WebCRM:アクティビティ名:" + resolveInfo.activityInfo.name );
	    }
	}

	/**
	 * 電話をかける<br>
	 *
	 * @param   アクティビティコンテキスト
	 */
	public static void callTelephone( Context context, String telNumber ) {
		  // ACTION_DIAL opens the dialer with the number filled in but places no call, so no call
		  // permission is needed.
		  Intent intent = new Intent( Intent.ACTION_DIAL );
		  intent.setData( Uri.parse( "tel:" + telNumber ) );
		  context.startActivity( intent );
	}

	/** 
	 *　設定で飛んでくるカラーコード値を元に、表示できるカラーコードを作成する。
	 * @param strColor : 飛んできたカラーコードの文字列
	 * @return Androidで表示できるカラーコード値
	 */
	public static int createColorCode( String strColor ) {
		if( strColor == null ) {
			// A null colour string gives opaque white.
			return 0xffffffff;
		}
		// The string must be hex without "#". "FF0000" becomes opaque red 0xFFFF0000, and
		// "80FF0000" gives the same red at half alpha. Any other form makes parseColor throw
		// IllegalArgumentException.
		strColor = String.format( "#%s", strColor );
		return Color.parseColor( strColor );
	}

	/**
	 * GoogleplayServiceのチェックが通っているかをチェックします<br>
	 * @param targetActivity アクティビティコンテキスト
     * @return GoogleplayServiceのチェックが通っているか
     */
    public static boolean checkGooglePlayServiceUser( Activity targetActivity ) {
        int result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable( targetActivity );
        // SUCCESS is the only result that returns true.
        if ( result == ConnectionResult.SUCCESS ) {
            //チェック通過済み
            return true;
        } else {
        	// Only errors the user can resolve show the Play services dialog; cancelling that
        	// dialog finishes the calling activity.
        	if ( GoogleApiAvailability.getInstance().isUserResolvableError( result ) ) {
	            //ユーザが解決可能なエラーの場合は、エラーダイアログで通知
	            GoogleApiAvailability.getInstance()
	                    .getErrorDialog( targetActivity, result, 1005, new DialogInterface.OnCancelListener() {
	                        @Override
	                        public void onCancel( DialogInterface dialog ) {
	                            // キャンセルされた場合はfinish()
	                            targetActivity.finish();
	                        }
	                    }).show();
            }
            // false is returned for every failure, whether or not a dialog was shown.
            return false;
        }
    }


    /**
     * シリアライズしたファイルを削除します<br>
     * @param context コンテキスト
     * @param file_name シリアライズファイル名
     * @return 削除できたか
     */
    public static boolean deleteSerialData( Context context,String file_name ) {
    	// deleteFile returns false when no file of that name exists in private storage.
    	return context.deleteFile( file_name );
    }

    /**
     * 順列オブジェクトを内部にシリアライズします<br>
     * @param context コンテキスト
     * @param object シリアライズオブジェクト
     * @param file_name シリアライズファイル名
     */
    public static void saveSerialData( Context context, Serializable object, String file_name ) {
    	// A null context or file name writes nothing, and the caller gets no signal.
    	if( context == null || file_name == null ) {
    		return;
    	}
        FileOutputStream fos = null;
        ObjectOutputStream obj_out = null;
        try {
    		// MODE_PRIVATE replaces any existing file of that name.
    		fos = context.openFileOutput( file_name, Context.MODE_PRIVATE );
            obj_out = new ObjectOutputStream( fos );
            obj_out.writeObject( object );
            // Closing the object stream flushes it and also closes fos; the later closes in
            // finally then have no effect.
            obj_out.close();
        }
        catch( Exception e ) {
        	// A write failure is only logged, so the caller cannot tell a saved file from a failed
        	// one.
        	LogUtil.e( "seri_file_write_ng:" + e.toString() );
        }
        finally {
        	// Close
        	try {
        	if( fos != null ) {
        		fos.close();
        	}
            if( obj_out != null ) {
            	obj_out.close();
            }
        	}catch( Exception e ) {
        		LogUtil.e( "seri_file_close_ng:" + e.toString() );        		
        	}
        }
    }

    /**
     * 順列オブジェクトを内部からデシリアライズします<br>
     * @param context コンテキスト
     * @param file_name シリアライズファイル名 
     * @return デシリアライズしたオブジェクト。失敗時はnull
     */
	public static Object loadSerialData( Context context, String file_name ) {
    	// null is returned for every failure: missing arguments, a missing file, corrupt data or a
    	// changed class. A stored null object also comes back as null.
    	if( context == null || file_name == null ) {
    		return null;
    	}	
        FileInputStream fis = null;
        ObjectInputStream obj_in = null;
        Object obj = null;
        try {

    		fis = context.openFileInput( file_name );
	        obj_in = new ObjectInputStream( fis );
	        obj = obj_in.readObject();
	        // Closing the object stream also closes fis beneath it.
	        obj_in.close();
        }
        catch( Exception e ) {
        	LogUtil.e( "seri_file_load_ng:" + e.toString() );
        }
        finally {
        	// Close
        	try {
	        	if( fis != null ) {
	        		fis.close();
	        	}
		        if( obj_in != null ) {
		        	obj_in.close();
		        }
        	}catch( Exception e ) {
        		LogUtil.e( "seri_file_load_close_ng:" + e.toString() );
        	}
        }
        // The result is a plain Object, so the caller must cast it to the type that was saved.
        return obj;
    }
	
	 /**
     * 文字列からコンテンツの拡張子を取得します<br>
     * @param file_name ファイル名
     * @return　拡張子 ない場合はnull
     *
     */
    public static String getExtension( String file_name ) {
    	if( file_name == null ){
    		return null;
    	}
	    String ext = null;
	    // Only the last dot counts: "a.tar.gz" gives "gz", "name." gives "", ".hidden" gives
	    // "hidden", and "noext" gives null. A dot in a folder part counts too: "dir.v/file" gives
	    // "v/file".
	    int i = file_name.lastIndexOf( "." );

	    if( i != -1 ) {
	        ext = file_name.substring( i + 1 );
	    }
	    return ext;
    }
    
    /**
     * ファイルからのコンテンツの拡張子を取得します<br>
     * @param f ファイル
     * @return　拡張子 ない場合はnull
     *
     */
    public static String getExtension( File f ) {
    	// A directory gives null. For anything else only the name is used, so the file does not
    	// need to exist.
    	if ( f.isDirectory() ){
    		return null;
    	}
       return getExtension( f.getName() );
    }

    /**
     * バーコードを作成する。
     * @param  strBarcode
     */
	public static Bitmap createBarcodeImage( String strBarcode ) {
		// Exactly 13 characters are required. EAN13Writer also checks the check digit, and a bad
		// check digit ends in the catch with a null result.
		if( strBarcode == null || strBarcode.length() != 13 ) {
			LogUtil.i( "CoreUtil#createBarcodeImage パラメーターエラー" );
			return null;
		}
		Bitmap barcode_bitmap = null;

		try {
            // These are the requested sizes; the writer may return a wider matrix, so the real
            // size is read back from it.
            int width = 608;
            int height = 80;
			BitMatrix matrix = new EAN13Writer().encode( strBarcode, BarcodeFormat.EAN_13, width, height );
			width = matrix.getWidth();
			height = matrix.getHeight();
			// Pixels are stored row by row, so pixel (x, y) sits at y * width + x.
			int[] pixels = new int[width * height];

			for( int y = 0; y < height; y++ ) {
				int offset = y * width;
				for( int x = 0; x < width; x++ ) {
					pixels[offset + x] = matrix.get( x, y ) ? Color.BLACK : Color.WHITE;
				}
			}
			// RGB_565 has no alpha channel, which is enough for pure black and white.
			barcode_bitmap = Bitmap.createBitmap( width, height, Bitmap.Config.RGB_565 );
			barcode_bitmap.setPixels( pixels, 0, width, 0, 0, width, height );
			
		} catch(Exception e) {
			LogUtil.d( e.getMessage() );
		}
		return barcode_bitmap;
	}

	/**
     * バーコードを作成して保存。
     * @param  strBarcode
     * @param  context
     */
	public static boolean saveBarcodeImage( String strBarcode, Context context) {
		
		boolean bRet = false;
		try {

			Bitmap barcode_bitmap =  createBarcodeImage( strBarcode );
			// A null Bitmap, whether from bad input or an encoding failure, leaves the result
			// false.
			if( barcode_bitmap != null ) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// 画像をBitmapから圧縮させてByteArrayOutputStreamに書き込み
				barcode_bitmap.compress( Bitmap.CompressFormat.PNG, 100, bos );
				 // ファイル保存
				 LocalStorage.writeBinaryFile( context, bos.toByteArray(), strBarcode + ".png" );
				 bRet = true;
			}

		} catch(Exception e) {
			LogUtil.d( e.getMessage() );
		}
		return bRet;
	}

	/**
     * QRコードを作成する。
     * 
     * @param  strCode
     */
	public static Bitmap createQRCodeImage( String strCode ) {
		// A null or empty string returns null before any encoding.
		if( strCode == null || strCode.length() == 0 ) {
			LogUtil.i( "CoreUtil#createQRCodeImage パラメーターエラー" );
			return null;
		}
		Bitmap qrcode_bitmap = null;
		try {
			int width = 512;
			int height = 512;


			Map hint = new ConcurrentHashMap();
			// The UTF-8 hint makes non-ASCII text encode as UTF-8 bytes inside the QR code.
			hint.put( EncodeHintType.CHARACTER_SET, "UTF-8" ); 

			// The returned matrix already includes the quiet-zone margin that the writer adds
			// around the code.
			BitMatrix matrix = new QRCodeWriter().encode( strCode, BarcodeFormat.QR_CODE, width, height, hint );
			width = matrix.getWidth();
			height = matrix.getHeight();
			int[] pixels = new int[width * height];

			for( int y = 0; y < height; y++ ) {
				int offset = y * width;
				for( int x = 0; x < width; x++ ) {
					pixels[offset + x] = matrix.get( x, y ) ? Color.BLACK : Color.WHITE;
				}
			}
			qrcode_bitmap = Bitmap.createBitmap( width, height, Bitmap.Config.RGB_565 );
			qrcode_bitmap.setPixels( pixels, 0, width, 0, 0, width, height );
			
		} catch( Exception e ) {
			LogUtil.d( e.getMessage() );
		}
		return qrcode_bitmap;
	}


	// The window brightness applied during the boost, as a fraction from 0 to 1.
	private static final float MaxBrightness = 0.95F;
	// A marker meaning that no user brightness is currently saved.
	private static final float Invalid = -1;
	// Holds the brightness fraction to restore; it differs from Invalid only between a boost and
	// its restore.
	private static float userSetBrightness = Invalid;
	// The window whose brightness was raised, kept so the restore can reach it later.
	private static Window brightnessIncreaseWindow;
	// The Handler holding the pending delayed restore; it is cleared once the restore runs.
	private static Handler backBrightnessHandler;
	/**
	 * 画面の明るさを上げる。一定時間後に元の明るさに戻す。
	 * @param activity (対象アクティビティ)
	 */
	public static void brightnessIncrease( Activity activity ) {
		LogUtil.i( "CoreUtil#brightnessIncrease" );
		try {
			// The system setting is a string from 0 to 255 and may be null.
			String bright = Settings.System.getString( activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS );
			Log.e( "brightness", bright );
			// A null, empty or "0" setting ends the call without changing anything.
			if( bright == null || bright.length() == 0 || "0".equals( bright ) ) {
				return;
			}
			float bright_f = Float.parseFloat(bright);
			// Scaled to a fraction: 128 gives about 0.50, which is below 0.95 and gets boosted;
			// 250 gives about 0.98 and is left as it is.
			bright_f = bright_f / 255;
			if( bright_f < MaxBrightness ) {
				Window window = activity.getWindow();
				WindowManager.LayoutParams params = window.getAttributes();
				// Only this window's override changes; the system brightness setting stays the
				// same.
				params.screenBrightness = MaxBrightness;
				window.setAttributes( params );
				// The previous level is saved before the restore is scheduled, so the restore
				// always has a value to apply.
				userSetBrightness = bright_f;
				brightnessIncreaseWindow = window;
				// new Handler() binds to the calling thread's Looper, so the method must run on a
				// thread that has one, such as the main thread.
				backBrightnessHandler = new Handler();
				// After 4500 ms the saved brightness is put back automatically.
				backBrightnessHandler.postDelayed( new Runnable() {
					
					@Override
					public void run() {
						CoreUtil.backToUserSetBrightness();
					}
				}, 4500 );
			}
		} catch (Exception e) {
			LogUtil.e(e.toString());
			// On any failure, the restore runs at once so no half-applied state remains.
			backToUserSetBrightness();
		}
	}

	/**
	 * 設定輝度に戻す
	 */
	public static void backToUserSetBrightness() {
		LogUtil.i( "CoreUtil#backToUserSetBrightness" );
		if( backBrightnessHandler != null ) {
			// Cancelling the pending runnable stops the timer from restoring a second time after a
			// direct call.
			backBrightnessHandler.removeCallbacksAndMessages( null );
			backBrightnessHandler =  null;
		}
		// Nothing is restored unless a boost saved a level.
		if( userSetBrightness != Invalid ) {
			if( brightnessIncreaseWindow != null ) {
				WindowManager.LayoutParams params = brightnessIncreaseWindow.getAttributes();
				// The saved user fraction is written back as this window's own brightness.
				params.screenBrightness = userSetBrightness;
				brightnessIncreaseWindow.setAttributes( params );
				brightnessIncreaseWindow = null;
			}
			userSetBrightness = Invalid;
		}
	}

	//------------------------------------
	// 店舗リスト表示用便利メソッド
	//------------------------------------
	/**
	 * 店舗リストのクーポンありの数を取得する
	 * @param shopList (店舗データリスト)
	 * @return "int" (クーポンありの数)
	 */
	public static int getShopListHasCouponValue( List<Shop> shopList ) {
		// A null list counts as 0.
		if( shopList == null ) {
			return 0;
		}
		int coupon_list_size = 0;
		for( Shop shop_data: shopList ) {
			// null entries are skipped; only shops whose discount value is above 0 are counted.
			if( shop_data != null && shop_data.getIntDiscountDiv() > 0 ) {
				coupon_list_size++;
			}
		}
		return coupon_list_size;
	}

	/**
	 * @param description
	 *            クリップボードにコピーするデータを渡す
	 */
	public static void copyStringToClipBoard( String description, Context context ){
		// Text copied through this method is not marked as sensitive.
		copyStringToClipBoard( description, false, context );
	}
	
	public static void copyStringToClipBoard( String description, boolean is_sensitive_data, Context context ){
		// クリップデスクライプションを作成する
		
		ClipData.Item item1 = new ClipData.Item( description );
		
		// The clip is labelled "text_data" and declares the text/uri-list MIME type.
		ClipDescription des = ClipUtil.createClipDescription( "text_data", new String[] {
				ClipDescription.MIMETYPE_TEXT_URILIST }, is_sensitive_data );
		// クリップデータを作成する
		ClipData cd = new ClipData( des, item1 );

		// setPrimaryClip replaces whatever the clipboard held before.
		ClipboardManager clipboard = (ClipboardManager)context.getSystemService( Context.CLIPBOARD_SERVICE );
		// クリップボードにコピーする
		clipboard.setPrimaryClip( cd );
	}

	/**
	 * Create user agent.<br>
	 * @param context Context
	 * @return User agent string
	 */
	public static String getUserAgent(final Context context) {
		// The result has the form "<app name>/<version> Android/<model> Network/<ssid>".
		StringBuilder user_agent = new StringBuilder();

		if (context != null) {
			user_agent.append(context.getString(R.string.app_identify_name) + "/1.7.2");
		} else {
			// Without a context, a fixed name is used and no network part is added.
			user_agent.append("com.example.shopapp/1.7.2");
		}

		user_agent.append(" ");
		user_agent.append("Android/" + Build.MODEL);
		if (context != null) {
			try {
				user_agent.append(" ");
				WifiManager wifi_manager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifi_info = wifi_manager.getConnectionInfo();
				// getSSID usually returns the name in double quotes, so "Home" arrives as
				// "\"Home\"" and is encoded as "%22Home%22".
				String network_name = wifi_info.getSSID();
				network_name = URLEncoder.encode(network_name, "UTF-8");

				user_agent.append("Network/" + network_name);
			} catch (Throwable e) {
				// nop.
			}
		}

		return user_agent.toString();
	}

	/** GoogleApiのキーから取得 **/
	public static String getGoogleApiKey(Context context) {
		ApplicationInfo appInfo = null;
		String api_key;
		try {
			// GET_META_DATA is needed so that metaData is filled in for the app's own package.
			appInfo = context.getPackageManager().getApplicationInfo( context.getPackageName(), PackageManager.GET_META_DATA );
			// getString returns null when the manifest has no entry under this key.
			api_key =  appInfo.metaData.getString( "com.google.android.maps.v2.API_KEY" );
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// An empty string is returned only when the app's own package cannot be found.
			return "";
		}
		return  api_key;
	}

    public static void showMemoryStatus() {
    }
}
