/*
 * Shows the member's point balance, the next points to expire and a point history list, plus two
 * buttons that forward clicks to the host activity. On a fresh view, onCreateView starts two API
 * requests. Their observers store the results in mPointSummary and mPointHistory and then redraw
 * the summary and history sections of that same view. When both values come back in the saved
 * state, the sections are drawn from them instead and no request is made. onSaveInstanceState
 * writes the two fields to the bundle, and onDestroy cancels any request still running.
 */
package com.lv.imanara.module.point;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.manager.MemberAttributeManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.MADateTimeUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiGetPointHistoryListResult;
import com.lv.imanara.core.maapi.result.MaBaasApiGetPointHistoryTotalResult;
import com.lv.imanara.core.maapi.result.entity.PointHistory;
import com.dortalor.R;
import com.dortalor.databinding.RowdataPointHistoryBinding;

import java.util.ArrayList;
import java.util.List;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

import rx.Observer;
import rx.Subscription;

/**
 * The framework recreates the fragment through the public no-argument constructor, then hands the
 * saved bundle to onCreateView and onViewCreated.
 */
public class PointCardFragment extends Fragment {

    /**
     * Bundle keys for the two fields. hasSavedPoints requires both entries to be present before it
     * skips the API calls.
     */
    private static final String STATE_POINT_HISTORY = "STATE_POINT_HISTORY";
    private static final String STATE_POINT_SUMMARY = "STATE_POINT_SUMMARY";

    /**
     * Last summary whose stat was "ok", or null until one arrives. updateSummaryView reads it and
     * onSaveInstanceState saves it.
     */
    private MaBaasApiGetPointHistoryTotalResult mPointSummary;
    /**
     * Latest history list whose stat was "ok", or null until then. A null list draws no rows and
     * hides the history header.
     */
    private ArrayList<PointHistory> mPointHistory;

    // Subscription for using RxJava
    Subscription mPointSummarySubscription;
    /**
     * Each subscription is cancelled before onCreateView replaces it, and both are cancelled in
     * onDestroy. This stops a late response from updating a view that is no longer shown.
     */
    Subscription mPointHistorySubscription;

    // インタラクションリスナ
    private PointCardFragmentInteractionListener mPointCardFragmentInteractionListener;

    // プログレスレイアウト
    private View mProgressLayout = null;

    // Fragment#newInstanceはFragmentに引数を渡すための唯一の方法なのでこのように書いておく
    public static PointCardFragment newInstance() {
        // Sets an empty argument bundle; no value is passed to the fragment.
        PointCardFragment fragment = new PointCardFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * コンストラクタは空のコンストラクタを必ず使うこと
     */
    public PointCardFragment() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtil.d("PointCardFragment onSaveInstanceState called");

        // Both values may be null when the API calls had not finished. On restore a null value
        // makes both calls run again.
        outState.putParcelable(STATE_POINT_SUMMARY, mPointSummary);
        outState.putParcelableArrayList(STATE_POINT_HISTORY, mPointHistory);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LogUtil.d("PointCardFragment onCreateView called savedInstanceState:" + savedInstanceState);

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_point_card, container, false);

        // プログレスを初期化
        mProgressLayout = view.findViewById(R.id.progress_layout);
        mProgressLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));

        // 領収書読み込みボタンを初期化
        Button readReceiptButton = (Button)view.findViewById(R.id.read_recipt_button);
        // Button labels and header texts come from LiteralManager keys, and colours from
        // ModuleSettingManager, not from layout resources.
        readReceiptButton.setText(LiteralManager.getInstance().getStr("button_read_recipt"));
        readReceiptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is null between onDetach and the next onAttach, so clicks in that
                // window are ignored.
                if( mPointCardFragmentInteractionListener != null ) {
                    mPointCardFragmentInteractionListener.onReadOCRButtonClick();
                }
            }
        });

        // 領収書読み込み説明ボタンを初期化
        Button OCRDescriptionButton = (Button)view.findViewById(R.id.about_read_recipt_button);
        OCRDescriptionButton.setText(LiteralManager.getInstance().getStr("button_read_recipt_description"));
        OCRDescriptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( mPointCardFragmentInteractionListener != null ) {
                    mPointCardFragmentInteractionListener.onOCRDescriptionButtonClick();
                }
            }
        });

        // ポイント残高ヘッダを初期化
        TextView pointBalanceHeaderCaption = (TextView)view.findViewById(R.id.point_balance_header_title);
        pointBalanceHeaderCaption.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));
        pointBalanceHeaderCaption.setText(LiteralManager.getInstance().getStr("point_balance_header_title"));

        // ポイント履歴ヘッダを初期化
        TextView pointHistoryHeaderCaption = (TextView)view.findViewById(R.id.point_history_header_title);
        pointHistoryHeaderCaption.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));
        pointHistoryHeaderCaption.setText(LiteralManager.getInstance().getStr("point_history_header_title"));

        // ポイント履歴ヘッダ下線を初期化
        View pointHistoryHeaderBorder = (View)view.findViewById(R.id.point_history_header_border);
        pointHistoryHeaderBorder.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BORDER));
        // The header underline starts hidden. updateHistoryView shows it only when at least one
        // history row exists.
        pointHistoryHeaderBorder.setVisibility(View.GONE);

        // ポイント残高を初期化
        TextView pointBalance = (TextView)view.findViewById(R.id.point_balance);
        // Placeholder balance shown until a summary arrives. updateSummaryView writes the same
        // text when mPointSummary is null.
        pointBalance.setText(" - " + LiteralManager.getInstance().getStr("point_unit"));

        // 失効ポイントレイアウトを初期化
        LinearLayout pointExpirationLayout = (LinearLayout)view.findViewById(R.id.point_expiration_layout);
        // Stays hidden until a summary with a next-expiring entry is drawn.
        pointExpirationLayout.setVisibility(View.GONE);

        // ポイント履歴を初期化（ヘッダはこの時点ではDESIGNのため角丸表示回避）
        View pointHistoryHeader = (View)view.findViewById(R.id.point_history_header);
        pointHistoryHeader.setVisibility(View.GONE);
        View pointHistoryTopBorder = (View)view.findViewById(R.id.point_history_top_border);
        pointHistoryTopBorder.setVisibility(View.GONE);

        // The API is called unless both values were saved. In that case both sections are drawn
        // from the saved values, and no request is made.
        if (!hasSavedPoints(savedInstanceState)) {
            // プログレスを表示
            showProgressBar();

            // ポイント履歴の一番上のボーダーは非表示に（このあとAPI取得処理が終わったときに表示制御する）
            View v = (View) view.findViewById(R.id.point_history_top_border);
            v.setVisibility(View.GONE);

            // ポイント残高を取得
            if( mPointSummarySubscription != null ) {
                // onCreateView can run again on the same instance when the view is rebuilt, so the
                // old request is cancelled first. Its observer holds the old view and would
                // otherwise write into it.
                mPointSummarySubscription.unsubscribe();
            }
            // The window id and user agent come from the host, which must be an MAActivity for
            // these casts to succeed. The third argument is the member attribute stored under
            // attribute_manage_code.
            mPointSummarySubscription = MaBaasApiUtil.execGetPointHistoryTotal(((MAActivity) getActivity()).getWindowId(), ((MAActivity) getActivity()).getUserAgent(), MemberAttributeManager.getValue("attribute_manage_code"), new Observer<MaBaasApiGetPointHistoryTotalResult>() {
                @Override
                public void onCompleted() {
                    LogUtil.d(PointCardFragment.this.getActivity().getClass().getName() + " onCompleted");
                    // Only the summary request hides the progress overlay, on completion or on
                    // error. The history request never touches it, so the overlay can go away
                    // before the history rows appear.
                    hideProgressBar();
                }

                @Override
                public void onError(Throwable e) {
                    LogUtil.d(PointCardFragment.this.getActivity().getClass().getName() + " onError: " + e.getMessage());
                    hideProgressBar();
                    // A transport failure reaches checkApiFailure with a null result. The stat
                    // check in onNext instead passes the result it received.
                    MaBaasApiUtil.checkApiFailure(null, PointCardFragment.this.getActivity(), null);
                }

                @Override
                public void onNext(MaBaasApiGetPointHistoryTotalResult pointSummary) {

                    // A response counts as successful only when it is non-null and its stat is
                    // exactly "ok". Any other response leaves mPointSummary at its earlier value
                    // and the view unchanged.
                    if (pointSummary != null && "ok".equals(pointSummary.stat)) {
                        LogUtil.d(PointCardFragment.this.getActivity().getClass().getName() + " onNext 1");
                        // Stored before drawing, because updateSummaryView reads the field and
                        // onSaveInstanceState saves it.
                        mPointSummary = pointSummary;

                        // ポイント残高・失効ポイントを更新
                        updateSummaryView(view);

                        LogUtil.d(PointCardFragment.this.getActivity().getClass().getName() + " onNext 2");

                        // ポイント残高・失効ポイントの情報更新をリスナ通知
                        if( mPointCardFragmentInteractionListener != null ) {
                            // The host receives the same object that is now on screen, after the
                            // view has been updated.
                            mPointCardFragmentInteractionListener.onPointSummaryUpdated(mPointSummary);
                        }
                    } else {
                        LogUtil.d(PointCardFragment.this.getActivity().getClass().getName() + " onNext 3");
                        MaBaasApiUtil.checkApiFailure(pointSummary, PointCardFragment.this.getActivity(), null);
                    }
                }
            }, new ErrorHandler() {
                @Override
                public Throwable handleError(RetrofitError cause) {
                    LogUtil.d(PointCardFragment.this.getActivity().getClass().getName() + " ErrorHandler cause: " + cause);
                    // Returns the RetrofitError unchanged after logging it, so it reaches onError
                    // as it is.
                    return cause;
                }
            });

            // ポイント履歴(取得30件)を取得
            if( mPointHistorySubscription != null ) {
                mPointHistorySubscription.unsubscribe();
            }
            // Runs in parallel with the summary request. The two responses may arrive in either
            // order, since each observer redraws only its own section.
            mPointHistorySubscription = MaBaasApiUtil.execGetPointHistoryList(0, 30, null, null, null, ((MAActivity) getActivity()).getWindowId(), ((MAActivity) getActivity()).getUserAgent(), new Observer<MaBaasApiGetPointHistoryListResult>() {
                @Override
                public void onCompleted() {
                    LogUtil.d(PointCardFragment.this.getActivity().getClass().getName() + " onCompleted");
                }

                @Override
                public void onError(Throwable e) {
                    LogUtil.d(PointCardFragment.this.getActivity().getClass().getName() + " onError: " + e.getMessage());
                    MaBaasApiUtil.checkApiFailure(null, PointCardFragment.this.getActivity(), null);
                }

                @Override
                public void onNext(MaBaasApiGetPointHistoryListResult pointHistoryListResult) {

                    if (pointHistoryListResult != null && "ok".equals(pointHistoryListResult.stat)) {
                        LogUtil.d(PointCardFragment.this.getActivity().getClass().getName() + " onNext 1");
                        // The result list is cast to ArrayList so that onSaveInstanceState can
                        // pass it to putParcelableArrayList.
                        mPointHistory = (ArrayList<PointHistory>) pointHistoryListResult.pointHistoryList;

                        // ポイント履歴リストを更新
                        updateHistoryView(view);

                        LogUtil.d(PointCardFragment.this.getActivity().getClass().getName() + " onNext 2");
                    } else {
                        LogUtil.d(PointCardFragment.this.getActivity().getClass().getName() + " onNext 3");
                        MaBaasApiUtil.checkApiFailure(pointHistoryListResult, PointCardFragment.this.getActivity(), null);
                    }
                }
            }, new ErrorHandler() {
                @Override
                public Throwable handleError(RetrofitError cause) {
                    LogUtil.d(PointCardFragment.this.getActivity().getClass().getName() + " ErrorHandler cause: " + cause);
                    return cause;
                }
            });

        } else {

            // State保存された値をもとに復元処理
            mPointSummary = savedInstanceState.getParcelable(STATE_POINT_SUMMARY);
            // Both values are non-null here because hasSavedPoints checked them, so neither
            // section falls back to its placeholder.
            mPointHistory = savedInstanceState.getParcelableArrayList(STATE_POINT_HISTORY);

            // ポイント残高・失効ポイントを更新
            updateSummaryView(view);

            // ポイント履歴リストを更新
            updateHistoryView(view);

            // プログレスを隠す
            hideProgressBar();
        }

        LogUtil.d("PointCardFragment onCreateView mPointSummary:" + mPointSummary);
        LogUtil.d("PointCardFragment onCreateView mPointHistory:" + mPointHistory);

        // ビュー全体の背景色を制御
        view.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));

        return view;
    }

    /**
     * ポイント履歴リストからViewリストを生成する
     * @param pointHistory
     * @param activity
     * @return 行Viewのリスト
     */
    private List<View> createPointHistoryViews(List<PointHistory> pointHistory, MAActivity activity) {
        // Returns one inflated row per entry, in list order. A null list gives an empty list,
        // which updateHistoryView treats like an empty history.
        List<View> pointHistoryViews = new ArrayList<>();

        if( pointHistory == null ) {
            return pointHistoryViews;
        }

        for (PointHistory tmpPointHistory : pointHistory) {
            // Each row gets its own binding with no parent. updateHistoryView attaches it later
            // through addView.
            RowdataPointHistoryBinding rowPointHistoryBinding = (RowdataPointHistoryBinding) DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.rowdata_point_history, null, true);

            View pointHistoryView = rowPointHistoryBinding.getRoot();

            // 日付アイテムを装飾
            if (!TextUtils.isEmpty(tmpPointHistory.pointCreateddate)) {
                // The date shows only when pointCreateddate is non-empty. It is parsed as a JST
                // yyyyMMddHHmmss value and reformatted for display.
                rowPointHistoryBinding.pointHistoryDate.setVisibility(View.VISIBLE);
                rowPointHistoryBinding.pointHistoryDate.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));
                rowPointHistoryBinding.pointHistoryDate.setText(MADateTimeUtil.convertToJSTPresentationDateTimeString(MADateTimeUtil.convertFromJSTyyyyMMddHHmmss(tmpPointHistory.pointCreateddate)));
            } else {
                rowPointHistoryBinding.pointHistoryDate.setVisibility(View.GONE);
            }

            // 獲得内容を装飾
            if (!TextUtils.isEmpty(tmpPointHistory.pointTarget)) {
                rowPointHistoryBinding.pointHistoryDescription.setVisibility(View.VISIBLE);
                rowPointHistoryBinding.pointHistoryDescription.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));
                // Visibility depends on pointTarget alone. An expiry entry with an empty target
                // therefore shows no description, even though
                // getPresentationPointHistoryDescription would return the expiry text.
                rowPointHistoryBinding.pointHistoryDescription.setText(getPresentationPointHistoryDescription(tmpPointHistory.pointType, tmpPointHistory.pointTarget));
            } else {
                rowPointHistoryBinding.pointHistoryDescription.setVisibility(View.GONE);
            }

            // ポイント数アイテムを装飾
            rowPointHistoryBinding.pointHistoryCount.setVisibility(View.VISIBLE);
            // The count text uses the main background colour, unlike the date and description,
            // which use the text colours.
            rowPointHistoryBinding.pointHistoryCount.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_MAIN_BACKGROUND));
            // Always shown; for example, a gain of 50 reads "+50" followed by the unit.
            rowPointHistoryBinding.pointHistoryCount.setText(getPresentationPointCount(tmpPointHistory.pointType, tmpPointHistory.pointCount));

            // ボーダーを装飾
            rowPointHistoryBinding.pointHistoryBorder.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BORDER));

            pointHistoryViews.add(pointHistoryView);
        }

        return pointHistoryViews;
    }

    /**
     * ポイントの増減内容(テキスト)を返す
     * @param pointType
     * @param targetFrom
     */
    private String getPresentationPointHistoryDescription(int pointType, String targetFrom) {

        // まず、失効履歴か判別
        if( pointType == PointHistory.POINT_TYPE_LOST_BY_EXPIRE ) {
            // The expiry check comes first, so an expired entry gets the expiry text whatever its
            // target. For example, type POINT_TYPE_LOST_BY_EXPIRE with target "coupon" still
            // returns point_type_lost_by_expired.
            return LiteralManager.getInstance().getStr("point_type_lost_by_expired");
        }

        // 加算のtarget種別で分ける
        if( "ocr".equals(targetFrom) ) {
            // Targets are compared with equals on the literal, so a null target matches neither
            // branch and falls through.
            return LiteralManager.getInstance().getStr("point_type_get_by_ocr");

            // 以下、減算種別を判別

        } else if( "coupon".equals(targetFrom) ) {
            return LiteralManager.getInstance().getStr("point_type_lost_by_exchange_to_coupon");
        }

        // Any other target gives an empty string, which leaves the description view visible but
        // blank.
        return "";
    }

    /**
     * ポイント増減結果を+-記号つきテキストデータとして返す
     * @param pointType
     * @param amount
     */
    private String getPresentationPointCount(int pointType, int amount) {
        // Only POINT_TYPE_GET gets "+"; every other type, expiry included, gets "-". Example: type
        // GET with amount 50 gives "+50" then the unit, and any other type with amount 20 gives
        // "-20" then the unit.
        String sign = "+";
        if( pointType != PointHistory.POINT_TYPE_GET ) { // 0以外はマイナス扱い
            sign = "-";
        }
        return  sign + Integer.toString(amount) + LiteralManager.getInstance().getStr("point_unit");
    }

    /**
     * Repeats the restore done in onCreateView when both values were saved.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LogUtil.d("PointCardFragment onViewCreated called savedInstanceState:" + savedInstanceState);

        // Both update methods replace what they drew before, so drawing the saved values again
        // still leaves a single set of rows.
        if (hasSavedPoints(savedInstanceState)) {
            LogUtil.d("PointCardFragment onViewCreated savedInstanceState not null");
            mPointSummary = savedInstanceState.getParcelable(STATE_POINT_SUMMARY);
            mPointHistory = savedInstanceState.getParcelableArrayList(STATE_POINT_HISTORY);

            // ポイント残高・失効ポイントを更新
            updateSummaryView(view);

            // ポイント履歴リストを更新
            updateHistoryView(view);

            // プログレスを隠す
            hideProgressBar();
        }
    }

    /**
     * ポイント残高・失効ポイントビューを更新する
     * @param view
     */
    private void updateSummaryView(View view) {

        // ポイント残高・失効ポイントビューを更新
        TextView pointBalance = (TextView)view.findViewById(R.id.point_balance);
        // Every view is looked up again from the given root, so the method updates whichever view
        // the caller passes, including one captured by an observer.
        LinearLayout pointExpirationLayout = (LinearLayout)view.findViewById(R.id.point_expiration_layout);
        TextView pointExpirationCountTitle = (TextView)view.findViewById(R.id.point_expiration_count_title);
        TextView pointExpirationCount = (TextView)view.findViewById(R.id.point_expiration_count);
        TextView pointExpirationDateTitle = (TextView)view.findViewById(R.id.point_expiration_date_title);
        TextView pointExpirationDate = (TextView)view.findViewById(R.id.point_expiration_date);


        if( pointBalance != null ) {
            if (mPointSummary != null) {
                // pointBarance is concatenated as it is, giving the balance followed by the
                // point_unit literal.
                pointBalance.setText(mPointSummary.pointBarance + LiteralManager.getInstance().getStr("point_unit"));
            } else {
                pointBalance.setText(" - " + LiteralManager.getInstance().getStr("point_unit"));
            }
        }

        // The expiration block shows only when a summary exists and it has a next-expiring entry;
        // otherwise the whole layout is hidden.
        if( mPointSummary != null && mPointSummary.pointNewestExpiration != null ) {
            // pointNewestExpiration（次に失効するポイント）がnullでのときは失効ポイントレイアウトを非表示
            pointExpirationLayout.setVisibility(View.VISIBLE);

            if( pointExpirationCount != null ) {
                pointExpirationCount.setVisibility(View.VISIBLE);
                pointExpirationCount.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));

                pointExpirationCountTitle.setText(LiteralManager.getInstance().getStr("point_expiration_count_title"));
                pointExpirationCountTitle.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));

                pointExpirationCount.setText(mPointSummary.pointNewestExpiration.pointCount + LiteralManager.getInstance().getStr("point_unit"));
            }

            if( pointExpirationDate != null ) {
                pointExpirationDate.setVisibility(View.VISIBLE);
                pointExpirationDate.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));

                pointExpirationDateTitle.setText(LiteralManager.getInstance().getStr("point_expiration_date_title"));
                pointExpirationDateTitle.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));

                // The expiration date is parsed as a JST yyyyMMdd value with no time part, unlike
                // the history dates, and then reformatted.
                pointExpirationDate.setText(MADateTimeUtil.convertToJSTPresentationDateTimeString(MADateTimeUtil.convertFromJSTyyyyMMdd(mPointSummary.pointNewestExpiration.pointExpirationDate)));
            }

        } else {
            pointExpirationLayout.setVisibility(View.GONE);
        }
    }

    /**
     * ポイント履歴リストを更新する
     * @param view
     */
    private void updateHistoryView(View view) {
        // ベースレイアウトへポイント履歴リストのViewを追加する
        List<View> pointHistoryViews = createPointHistoryViews(mPointHistory, (MAActivity) getActivity());

        // ヘッダはこの時点で角丸が有効にならないように制御しているため、ここでViewの有無に応じて表示を制御
        View pointHistoryHeader = view.findViewById(R.id.point_history_header);
        View pointHistoryHeaderBorder = view.findViewById(R.id.point_history_header_border);
        View pointHistoryTopBorder = (View)view.findViewById(R.id.point_history_top_border);
        // Header, underline and top border are shown together only when at least one row exists.
        // All three are hidden for an empty or null history.
        if (pointHistoryViews.size() > 0) {
            pointHistoryHeader.setVisibility(View.VISIBLE);

            // 角丸有効に。
            pointHistoryHeaderBorder.setVisibility(View.VISIBLE);

            pointHistoryTopBorder.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BORDER));
            pointHistoryTopBorder.setVisibility(View.VISIBLE);
        } else {
            // 何も履歴が無い場合は全て非表示に
            pointHistoryHeader.setVisibility(View.GONE);
            pointHistoryHeaderBorder.setVisibility(View.GONE);
            pointHistoryTopBorder.setVisibility(View.GONE);
        }

        LinearLayout baseLayout = (LinearLayout) view.findViewById(R.id.point_history_base_layout);
        baseLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));

        // Clearing first lets the method run more than once on the same view without duplicating
        // rows. The restore path does this, running it from both onCreateView and onViewCreated.
        baseLayout.removeAllViews();

        for (View pointHistoryView : pointHistoryViews) {
            baseLayout.addView(pointHistoryView);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d("PointCardFragment onResume called");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d("PointCardFragment onPause called");

        // Hides the overlay on pause even if a request is still running. A result that arrives
        // later is still drawn.
        hideProgressBar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d("PointCardFragment onDestroy called");

        // Cancel subscriptions
        if( mPointSummarySubscription != null ) {
            // Once unsubscribed, the observers no longer receive results, so no callback touches a
            // destroyed fragment or its view.
            mPointSummarySubscription.unsubscribe();
        }
        if( mPointHistorySubscription != null ) {
            mPointHistorySubscription.unsubscribe();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; any other context throws at attach time.
        if (context instanceof PointCardFragmentInteractionListener) {
            mPointCardFragmentInteractionListener = (PointCardFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that the buttons and the summary callback stop reaching the activity after
        // detach.
        mPointCardFragmentInteractionListener = null;
    }

    private void showProgressBar() {
        // mProgressLayout is null until onCreateView sets it, so both helpers do nothing before
        // then.
        if( mProgressLayout != null ) {
            mProgressLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgressBar() {
        if( mProgressLayout != null ) {
            mProgressLayout.setVisibility(View.GONE);
        }
    }

    private boolean hasSavedPoints(Bundle savedInstanceState) {
        // True only when the bundle and both saved values are present. Example: a bundle saved
        // after the summary arrived but before the history did holds a null history, so this
        // returns false and both requests run again.
        return savedInstanceState != null
                && savedInstanceState.getParcelable(STATE_POINT_SUMMARY) != null
                && savedInstanceState.getParcelableArrayList(STATE_POINT_HISTORY) != null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface PointCardFragmentInteractionListener {

        /**
         * The two button methods are called on click. onPointSummaryUpdated is called after each
         * successful summary response, but not when restoring from saved state.
         */
        void onReadOCRButtonClick();
        void onOCRDescriptionButtonClick();

        void onPointSummaryUpdated(MaBaasApiGetPointHistoryTotalResult pointSummary);
    }
}
