/*
 * Shows the user's favourite shops as a list, or an empty-state panel when none are registered.
 * onCreateCalled builds and colours the views once. Each onResume checks the User singleton, and
 * if favourites exist, startShopSearch creates a fresh adapter and a FavoriteShopDetailFetcher
 * whose callback fills both shopList and the adapter. Both are filled in the same order, so a list
 * position maps straight to shopList for the click handler, which stores the chosen Shop on User
 * before opening the detail screen. onPause stops any running fetch.
 */
package com.lv.imanara.module.coupon.shop;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lv.imanara.core.base.logic.FavoriteShopDetailFetcher;
import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.result.entity.Shop;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.core.module.data.ModuleSettingData;
import com.dortalor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;

public class FavoriteShopListActivity extends MAActivity{
	
	private final static String SCREEN_NAME = "お気に入り店舗";

	private ListView listView;
	private FavoriteShopCouponAdapter adapter;
	private View progress ;
	/**
	 * Kept in step with the adapter: cleared and appended together in onFetched, so ItemClick can
	 * index it by list position.
	 */
	private List<Shop> shopList;
	private LinearLayout favoriteLayoutNonItem;  //お気に入りが登録されていない場合に表示するレイアウト
	private FloatingActionButton favoriteAddButton;
	/**
	 * Created anew on each search and held so onPause can stop it; null until the first search
	 * starts.
	 */
	private FavoriteShopDetailFetcher mFavoriteShopDetailFetcher;
	
	@Override
	public void onCreateCalled(Bundle savedInstanceState) {
//		初期場面の設定
		setContentView(R.layout.favorite_activity);
		addTabBar();
		setToolbarTitleTextColor();
		Toolbar toolbar = (Toolbar)findViewById(R.id.tool_bar);
		toolbar.setTitle(getStr("header_favorite"));	
		findViewById(R.id.favorite_layout).setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
		TextView favNonItemTipsTextView = (TextView)findViewById(R.id.favorite_non_item_tips);
		TextView favNonItemDescriptionTextView = (TextView)findViewById(R.id.favorite_non_item_description);
		favNonItemTipsTextView.setText(getStr("label_favorite_non_item_tips"));
		favNonItemDescriptionTextView.setText(getStr("label_favorite_non_item_description"));
		favNonItemTipsTextView.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));
		favNonItemDescriptionTextView.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));
		this.shopList = new ArrayList<Shop>();
		this.favoriteLayoutNonItem = (LinearLayout) findViewById(R.id.favorite_layout2);
		this.favoriteLayoutNonItem.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
		this.progress = findViewById(R.id.progressbar_small);
		this.listView = (ListView) findViewById(R.id.favorite_list);
		this.listView.setOnItemClickListener(new ItemClick());
		initTransMapButton();
	}

	/**
	 * 地図に移動ボタンの初期化
	 */
    private void initTransMapButton(){
        // The map shortcut button is set up only when a "favorite" module setting exists and its
        // show_shortcut_to_map flag is true; otherwise it is never shown or given a listener.
        ModuleSettingData setting = ModuleSettingManager.getInstance().getModuleSetting("favorite");
        if (setting != null){
            if (setting.getBoolean("show_shortcut_to_map")){
                favoriteAddButton = (FloatingActionButton)findViewById(R.id.favorite_add_button2);
				favoriteAddButton.setBackgroundTintList(ColorStateList.valueOf(CoreUtil.createColorCode(ModuleSettingManager.COLOR_ACCENT)));
				favoriteAddButton.show();
                favoriteAddButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        switch(v.getId()){
                            case R.id.favorite_add_button2:
                                // Opens the map with an empty parameter map, so no extra
                                // parameters are passed.
                                new Logic(FavoriteShopListActivity.this).transMap(new HashMap<String, String>());
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        }
    }

	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Hidden first on every resume; the branch below decides what becomes visible.
		this.listView.setVisibility(View.GONE);
		//保存リスト検索開始
		if(User.getInstance().isRegisteringFavorites(getApplicationContext())){
			this.listView.setVisibility(View.VISIBLE);
			this.favoriteLayoutNonItem.setVisibility(View.GONE);
			progress.setVisibility(View.VISIBLE);
			// Runs on every resume, so coming back from the detail screen fetches the favourites
			// again.
			startShopSearch();
		}else{
			//お気に入りを登録していない場合お気に入り登録画面を表示
			findViewById(R.id.favorite_non_item_image_frame).setVisibility(View.GONE);
			this.listView.setVisibility(View.GONE);
			this.favoriteLayoutNonItem.setVisibility(View.VISIBLE);
			progress.setVisibility(View.GONE);
			// With no favourites registered, the stored favourite-shop coupon count is reset to
			// zero.
			User.getInstance().setFavoriteShopCouponNum(0);
		}
	}	
	@Override
	public void onPause() {
		super.onPause();
		if(mFavoriteShopDetailFetcher != null){
			mFavoriteShopDetailFetcher.stop();
		}
	}
	
	/** 
	 * LISTビューのアイテムをクリックしたときの処理
	 */	
	private class ItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
			Intent intent = new Intent(FavoriteShopListActivity.this, ShopDetailHtmlActivity.class);
			// Position indexes shopList directly, which holds because onFetched appends to
			// shopList and the adapter in the same order.
			Shop item = shopList.get(position);
			//お気に入りリストアイテムクリック
			GoogleAnalyticsUtil.send(getApplicationContext(),
					"TAPPED_FAVORITE_LIST_ITEM",
					item.getShopId());
			// The tapped Shop reaches the next screen through the User singleton; the Intent only
			// carries RESPONSE=1, with request code 0.
			User.getInstance().setSelectedShopEntity(FavoriteShopListActivity.this, item);
			intent.putExtra("RESPONSE", 1);
			startActivityForResult(intent, 0);
		}
	}

	/**
	 * 店舗の検索をする
	 */
	private void startShopSearch(){
		LogUtil.e("店舗のクーポンを検索する");
		// A new adapter per search drops any rows shown after an earlier resume.
		adapter = new FavoriteShopCouponAdapter(this);
		listView.setAdapter(adapter);
		mFavoriteShopDetailFetcher = new FavoriteShopDetailFetcher(this);
		mFavoriteShopDetailFetcher.setFavoriteShopDetailFetcherListener(new FavoriteShopDetailFetcher.FavoriteShopDetailFetcherListener() {
			@Override
			public void onFetched(List<Shop> list) {
				shopList.clear();
				adapter.clear();
				if(list!=null){
					// Walks the fetched list from its end, so the shops show in reverse order:
					// fetched [A, B, C] gives rows C, B, A. Null entries are skipped, so positions
					// count only the non-null shops.
					ListIterator<Shop> l = list.listIterator(list.size());
					while (l.hasPrevious()) {
						Shop s = l.previous();
						if (s != null) {
							// Each shop's distance is computed from the user's current location
							// before it is listed.
							s.calculateDistance(User.getInstance().getCurrentLocation().getLatToDouble(), User.getInstance().getCurrentLocation().getLonToDouble());
							shopList.add(s);
							adapter.add(s);
						}
					}
					adapter.notifyDataSetChanged();
					listView.setVisibility(View.VISIBLE);
					progress.setVisibility(View.GONE);
				}else{
					listView.setVisibility(View.GONE);
					progress.setVisibility(View.GONE);
				}
			}
		});
		mFavoriteShopDetailFetcher.fetch();
	}

}
