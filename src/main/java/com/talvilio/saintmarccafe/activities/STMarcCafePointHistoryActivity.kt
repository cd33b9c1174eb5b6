/*
 * Shows the member's point history for the past year, with the balance at each entry.
 * onCreateCalled builds the views and then chains two API calls. The list request starts only from
 * the total request's onCompleted, so pointBalance is set before history items are built. The
 * progress bar goes up at the start and comes down on either call's error or when the list
 * completes. Each request first unsubscribes any earlier one of the same kind.
 */
package com.talvilio.saintmarccafe.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lv.imanara.core.base.logic.MAActivity
import com.lv.imanara.core.base.manager.MemberAttributeManager
import com.lv.imanara.core.base.manager.ModuleSettingManager
import com.lv.imanara.core.base.util.CoreUtil
import com.lv.imanara.core.base.util.MADateTimeUtil
import com.lv.imanara.core.maapi.MaBaasApiUtil
import com.lv.imanara.core.maapi.result.MaBaasApiGetPointHistoryListResult
import com.lv.imanara.core.maapi.result.MaBaasApiGetPointHistoryTotalResult
import com.talvilio.saintmarccafe.R
import com.talvilio.saintmarccafe.model.PointHistoryItem
import com.talvilio.saintmarccafe.model.PointType
import com.talvilio.saintmarccafe.util.STMarcCafeDlgUtil
import com.talvilio.saintmarccafe.view.PointHistoryRecyclerViewAdapter
import rx.Observer
import rx.Subscription

/**
 * ポイント履歴一覧
 */
class STMarcCafePointHistoryActivity : MAActivity() {

    /**
     * The list request asks for entries from OFFSET with at most LIMIT entries, and no further
     * pages are requested.
     */
    companion object {
        @JvmStatic
        fun createIntent(packageContext: Context): Intent {
            return Intent(packageContext, STMarcCafePointHistoryActivity::class.java)
        }

        /** 履歴取得オフセット値 */
        const val OFFSET = 0
        /** 履歴取得上限数 */
        const val LIMIT = 100
    }

    /** 保有ポイント */
    private var pointBalance = 0
    /** 履歴一覧 */
    private val pointHistoryList: MutableList<PointHistoryItem> = mutableListOf()

    /** 履歴がないことを表す表示領域 */
    private lateinit var noHistoryLayout: View
    /** 履歴をリスト表示するためのRecyclerView要素 */
    private lateinit var recyclerView: RecyclerView

    /**
     * Kept so that a repeated request can cancel the previous one.
     */
    private var pointHistoryTotalSubscription: Subscription? = null
    /**
     * Same role as the subscription above, for the history list request.
     */
    private var pointHistoryListSubscription: Subscription? = null

    /**
     * Activity 処理の入り口
     */
    override fun onCreateCalled(savedInstanceState: Bundle?) {
        setContentView(R.layout.stmarccafe_activity_point_history)

        // メニューバーを表示する
        addTabBar()

        // メニューバーの設定
        setToolbarTitleTextColor()
        val toolbar = findViewById<Toolbar>(R.id.tool_bar)
        toolbar.title = getString(R.string.stmarccafe_point_history_title)
        setSupportActionBar(toolbar)

        // Must run before the requests start, because their callbacks use the lateinit views set
        // here.
        initLayout()

        // 取得開始
        execGetPointHistoryTotal()
    }

    /**
     * レイアウト初期化
     */
    private fun initLayout() {
        // The same background color is applied to both the empty-state view and the list.
        val normalColor = CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND)

        noHistoryLayout = findViewById(R.id.no_history_layout)
        noHistoryLayout.setBackgroundColor(normalColor)

        // 区切り線の設定
        val layoutManager = LinearLayoutManager(this)
        val dividerItemDecoration = DividerItemDecoration(this, layoutManager.orientation)
        val dividerDrawable = ContextCompat.getDrawable(this, R.drawable.list_divider)
        // The !! throws if the divider drawable cannot be loaded.
        dividerItemDecoration.setDrawable(dividerDrawable!!)

        // 履歴の一覧
        recyclerView = findViewById(R.id.recycler)
        recyclerView.setBackgroundColor(normalColor)
        // The layout manager built above only supplies the divider orientation. The list gets its
        // own vertical instance here.
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(dividerItemDecoration)
        // The adapter shares pointHistoryList, so later clear and addAll calls followed by
        // notifyDataSetChanged refresh it without a new adapter.
        recyclerView.adapter = PointHistoryRecyclerViewAdapter(pointHistoryList)
    }

    /**
     * 保有ポイント数を取得する
     */
    private fun execGetPointHistoryTotal() {
        // Hidden again in either onError, in the error lambdas, or when the list completes.
        showSTMarcCafeProgressBar()

        // 再リクエストされた場合、前回のリクエストは不要なので破棄
        if (pointHistoryTotalSubscription != null) {
            pointHistoryTotalSubscription!!.unsubscribe()
        }
        pointHistoryTotalSubscription = MaBaasApiUtil.execGetPointHistoryTotal(
            windowId, userAgent,
            MemberAttributeManager.getValue("attribute_manage_code"),
            object : Observer<MaBaasApiGetPointHistoryTotalResult> {
                /**
                 * エラー処理
                 */
                override fun onError(e: Throwable) {
                    hideSTMarcCafeProgressBar()
                    STMarcCafeDlgUtil.showCommonAPIErrorDialogIfNeeds(null, this@STMarcCafePointHistoryActivity)
                }

                /**
                 * 取得データ設定処理
                 */
                override fun onNext(result: MaBaasApiGetPointHistoryTotalResult?) {
                    result?.let {
                        // Only stat "ok" updates the balance. Otherwise the result goes to the
                        // dialog helper and pointBalance keeps its previous value, which is 0 on
                        // first load.
                        if("ok" == it.stat){
                            pointBalance = it.pointBarance
                        } else {
                            STMarcCafeDlgUtil.showCommonAPIErrorDialogIfNeeds(it, this@STMarcCafePointHistoryActivity)
                        }
                    }
                }

                /**
                 * 完了処理
                 */
                override fun onCompleted() {
                    // Under the RxJava Observer contract, onError and onCompleted are mutually
                    // exclusive, so a failed total call never starts the list. A non-"ok" stat
                    // still completes, though, so the list is fetched anyway.
                    execGetPointHistoryList()
                }
            }
        ) { throwable ->
            hideSTMarcCafeProgressBar()
            // Hides the progress bar and yields the given throwable, or a new Throwable when none
            // is passed.
            throwable ?: Throwable()
        }
    }

    /**
     * ポイント履歴リストを取得する
     */
    private fun execGetPointHistoryList() {
        // 1年前からのポイント履歴を取得する
        val dateString = MADateTimeUtil.convertToJSTyyyyMMdd(MADateTimeUtil.nowJSTDateTime().minusYears(1)) + "000000"

        // Cleared before the request so a re-fetch does not duplicate entries. The adapter is only
        // told in onError or onCompleted.
        pointHistoryList.clear()

        if (pointHistoryListSubscription != null) {
            pointHistoryListSubscription!!.unsubscribe()
        }
        pointHistoryListSubscription = MaBaasApiUtil.execGetPointHistoryList(
            OFFSET, LIMIT, dateString, null,
            MemberAttributeManager.getValue("attribute_manage_code"),
            windowId, userAgent,
            object : Observer<MaBaasApiGetPointHistoryListResult> {
                /**
                 * エラー処理
                 */
                override fun onError(e: Throwable) {
                    // The list was already cleared, so the redraw below shows an empty list, but
                    // the empty-state view is left as it was.
                    hideSTMarcCafeProgressBar()
                    STMarcCafeDlgUtil.showCommonAPIErrorDialogIfNeeds(null, this@STMarcCafePointHistoryActivity)

                    // Viewを再描画する
                    recyclerView.adapter?.notifyDataSetChanged()
                }

                // Each item takes the balance before its own change is undone. For example, with
                // balance 500, a GIVEN 100 entry shows 500 and leaves 400, then a USED 50 entry
                // shows 400 and leaves 450. Other point types do not change the running value. The
                // walk restarts from pointBalance on every onNext.
                override fun onNext(result: MaBaasApiGetPointHistoryListResult?) {
                    // 保有ポイントから履歴を遡り、各履歴時点のポイントを算出する
                    var subPoint = pointBalance

                    // A null result or null list adds nothing.
                    result?.pointHistoryList?.let { historyList ->
                        historyList.map { pointHistory ->
                            val item = PointHistoryItem.fromApi(pointHistory, subPoint)
                            when (item.pointType) {
                                PointType.GIVEN -> {
                                    subPoint -= pointHistory.pointCount
                                }
                                PointType.USED -> {
                                    subPoint += pointHistory.pointCount
                                }
                                PointType.EXPIRED -> {
                                    subPoint += pointHistory.pointCount
                                }
                                else -> {}
                            }
                            item
                        }.let {
                            // Appended rather than replaced, so items from several onNext calls
                            // add up.
                            pointHistoryList.addAll(it)
                        }
                    }
                }

                override fun onCompleted() {
                    // Only this path sets the empty-state visibility from the final list size.
                    hideSTMarcCafeProgressBar()

                    // 履歴がない場合、履歴なしを表示する
                    if (pointHistoryList.isEmpty()) {
                        noHistoryLayout.visibility = View.VISIBLE
                    } else {
                        noHistoryLayout.visibility = View.GONE
                    }
                    // Viewを再描画する
                    recyclerView.adapter?.notifyDataSetChanged()
                }
            }
        ) { throwable ->
            hideSTMarcCafeProgressBar()
            // Same as the error lambda of the total request.
            throwable ?: Throwable()
        }
    }
}
