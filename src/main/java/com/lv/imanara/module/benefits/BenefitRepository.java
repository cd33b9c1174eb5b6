/*
 * Defines the contract for fetching and holding benefit data by category: a refresh, an add-next
 * call, a cancel, and lookups over the loaded categories. The fetch calls report their outcome
 * only through the listener callbacks.
 */
package com.lv.imanara.module.benefits;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.maapi.result.entity.BenefitData;

import java.util.ArrayList;
import java.util.List;

/**
 * 特典データの取得・保持
 */
public interface BenefitRepository {

    interface OnAllFetchFinishListener {
        void onAllFetchFinished(boolean isSuccess);
    }

    interface OnRefreshFinishListener {
        void onRefreshFinished(boolean success);
    }

    interface OnAddFinishListener {
        void onAddFinished(boolean success);
    }

    /**
     * Reports its outcome through listener.onRefreshFinished, not through a return value.
     */
    void executeRefresh(BenefitCategory benefitCategory, OnRefreshFinishListener listener, MAActivity activity);

    /**
     * Reports its outcome through listener.onAddFinished. The next page is defined by the
     * implementation.
     */
    void executeAddNext(BenefitCategory benefitCategory, OnAddFinishListener listener, MAActivity activity);

    void cancel();

    List<BenefitCategory> getCategoryList();

    ArrayList<BenefitData> getListByCategory(BenefitCategory benefitCategory);
}
