/*
 * Shows the municipalities of one prefecture, fetched asynchronously from the server, and records
 * the user's choice in the shared temporary ShopSearchCondition. The calling screen passes the
 * prefecture id and name as extras: the name becomes the toolbar title and the id is sent with the
 * API request. When the reply reaches listMunicipalitiesHandler, the list is filled with a "do not
 * select" row first. Tapping any row sets both prefecture and municipality on the condition, sets
 * ACTIVITY_RESULT_CODE_PREFECTURE_AND_MUNICIPALITY_DETERMINED and finishes.
 */
package com.lv.imanara.module.coupon.shop;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.logic.network.result.ApiMunicipalityListResult;
import com.lv.imanara.core.base.manager.ApiConnectManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.manager.ShopSearchConditionUtil;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.core.module.data.MemberAttributeMasterDataItem;
import com.lv.imanara.core.module.data.ShopSearchCondition;
import com.dortalor.R;

import java.util.ArrayList;

public class ShopSearchMunicipalityInputActivity extends MAActivity {

    public static final String EXTRA_KEY_PREFECTURE_ID = "EXTRA_KEY_PREFECTURE_ID";

    public static final String EXTRA_KEY_PREFECTURE_NAME = "EXTRA_KEY_PREFECTURE_NAME";

    /**
     * Has the same value, 3, as the prefecture screen's constant of that name, and
     * ShopSearchPrefectureInputActivity compares against this one in onActivityResult.
     */
    public static final int ACTIVITY_RESULT_CODE_PREFECTURE_AND_MUNICIPALITY_DETERMINED = 3;

    public static final int ACTIVITY_RESULT_CODE_PREFECTURE_AND_MUNICIPALITY_SELECT_ABORTED = 2;

    private ListView listView;

    /**
     * Sentinel id for the first row; choosing that row clears the municipality while keeping the
     * prefecture.
     */
    public static final String ID_DO_NOT_SELECT = "DO_NOT_SELECT";

    /**
     * Filled only after the API reply arrives; until then the list view has no adapter and shows
     * no rows.
     */
    private ArrayList<MemberAttributeMasterDataItem> municipalityList;

    @Override
    public void onCreateCalled(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shop_search_prefecture_and_municipality);

        setToolbarTitleTextColor();

        // 地名検索画面のツールバーに表示する「地名（都道府県名）」を実装します。
        Toolbar toolbar = findViewById(R.id.tool_bar);
        // The title comes straight from the extra; if the caller did not pass a name, the title is
        // null.
        toolbar.setTitle(getIntent().getStringExtra(EXTRA_KEY_PREFECTURE_NAME));

        listView = findViewById(R.id.category_list);
        listView.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));
        listView.setDivider(new ColorDrawable(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BORDER)));
        listView.setDividerHeight(1);
        // Items come from municipalityList, so each row is a MemberAttributeMasterDataItem,
        // including the sentinel row at position 0.
        listView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            ListView listView1 = (ListView) parent;
            MemberAttributeMasterDataItem item = (MemberAttributeMasterDataItem)listView1.getItemAtPosition(position);

            // 地名編集インスタンスをstaticフィールドから取得します。
            ShopSearchCondition condition = ShopSearchConditionUtil.getTemporaryShopSearchCondition();
            // 前の画面で選択された都道府県を設定します。
            condition.setPrefecture(getIntent().getStringExtra(EXTRA_KEY_PREFECTURE_ID), getIntent().getStringExtra(EXTRA_KEY_PREFECTURE_NAME));
            
            // The prefecture is taken from this screen's extras in both branches, so tapping the
            // first row stores the passed prefecture with the municipality set to null, null.
            if (ID_DO_NOT_SELECT.equals(item.getId())) {
                condition.setMunicipality(null, null);
            } else {
                condition.setMunicipality(item.getId(), item.getValue());
            }

            // Stores the edited condition back into the shared static field, where the calling
            // screens pick it up after this screen finishes.
            ShopSearchConditionUtil.setTemporaryShopSearchCondition(condition);
            Intent resultIntent = new Intent();

            // 市区町村が確定したことを示す結果コードを設定して画面を終了します。
            this.setResult(ShopSearchMunicipalityInputActivity.ACTIVITY_RESULT_CODE_PREFECTURE_AND_MUNICIPALITY_DETERMINED, resultIntent);
            finish();
        });

        // Built with the looper of the thread running onCreateCalled, so the callback runs on that
        // thread and may set the adapter on the list view.
        Handler listMunicipalitiesHandler = new Handler(msg -> {
            ApiMunicipalityListResult input = (ApiMunicipalityListResult)msg.obj;

            // A null result or a null list counts as failure: the callback returns true, marking
            // the message handled, and leaves the list empty with nothing shown to the user.
            boolean isFailed = ((input == null) || (input.getMunicipalityList() == null));

            if (isFailed) {
                return true;
            }

            // 「選択しない」の項目を追加
            municipalityList = new ArrayList<>();
            // The sentinel row is added first, so a reply with three municipalities gives four
            // rows, with the search_all_municipality label at position 0.
            municipalityList.add(new MemberAttributeMasterDataItem(ID_DO_NOT_SELECT, getStr("search_all_municipality")));
            // APIのレスポンスからデータを追加
            municipalityList.addAll(input.getMunicipalityList());

            PrefectureListAdapter listAdapter = new PrefectureListAdapter(this, municipalityList);

            listView.setAdapter(listAdapter);

            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        });

        // The request is sent with this screen's window id and the prefecture id from the extras,
        // and its result comes back as a message to listMunicipalitiesHandler.
        ApiConnectManager
                .getInstance()
                .getMunicipalityList(
                        super.getWindowId(),
                        getApplicationContext(),
                        getIntent().getStringExtra(EXTRA_KEY_PREFECTURE_ID),
                        listMunicipalitiesHandler);

        User.getInstance().setSavedCurrentStateOfShopSearchConditionView(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        //GAのスクリーン名を設定
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }

    /**
     * Shows each item's value as the row text; here it renders municipalities, with the sentinel
     * row included.
     */
    private class PrefectureListAdapter extends ArrayAdapter<MemberAttributeMasterDataItem> {

        private LayoutInflater inflater;

        public PrefectureListAdapter(Context context, ArrayList<MemberAttributeMasterDataItem> list) {
            // Resource id 0 is passed because getView inflates its own row layout.
            super(context, 0, list);
            this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder holder;

            // A row is inflated and looked up only when nothing is recycled; recycled rows reuse
            // the cached ViewHolder tag.
            if (view == null) {
                // attachToRootを設定しないとlayoutのルート要素が無視されるので注意
                view = inflater.inflate(R.layout.rowdata_category, null);

                TextView text = view.findViewById(R.id.category_text);
                LinearLayout layout = view.findViewById(R.id.list_layout);
                holder = new ViewHolder(text, layout);
                view.setTag(holder);
            } else {
                holder = (ViewHolder)view.getTag();
            }

            MemberAttributeMasterDataItem item = getItem(position);
            holder.getCategoryText().setText(item.getValue());
            // The text colour is reapplied on every bind, not only when the row is created.
            holder.categoryText.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));

            return view;
        }
    }

    /**
     * Caches the views of an inflated row so that each row calls findViewById only once.
     */
    private class ViewHolder {
        private TextView categoryText;
        private LinearLayout listLayout;

        public ViewHolder(TextView text, LinearLayout layout) {
            this.categoryText = text;
            this.listLayout = layout;
        }

        public TextView getCategoryText() { return categoryText; }
    }

    /**
     * Screen name sent to Google Analytics in onStart.
     */
    private static final String SCREEN_NAME = "市区町村選択";
}
