/*
 * Sends a view or click event for one n_cm_id to the "view_click_cm" API on a background thread,
 * on top of the header parameters BaseApi adds. sendView and sendClick differ only in the p value
 * ("0" or "1"). Both return at once with no result, and parse is not used on this path.
 */
package com.lv.imanara.core.base.logic.network.api;

import com.lv.imanara.core.module.data.ApiRequestHeaderData;
import com.lv.imanara.core.module.data.LVException;

/**
 *
 *
 * クリック計測
 *
 */

public class ApiViewClickCm extends BaseApi {
	public ApiViewClickCm(ApiRequestHeaderData item, String window_id) {
		super(item, window_id);
	}

	private static final String TYPE_VIEW = "0";
	private static final String TYPE_CLICK = "1";
	private static final String P = "p";
	private static final String CM_ID = "n_cm_id";

	/**
	 * ビュー送信
	 *
	 * @param n_cm_id
	 */
	public void sendView(final String n_cm_id, final String userAgent) {
        try {
            sendViewClick(ApiViewClickCm.TYPE_VIEW, n_cm_id, userAgent);
        } catch (Exception e) {
        }
	}

	/**
	 * クリック送信
	 *
	 * @param n_cm_id
	 */
	public void sendClick(final String n_cm_id, final String userAgent) {
		try {
			sendViewClick(ApiViewClickCm.TYPE_CLICK, n_cm_id, userAgent);
		} catch (Exception e) {
		}
	}

	/**
	 * ビュー送信 / クリック送信
	 *
	 * @param type
	 * @param n_cm_id
	 */
	private void sendViewClick(final String type, final String n_cm_id, final String userAgent) throws LVException {
		// The parameters are appended inside the new thread, so each instance should serve a
		// single send; a second send on the same object would append another p and n_cm_id pair to
		// the same list.
		Runnable task = new Runnable() {
			@Override
			public void run() {
				try {
					addParam(P, type);
					addParam(ApiViewClickCm.CM_ID, n_cm_id);
					exec("view_click_cm", userAgent);
				} catch (LVException e) {
				}
			}
		};
		Thread thread = new Thread(task);
		thread.start();
	}

	@Override
	Object parse(final String result) throws LVException {
		return null;
	}
}
