/*
 * Asks for the next page once a downward scroll brings the last few rows into view, and waits for
 * the item count to grow before asking again.
 */
package com.lv.imanara.core.base.logic;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * リストの末尾付近までスクロールされたら次のページの読み込みを求めるリスナー
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    /** 末尾から何件手前で次を読み込むか */
    private static final int VISIBLE_THRESHOLD = 5;

    private final LinearLayoutManager mLinearLayoutManager;
    private int previousTotal = 0;
    /**
     * True while a page is awaited; starting true makes the first growth in item count count as
     * the initial load.
     */
    private boolean loading = true;
    /**
     * Page already shown; the first call to onLoadMore passes 2.
     */
    private int current_page = 1;

    public EndlessScrollListener(LinearLayoutManager linearLayoutManager) {
        this.mLinearLayoutManager = linearLayoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // 下方向へのスクロールの時だけ判定する(レイアウト時の呼び出しでは読み込まない)
        if (dy <= 0) {
            return;
        }

        int visibleItemCount = recyclerView.getChildCount();
        int totalItemCount = mLinearLayoutManager.getItemCount();
        int firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

        // 件数が増えたら読み込み完了とみなす
        if (loading && totalItemCount > previousTotal) {
            loading = false;
            previousTotal = totalItemCount;
        }

        // Example: 20 items, 8 on screen, first visible at 8: 20 - 8 = 12 is at most 8 + 5 = 13,
        // so page 2 is requested.
        if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + VISIBLE_THRESHOLD)) {
            current_page++;
            onLoadMore(current_page);
            loading = true;
        }
    }

    public abstract void onLoadMore(int current_page);
}
