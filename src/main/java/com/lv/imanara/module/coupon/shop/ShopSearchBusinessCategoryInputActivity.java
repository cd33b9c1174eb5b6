/*
 * Shows the "shop_categories" list from module settings so the user can pick a business category
 * for the shop search. The choice is written into the temporary shop search condition, and the
 * screen finishes with result code 5. onCreateCalled builds the styled list with
 * ShopCategoryListAdapter. When the Intent asks for it, onCreateCalled also sets
 * CouponMainActivity's finish-parent result in advance, so leaving without a choice tells the
 * caller to finish as well. Tapping a row reads the temporary condition, sets the row's id and
 * value, stores the condition back and finishes.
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
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.manager.ShopSearchConditionUtil;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.core.module.data.ModuleSettingListItem;
import com.lv.imanara.core.module.data.ShopSearchCondition;
import com.dortalor.R;

import java.util.ArrayList;

/**
 * 業態選択画面.
 */
public class ShopSearchBusinessCategoryInputActivity extends MAActivity
        implements AdapterView.OnItemClickListener {
    private static final String SCREEN_NAME = "業態選択";

    public static final String EXTRA_KEY_SHOP_SEARCH_BUSINESS_CATEGORY = "EXTRA_KEY_SHOP_SEARCH_BUSINESS_CATEGORY";

    /**
     * Returned on a successful pick; the selection itself is carried only by the temporary search
     * condition, not by the result Intent.
     */
    public static final int ACTIVITY_RESULT_CODE_BUSINESS_CATEGORY_DETERMINED = 5;
    public static final int ACTIVITY_RESULT_CODE_BUSINESS_CATEGORY_SELECT_ABORTED = 6;

    @Override
    public void onCreateCalled(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shop_search_business_category_input);

        setToolbarTitleTextColor();
        ((Toolbar)findViewById(R.id.tool_bar)).setTitle(getStr("search_default_category"));

        ArrayList<ModuleSettingListItem> baseListData = ModuleSettingManager.getList("shop_categories");

        ShopCategoryListAdapter adapter = new ShopCategoryListAdapter(this,baseListData);
        ListView listView = (ListView)findViewById(R.id.category_list);

        listView.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));
        listView.setDivider(new ColorDrawable(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BORDER)));
        listView.setDividerHeight(1);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        User.getInstance().setSavedCurrentStateOfShopSearchConditionView(true);

        // Setting the result here makes it the default if the user backs out; a later tap
        // overrides it with ACTIVITY_RESULT_CODE_BUSINESS_CATEGORY_DETERMINED.
        if (getIntent()!= null
                && getIntent().getBooleanExtra(CouponMainActivity.FINISH_PARENT_ACTIVITY_IF_INPUT_CANCELED,false)) {
            setResult(CouponMainActivity.ACTIVITY_RESULT_CODE_FINISH_PARENT_ACTIVITY);
        }
    }
	
    @Override
    protected void onStart() {
        super.onStart();

        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);

    }
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        ListView listView = (ListView)parent;
        // The cast holds because the adapter is an ArrayAdapter of ModuleSettingListItem, so every
        // row item is of that type.
        ModuleSettingListItem selectedItem = (ModuleSettingListItem)listView.getItemAtPosition(position);

        // This is a read-modify-write; the condition is stored back through
        // setTemporaryShopSearchCondition so that the new category replaces whatever was there
        // before.
        ShopSearchCondition condition = ShopSearchConditionUtil.getTemporaryShopSearchCondition();
        condition.setBusinessCategory(selectedItem.getId(),selectedItem.getValue());
        ShopSearchConditionUtil.setTemporaryShopSearchCondition(condition);

        setResult(ACTIVITY_RESULT_CODE_BUSINESS_CATEGORY_DETERMINED, new Intent());
        finish();
    }

    // ListViewの項目ごとのView兼Holder
    private class ViewHolder {
        /**
         * Caches the row's views so that recycled rows skip findViewById.
         */
        private TextView categoryText;
        private LinearLayout listLayout;

        public ViewHolder(TextView categoryText, LinearLayout listLayout) {
            this.categoryText = categoryText;
            this.listLayout = listLayout;
        }

        public TextView getCategoryText() {
            return categoryText;
        }
    }

    // ListViewに項目を供給するアダプタ
    private class ShopCategoryListAdapter extends ArrayAdapter<ModuleSettingListItem> {

        private LayoutInflater inflater;

        public ShopCategoryListAdapter(Context context, ArrayList<ModuleSettingListItem> objects) {
            // Resource id 0 is not used for inflation, because getView inflates rowdata_category
            // itself.
            super(context, 0, objects);
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated only when there is no view to recycle, and its holder is kept
            // as the view's tag for later reuse.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.rowdata_category, null);
                holder = new ViewHolder((TextView) convertView.findViewById(R.id.category_text), (LinearLayout) convertView.findViewById(R.id.list_layout));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            ModuleSettingListItem item = getItem(position);

            holder.getCategoryText().setText(item.getValue());
            // The text colour is set on every bind, so a recycled row always shows the configured
            // normal text colour.
            holder.categoryText.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));

            return convertView;
        }
    }
}
