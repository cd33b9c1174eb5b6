/*
 * Shows the user's stamp rally cards. Cards are fetched from the backend on every resume or
 * reload, and only rallies that are still in their check-in term or already fully stamped are
 * kept. One of them becomes the current rally, and the screen is rebuilt for it. The remembered
 * card id is kept in shared preferences under STAMP_RALLY_CURRENT_SELECTED_ID; an intent extra,
 * the card-change dialog or setSelectedStampRallyId can replace it. mStampRallies and
 * mCurrentStampRally are shared by the API observer, the renderer onRefreshStampRallyData, the
 * collapsing-title listener and every click handler. Check-in, description links, checkpoint maps
 * and prize exchange are handed to Logic and PrizeExchanger.
 */
package com.lv.imanara.module.stamp;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.MADateTimeUtil;
import com.lv.imanara.core.base.util.SharedPreferencesUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiGetStampRallyCardResult;
import com.lv.imanara.core.maapi.result.entity.PrizeData;
import com.lv.imanara.core.maapi.result.entity.Shop;
import com.lv.imanara.core.maapi.result.entity.StampData;
import com.lv.imanara.core.maapi.result.entity.StampRally;
import com.lv.imanara.core.model.actor.User;
import com.dortalor.R;
import com.dortalor.databinding.ActivityStampRallyBinding;
import com.dortalor.databinding.RowdataPrizeBinding;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.functions.Func1;

public class StampRallyActivity extends MAActivity {

    private static final String SCREEN_NAME = "スタンプラリー";
    /**
     * Assigned in onCreateCalled; every other method reaches its views through it, so none of them
     * may run before setContentView.
     */
    ActivityStampRallyBinding mActivityStampRallyBinding;

    /**
     * Filtered list from the last successful response. It is null before the first response, after
     * an error or a non-ok result, and empty when nothing passes the filter. A size above one is
     * what enables card changing.
     */
    List<StampRally> mStampRallies;
    /**
     * The rally currently drawn; null selects the "no stamp rally" layout in
     * onRefreshStampRallyData and the generic collapsing title.
     */
    StampRally mCurrentStampRally;
    /**
     * Kept so onPause can unsubscribe and stop a pending response from being delivered to a paused
     * screen.
     */
    Subscription mGetStampRallyApiSubscription;
    /**
     * Replaced on each confirmed prize exchange, so onPause stops only the most recently started
     * one.
     */
    PrizeExchanger mPrizeExchanger;
    /**
     * Card id to pick when the next response arrives. It comes from preferences, the intent extra,
     * the card dialog or setSelectedStampRallyId. It is only a request: an id that matches no kept
     * rally falls back to the first one.
     */
    String mSelectedStampRallyId;

    /**
     * Builds the parts of the screen that do not depend on data: toolbar, tab bar,
     * collapsing-title behaviour, both check-in buttons, background colours and the empty-state
     * texts. It then picks the initial card id and draws the empty state; the rally itself arrives
     * later through execGetStampRallyCard.
     */
    @Override
    public void onCreateCalled(Bundle savedInstanceState) {

        mActivityStampRallyBinding = DataBindingUtil.setContentView(this, R.layout.activity_stamp_rally);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitle(" ");
        setSupportActionBar(toolbar);

        addTabBar();

        final CollapsingToolbarLayout collapsingToolbarLayout = mActivityStampRallyBinding.toolbarLayout;
        // Shows the rally title only while the app bar is fully collapsed. Example: total scroll
        // range 300 and offset -300 give 0, so the title is shown. An offset of -120 gives 180, so
        // the title is blanked once.
        mActivityStampRallyBinding.appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Remembers whether a title is currently set, so the blank title is written only on
            // the shown-to-hidden transition and not on every offset callback.
            boolean isShow = false;
            // -1 means not yet measured. The range is read on the first callback that has a rally
            // and is cached from then on.
            int scrollRange = -1;
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // With no rally, the generic module name is shown at every offset and the collapse
                // test is skipped.
                if(mCurrentStampRally==null){
                    collapsingToolbarLayout.setTitle(getStr("stamp_rally_name"));
                    isShow= true;
                    return;
                }

                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                if (scrollRange + verticalOffset == 0) {
                    if(mCurrentStampRally!=null) {
                        collapsingToolbarLayout.setTitle(mCurrentStampRally.rallyTitle);
                    }
                    isShow = true;
                } else if(isShow) {
                    collapsingToolbarLayout.setTitle(" ");
                    isShow = false;
                }
            }
        });

        // The floating button and the square button behave identically: they log the tap with the
        // current card id, then start check-in through Logic with an empty parameter map.
        mActivityStampRallyBinding.fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                GoogleAnalyticsUtil.send(getApplicationContext(), " TAPPED_STAMPRALLY_CHECKIN ", getStampRallyIdForAnalytics());

                Logic logic = new Logic(StampRallyActivity.this);
                HashMap<String, String> params = new HashMap<>();
                logic.checkIn(params);
            }
        });

        mActivityStampRallyBinding.content.squareCheckInButton.setText(getStr("checkin_button"));
        mActivityStampRallyBinding.content.squareCheckInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleAnalyticsUtil.send(getApplicationContext(), " TAPPED_STAMPRALLY_CHECKIN ", getStampRallyIdForAnalytics());

                Logic logic = new Logic(StampRallyActivity.this);
                HashMap<String, String> params = new HashMap<>();
                logic.checkIn(params);
            }
        });

        // Both are cleared so the first render below shows the no-rally layout until a response
        // arrives.
        mStampRallies = null;
        mCurrentStampRally = null;

        // An id passed in the intent takes priority over the remembered preference; with neither
        // present, the id stays null and the first rally is chosen later.
        mSelectedStampRallyId = SharedPreferencesUtil.getString("STAMP_RALLY_CURRENT_SELECTED_ID", null);
        if(getIntent().getStringExtra("PARAM_KEY_STAMPRALLY_ID")!=null){
            mSelectedStampRallyId = getIntent().getStringExtra("PARAM_KEY_STAMPRALLY_ID");
        }

        // The extra is removed after being copied, so later reads of this intent no longer see it.
        // From here on, only mSelectedStampRallyId and the preference carry the choice.
        getIntent().removeExtra("PARAM_KEY_STAMPRALLY_ID");

        // false makes the app bar collapse without animation for this initial empty state.
        onRefreshStampRallyData(false);

        mActivityStampRallyBinding.stampRallyCoordinator.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        mActivityStampRallyBinding.content.stampRallyExistsLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        mActivityStampRallyBinding.content.noStampRallyLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));

        mActivityStampRallyBinding.content.noStampRallyTips.setText(getStr("label_stamp_rally_non_item_tips"));
        mActivityStampRallyBinding.content.noStampRallyDescription.setText(getStr("label_stamp_rally_non_item_description"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_stamp_rally, menu);

        // The item is found through the toolbar's menu; its visibility is not set here but after
        // each response in onNext, depending on how many rallies were kept.
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        MenuItem item = toolbar.getMenu().findItem(R.id.action_change_card);
        item.setTitle(getStr("change_card_button"));

        return true;
    }



    /**
     * Returns the current card id for analytics events. It returns an empty string when the list
     * is null or the card id is null.
     */
    private String getStampRallyIdForAnalytics(){
        String ret = "";
        if(mStampRallies!=null && mCurrentStampRally.cardId!=null){
            ret = mCurrentStampRally.cardId;
            LogUtil.d("GA:StampRallyID: " + ret);
        }
        return ret;
    }

    /**
     * Always returns false, so the selection is not reported as consumed. The dialog opens only
     * with at least two rallies, the same rule that makes the item visible in onNext.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_change_card) {
            GoogleAnalyticsUtil.send(getApplicationContext(), " TAPPED_STAMPRALLY_CARDCHANGE ", "");

            if(mStampRallies!=null && mStampRallies.size()>1){
                showCardSelectDialog();
            }
        }
        return false;
    }

    /**
     * Lists the kept rallies. Choosing one makes it current, persists its id so later launches
     * reopen it, and redraws at once with animation from the data already held, without a new
     * fetch.
     */
    private void showCardSelectDialog(){

        new AlertDialog.Builder(this)
        .setTitle("スタンプラリー一覧")
        .setAdapter(new StampRallyListAdapter(this, (ArrayList<StampRally>) mStampRallies), new DialogInterface.OnClickListener() {
        @Override
            public void onClick(DialogInterface dialog, int which) {
                // The chosen card is remembered, so the next launch reopens it.
                mCurrentStampRally = mStampRallies.get(which);
                // The chosen entry is read from mStampRallies by dialog position, so the list must
                // not change while the dialog is open.
                if (mCurrentStampRally != null) {
                    mSelectedStampRallyId = mCurrentStampRally.cardId;
                    SharedPreferencesUtil.setString("STAMP_RALLY_CURRENT_SELECTED_ID", mSelectedStampRallyId);
                }
                onRefreshStampRallyData(true);
            }
        })
        .setCancelable(true)
        .setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        })
        .setNeutralButton(getStr("button_close"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        })
        .create().show();
    }

    /**
     * A screen view is sent on every start, not only on first creation.
     */
    @Override
    protected void onStart() {
        super.onStart();

        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }

    /**
     * Every resume refetches, so returning to this screen from another one redraws with current
     * stamp and exchange state.
     */
    @Override
    public void onResume() {
        super.onResume();
        execGetStampRallyCard();
    }

    @Override
    public void onReloadContents() {
        super.onReloadContents();
        execGetStampRallyCard();
    }

    /**
     * Switching cards from outside goes through a full reload: the id is only matched once the new
     * response arrives in onNext.
     */
    public void setSelectedStampRallyId(String selectedStampRallyId) {
        mSelectedStampRallyId = selectedStampRallyId;
        onReloadContents();
    }

    /**
     * Shows the progress layout, then subscribes to the card request. The observer decides the
     * current rally and redraws. The subscription is stored for onPause.
     */
    private void execGetStampRallyCard() {

        showProgress();

        mGetStampRallyApiSubscription = MaBaasApiUtil.execGetStampRallyCard(getWindowId(), getUserAgent(), new Observer<MaBaasApiGetStampRallyCardResult>() {
            @Override
            public void onCompleted() {
                Log.d(getClass().getPackage().getName(), "onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                // On failure, both rally fields are cleared so the no-rally layout replaces the
                // progress layout. The shared failure handler then runs with no result object.
                Log.d(getClass().getPackage().getName(), "Error : " + e.toString());
                mStampRallies = null;
                mCurrentStampRally = null;
                onRefreshStampRallyData(true);

                MaBaasApiUtil.checkApiFailure(null, StampRallyActivity.this, null);
            }

            @Override
            public void onNext(MaBaasApiGetStampRallyCardResult result) {

                Log.d(getClass().getPackage().getName(), "onNext");

                // Cleared before parsing, so a null or non-ok result also ends in the no-rally
                // layout after the redraw below.
                mStampRallies = null;
                mCurrentStampRally = null;

                if (result == null || !"ok".equals(result.stat)) {
                    MaBaasApiUtil.checkApiFailure(result, StampRallyActivity.this, null);
                } else {

                    if(result.stampRallyList!=null){
                        // The rally list is filtered synchronously. For example, a rally outside
                        // its term with 5 of 5 stamps is kept, and one outside its term with 3 of
                        // 5 is dropped. When nothing passes, the result is an empty list rather
                        // than null.
                        mStampRallies = Observable.from(result.stampRallyList)
                                .filter(new Func1<StampRally, Boolean>() {
                                    @Override public Boolean call(StampRally stampRally) {
                                        // within the check-in term, or all stamps already collected
                                        return stampRally.isCheckableTerm() || stampRally.checkedInStampCount >= stampRally.stampCount;
                                    }
                                }).toList().toBlocking().single();
                    }

                    if(mStampRallies!=null){
                        // An empty list leaves mCurrentStampRally null, which is drawn as "no
                        // stamp rally".
                        if(0<mStampRallies.size()){

                            // A remembered or intent-supplied id that matches none of the filtered
                            // rallies falls back to the first one below.
                            if( !TextUtils.isEmpty(mSelectedStampRallyId) ){

                                // The first rally whose cardId equals the requested id wins; a
                                // null cardId never matches.
                                for(StampRally m : mStampRallies){
                                    if(mSelectedStampRallyId.equals(m.cardId)){
                                        mCurrentStampRally = m;
                                        break;
                                    }
                                }
                            }
                            // The fallback to the first rally is persisted too, so the preference
                            // always names the card last shown.
                            if (mCurrentStampRally == null) {
                                // mSelectedStampRallyIdが指定されていなければ、リストの上位のものを選択する
                                mCurrentStampRally = mStampRallies.get(0);
                                if (mCurrentStampRally != null) {
                                    mSelectedStampRallyId = mCurrentStampRally.cardId;
                                    SharedPreferencesUtil.setString("STAMP_RALLY_CURRENT_SELECTED_ID", mSelectedStampRallyId);
                                }
                            }
                        }
                    }

                }
                // Runs for ok, non-ok and empty results alike, so the progress layout is always
                // replaced.
                onRefreshStampRallyData(true);

                // The change-card item is visible only with two or more rallies. It is null when
                // the menu has not been inflated yet, and that case is skipped.
                Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
                MenuItem item = toolbar.getMenu().findItem(R.id.action_change_card);
                if(item!=null){
                    if(mStampRallies == null || 1 >= mStampRallies.size()) {
                        item.setVisible(false);
                    } else {
                        item.setVisible(true);
                    }
                }
            }
        },
        new ErrorHandler() {
            // Logs the Retrofit error and returns it unchanged, so the observer's onError receives
            // the original error.
            @Override public Throwable handleError(RetrofitError cause) {
                LogUtil.d("handleError");
                return cause;
            }
        });
    }

    /**
     * Hides both content layouts while loading; onRefreshStampRallyData hides the progress layout
     * again on every path.
     */
    private void showProgress() {
        mActivityStampRallyBinding.content.noStampRallyLayout.setVisibility(View.GONE);
        mActivityStampRallyBinding.content.stampRallyExistsLayout.setVisibility(View.GONE);
        mActivityStampRallyBinding.content.loadingProgressLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Cancels the pending request and any running exchange, and drops the stamp cells and prize
     * rows. onResume refetches and rebuilds all of them.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (mGetStampRallyApiSubscription != null) {
            mGetStampRallyApiSubscription.unsubscribe();
        }

        if (mPrizeExchanger != null) {
            mPrizeExchanger.stop();
        }

        mActivityStampRallyBinding.content.prizesBaseLayout.removeAllViewsInLayout();
        mActivityStampRallyBinding.content.stampImagesTableLayout.removeAllViewsInLayout();
    }

    /**
     * Draws mCurrentStampRally into the content layout. The stamp and prize containers are
     * appended to, not replaced, so they are emptied first; otherwise every redraw would duplicate
     * cells and rows. animate only affects how the app bar expands or collapses.
     */
    private void onRefreshStampRallyData(boolean animate) {

        mActivityStampRallyBinding.content.prizesBaseLayout.removeAllViewsInLayout();
        mActivityStampRallyBinding.content.stampImagesTableLayout.removeAllViewsInLayout();
        mActivityStampRallyBinding.content.loadingProgressLayout.setVisibility(View.GONE);

        // With no rally, the bar collapses, check-in controls and rally content are hidden, and
        // only the empty-state layout remains.
        if (mCurrentStampRally == null) {

            mActivityStampRallyBinding.appBar.setExpanded(false, animate);

            mActivityStampRallyBinding.content.stampRallyExistsLayout.setVisibility(View.GONE);

            StampUtil.setFabVisibility(mActivityStampRallyBinding.fab, false);
            mActivityStampRallyBinding.content.squareCheckInButton.setVisibility(View.GONE);

            mActivityStampRallyBinding.content.squareCheckInButton.setVisibility(View.GONE);
            mActivityStampRallyBinding.content.noStampRallyLayout.setVisibility(View.VISIBLE);
            return;
        }else {
            mActivityStampRallyBinding.appBar.setExpanded(true, animate);

            mActivityStampRallyBinding.content.stampRallyExistsLayout.setVisibility(View.VISIBLE);
            mActivityStampRallyBinding.fab.show();
            mActivityStampRallyBinding.content.squareCheckInButton.setVisibility(View.VISIBLE);
            mActivityStampRallyBinding.content.noStampRallyLayout.setVisibility(View.GONE);
        }

        // The "rally exists" state is applied here; the check-in controls are then settled by the
        // term and cleared test that follows.
        mActivityStampRallyBinding.content.stampRallyExistsLayout.setVisibility(View.VISIBLE);
        StampUtil.setFabVisibility(mActivityStampRallyBinding.fab, true);
        mActivityStampRallyBinding.content.squareCheckInButton.setVisibility(View.VISIBLE);
        mActivityStampRallyBinding.content.noStampRallyLayout.setVisibility(View.GONE);

        // Check-in is offered only while the rally is inside its check-in term and not yet
        // cleared. A fully stamped rally kept by the filter therefore shows no check-in button.
        if( mCurrentStampRally.isCheckableTerm() && !mCurrentStampRally.isAlreadyCleared()){
            StampUtil.setFabVisibility(mActivityStampRallyBinding.fab, true);
            mActivityStampRallyBinding.content.squareCheckInButton.setVisibility(View.VISIBLE);
        }else {
            StampUtil.setFabVisibility(mActivityStampRallyBinding.fab, false);
            mActivityStampRallyBinding.content.squareCheckInButton.setVisibility(View.GONE);
        }

        // rally overview header color
        mActivityStampRallyBinding.content.stampRallyOverviewHeader.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));
        // rally overview header
        mActivityStampRallyBinding.content.stampRallyOverviewHeader.setText(getStr("stamp_rally_overview_header"));

        // rally remain / completed
        if (mCurrentStampRally.isAlreadyCleared()) {
            mActivityStampRallyBinding.content.stampRallyRemainCheckpoints.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_ACCENT));
            mActivityStampRallyBinding.content.stampRallyRemainCheckpoints.setText(getStr("stamp_rally_completed"));
        } else {
            mActivityStampRallyBinding.content.stampRallyRemainCheckpoints.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));
            // Concatenates the label, the count and the unit. For example, with 3 stamps remaining
            // it shows the "remaining" string, then 3, then the checkpoint unit string.
            mActivityStampRallyBinding.content.stampRallyRemainCheckpoints.setText(getStr("remaining") + mCurrentStampRally.getRemainStampCount() + getStr("units_of_checkpoint"));
        }

        // 達成状況
        mActivityStampRallyBinding.content.stampRallyCompletedCount.setVisibility(View.GONE);

        // expire date
        mActivityStampRallyBinding.content.stampRallyExpireDate.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));
        // The exchange limit date is formatted for display by StampUtil.
        mActivityStampRallyBinding.content.stampRallyExpireDate.setText(StampUtil.toPresentationCardExpireDate(mCurrentStampRally.exchangeLimitDate,this));

        // checkable term
        mActivityStampRallyBinding.content.stampRallyCollectableTerm.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));
        // The card's start and end dates are formatted together as a single collectable-term
        // string.
        mActivityStampRallyBinding.content.stampRallyCollectableTerm.setText(StampUtil.toPresentationStampCollectableTerm(mCurrentStampRally.cardStartDate, mCurrentStampRally.cardEndDate, this, true));

        // notice
        if( !TextUtils.isEmpty(mCurrentStampRally.noticeText) ){
            mActivityStampRallyBinding.content.stampRallyNotice.setVisibility(View.VISIBLE);
            mActivityStampRallyBinding.content.stampRallyNotice.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT_SUB));
            mActivityStampRallyBinding.content.stampRallyNotice.setText(mCurrentStampRally.noticeText);
        }else{
            mActivityStampRallyBinding.content.stampRallyNotice.setVisibility(View.GONE);
        }

        // stamp images
        prepareStampRallyImages(mActivityStampRallyBinding.content.stampImagesTableLayout, mCurrentStampRally);

        // With no header image URL, the bundled rally header drawable is loaded instead.
        if(TextUtils.isEmpty(mCurrentStampRally.headerImage)){
             Picasso.with(this)
                    .load(R.drawable.rally_header_image)
                    .into(mActivityStampRallyBinding.headerImage);
        } else {
            Picasso.with(this)
                    .load(mCurrentStampRally.headerImage)
                    .into(mActivityStampRallyBinding.headerImage);
        }

        // description
        if(TextUtils.isEmpty(mCurrentStampRally.cardDescription) && TextUtils.isEmpty(mCurrentStampRally.cardDescriptionUrl)){
            mActivityStampRallyBinding.content.stampExplainButton.setVisibility(View.GONE);
        } else {
            mActivityStampRallyBinding.content.stampExplainButton.setVisibility(View.VISIBLE);
        }

        // stamp rally detail 説明ボタン
        mActivityStampRallyBinding.content.stampExplainButton.setText(getStr("see_description"));
        mActivityStampRallyBinding.content.stampExplainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleAnalyticsUtil.send(getApplicationContext(), " TAPPED_STAMPRALLY_DETAIL ", getStampRallyIdForAnalytics());

                // Without description text, the tap opens the description URL directly. Otherwise
                // a dialog shows the text, with an extra detail button only when a URL is also
                // present.
                if(TextUtils.isEmpty(mCurrentStampRally.cardDescription)){
                    // 外部URLへ遷移
                    Logic logic = new Logic(StampRallyActivity.this);
                    HashMap<String, String> params = new HashMap<>();

                    GoogleAnalyticsUtil.send(getApplicationContext(), "TAPPED_STAMPRALLY_DESCRIPTION_URL", getStampRallyIdForAnalytics());

                    params.put("PARAM_KEY_OUTSIDE_URL", mCurrentStampRally.cardDescriptionUrl);
                    logic.transWebContents(params);
                } else {

                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(StampRallyActivity.this);
                    dialogBuilder.setMessage(mCurrentStampRally.cardDescription);

                    dialogBuilder.setNeutralButton(getStr("button_close"),new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    if( !TextUtils.isEmpty(mCurrentStampRally.cardDescriptionUrl) ){
                        dialogBuilder.setPositiveButton(getStr("see_detail"),new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                GoogleAnalyticsUtil.send(getApplicationContext(), "TAPPED_STAMPRALLY_DESCRIPTION_URL", getStampRallyIdForAnalytics());

                                Logic logic = new Logic(StampRallyActivity.this);
                                HashMap<String, String> params = new HashMap<>();
                                params.put("PARAM_KEY_OUTSIDE_URL", mCurrentStampRally.cardDescriptionUrl);
                                logic.transWebContents(params);
                            }
                        });
                    }

                    dialogBuilder.show();
                }
            }
        });

        // prizes
        if(mCurrentStampRally.prizeDataList ==null || mCurrentStampRally.prizeDataList.size()==0){
            mActivityStampRallyBinding.content.prizesLayout.setVisibility(View.GONE);
            return;
        }

        mActivityStampRallyBinding.content.prizesLayout.setVisibility(View.VISIBLE);

        mActivityStampRallyBinding.content.prizesIndexText.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));
        if(mCurrentStampRally.isAlreadyExchanged()){
            mActivityStampRallyBinding.content.prizesIndexText.setText(getStr("stamp_rally_already_exchanged"));
        }else{
            // For rallies not yet exchanged, StampUtil builds the text from an exchangeable flag
            // passed as 1 or 0 and the remaining stamp count.
            mActivityStampRallyBinding.content.prizesIndexText.setText(StampUtil.toPrizeExchangeString(mCurrentStampRally.isExchangable() ? 1 : 0, mCurrentStampRally.getRemainStampCount(), true, this));
        }

        final LinearLayout baseLayout = mActivityStampRallyBinding.content.prizesBaseLayout;
        baseLayout.removeAllViews();

        // Rows are collected first and added to the base layout after the loop.
        List<View> prizeViews = new ArrayList<View>();

        for( final PrizeData p : mCurrentStampRally.prizeDataList) {
            final RowdataPrizeBinding prizeLayout = DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.rowdata_prize, null, true);

            if(!TextUtils.isEmpty(p.prizeTitle)){
                prizeLayout.prizeTitle.setVisibility(View.VISIBLE);
                prizeLayout.prizeTitle.setText(p.prizeTitle);
            }else{
                prizeLayout.prizeTitle.setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(p.prizeText)){
                prizeLayout.prizeText.setVisibility(View.VISIBLE);
                prizeLayout.prizeText.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));
                prizeLayout.prizeText.setText(p.prizeText);
            }else{
                prizeLayout.prizeText.setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(p.prizeCloseDay)){
                prizeLayout.prizeCloseDate.setVisibility(View.VISIBLE);
                prizeLayout.prizeCloseDate.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));
                // The close day is parsed by MADateTimeUtil from its stored string form and
                // reformatted for display after the coupon-expiry label.
                prizeLayout.prizeCloseDate.setText(getStr("expiration_date_of_exchanged_coupon") + " " + MADateTimeUtil.convertToJSTPresentationDateTimeString(MADateTimeUtil.convertFromJSTyyyyMMddHHmmss(p.prizeCloseDay)));
            }else{
                prizeLayout.prizeCloseDate.setVisibility(View.GONE);
            }

            // The PrizeData travels with the button as its tag, and the click handler reads it
            // back from the view.
            prizeLayout.prizeExchangeButton.setTag(p);
            prizeLayout.prizeExchangeButton.setText(getStr("exchange_prize_button"));
            prizeLayout.prizeExchangeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final PrizeData data = (PrizeData) v.getTag();

                    GoogleAnalyticsUtil.send(getApplicationContext(), " TAPPED_STAMPRALLY_EXCHANGE ", data.prizeId);

                    new AlertDialog.Builder(StampRallyActivity.this)
                            .setMessage(getStr("prize_exchange_confirm_message"))
                            .setPositiveButton(getStr("exchange_prize_button"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // An exchange starts only after the confirmation dialog's
                                    // positive button, using the current card id and the tapped
                                    // prize.
                                    mPrizeExchanger = new PrizeExchanger(StampRallyActivity.this, mCurrentStampRally.cardId, data);
                                    mPrizeExchanger.exchange();
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton(getStr("button_close"), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setCancelable(true)
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            })
                            .create().show();
                }
            });

            // The load spinner is hidden on every path: at once when no image URL exists,
            // otherwise when the image loads or fails and the fallback drawable is shown.
            if (TextUtils.isEmpty(p.prizeImage)) {
                prizeLayout.imageLoadProgress.setVisibility(View.GONE);
                Picasso.with(StampRallyActivity.this)
                        .load(R.drawable.no_image)
                        .into(prizeLayout.prizeImage);
            } else {
                Picasso.with(StampRallyActivity.this)
                        .load(p.prizeImage)
                        .error(R.drawable.no_image)
                        .into(prizeLayout.prizeImage, new Callback() {
                            @Override
                            public void onSuccess() {
                                prizeLayout.imageLoadProgress.setVisibility(View.GONE);
                            }
                            @Override
                            public void onError() {
                                prizeLayout.imageLoadProgress.setVisibility(View.GONE);
                            }
                        });
            }

            prizeViews.add(prizeLayout.getRoot());
        }

        for(View view : prizeViews){
            baseLayout.addView(view);
        }
    }

    /**
     * Sorts the rally's stampDataList in place by ascending stampPosition, which reorders the
     * rally's own list, then appends one image cell per stamp. For example, positions 3, 1, 2
     * become 1, 2, 3.
     */
    private void prepareStampRallyImages(LinearLayout stampRallies, StampRally rally) {

        List<StampData> stamps = rally.stampDataList;

        Collections.sort(stamps, new Comparator<StampData>() {
            @Override
            public int compare(StampData lhs, StampData rhs) {
                return lhs.stampPosition - rhs.stampPosition;
            }
        });

        for (final StampData stamp : stamps) {
            View cellView = LayoutInflater.from(this).inflate(R.layout.cell_stamp_rally_image, null);
            // Checked-in stamps show the after-stamp image and others the before-stamp image; each
            // falls back to the no-image drawable on a load error.
            if (stamp.isCheckedIn) {
                Picasso.with(this)
                        .load(stamp.afterStampImage)
                        .error(R.drawable.no_image)
                        .into(((ImageView) cellView.findViewById(R.id.stamp_rally_image)));
            } else {
                Picasso.with(this)
                        .load(stamp.beforeStampImage)
                        .error(R.drawable.no_image)
                        .into(((ImageView) cellView.findViewById(R.id.stamp_rally_image)));
            }

            // The StampData is stored as the cell's tag, and the click handler reads the
            // checkpoint from it.
            cellView.setTag(stamp);
            cellView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    StampData s = (StampData) v.getTag();
                    Shop shop = new Shop();

                    // A tap does nothing unless the checkpoint has a name and both coordinates.
                    if(TextUtils.isEmpty(s.checkPointName) ||
                            TextUtils.isEmpty(s.checkPointLat) ||
                            TextUtils.isEmpty(s.checkPointLon) ){
                        return;
                    }

                    // set current checkpoint and transition
                    try {
                        // Coordinates of exactly 0,0 count as no location. Coordinates that cannot
                        // be parsed are ignored the same way, because any throwable returns.
                        if(Double.parseDouble(s.checkPointLat)==0 && Double.parseDouble(s.checkPointLon)==0){
                            return;
                        }
                    } catch(Throwable t){
                        return;
                    }

                    shop.setCompanyName(s.checkPointName);
                    shop.setShopGpsLat( s.checkPointLat );
                    shop.setShopGpsLon( s.checkPointLon );
                    // The checkpoint is stored on the User instance before the map screen is
                    // opened through Logic with an empty parameter map.
                    User.getInstance().setSelectedCheckPoint(StampRallyActivity.this, shop);

                    // 当該の場所をマップで表示
                    GoogleAnalyticsUtil.send(getApplicationContext(), " TAPPED_STAMPRALLY_CHECKPOINT ", s.checkPointName);

                    Logic logic = new Logic(StampRallyActivity.this);
                    HashMap<String, String> params = new HashMap<String, String>();
                    logic.transCheckPointMap(params);
                }
            });
            // Cells are appended in the sorted order, so on-screen order follows stampPosition.
            stampRallies.addView(cellView);
        }
    }
}
