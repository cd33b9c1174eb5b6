/*
 * Lets the user type a shop search keyword or pick one from a stored history list, then returns it
 * to the calling screen. onCreateCalled sets up the text field, colours and the delete button, and
 * onResume calls showHistory, which reloads the list from SearchHistoryDao each time the screen
 * comes forward. Pressing Enter (enterKeyPressed) or tapping a history row writes the keyword into
 * the shared temporary ShopSearchCondition held by ShopSearchConditionUtil, sets
 * ACTIVITY_RESULT_CODE_KEYWORD_DETERMINED and finishes. Only the typed path also records the
 * keyword in history, and it skips keywords already stored.
 */
package com.lv.imanara.module.coupon.shop;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lv.imanara.core.base.device.db.dao.SearchHistoryDao;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.manager.ShopSearchConditionUtil;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.core.module.data.ShopSearchCondition;
import com.dortalor.R;

import java.util.List;

public class ShopSearchKeywordInputActivity extends MAActivity {

    public static final String EXTRA_KEY_SHOP_SEARCH_KEYWORD = "EXTRA_KEY_SHOP_SEARCH_KEYWORD";

    /**
     * Set whether the keyword was typed or picked from history; the result Intent carries no
     * extras, so the caller must read the keyword from the shared temporary condition.
     */
    public static final int ACTIVITY_RESULT_CODE_KEYWORD_DETERMINED = 1;

    public static final int ACTIVITY_RESULT_CODE_KEYWORD_INPUT_ABORTED = 2;

    /**
     * Screen name sent to Google Analytics in onStart.
     */
    private static final String SCREEN_NAME = "\u5730\u540d\u691c\u7d22\u5c65\u6b74";

    /**
     * Created in onCreateCalled and used by showHistory and deleteHistory, so neither may run
     * before onCreateCalled; the first onResume comes after it.
     */
    private SearchHistoryDao history = null;

    @Override
    public void onCreateCalled(Bundle savedInstanceState) {
        super.setContentView(R.layout.activity_shop_search_keyword_input);

        setToolbarTitleTextColor();

        String textColor = ModuleSettingManager.COLOR_MAIN_TEXT;
        int colorMainTextColor = CoreUtil.createColorCode(textColor);

        history = new SearchHistoryDao(getApplicationContext());

        final EditText keywordEditText = findViewById(R.id.keyword_edittext);
        // Only the ACTION_UP event of Enter is handled, so one press runs enterKeyPressed once
        // rather than on both key down and key up; every other key returns false and keeps its
        // default handling.
        keywordEditText.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER)
                        && v.getId() == R.id.keyword_edittext) {
                    return enterKeyPressed();
                }
                return false;
            }
        });

        keywordEditText.setHint(getStr("search_default_keyword"));
        keywordEditText.setHintTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));
        keywordEditText.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));

        TextView historyTitleTextView = findViewById(R.id.search_history_header_title);
        historyTitleTextView.setText(getStr("search_history_header_title"));
        historyTitleTextView.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));

        View keywordInputLinearLayout = findViewById(R.id.search_condition_keyword_input_layout);
        keywordInputLinearLayout.setBackgroundColor(
                CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));

        View historyHeaderLayout = findViewById(R.id.search_history_header_layout);
        historyHeaderLayout.setBackgroundColor(
                CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));

        ImageButton historyDeleteButton = findViewById(R.id.historyDeleteButton);
        historyDeleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (v.getId() == R.id.historyDeleteButton) {
                    deleteHistory();
                }
            }
        });

        // Sets the same flag on the shared User that the prefecture and municipality screens also
        // set when they open.
        User.getInstance().setSavedCurrentStateOfShopSearchConditionView(true);

        //入力がキャンセルされた場合に親アクティビティも終了させるための結果コードを設定します
        if(getIntent() != null && getIntent().getBooleanExtra(
                CouponMainActivity.FINISH_PARENT_ACTIVITY_IF_INPUT_CANCELED, false)) {
            // Preset so that leaving without a keyword, for example with Back, returns this code;
            // enterKeyPressed and a history tap overwrite it with
            // ACTIVITY_RESULT_CODE_KEYWORD_DETERMINED.
            setResult(CouponMainActivity.ACTIVITY_RESULT_CODE_FINISH_PARENT_ACTIVITY);
        }
    }

    //検索履歴の削除
    private void deleteHistory(){
        // Every stored entry is removed, then showHistory rebuilds the list so the emptied history
        // appears at once.
        history.deleteAll();
        showHistory();
    }

    @Override
    protected void onStart() {
        super.onStart();
        //GAのスクリーン名を設定
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume keeps the list in step with the database, including after
        // returning from another screen.
        showHistory();
    }

    //検索履歴を表示
    private void showHistory(){

        // Each call queries the DAO and installs a new adapter and click listener instead of
        // updating the old adapter, and it reapplies the list styling as well.
        ListView listView = (ListView)findViewById(R.id.search_result_list);
        listView.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));
        listView.setDivider(new ColorDrawable(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BORDER)));
        listView.setDividerHeight(1);

        List<String> historyList = history.selectResult();
        listView.setAdapter(new MyAdapter(this, historyList));
        listView.setOnItemClickListener(new ItemClick());
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * ソフトキーボードでエンターキーが押下された場合にコールされるメソッドです。
     * このメソッドは引数を持ちません。
     */
    public boolean enterKeyPressed() {
        // キーボードを閉じます。
        this.hideSoftKeyboard();

        // EditTextに入力された文字列を取得します。
        EditText keywordEditText = findViewById(R.id.keyword_edittext);
        String keyword = keywordEditText.getText().toString();
        // An empty keyword is ignored: the keyboard is already hidden, the screen stays open, and
        // the method still returns true, so the Enter release is consumed.
        if (keyword != null && !"".equals(keyword)) {

            // 「表示用の」地名検索条件インスタンスが保持するキーワードにEditTextから取得した文字列を設定します。
            ShopSearchCondition condition = ShopSearchConditionUtil.getTemporaryShopSearchCondition();
            // Only setKeyword is called, so whatever else the temporary condition already holds is
            // left as it was.
            condition.setKeyword(keyword);

            // 地名検索条件インスタンスの編集途中の情報をstaticフィールドに保持します。
            ShopSearchConditionUtil.setTemporaryShopSearchCondition(condition);

            // 今回検索したキーワードを履歴に保存
            saveCurrentKeywordToHistory(keyword);

            // Empty on purpose; only the result code matters to the caller.
            Intent resultIntent = new Intent();

            // キーワードが確定したことを示す結果コードを設定してこのアクティビティを終了します。
            this.setResult(ShopSearchKeywordInputActivity.ACTIVITY_RESULT_CODE_KEYWORD_DETERMINED, resultIntent);
            finish();
        }
        return true;
    }

    /**
     * このインスタンスが保持するEditTextに対するキーボードを閉じます。
     */
    public void hideSoftKeyboard() {

        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The keyword field's window token picks the window, and flags 0 means the hide is not
        // restricted to a keyboard that was shown implicitly.
        inputMethodManager.hideSoftInputFromWindow(findViewById(R.id.keyword_edittext).getWindowToken(), 0);

    }

    //現在の検索履歴と今回検索したキーワードを比較し、新しいキーワードであればDBに保存します。
    private void saveCurrentKeywordToHistory(String newKeyword){
        String keyword=newKeyword;
        List<String> historyList = new SearchHistoryDao(getApplicationContext()).selectResult();
        // Matching uses equals, so it is exact and case-sensitive: if "Tokyo" is stored, "tokyo"
        // is still inserted. A match sets keyword to null and stops the scan, so this path never
        // stores a keyword twice.
        for ( String archived : historyList ){
            if(archived.equals(keyword)){
                keyword=null;
                break;
            }
        }
        // Repeats the caller's empty check, so a direct call with an empty string also stores
        // nothing.
        if(keyword != null && !"".equals(keyword)){
            new SearchHistoryDao(getApplicationContext()).inseartArchivalResult(keyword);
        }
    }


    //表示内容の設定
    class ViewHolder {
        //表示内容の宣言
        TextView ResultText;
    }

    //指定したViewにAdapterの内容を設定する
    private class MyAdapter extends ArrayAdapter<String> {
        LayoutInflater inflater;

        //取得したリストから表示したい内容を取り出す。
        public MyAdapter(Context context, List<String> objects){
            // Resource id 0 is passed because getView inflates its own row layout and never uses
            // the ArrayAdapter default view.
            super(context, 0, objects);
            inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);

        }

        //DBから取得した内容をViewに表示させる。
        public View getView(int position, View convertView, ViewGroup parent){
            View view = convertView;
            ViewHolder holder;
            // A row is inflated, and its TextView cached in a ViewHolder tag, only when
            // convertView is null. Recycled rows reuse that tag and keep the colour set at
            // creation, so only the text changes per position.
            if(convertView == null){
                //attachToRootを設定しないとlayoutのルート要素が無視されるので注意
                view = inflater.inflate(R.layout.rowdata_category, null);
                holder = new ViewHolder();
                holder.ResultText = (TextView)view.findViewById(R.id.category_text);
                holder.ResultText.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));
                view.setTag(holder);
            }else{
                holder = (ViewHolder)view.getTag();
            }
            String info = getItem(position);


            //表示する内容を設定する。
            holder.ResultText.setText(info);

            return view;

        }
    }


    //アイテムがタップされた時
    private class ItemClick implements ListView.OnItemClickListener{
        public void onItemClick(AdapterView<?> parent, View view, int position, long id){
            ListView listView = (ListView)parent;
            // The adapter holds the strings returned by the DAO, so the item is the stored keyword
            // text itself.
            String item = (String)listView.getItemAtPosition(position);

            //選択したアイテムからキーワードをセットする
            ShopSearchCondition condition = ShopSearchConditionUtil.getTemporaryShopSearchCondition();
            // A picked entry is not saved again, since it came from the history list.
            condition.setKeyword(item);

            // 地名検索条件インスタンスの編集途中の情報をstaticフィールドに保持します。
            ShopSearchConditionUtil.setTemporaryShopSearchCondition(condition);

            // Gives the same outcome as enterKeyPressed: the caller sees KEYWORD_DETERMINED and
            // reads the keyword from the temporary condition.
            Intent intent = new Intent();

            //前の画面に戻る。
            ShopSearchKeywordInputActivity.this.setResult(ACTIVITY_RESULT_CODE_KEYWORD_DETERMINED, intent);
            finish();
        }

    }

}
