/*
 * Shows one swipeable detail page per gallery item. onCreateCalled reads the item list and the
 * start index from the launching Intent, and hands the list to GalleryDetailAdapter on a
 * ViewPager. From then on it keeps the toolbar title and a "VIEWED_GALLERY_ITEM" event in step
 * with the selected page.
 */
package com.lv.imanara.module.gallery;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.maapi.result.entity.AbstractMenuData;
import com.dortalor.R;

import java.util.ArrayList;

public class GalleryDetailActivity extends MAActivity {
    /* 画面名 */
    private static final String SCREEN_NAME = "商品詳細";

    /**
     * メニューリストを取得するためのKEY
     */
    public static final String EXTRA_KEY_MENU_LIST = "MENU_LIST";

    // ViewPager
    private ViewPager viewPager;
    /**
     * Read by the page listener and by initItemText, so every position they receive must index
     * into this list.
     */
    private ArrayList<AbstractMenuData> mMenuList;

    @Override
    public void onCreateCalled(Bundle savedInstanceState) {
        setContentView(R.layout.menu_detail_activity);

        setToolbarTitleTextColor();
        Intent intent = getIntent();
        // The start page defaults to 0 when the extra is absent; mMenuList must hold an element at
        // this index, because get(pos) below throws otherwise.
        int pos = intent.getIntExtra("POSITION", 0);
        //パラメータの取り出し
        mMenuList = intent.getParcelableArrayListExtra(EXTRA_KEY_MENU_LIST);

        // Adapter作成
        GalleryDetailAdapter adapter = new GalleryDetailAdapter(this, mMenuList);

        //背景色を設定
        findViewById(R.id.base_liner_menu_detail).setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));

        // Adapter設定
        viewPager = (ViewPager) findViewById(R.id.menu_detail_view_pager);
        viewPager.setAdapter(adapter);
        // Fires on each swipe, and on setCurrentItem when it moves to a different page, so the
        // title and the view event follow every page change.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                initItemText(position);
                GoogleAnalyticsUtil.send(getApplicationContext(), "VIEWED_GALLERY_ITEM", mMenuList.get(position).getId());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { return; }

            @Override
            public void onPageScrollStateChanged(int state) { return; }
        });
        viewPager.setCurrentItem(pos);
        initItemText(pos);
        // ViewPager fires no onPageSelected when asked for the page it already shows, so for pos 0
        // the event is sent here by hand; for any other pos the listener above has already sent
        // it.
        if (0 == pos) {
            GoogleAnalyticsUtil.send(getApplicationContext(), "VIEWED_GALLERY_ITEM", mMenuList.get(pos).getId());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the screen comes to the front, so the screen view is sent again
        // on return from another screen.
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }

    /**
     * 商品名表示
     *
     * @param position
     */
    private void initItemText(int position) {
        // Looks the toolbar up on every call and sets its title to the name of the menu at
        // position.
        AbstractMenuData menu = mMenuList.get(position);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.tool_bar);
        mToolbar.setTitle(menu.getMenuName());
    }

}
