package com.lv.imanara.core.base.logic.network.api;

import android.os.Handler;
import android.os.Message;

import com.lv.imanara.core.module.data.ApiRequestHeaderData;
import com.lv.imanara.core.module.data.LVException;

import java.util.List;

/**
 * お気に入り店舗登録・変更API
 */
public class ApiMemberInfoFavoriteShop extends BaseApi {

	// 入力パラメータ
	private static final String KEY_FAVORITE_SHOP_ID = "a_favorite_shop_id[]";

	public ApiMemberInfoFavoriteShop(ApiRequestHeaderData apiRequestHeaderData, String urlSnippet) {
		super(apiRequestHeaderData, urlSnippet);
	}

	/**
	 * お気に入り店舗登録・変更API　サーバ通信処理	<br>
	 * 非同期(Thread)。結果に関わらず callBack へ通知する
	 */
	public void sendFavoriteShops(final List<String> a_favorite_shop_id_list, final Handler callBack,
			final String userAgent) {

		connectStart(new Runnable() {
			public void run() {
				// Handlerに渡すMessageの作成
				Message msg = new Message();

				try {
					// 入力パラメータ設定
					if (a_favorite_shop_id_list != null) {
						for (String shop_id : a_favorite_shop_id_list) {
							// The same key is added once per ID; the [] suffix marks it as an
							// array field, so order and duplicates are kept.
							addParam(KEY_FAVORITE_SHOP_ID, shop_id);
						}
					}

					// お気に入り店舗登録・変更API通信	実行
					exec("member_info_favorite_shop", userAgent);
					msg.obj = null;
				} catch (LVException e) {
					// エラーを通知する
					msg.obj = e;
				} finally {
					// Always notified, with obj null on success and the LVException on error;
					// callBack must not be null.
					callBack.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * お気に入り店舗登録・変更API　パース処理	<br>
	 *
	 * @return 常にnull
	 * @throws LVException 例外をスローする
	 */
	@Override
	Object parse(String response) throws LVException {
		// The response of this call is never read.
		return null;
	}
}
