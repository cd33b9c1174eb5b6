/*
 * Asks User to send member attributes to the server, only when User reports attribute registration
 * as enabled, through a Handler whose callback just logs.
 */
package com.lv.imanara.core.base.logic;

import android.os.Handler;
import android.os.Message;

import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.model.actor.User;

public class MemberAttributeSender {
	private MAActivity mMAActivity;

	public MemberAttributeSender(MAActivity activity) {
		this.mMAActivity = activity;
	}

	public void start() {
		// new Handler(Callback) binds to the calling thread's Looper, so start must run on a
		// thread that has one.
		Handler mHandler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				LogUtil.e("member_attribute_reg");
				return true;
			}
		});

		if (User.getInstance().isMemberAttributeRegister()) {
			User.getInstance().updateServerMemberAttribute(mMAActivity, mHandler);
		}
	}

	public void stop() {

	}
}
