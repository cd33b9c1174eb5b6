/*
 * Shows one stamp card from the list the backend returns: a stamp grid or progress bar, the card's
 * counts and dates, its prizes with an exchange flow, and check-in buttons. onCreateCalled builds
 * the fixed views and picks the preferred card id, from the launch intent or else from shared
 * preferences. It then draws the empty state. Each onResume or onReloadContents calls
 * execGetStampCard, whose onNext filters the cards, picks the current one and redraws through
 * onRefreshStampCardData. The card-change dialog also redraws through that method, without
 * fetching again. The three card fields are the state these callbacks share, and onPause cancels
 * the pending fetch and any exchange, then clears the dynamic views.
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
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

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
import com.lv.imanara.core.base.util.GridPattern;
import com.lv.imanara.core.base.util.GridUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.MADateTimeUtil;
import com.lv.imanara.core.base.util.SharedPreferencesUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiGetStampCardResult;
import com.lv.imanara.core.maapi.result.entity.PrizeData;
import com.lv.imanara.core.maapi.result.entity.StampCard;
import com.dortalor.R;
import com.dortalor.databinding.ActivityStampCardBinding;
import com.dortalor.databinding.RowdataPrizeBinding;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.functions.Func1;

/**
 * Screen for a single stamp card; all UI work runs on callbacks of this activity and the fields
 * below carry the chosen card between the fetch, the dialogs and the redraw.
 */
public class StampCardActivity extends MAActivity {

    /**
     * Screen name reported to analytics each time the activity starts.
     */
    static final private String SCREEN_NAME = "スタンプカード";

    /**
     * Created in onCreateCalled; every other method reaches its views through it, so none of them
     * may run before that call.
     */
    ActivityStampCardBinding mActivityStampCardBinding;

    /**
     * Cards kept from the last fetch after filtering; null before any fetch, after an error, or
     * when the list was missing.
     */
    List<StampCard> mStampCards;
    /**
     * The card being drawn; null makes onRefreshStampCardData show the empty layout and hide
     * check-in.
     */
    StampCard mCurrentStampCard;
    /**
     * Card id to prefer when a fetch returns; it may match no kept card, in which case the first
     * card wins.
     */
    String mSelectedStampCardId;

    /**
     * Kept so onPause can cancel the fetch that is still running.
     */
    Subscription mGetStampCardApiSubscription;

    /**
     * Latest exchanger created from a prize dialog; onPause stops it.
     */
    PrizeExchanger mPrizeExchanger;

    /**
     * Runs the one-time setup: binds the layout, wires the toolbar, tab bar and check-in buttons,
     * resolves the preferred card id, and draws the empty state until the first fetch from
     * onResume returns.
     */
    @Override
    public void onCreateCalled(Bundle savedInstanceState) {

        // Set Content
        mActivityStampCardBinding = DataBindingUtil.setContentView(this, R.layout.activity_stamp_card);

        // Do not show title by Tool bar
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        // A blank title keeps the toolbar itself textless; the visible title is managed on the
        // collapsing layout by the offset listener below.
        toolbar.setTitle(" ");
        setSupportActionBar(toolbar);

        // 下部メニュー追加
        addTabBar();

        // Show tool bar title at toolbar_layout if cannot detect offset change.
        final CollapsingToolbarLayout collapsingToolbarLayout = mActivityStampCardBinding.toolbarLayout;
        // Shows a title only while the app bar is fully collapsed and blanks it otherwise. isShow
        // records whether a title is currently set, so the blank is written once per change rather
        // than on every offset event.
        mActivityStampCardBinding.appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            //	isShow変数は、Toolbarの状態が折りたたまれているかどうかを示します。
            boolean isShow = false;
            //	scrollRange変数は、スクロール可能範囲の全体を示します。
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // With no card the generic card name is set and isShow is raised; unless the bar
                // is fully collapsed, the else branch below blanks it again in the same call.
                if (mCurrentStampCard == null) {
                    collapsingToolbarLayout.setTitle(getStr("stamp_card_name"));
                    isShow = true;
                }
                // The total range is read on the first offset event and reused for all later
                // events.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // Offsets run from 0 (expanded) down to minus the range. With a range of 300, an
                // offset of -300 sums to 0 and shows the card title; at -120 the sum is 180 and a
                // shown title is blanked.
                if (scrollRange + verticalOffset == 0) {
                    if (mCurrentStampCard != null) {
                        collapsingToolbarLayout.setTitle(mCurrentStampCard.cardTitle);
                    }
                    isShow = true;
                } else if (isShow) {
                    collapsingToolbarLayout.setTitle(" ");
                    isShow = false;
                }
            }
        });

        // The floating button sends an analytics event labelled with the current card id, or an
        // empty label with no card, then hands check-in to Logic with an empty parameter map.
        mActivityStampCardBinding.fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                GoogleAnalyticsUtil.send(getApplicationContext(), " TAPPED_STAMPCARD_CHECKIN ", getStampCardIdForAnalytics());

                Logic logic = new Logic(StampCardActivity.this);
                HashMap<String, String> reqParam = new HashMap<>();
                logic.checkIn(reqParam);
            }
        });

        // The square button repeats the floating button's check-in flow, so both must be changed
        // together.
        mActivityStampCardBinding.content.squareCheckInButton.setText(getStr("checkin_button"));
        mActivityStampCardBinding.content.squareCheckInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                GoogleAnalyticsUtil.send(getApplicationContext(), " TAPPED_STAMPCARD_CHECKIN ", getStampCardIdForAnalytics());

                Logic logic = new Logic(StampCardActivity.this);
                HashMap<String, String> reqParam = new HashMap<>();
                logic.checkIn(reqParam);
            }
        });

        // Cleared before the first draw so onRefreshStampCardData below renders the empty state
        // until data arrives.
        mStampCards = null;
        mCurrentStampCard = null;
        // The choice remembered from an earlier selection, or null if none was stored.
        mSelectedStampCardId = SharedPreferencesUtil.getString("STAMP_CARD_CURRENT_SELECTED_ID", null);

        // 起動パラメータでカードIDが指定されていればそちらを優先する
        if (getIntent().getStringExtra("PARAM_KEY_STAMPCARD_ID") != null) {
            mSelectedStampCardId = getIntent().getStringExtra("PARAM_KEY_STAMPCARD_ID");
        }
        // Dropping the extra means it is honoured once; later redraws and fetches then follow the
        // stored choice instead.
        getIntent().removeExtra("PARAM_KEY_STAMPCARD_ID");
        // Draws the empty state without animating the app bar, since no card is loaded yet.
        onRefreshStampCardData(false);

        // Color Setting
        mActivityStampCardBinding.stampCardCoordinator.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));

        // The content layouts get the same dark background as the coordinator.
        mActivityStampCardBinding.content.stampCardExistsLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        mActivityStampCardBinding.content.noStampCardsLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));

        // The empty-state texts come from the string lookup once here; onRefreshStampCardData only
        // toggles their layout.
        mActivityStampCardBinding.content.noStampCardsTips.setText(getStr("label_stamp_card_non_item_tips"));
        mActivityStampCardBinding.content.noStampCardsDescription.setText(getStr("label_stamp_card_non_item_description"));

    }

    /**
     * Inflates the card-change menu and labels its item; whether the item is visible is decided
     * later, in the fetch result handler.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_stamp_card, menu);

        // The item is looked up through the toolbar, which was installed as the support action bar
        // in onCreateCalled.
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        MenuItem changeStampCardMenuItem = toolbar.getMenu().findItem(R.id.action_change_card);
        changeStampCardMenuItem.setTitle(getStr("change_card_button"));

        return true;
    }

    /**
     * Gives the current card's id for analytics labels, or an empty string when no card is shown
     * or its id is null.
     */
    private String getStampCardIdForAnalytics() {
        String retStampCardId = "";
        if (mCurrentStampCard != null) {
            if (mCurrentStampCard.cardId != null) {
                retStampCardId = mCurrentStampCard.cardId;
                LogUtil.d("GA:StampCardID: " + retStampCardId);
            }
        }

        return retStampCardId;
    }

    /**
     * Only the card-change item is handled, and the method returns false for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_change_card) {
            // カード変更メニュー選択（表示されている場合は必ず複数カードを所有している状態）

            GoogleAnalyticsUtil.send(getApplicationContext(), " TAPPED_STAMPCARD_CARDCHANGE ", "");

            // The dialog opens only when more than one card is kept; with zero or one card the tap
            // just sends its analytics event.
            if (mStampCards != null && mStampCards.size() > 1) {
                // Show card selection dialog
                showCardSelectDialog();
            }
        }

        return false;
    }

    /**
     * Lists the kept cards; picking one makes it current, stores its id for the next start and
     * redraws with animation without a new fetch. Close and cancel only dismiss.
     */
    private void showCardSelectDialog() {
        new AlertDialog.Builder(this)
                .setTitle("スタンプカード一覧")
                .setAdapter(new StampCardListAdapter(this, (ArrayList<StampCard>) mStampCards),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // which is used as an index into mStampCards, the same list handed
                                // to the adapter.
                                mCurrentStampCard = mStampCards.get(which);
                                if (mCurrentStampCard != null) {
                                    // The choice is remembered for the next start.
                                    mSelectedStampCardId = mCurrentStampCard.cardId;
                                    SharedPreferencesUtil.setString("STAMP_CARD_CURRENT_SELECTED_ID", mSelectedStampCardId);
                                }
                                // Redraw only; the next fetch in onResume finds the same card
                                // again through the stored id.
                                onRefreshStampCardData(true);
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
                .create()
                .show();
    }

    /**
     * Reports the screen view on every start, including returns from other screens.
     */
    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }

    /**
     * Every resume fetches the cards again, so the screen shows current counts after any pause.
     */
    @Override
    public void onResume() {
        super.onResume();
        execGetStampCard();
    }

    /**
     * A reload requested through the base class refetches the same way as a resume.
     */
    @Override
    public void onReloadContents() {
        super.onReloadContents();
        execGetStampCard();
    }

    /**
     * Sets the preferred id and refetches. The id is not written to preferences here; if it
     * matches a kept card that card is shown, otherwise the first card is chosen and its id stored
     * instead.
     */
    public void setSelectedStampCardId(String stampCardId) {
        mSelectedStampCardId = stampCardId;
        onReloadContents();
    }

    /**
     * Shows the progress layout and starts the card request. onError clears all card state and
     * shows the empty screen; onNext filters the list, chooses the current card, redraws, and sets
     * the card-change item's visibility.
     */
    private void execGetStampCard() {
        showProgress();
        // The subscription is stored so onPause can cancel it before the activity stops.
        mGetStampCardApiSubscription = MaBaasApiUtil.execGetStampCard(
                getWindowId(), getUserAgent(),
                new Observer<MaBaasApiGetStampCardResult>() {
                    @Override
                    public void onCompleted() {
                        Log.d(getClass().getPackage().getName(), "onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(getClass().getPackage().getName(), "Error : " + e.toString());

                        // A failed request leaves no cards and no current card, so the redraw
                        // shows the empty layout before the failure is reported with a null
                        // result.
                        mStampCards = null;
                        mCurrentStampCard = null;
                        onRefreshStampCardData(true);
                        MaBaasApiUtil.checkApiFailure(null, StampCardActivity.this, null);
                    }

                    @Override
                    public void onNext(final MaBaasApiGetStampCardResult result) {
                        Log.d(getClass().getPackage().getName(), "onNext");

                        // Cleared first so that a non-ok result, or a missing list, also ends in
                        // the empty state.
                        mStampCards = null;
                        mCurrentStampCard = null;

                        // Only a stat of "ok" counts as success; any other stat, or a null result,
                        // goes to the failure report below.
                        if (result != null && "ok".equals(result.stat)) {
                            if (result.stampCardList != null) {
                                // A card is kept only if it can still be checked into or has been
                                // completed at least once. A card that is not checkable and was
                                // never completed is dropped. The list is collected synchronously
                                // from the in-memory source into a List.
                                mStampCards = Observable.from(result.stampCardList)
                                        .filter(new Func1<StampCard, Boolean>() {
                                            @Override
                                            public Boolean call(StampCard stampCard) {
                                                return stampCard.isCheckable() || 0 < stampCard.getCompleteNumberOfTimes();
                                            }
                                        })
                                        .toList()
                                        .toBlocking()
                                        .single();
                            }
                            // Chooses the current card only when at least one card survived the
                            // filter.
                            if (mStampCards != null && 0 < mStampCards.size()) {
                                // スタンプカードを取得できた場合
                                if (!TextUtils.isEmpty(mSelectedStampCardId)) {
                                    // The first kept card whose id equals the preferred id becomes
                                    // current.
                                    for (StampCard stampCard : mStampCards) {
                                        if (mSelectedStampCardId.equals(stampCard.cardId)) {
                                            mCurrentStampCard = stampCard;
                                            break;
                                        }
                                    }
                                }
                                if (mCurrentStampCard == null) {
                                    // With no id selected, or one that matches no kept card, the
                                    // first kept card is chosen and remembered.
                                    mCurrentStampCard = mStampCards.get(0);
                                    // Guards against a null element before its id is stored as the
                                    // new preferred id.
                                    if (mCurrentStampCard != null) {
                                        mSelectedStampCardId = mCurrentStampCard.cardId;
                                        SharedPreferencesUtil.setString("STAMP_CARD_CURRENT_SELECTED_ID", mSelectedStampCardId);
                                    }
                                }
                            }

                        } else {
                            // スタンプカードを取得できなかった場合
                            MaBaasApiUtil.checkApiFailure(result, StampCardActivity.this, null);
                        }

                        // Runs after success and after a non-ok result alike, so the progress
                        // layout is always replaced.
                        onRefreshStampCardData(true);

                        // The card-change item is shown only with two or more kept cards; with 0
                        // or 1 it is hidden. It may be null if the menu has not been created yet,
                        // and then it is skipped.
                        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
                        MenuItem changeStampCardMenuItem = toolbar.getMenu().findItem(R.id.action_change_card);
                        if (changeStampCardMenuItem != null) {
                            if (mStampCards != null && 1 < mStampCards.size()) {
                                changeStampCardMenuItem.setVisible(true);
                            } else {
                                changeStampCardMenuItem.setVisible(false);
                            }
                        }
                    }
                },
                new ErrorHandler() {

                    // Logs the Retrofit error and returns it unchanged, so it reaches the
                    // observer's onError.
                    @Override
                    public Throwable handleError(RetrofitError cause) {
                        LogUtil.d("handleError");

                        return cause;
                    }
                }
        );
    }

    /**
     * Hides both content layouts while the request runs; onRefreshStampCardData hides the progress
     * layout again.
     */
    private void showProgress() {
        mActivityStampCardBinding.content.noStampCardsLayout.setVisibility(View.GONE);
        mActivityStampCardBinding.content.stampCardExistsLayout.setVisibility(View.GONE);
        mActivityStampCardBinding.content.loadingProgressLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Cancels the running fetch and any exchange, then clears the grid cells and prize rows;
     * onResume refetches and rebuilds them.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (mGetStampCardApiSubscription != null) {
            mGetStampCardApiSubscription.unsubscribe();
        }
        if (mPrizeExchanger != null) {
            mPrizeExchanger.stop();
        }

        // Reset screen
        mActivityStampCardBinding.content.prizesBaseLayout.removeAllViewsInLayout();
        mActivityStampCardBinding.content.stampImagesTableLayout.removeAllViewsInLayout();
    }

    /**
     * Rebuilds the whole card area from mCurrentStampCard. needAnimation only controls whether the
     * app bar expands or collapses with animation. Dynamic rows are removed first, because the
     * grid and prize code below append to these layouts.
     */
    public void onRefreshStampCardData(boolean needAnimation) {

        // Reset screen
        mActivityStampCardBinding.content.prizesBaseLayout.removeAllViewsInLayout();
        mActivityStampCardBinding.content.stampImagesTableLayout.removeAllViewsInLayout();
        mActivityStampCardBinding.content.loadingProgressLayout.setVisibility(View.GONE);

        // With no card the app bar collapses, which lets the offset listener show the generic
        // title, and only the empty layout remains visible.
        if (mCurrentStampCard == null) {
            mActivityStampCardBinding.appBar.setExpanded(false, needAnimation);

            // No Stamp Card
            mActivityStampCardBinding.content.stampCardExistsLayout.setVisibility(View.GONE);
            StampUtil.setFabVisibility(mActivityStampCardBinding.fab, false);
            mActivityStampCardBinding.content.squareCheckInButton.setVisibility(View.GONE);
            mActivityStampCardBinding.content.squareCheckInButton.setVisibility(View.GONE);
            mActivityStampCardBinding.content.noStampCardsLayout.setVisibility(View.VISIBLE);

            return;
        } else {
            mActivityStampCardBinding.appBar.setExpanded(true, needAnimation);
        }

        // Stamp Card Exists Layout
        mActivityStampCardBinding.content.stampCardExistsLayout.setVisibility(View.VISIBLE);

        // These visibility calls are provisional; the isCheckable branch below sets the final
        // state of both check-in buttons.
        mActivityStampCardBinding.fab.show();
        mActivityStampCardBinding.content.squareCheckInButton.setVisibility(View.VISIBLE);
        mActivityStampCardBinding.content.noStampCardsLayout.setVisibility(View.GONE);


        // Stamp Card Exists Layout
        mActivityStampCardBinding.content.stampCardExistsLayout.setVisibility(View.VISIBLE);

        StampUtil.setFabVisibility(mActivityStampCardBinding.fab, true);
        mActivityStampCardBinding.content.squareCheckInButton.setVisibility(View.VISIBLE);
        mActivityStampCardBinding.content.noStampCardsLayout.setVisibility(View.GONE);

        // Check-in buttons appear only for a card that can still be checked into.
        if (mCurrentStampCard.isCheckable()) {
            StampUtil.setFabVisibility(mActivityStampCardBinding.fab, true);
            mActivityStampCardBinding.content.squareCheckInButton.setVisibility(View.VISIBLE);
        } else {
            StampUtil.setFabVisibility(mActivityStampCardBinding.fab, false);
            mActivityStampCardBinding.content.squareCheckInButton.setVisibility(View.GONE);
        }

        // Stamps Layout
        if (GridUtil.getGridPattern(mCurrentStampCard.stampCount) != null) {
            mActivityStampCardBinding.content.stampProgressBarLayout.setVisibility(View.GONE);
            mActivityStampCardBinding.content.stampImagesTableLayout.setVisibility(View.VISIBLE);
        } else {
            mActivityStampCardBinding.content.stampProgressBarLayout.setVisibility(View.VISIBLE);
            mActivityStampCardBinding.content.stampImagesTableLayout.setVisibility(View.GONE);
        }

        mActivityStampCardBinding.content.stampCardOverviewHeader.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));
        mActivityStampCardBinding.content.stampCardOverviewHeader.setText(getStr("stamp_card_overview_header"));

        mActivityStampCardBinding.content.currentNumberOfStampCardValue.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));
        // Shows the stamps collected in the current round, formatted by StampUtil.
        mActivityStampCardBinding.content.currentNumberOfStampCardValue.setText(StampUtil.toPointString(mCurrentStampCard.getCheckedInStampCountOfThisTime(), this));

        mActivityStampCardBinding.content.maxNumberOfStampCardValue.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));
        // Builds a text such as "/ 10 (" + the remaining label + "6)" when the card needs 10
        // stamps and 6 are still missing, with each number formatted by toPointString.
        mActivityStampCardBinding.content.maxNumberOfStampCardValue.setText("/ " + StampUtil.toPointString(mCurrentStampCard.stampCount, this) + " (" + getStr("remaining") + StampUtil.toPointString(mCurrentStampCard.getRemainStampCountOfThisTime(), this) + ")");

        // The bar's max is the card's stamp count and its progress is the round's collected count,
        // so 4 of 10 fills it to 40%.
        mActivityStampCardBinding.content.stampCardProgressBar.setMax(mCurrentStampCard.stampCount);
        mActivityStampCardBinding.content.stampCardProgressBar.setProgress(mCurrentStampCard.getCheckedInStampCountOfThisTime());

        mActivityStampCardBinding.content.stampCardProgresssBarMinLabel.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));
        mActivityStampCardBinding.content.stampCardProgresssBarMinLabel.setText(StampUtil.toPointString(0, this));

        mActivityStampCardBinding.content.stampCardProgresssBarMaxLabel.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));
        mActivityStampCardBinding.content.stampCardProgresssBarMaxLabel.setText(StampUtil.toPointString(mCurrentStampCard.stampCount, this));

        // The completed-count text is shown only for cards whose prizes can be exchanged.
        if (mCurrentStampCard.isExchangable()) {
            mActivityStampCardBinding.content.stampCardCompletedCount.setVisibility(View.VISIBLE);
            mActivityStampCardBinding.content.stampCardCompletedCount.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_ACCENT));
            mActivityStampCardBinding.content.stampCardCompletedCount.setText(StampUtil.toPresentationAlreadyCompletedCount(mCurrentStampCard.getCompleteNumberOfTimes(), getStr("stamp_card_name"), this));
        } else {
            mActivityStampCardBinding.content.stampCardCompletedCount.setVisibility(View.GONE);
        }

        mActivityStampCardBinding.content.stampCardExpireDate.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));
        // The expiry shown is the card's exchange limit date.
        mActivityStampCardBinding.content.stampCardExpireDate.setText(StampUtil.toPresentationCardExpireDate(mCurrentStampCard.exchangeLimitDate, this));

        mActivityStampCardBinding.content.stampCardCollectableTerm.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));
        // The collecting period is built from the card's start and end dates.
        mActivityStampCardBinding.content.stampCardCollectableTerm.setText(StampUtil.toPresentationStampCollectableTerm(mCurrentStampCard.cardStartDate, mCurrentStampCard.cardEndDate, this, false));

        // The notice line is hidden when the card has no notice text.
        if (!TextUtils.isEmpty(mCurrentStampCard.noticeText)) {
            mActivityStampCardBinding.content.stampCardNotice.setVisibility(View.VISIBLE);
            mActivityStampCardBinding.content.stampCardNotice.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT_SUB));
            mActivityStampCardBinding.content.stampCardNotice.setText(mCurrentStampCard.noticeText);
        } else {
            mActivityStampCardBinding.content.stampCardNotice.setVisibility(View.GONE);
        }

        // Fills the stamp table; it does nothing when the progress bar is in use.
        prepareStampsGrid(mActivityStampCardBinding.content.stampImagesTableLayout, mCurrentStampCard);

        // A just-cleared card shows the congratulation image that matches the layout in use, the
        // first over the grid and the second over the progress bar; otherwise both are hidden.
        if (mCurrentStampCard.isJustCleared()) {
            if (GridUtil.getGridPattern(mCurrentStampCard.stampCount) != null) {
                mActivityStampCardBinding.content.congratulationImage2.setVisibility(View.GONE);
                mActivityStampCardBinding.content.congratulationImage.setVisibility(View.VISIBLE);
            } else {
                mActivityStampCardBinding.content.congratulationImage2.setVisibility(View.VISIBLE);
                mActivityStampCardBinding.content.congratulationImage.setVisibility(View.GONE);
            }
        } else {
            mActivityStampCardBinding.content.congratulationImage.setVisibility(View.GONE);
            mActivityStampCardBinding.content.congratulationImage2.setVisibility(View.GONE);
        }

        // Stamp Card Header Image
        if (TextUtils.isEmpty(mCurrentStampCard.headerImage)) {
            Picasso.with(this)
                    .load(R.drawable.stamp_header_image)
                    .into(mActivityStampCardBinding.headerImage);
        } else {
            Picasso.with(this)
                    .load(mCurrentStampCard.headerImage)
                    .into(mActivityStampCardBinding.headerImage);
        }

        // Detail Button
        if (TextUtils.isEmpty(mCurrentStampCard.cardDescription) && TextUtils.isEmpty(mCurrentStampCard.cardDescriptionUrl)) {
            mActivityStampCardBinding.content.stampExplainButton.setVisibility(View.GONE);
        } else {
            mActivityStampCardBinding.content.stampExplainButton.setVisibility(View.VISIBLE);
        }

        mActivityStampCardBinding.content.stampExplainButton.setText(getStr("see_description"));
        // The click handler reads mCurrentStampCard at tap time. Without description text it opens
        // the URL through Logic. Otherwise it shows the text in a dialog, which offers a button to
        // the URL only when one exists.
        mActivityStampCardBinding.content.stampExplainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleAnalyticsUtil.send(getApplicationContext(), " TAPPED_STAMPCARD_DETAIL ", getStampCardIdForAnalytics());

                if (TextUtils.isEmpty(mCurrentStampCard.cardDescription)) {
                    Logic logic = new Logic(StampCardActivity.this);
                    HashMap<String, String> reqParam = new HashMap<String, String>();

                    GoogleAnalyticsUtil.send(getApplicationContext(), "TAPPED_STAMPCARD_DESCRIPTION_URL", getStampCardIdForAnalytics());
                    reqParam.put("PARAM_KEY_OUTSIDE_URL", mCurrentStampCard.cardDescriptionUrl);
                    logic.transWebContents(reqParam);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(StampCardActivity.this);
                    builder.setMessage(mCurrentStampCard.cardDescription);
                    builder.setNeutralButton(getStr("button_close"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    if (!TextUtils.isEmpty(mCurrentStampCard.cardDescriptionUrl)) {
                        builder.setPositiveButton(getStr("see_detail"), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                GoogleAnalyticsUtil.send(getApplicationContext(), "TAPPED_STAMPCARD_DESCRIPTION_URL", getStampCardIdForAnalytics());

                                Logic logic = new Logic(StampCardActivity.this);
                                HashMap<String, String> reqParam = new HashMap<String, String>();
                                reqParam.put("PARAM_KEY_OUTSIDE_URL", mCurrentStampCard.cardDescriptionUrl);
                                logic.transWebContents(reqParam);
                            }
                        });
                    }
                    builder.show();
                }
            }
        });

        // Show Prizes
        if (mCurrentStampCard.prizeDataList == null || 0 == mCurrentStampCard.prizeDataList.size()) {
            mActivityStampCardBinding.content.prizesLayout.setVisibility(View.GONE);
        } else {
            mActivityStampCardBinding.content.prizesLayout.setVisibility(View.VISIBLE);

            mActivityStampCardBinding.content.prizesIndexText.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));
            // The heading is built from the completed-round count and the stamps still missing in
            // this round.
            mActivityStampCardBinding.content.prizesIndexText.setText(StampUtil.toPrizeExchangeString(mCurrentStampCard.getCompleteNumberOfTimes(),
                    mCurrentStampCard.getRemainStampCountOfThisTime(), false, this));

            LinearLayout prizeLayout = mActivityStampCardBinding.content.prizesBaseLayout;
            // Cleared again so each redraw starts with an empty prize list.
            prizeLayout.removeAllViews();
            List<View> prizeRootViewList = new ArrayList<>();
            for (final PrizeData prizeData : mCurrentStampCard.prizeDataList) {
                // With a null parent the attach flag has no effect, so the row comes back detached
                // and is added to the layout further down.
                final RowdataPrizeBinding prizeBinding = DataBindingUtil.inflate(LayoutInflater.from(StampCardActivity.this), R.layout.rowdata_prize, null, true);

                // Title
                if (!TextUtils.isEmpty(prizeData.prizeTitle)) {
                    prizeBinding.prizeTitle.setVisibility(View.VISIBLE);
                    prizeBinding.prizeTitle.setText(prizeData.prizeTitle);
                } else {
                    prizeBinding.prizeTitle.setVisibility(View.GONE);
                }

                // Text
                if (!TextUtils.isEmpty(prizeData.prizeText)) {
                    prizeBinding.prizeText.setVisibility(View.VISIBLE);
                    prizeBinding.prizeText.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));
                    prizeBinding.prizeText.setText(prizeData.prizeText);
                } else {
                    prizeBinding.prizeText.setVisibility(View.GONE);
                }

                // Close Day
                if (!TextUtils.isEmpty(prizeData.prizeCloseDay)) {
                    prizeBinding.prizeCloseDate.setVisibility(View.VISIBLE);
                    prizeBinding.prizeCloseDate.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));

                    StringBuilder sb = new StringBuilder();
                    sb.append(getStr("expiration_date_of_exchanged_coupon"));
                    sb.append(" ");
                    // The close day is parsed as a JST yyyyMMddHHmmss string and shown in the
                    // app's date-time display format after the expiry label.
                    sb.append(MADateTimeUtil.convertToJSTPresentationDateTimeString(MADateTimeUtil.convertFromJSTyyyyMMddHHmmss(prizeData.prizeCloseDay)));
                    prizeBinding.prizeCloseDate.setText(sb.toString());
                } else {
                    prizeBinding.prizeCloseDate.setVisibility(View.GONE);
                }

                // The prize travels on the button's tag, so the click listener reads it from the
                // tapped view.
                prizeBinding.prizeExchangeButton.setTag(prizeData);
                prizeBinding.prizeExchangeButton.setText(getStr("exchange_prize_button"));
                prizeBinding.prizeExchangeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The prize id labels the analytics event before the confirmation dialog
                        // opens.
                        final PrizeData pd = (PrizeData) v.getTag();

                        GoogleAnalyticsUtil.send(getApplicationContext(), " TAPPED_STAMPCARD_EXCHANGE ", pd.prizeId);

                        new AlertDialog.Builder(StampCardActivity.this)
                                .setMessage(getStr("prize_exchange_confirm_message"))
                                .setPositiveButton(getStr("exchange_prize_button"), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Each confirmation creates a new exchanger for the card
                                        // current at that moment and replaces the reference that
                                        // onPause stops.
                                        mPrizeExchanger = new PrizeExchanger(StampCardActivity.this, mCurrentStampCard.cardId, pd);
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
                                .create()
                                .show();
                    }
                });

                // Picture
                if (TextUtils.isEmpty(prizeData.prizeImage)) {
                    prizeBinding.imageLoadProgress.setVisibility(View.GONE);
                    Picasso.with(this)
                            .load(R.drawable.no_image)
                            .into(prizeBinding.prizeImage);

                } else {
                    Picasso.with(this)
                            .load(prizeData.prizeImage)
                            .error(R.drawable.no_image)
                            .into(prizeBinding.prizeImage, new Callback() {
                                @Override
                                public void onSuccess() {
                                    prizeBinding.imageLoadProgress.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError() {
                                    prizeBinding.imageLoadProgress.setVisibility(View.GONE);
                                }
                            });
                }

                // Rows are collected first and added to the layout together after the loop.
                prizeRootViewList.add(prizeBinding.getRoot());
            }

            for (View v : prizeRootViewList) {
                prizeLayout.addView(v);
            }
        }
    }

    /* Grid Layout */
    private void prepareStampsGrid(TableLayout gridLayout, StampCard stampCard) {

        GridPattern gridPattern = GridUtil.getGridPattern(stampCard.stampCount);

        LogUtil.d("GridPattern: stampCount:" + stampCard.stampCount);
        LogUtil.d("GridPattern: row:" + (gridPattern != null ? gridPattern.rowNum : "null"));
        LogUtil.d("GridPattern: col:" + (gridPattern != null ? gridPattern.colNum : "null"));

        // A count with no grid pattern leaves the table empty; the progress bar drawn earlier
        // stands in for it.
        if (gridPattern == null) {
            return;
        }

        // Stretching and shrinking every column gives each cell an equal share of the table width.
        gridLayout.setStretchAllColumns(true);
        gridLayout.setShrinkAllColumns(true);

        // create grid
        int cellNum = -1;
        // cellNum starts at -1 so the first cell gets tag 0; a 2 by 5 pattern gives tags 0 to 9 in
        // row order.
        for (int row = 0; row < gridPattern.rowNum; row++) {

            TableRow tableRow = new TableRow(this);

            for (int col = 0; col < gridPattern.colNum; col++) {
                cellNum++;
                // Each cell is inflated without a parent and then added to its row, so it takes
                // the row's layout parameters.
                RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.cell_stamp_image, null);

                // set cell num to tag.
                relativeLayout.setTag(cellNum);

                // add cell to row
                tableRow.addView(relativeLayout);
            }

            // add row to grid
            gridLayout.addView(tableRow);
        }

        // write content.
        for (int i = 0, size = gridPattern.rowNum * gridPattern.colNum; i < size; i++) {

            // get current cell.
            RelativeLayout relativeLayout = (RelativeLayout) gridLayout.findViewWithTag(i);

            ImageView imageView = (ImageView) relativeLayout.findViewById(R.id.stamp_image);
            TextView numView = (TextView) relativeLayout.findViewById(R.id.stamp_num);
            numView.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT_SUB));

            // Cell numbers shown to the user start at 1.
            numView.setText(Integer.toString(i + 1));

            // Three cases per cell index i: collected stamps (i below the collected count), empty
            // slots (i below stampCount) and cells beyond the stamp count. With 10 stamps and 4
            // collected, cells 0 to 3 use the after images, 4 to 8 the before images, and cell 9
            // the final before image.
            if (i < stampCard.getCheckedInStampCountOfThisTime()) {
                // The last slot of the card gets its own final image in both the collected and the
                // empty state.
                if (i == stampCard.stampCount - 1) {
                    numView.setVisibility(View.VISIBLE);
                    // A card without its own final-after image uses the bundled one; any load
                    // failure shows the placeholder.
                    if (TextUtils.isEmpty(stampCard.afterFinalStampImage)) {
                        Picasso.with(this)
                                .load(R.drawable.final_after_stamp)
                                .error(R.drawable.no_image)
                                .into(imageView);
                    } else {
                        Picasso.with(this)
                                .load(stampCard.afterFinalStampImage)
                                .error(R.drawable.no_image)
                                .into(imageView);
                    }
                } else {
                    numView.setVisibility(View.VISIBLE);
                    // A card without its own collected-stamp image uses the bundled one.
                    if (TextUtils.isEmpty(stampCard.afterStampImage)) {
                        Picasso.with(this)
                                .load(R.drawable.after_stamp)
                                .error(R.drawable.no_image)
                                .into(imageView);
                    } else {
                        Picasso.with(this)
                                .load(stampCard.afterStampImage)
                                .error(R.drawable.no_image)
                                .into(imageView);
                    }
                }
            } else if (i < stampCard.stampCount) {
                numView.setVisibility(View.VISIBLE);
                if (i == stampCard.stampCount - 1) {
                    // A card without its own final-before image uses the bundled one.
                    if (TextUtils.isEmpty(stampCard.beforeFinalStampImage)) {
                        Picasso.with(this)
                                .load(R.drawable.final_before_stamp)
                                .error(R.drawable.no_image)
                                .into(imageView);
                    } else {
                        Picasso.with(this)
                                .load(stampCard.beforeFinalStampImage)
                                .error(R.drawable.no_image)
                                .into(imageView);
                    }
                } else {
                    // A card without its own empty-slot image uses the bundled one.
                    if (TextUtils.isEmpty(stampCard.beforeStampImage)) {
                        Picasso.with(this)
                                .load(R.drawable.before_stamp)
                                .error(R.drawable.no_image)
                                .into(imageView);
                    } else {
                        Picasso.with(this)
                                .load(stampCard.beforeStampImage)
                                .error(R.drawable.no_image)
                                .into(imageView);
                    }
                }
            } else {
                // If a pattern had more cells than the card has stamps, the extra cells keep their
                // place but hide their image.
                imageView.setVisibility(View.INVISIBLE);
            }
            imageView.invalidate();
        }

        gridLayout.invalidate();
    }
}
