/*
 * Parcelable holder for a single string message, so it can be written to a Parcel and rebuilt from
 * one.
 */
package com.lv.imanara.core.base.logic;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageForWebView implements Parcelable {

	public MessageForWebView(String message) {
		this.message = message;
	}

	/**
	 * Reads the string in the same order writeToParcel wrote it; a null message comes back as
	 * null.
	 */
	protected MessageForWebView(Parcel in) {
		message = in.readString();
	}

	public String message;
	
	@Override
	public int describeContents() {
		// No file descriptors are held, so the content flags are zero.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(message);
	}
	
	public static final Parcelable.Creator<MessageForWebView> CREATOR =
	    new Parcelable.Creator<MessageForWebView>() {
		    @Override
		    public MessageForWebView createFromParcel(Parcel in) {
		        return new MessageForWebView(in);
		    }
	
		    @Override
		    public MessageForWebView[] newArray(int size) {
		        return new MessageForWebView[size];
		    }
	};
}
