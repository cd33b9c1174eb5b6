/*
 * Registers or updates a member's attributes, such as name, gender, birth date, location codes and
 * ten free option fields, using the member_info action. registMemberAttribute first updates the
 * manage code through AmplitudeUtil on the caller's thread. It then gives connectStart a Runnable
 * that adds every parameter and calls exec. The reply body is not parsed. resultHandler receives
 * one message, whose obj is null on success or holds the LVException on failure. parse exists only
 * to satisfy BaseApi and always returns null.
 */
package com.lv.imanara.core.base.logic.network.api;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lv.imanara.core.base.logic.network.result.ApiMemberInfoResult;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.module.data.ApiRequestHeaderData;
import com.lv.imanara.core.module.data.LVException;
import com.lv.imanara.custom.amplitude.AmplitudeUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 会員属性登録・変更API
 */
public class ApiMemberInfo extends BaseApi {

	// 入力パラメータ
	private static final String KEY_NAME			= "zh_name";
	private static final String KEY_GENDER			= "n_gender";
	private static final String KEY_BIRTH_YEAR		= "n_birth_year";
	private static final String KEY_BIRTH_MONTH		= "n_birth_month";
	private static final String KEY_BIRTH_DAY		= "n_birth_day";
	private static final String KEY_BLOOD_TYPE		= "n_blood_type";
	private static final String KEY_JOB				= "n_job";
	private static final String KEY_ZIP_CODE		= "a_zip_code";
	private static final String KEY_PREFECTURE		= "n_prefecture";
	private static final String KEY_MANAGE_CODE		= "a_manage_code";
	private static final String KEY_MUNICIPALITY_ID	= "a_municipality_id";
	private static final String KEY_BRAND_MASTER_ID	= "n_brand_master_id";
	private static final String KEY_UUID			= "a_uuid";
	private static final String KEY_OPT_1			= "zh_opt1";
	private static final String KEY_OPT_2			= "zh_opt2";
	private static final String KEY_OPT_3			= "zh_opt3";
	private static final String KEY_OPT_4			= "zh_opt4";
	private static final String KEY_OPT_5			= "zh_opt5";
	private static final String KEY_OPT_6			= "zh_opt6";
	private static final String KEY_OPT_7			= "zh_opt7";
	private static final String KEY_OPT_8			= "zh_opt8";
	private static final String KEY_OPT_9			= "zh_opt9";
	private static final String KEY_OPT_10			= "zh_opt10";

	public ApiMemberInfo(ApiRequestHeaderData apiRequestHeaderData, String urlSnippet) {
		super(apiRequestHeaderData, urlSnippet);
	}

	/**
	 * 会員属性登録・変更API　サーバ通信処理	<br>
	 * 非同期(Thread)。結果に関わらず resultHandler へ通知する
	 */
	public void registMemberAttribute(final Context appContext, final Handler resultHandler, final String zh_name,
			final String n_gender, final String n_birth_year, final String n_birth_month, final String n_birth_day,
			final String n_blood_type, final String n_job, final String zip_code, final String n_prefecture,
			final String a_manage_code, final String a_municipality_id, final String n_brand_master_id, final String a_uuid,
			final String opt_1, final String opt_2, final String opt_3, final String opt_4, final String opt_5,
			final String opt_6, final String opt_7, final String opt_8, final String opt_9, final String opt_10,
			final LinkedHashMap<String, String> optArray) {

		// This call runs on the caller's thread before the request is queued, whether or not the
		// request later succeeds.
		AmplitudeUtil.updateManageCodeIfNeeded(a_manage_code);

		connectStart(new Runnable() {
			public void run() {
				// Handlerに渡すMessageの作成
				Message msg = Message.obtain();

				try {
					// 入力パラメータ設定
					addParam(KEY_NAME, zh_name);
					addParam(KEY_GENDER, n_gender);
					addParam(KEY_BIRTH_YEAR, n_birth_year);
					addParam(KEY_BIRTH_MONTH, n_birth_month);
					addParam(KEY_BIRTH_DAY, n_birth_day);
					addParam(KEY_BLOOD_TYPE, n_blood_type);
					addParam(KEY_JOB, n_job);
					addParam(KEY_ZIP_CODE, zip_code);
					addParam(KEY_PREFECTURE, n_prefecture);
					addParam(KEY_MANAGE_CODE, a_manage_code);
					addParam(KEY_MUNICIPALITY_ID, a_municipality_id);
					addParam(KEY_BRAND_MASTER_ID, n_brand_master_id);
					addParam(KEY_UUID, a_uuid);
					addParam(KEY_OPT_1, opt_1);
					addParam(KEY_OPT_2, opt_2);
					addParam(KEY_OPT_3, opt_3);
					addParam(KEY_OPT_4, opt_4);
					addParam(KEY_OPT_5, opt_5);
					addParam(KEY_OPT_6, opt_6);
					addParam(KEY_OPT_7, opt_7);
					addParam(KEY_OPT_8, opt_8);
					addParam(KEY_OPT_9, opt_9);
					addParam(KEY_OPT_10, opt_10);

					// The extra fields follow in insertion order because optArray is a
					// LinkedHashMap. optArray must not be null, since entrySet is called on it
					// without a check.
					for (Map.Entry<String, String> item : optArray.entrySet()) {
						addParam(item.getKey(), item.getValue());
					}

					// 会員属性登録・変更API通信	実行
					exec("member_info", CoreUtil.getUserAgent(appContext));
				} catch (LVException e) {
					// 例外を通知する
					msg.obj = e;
				} finally {
					// A null resultHandler is allowed; the outcome is then not reported.
					if (resultHandler != null) {
						resultHandler.sendMessage(msg);
					}
				}
			}
		});
	}

	/**
	 * 会員属性登録・変更API　パース処理	<br>
	 *
	 * @return 常にnull
	 * @throws LVException 例外をスローする
	 */
	@Override
	public ApiMemberInfoResult parse(String response) throws LVException {
		// Always returns null.
		return null;
	}
}
