/*
 * Lists prefectures from locally held member attribute master data and, depending on a module
 * setting, either finishes with the chosen prefecture or moves on to the municipality screen. When
 * enable_municipality_input is true, a tap opens ShopSearchMunicipalityInputActivity with the
 * prefecture id and name, and onActivityResult finishes this screen too once that screen reports a
 * determined result. When it is false, the prefecture is written straight into the shared
 * temporary ShopSearchCondition with the municipality cleared. Either way the caller receives
 * ACTIVITY_RESULT_CODE_PREFECTURE_AND_MUNICIPALITY_DETERMINED and reads the choice from that
 * shared condition.
 */
package com.lv.imanara.module.coupon.shop;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import com.lv.imanara.core.base.manager.MemberAttributeManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.manager.ShopSearchConditionUtil;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.core.module.data.MemberAttributeMasterDataItem;
import com.lv.imanara.core.module.data.ShopSearchCondition;
import com.dortalor.R;

import java.util.ArrayList;

public class ShopSearchPrefectureInputActivity extends MAActivity {

    public static final String EXTRA_KEY_SHOP_SEARCH_PREFECTURE_AND_MUNICIPALITY = "EXTRA_KEY_SHOP_SEARCH_PREFECTURE_AND_MUNICIPALITY";

    /**
     * Its value, 3, matches the municipality screen's constant, so the caller gets the same code
     * whichever path completes the choice.
     */
    public static final int ACTIVITY_RESULT_CODE_PREFECTURE_AND_MUNICIPALITY_DETERMINED = 3;

    public static final int ACTIVITY_RESULT_CODE_PREFECTURE_AND_MUNICIPALITY_SELECT_ABORTED = 4;

    @Override
    public void onCreateCalled(Bundle savedInstanceState) {
        super.setContentView(R.layout.activity_shop_search_prefecture_and_municipality);

        setToolbarTitleTextColor();

        Toolbar toolbar = findViewById(R.id.tool_bar);
        toolbar.setTitle(getStr("search_default_address"));

        // The master data for key attribute_prefecture is cast to ArrayList; each item's id and
        // value feed the adapter and the extras passed onward.
        final ArrayList<MemberAttributeMasterDataItem> list = (ArrayList<MemberAttributeMasterDataItem>)MemberAttributeManager.getMasterData(getApplicationContext(), "attribute_prefecture");

        ListView listView = findViewById(R.id.category_list);
        listView.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));
        listView.setDivider(new ColorDrawable(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BORDER)));
        listView.setDividerHeight(1);

        ShopSearchPrefectureInputActivity.PrefectureListAdapter listAdapter = new ShopSearchPrefectureInputActivity.PrefectureListAdapter(this, list);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListView listView = (ListView) parent;
                MemberAttributeMasterDataItem item = (MemberAttributeMasterDataItem) listView.getItemAtPosition(position);

                // The setting is read on each tap, not once in onCreateCalled.
                if (ModuleSettingManager.getInstance().getShopCouponSearchSetting()
                        .getBoolean("enable_municipality_input")){
                    Intent intent = new Intent(ShopSearchPrefectureInputActivity.this, ShopSearchMunicipalityInputActivity.class);
                    intent.putExtra(ShopSearchMunicipalityInputActivity.EXTRA_KEY_PREFECTURE_ID, item.getId());
                    intent.putExtra(ShopSearchMunicipalityInputActivity.EXTRA_KEY_PREFECTURE_NAME, item.getValue());
                    // Request code 1004 is checked again in onActivityResult. The municipality
                    // screen writes the condition itself, so nothing is copied back from its
                    // result.
                    startActivityForResult(intent, 1004);
                } else {
                    // 地名編集インスタンスをstaticフィールドから取得します。
                    ShopSearchCondition condition = ShopSearchConditionUtil.getTemporaryShopSearchCondition();

                    // The municipality is cleared so that an earlier municipality choice is not
                    // left paired with the newly chosen prefecture.
                    condition.setPrefecture(item.getId(), item.getValue());
                    condition.setMunicipality(null, null);
                    ShopSearchConditionUtil.setTemporaryShopSearchCondition(condition);

                    Intent resultIntent = new Intent();
                    // 都道府県が確定したことを示す結果コードを設定して画面を終了します。
                    setResult(ShopSearchPrefectureInputActivity.ACTIVITY_RESULT_CODE_PREFECTURE_AND_MUNICIPALITY_DETERMINED, resultIntent);
                    finish();
                }
            }
        });

        User.getInstance().setSavedCurrentStateOfShopSearchConditionView(true);

        //入力がキャンセルされた場合に親アクティビティも終了させるための結果コードを設定します
        if(getIntent() != null && getIntent().getBooleanExtra(
                CouponMainActivity.FINISH_PARENT_ACTIVITY_IF_INPUT_CANCELED, false)) {
            // Preset so that backing out returns this code; both determined paths overwrite it.
            setResult(CouponMainActivity.ACTIVITY_RESULT_CODE_FINISH_PARENT_ACTIVITY);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 市区町村選択画面で確定された場合はこの画面も終了します。
        if (requestCode == 1004) {
            if (resultCode == ShopSearchMunicipalityInputActivity.ACTIVITY_RESULT_CODE_PREFECTURE_AND_MUNICIPALITY_DETERMINED) {
                Intent resultIntent = new Intent();
                setResult(ACTIVITY_RESULT_CODE_PREFECTURE_AND_MUNICIPALITY_DETERMINED, resultIntent);
                // Closing here as well sends the caller straight back from a two-step selection,
                // with the condition already written by the municipality screen.
                finish();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        //GAのスクリーン名を設定
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }

    private class PrefectureListAdapter extends ArrayAdapter<MemberAttributeMasterDataItem> {

        private LayoutInflater inflater;

        public PrefectureListAdapter(Context context, ArrayList<MemberAttributeMasterDataItem> list) {
            // Resource id 0 is passed because getView inflates its own row layout.
            super(context, 0, list);
            this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ShopSearchPrefectureInputActivity.ViewHolder holder;

            // A row is inflated only when nothing is recycled; otherwise the ViewHolder cached in
            // the tag is reused.
            if (view == null) {
                // attachToRootを設定しないとlayoutのルート要素が無視されるので注意
                view = inflater.inflate(R.layout.rowdata_category, null);

                TextView text = view.findViewById(R.id.category_text);
                LinearLayout layout = view.findViewById(R.id.list_layout);
                holder = new ShopSearchPrefectureInputActivity.ViewHolder(text, layout);
                view.setTag(holder);
            } else {
                holder = (ShopSearchPrefectureInputActivity.ViewHolder)view.getTag();
            }

            MemberAttributeMasterDataItem item = getItem(position);
            holder.getCategoryText().setText(item.getValue());
            // The text colour is reapplied on every bind, so recycled rows always get the current
            // setting.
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
    private static final String SCREEN_NAME = "都道府県選択";
}
