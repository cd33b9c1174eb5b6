/*
 * Lists the benefits named by intent extras in a single-category list. It searches the benefit
 * repository singleton first. If nothing matches there, it shows a progress layout, fetches all
 * benefits, and searches again; the no-item view appears when the search is still empty. Row taps
 * and the list's buttons go on to the detail, map and full benefits list screens.
 */
package com.lv.imanara.module.benefits;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.maapi.result.entity.BenefitData;
import com.dortalor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * プッシュ等で指定された特典 (benefitID / benefitType / isShopBenefit) を一覧の行で表示する
 * 保持している特典に無ければ全件取得してから探す
 */
public class PickUpBenefitsListActivity extends MAActivity implements BenefitsListFragment.OnListFragmentInteractionListener {

    private RecyclerView mRecyclerView;
    private View mNoItemView;

    @Override
    protected void onCreateCalled(Bundle savedInstanceState) {
        setContentView(R.layout.modules_activity_pick_up_benefits_list);
        setToolbarTitleTextColor();
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitle(R.string.modules_pick_up_benefits_title);
        setSupportActionBar(toolbar);
        addTabBar();

        mRecyclerView = (RecyclerView) findViewById(R.id.modules_pick_up_benefits_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mNoItemView = findViewById(R.id.modules_pick_up_benefits_no_item);

        // The singleton repository is shared, so data loaded by other screens can satisfy the
        // search without a fetch.
        final BenefitRepositoryImpl repository = BenefitRepositoryImpl.getInstance(this);
        List<BenefitData> found = findPickedUp(repository);
        if (!found.isEmpty()) {
            show(found);
            return;
        }
        // Shown only when the cached search finds nothing, and hidden in the fetch callback.
        findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
        // The result is rendered whether or not the fetch succeeds. On failure the second search
        // usually comes back empty, and the no-item view appears.
        repository.fetchAll(isSuccess -> {
            findViewById(R.id.progress_layout).setVisibility(View.GONE);
            show(findPickedUp(repository));
        }, this);
    }

    /**
     * 保持している特典から、指定の特典を探す
     */
    private List<BenefitData> findPickedUp(BenefitRepositoryImpl repository) {
        String benefitId = getIntent().getStringExtra("benefitID");
        String benefitType = getIntent().getStringExtra("benefitType");
        // Only the exact string "true" marks a shop benefit. A missing extra, or "TRUE", counts as
        // false.
        boolean isShopBenefit = "true".equals(getIntent().getStringExtra("isShopBenefit"));
        List<BenefitData> found = new ArrayList<>();
        for (BenefitCategory category : repository.getCategoryList()) {
            for (BenefitData data : repository.getListByCategory(category)) {
                // The IDs must match and the shop flag must agree. The type filter applies only to
                // non-shop benefits, and a missing benefitType matches every type. For example,
                // benefitID "B1" with no other extras matches every non-shop entry whose id is
                // "B1". Entries that List.contains already finds in the result are skipped.
                if (data.benefitId != null && data.benefitId.equals(benefitId)
                        && data.isShopBenefit() == isShopBenefit
                        && (isShopBenefit || benefitType == null || benefitType.equals(data.benefitType))
                        && !found.contains(data)) {
                    found.add(data);
                }
            }
        }
        return found;
    }

    private void show(List<BenefitData> list) {
        mNoItemView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        // The row category comes from the first match's category fields and is null when nothing
        // matched.
        BenefitCategory category = list.isEmpty() ? null
                : new BenefitCategory(list.get(0).categoryId, list.get(0).categoryName, list.get(0).categoryOrder);
        mRecyclerView.setAdapter(new BenefitsListRecyclerViewAdapter(category, list, this, false));
    }

    @Override
    public void onSeeDetail(BenefitData data, ImageView imageView) {
        BenefitsUtil.seeDetail(this, data, imageView);
    }

    @Override
    public void onSearchShopAndAddToFavoriteButtonClick() {
        // Opens the map with no parameters.
        new Logic(this).transMap(new HashMap<String, String>());
    }

    @Override
    public void onFetchAllButtonClick() {
        // Opens the full benefits list with no parameters.
        new Logic(this).transBenefitsList(new HashMap<String, String>());
    }
}
