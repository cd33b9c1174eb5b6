/*
 * Hosts a row of equally wide item views inside a horizontal LinearLayout and tracks which item
 * sits under the horizontal centre while scrolling. It reports a change of that item to an
 * optional Handler, with the index in msg.arg1. It also drives views outside itself: left and
 * right arrows shown only away from the scroll edges, a progress bar and a no-result text. Calls
 * need an order: initOtherResource before any visibility change, since the arrows and progress bar
 * are used then; children next; init once they are laid out; then setIndex.
 */
package com.lv.imanara.module.coupon.shop;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lv.imanara.core.base.util.LogUtil;

import java.util.List;

/**
 *
 * 概要：このScrollViewを使うときに考慮する点。
 * 	　　　視点の移動をここに入れるときには配置したいアイテムを後からaddViewすること
 * 　　　initメソッドを呼び出してからaddViewしてArrowアイコンをセットしいて
 * 　　　setIndexを呼び出すことで焦点が移動する。
 *
 */
public class LVHorizontalScrollView extends HorizontalScrollView{

	/**
	 * The only direct child of this scroll view; every item goes into it, centred horizontally.
	 */
	private LinearLayout llInside;
	private static final int PADDING_LEFT_VALUE=40;
	private ProgressBar progress;
	private TextView noSearchText;
	private ImageView galleryArrowLeft;
	private ImageView galleryArrowRight;
	/**
	 * Width of one item in pixels, set by init; while it is zero every centre lookup yields index
	 * 0.
	 */
	private int itemSize;
	private int itemcount;
	private int checkCenterPosX;
	/**
	 * Set to l - oldl on each scroll, so it is positive after a move to the right and negative
	 * after a move to the left.
	 */
	private int moveSize; //移動幅を比べるためのもの
	/**
	 * Index of the item last reported as centred; a Handler message goes out only when this
	 * changes.
	 */
	private int lastIndex;
	private Handler changePostionHandler;
	public LVHorizontalScrollView(Context context) {
		super(context);
		setFadingEdgeLength(0);
		setHorizontalScrollBarEnabled(false);
		
		setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		
		llInside = new LinearLayout(context);
		llInside.setOrientation(LinearLayout.HORIZONTAL);
		//Center position
		llInside.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(llInside);
	}
	/**
	 * 大きさの設定/アイテムの数を先に設定する
	 */
	public void init(){

		if(llInside.getChildCount()>0){
			// Assumes all items are equally wide and llInside is already measured: a width of 900
			// with 3 children gives itemSize 300. Before layout the width is 0, so itemSize stays
			// 0. With no children the earlier values are kept.
			itemSize=llInside.getWidth()/llInside.getChildCount();
			itemcount=llInside.getChildCount();
		}
	}
	/**
	 * アロー情報や検索中や場所の見つけていないを教える
	 */
	public void initOtherResource(ImageView rightArrow,ImageView leftArrow,ProgressBar nowSearch,TextView noSearchTextView){
		progress=nowSearch;
		noSearchText=noSearchTextView;
		galleryArrowLeft=leftArrow;
		galleryArrowRight=rightArrow;
		// Starts hidden until showScrollView, showNoItem or setSearchingState sets the display
		// state.
		setVisibility(View.INVISIBLE);
	}
	/**
	 * 店舗が見つからない場合
	 */
	public void showNoItem(){
		noSearchText.setVisibility(View.VISIBLE);
		progress.setVisibility(View.INVISIBLE);
		setVisibility(View.INVISIBLE);
	}

	public void showScrollView(){
		progress.setVisibility(View.GONE);
		noSearchText.setVisibility(View.GONE);
		setVisibility(View.VISIBLE);
	}
	/**
	 * 検索中の状態
	 */
	public void setSearchingState(){
		progress.setVisibility(View.VISIBLE);
		noSearchText.setVisibility(View.GONE);
		setVisibility(View.INVISIBLE);
	}

	public void setProgressVisibility(int visible){
		progress.setVisibility(visible);
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// INVISIBLE and GONE are copied to the arrows, while VISIBLE shows them from the edge checks.
		setArrowVisibility(visibility);
	}

	private void setArrowStatus(){
		if(getVisibility()== View.VISIBLE){
			if(itemcount>1){
				if(lastIndex==(itemcount-1)){
					//一番最後
					galleryArrowLeft.setVisibility(View.VISIBLE);
					galleryArrowRight.setVisibility(View.INVISIBLE);
				}else if(lastIndex==0){
					//一番最初
					galleryArrowLeft.setVisibility(View.INVISIBLE);
					galleryArrowRight.setVisibility(View.VISIBLE);
				}else{
					//真ん中
					galleryArrowLeft.setVisibility(View.VISIBLE);
					galleryArrowRight.setVisibility(View.VISIBLE);
				}
			}else{
				galleryArrowLeft.setVisibility(View.INVISIBLE);
				galleryArrowRight.setVisibility(View.INVISIBLE);
			}
		}
	}

	private void setArrowVisibility(int visibilityStatus){
		switch (visibilityStatus) {
			case View.INVISIBLE:
			case View.GONE:
				galleryArrowLeft.setVisibility(visibilityStatus);
				galleryArrowRight.setVisibility(visibilityStatus);
				break;
			default:
				galleryArrowLeft.setVisibility(isMoveMin() ? View.INVISIBLE : View.VISIBLE);
				galleryArrowRight.setVisibility(isMoveMax() ? View.INVISIBLE : View.VISIBLE);
				break;
		}
	}

	public void addChildItem(View view){
		llInside.addView(view);
	}
	/**
	 * 複数のアイテムを設定する
	 * @param views
	 */
	public void addChildItemList(List<View> views){
		for(View view: views){
			addChildItem(view);
		}
	}

	public View getChildItem(int position){
		return llInside.getChildAt(position);
	}

	public int getChildItemValue(){
		return llInside.getChildCount();
	}
	/**
	 * アイテムを空にする
	 */
	public void clear(){
		// All measurements are zeroed, so init must run again after the new children are laid out.
		itemSize=0;
		itemcount=0;
		checkCenterPosX=0;
		moveSize=0;
		lastIndex=0;
		llInside.removeAllViews();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {

		// Centre of the visible area in content coordinates: a view 600 wide scrolled to l=450
		// gives 750, and with itemSize 300 getCenterItemIndex returns 750/300 = 2.
		checkCenterPosX=(getWidth()/2)+l;

		int nowFocusIndex=getCenterItemIndex();
		//焦点が変わった場合
		if(lastIndex!= nowFocusIndex){
			lastIndex=nowFocusIndex;
			if(changePostionHandler!=null){
				Message msg=new Message();
				msg.arg1=lastIndex;
				changePostionHandler.sendMessage(msg);
			}
		}
		LogUtil.e("lastFocusIndex:"+lastIndex);
		LogUtil.e("nowFocusIndex :"+nowFocusIndex);

		// Stored before the arrow update because isMoveMin and isMoveMax read it.
		moveSize=l-oldl;
		// The edge checks show or hide the arrows.
		setArrowVisibility(getVisibility());

		super.onScrollChanged(l, t, oldl, oldt);
	}
	/**
	 * 中心のアイテムの番号を取る
	 * @return
	 */
	private int getCenterItemIndex(){
		int value=0;
		if(itemSize>0){
			value=checkCenterPosX/itemSize;
		}
		return value;
	}
	/**
	 * 右の一番端にいるかを判断する
	 * @return true/false
	 */
	@SuppressWarnings("unused")
	private boolean isMoveMax(){
		boolean atRightEnd=false;
		// True at or past the right scroll limit unless the last move went left: content 900 wide
		// in a 600-wide view hides the right arrow from scrollX 300 on.
		if(getScrollX() >=llInside.getWidth()-getWidth()){
			if(moveSize>-1){
				atRightEnd=true;
			}
		}
		return atRightEnd;
	}
	/**
	 * 左の一番端にいるかを判断する
	 * @return true/false
	 */
	@SuppressWarnings("unused")
	private boolean isMoveMin(){
		boolean atLeftEnd=false;

		// True at scroll position 0 unless the last move went right.
		if(getScrollX() <1){
			if(moveSize <1){
				atLeftEnd=true;
			}
		}
		return atLeftEnd;
	}
	/**
	 * 初期値
	 * @param value
	 */
	public void setIndex(int value){
		// Scrolls so that item value starts 40 px in from the left edge: itemSize 300 and value 2
		// give scrollTo(560). Because lastIndex is set directly, the scroll callback that follows
		// sends a message only if the centre lands on another item; with a 600-wide view the
		// centre is 860, which is still item 2.
		int pos=itemSize*value;
		scrollTo(pos-PADDING_LEFT_VALUE, 0);
		lastIndex=value;
	}

	/**
	 *
	 * @param changePostionHandler
	 * Handler#handleMessage内には　msg.arg1 に焦点のインデックス値が入っている
	 */
	public void setChangePostionHandler(final Handler changePostionHandler){
		this.changePostionHandler=changePostionHandler;
	}
}
