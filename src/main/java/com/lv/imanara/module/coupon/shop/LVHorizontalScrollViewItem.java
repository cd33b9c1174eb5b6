/*
 * Turns Shop entries into clickable item views for the horizontal scroller, using the parent
 * adapter's getContentView to build each view. Each view carries its position as a tag, and a tap
 * sends that position to the click Handler in msg.arg1.
 */
package com.lv.imanara.module.coupon.shop;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.result.entity.Shop;

import java.util.ArrayList;
import java.util.List;

public class LVHorizontalScrollViewItem extends ShopCouponAdapter {

	private Handler clickHandle;
	private ArrayList<Shop> mList = new ArrayList<Shop>();
	/**
	 * Constructor
	 * @param context
	 */
	public LVHorizontalScrollViewItem(Context context) {
		super(context, 0);
	}
	/**
	 * アイテムを追加する
	 * @param shop
	 */
	@Override
	public void add(Shop shop){
		// mList is created with this item builder, so it is ready for this call.
		mList.add(shop);
	}

	public List<View> getViewList(List<Shop> shops){
		int count=0;
		List<View> list=new ArrayList<View>();
		for(Shop shop : shops){
			// Positions count from 0 in the order of the given shops, which is the order the views
			// are later added to the scroller.
			list.add(getViewItem(count, shop));
			count ++;
		}
		return list;
	}
	/**
	 * 引数に渡したショップの情報からViewitemを作る
	 * @param shop
	 * @return
	 */
	public View getViewItem(int position,Shop shop){

		final View contentView= getContentView(shop, null);
		contentView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				int posint=(Integer) v.getTag();
				LogUtil.e("押されました:"+posint);
				if(clickHandle!=null){
					//Handlerに値を渡す
					Message msg=new Message();
					msg.arg1=posint;
					clickHandle.sendMessage(msg);
				}
			}
		});
		//メモtagはObject型なので、intとして保存
		contentView.setTag(position);
		return contentView;
	}
	/**
	 * クリックイベントハンドラーをセットする
	 * @param clickHandle
	 */
	public void setClickHandle(Handler clickHandle) {
		this.clickHandle = clickHandle;
	}


}
