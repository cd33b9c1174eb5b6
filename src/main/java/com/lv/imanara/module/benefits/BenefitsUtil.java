/*
 * Handles a tap on a benefit: it sends an analytics event, then opens the benefit according to the
 * configured detail button pattern. The external and internal browser patterns pass the benefit
 * URL to transWebContents, and the internal one adds a browse type. Any other pattern stores the
 * benefit on the User singleton and opens the detail screen, titled by BenefitsSettings.
 */
package com.lv.imanara.module.benefits;

import android.content.Context;
import android.widget.ImageView;

import com.lv.imanara.core.base.logic.Logic;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.maapi.result.entity.BenefitData;
import com.lv.imanara.core.model.actor.User;

import java.util.HashMap;

/**
 * ベネフィット関連のユーティリティクラス
 */
public class BenefitsUtil {

    /**
     * ベネフィット一覧の詳細ボタン押下時の処理
     */
    public static void seeDetail(MAActivity activity, BenefitData benefitData,  ImageView imageView) {

        Logic logic = new Logic(activity);
        HashMap<String, String> params = new HashMap<>();
        Context applicationContext = activity.getApplicationContext();
        // benefitData must be non-null. The label joins the shop id for a shop benefit, or the
        // benefit type otherwise, to the benefit id with an underscore: shop id "12" and benefit
        // id "34" give "12_34".
        GoogleAnalyticsUtil.send(applicationContext, (benefitData.isShopBenefit() ? "TAPPED_BENEFIT_SHOP_LIST_ITEM" : "TAPPED_BENEFIT_APP_LIST_ITEM"), (benefitData.isShopBenefit() ? benefitData.shopId : benefitData.benefitType) + "_" + benefitData.benefitId);

        String pattern = BenefitsSettings.getDetailButtonPattern();
        if (BenefitsSettings.LIST_ITEM_DETAIL_BUTTON_EXTERNALBROWSER.equals(pattern)) {
            // 標準ブラウザで開く遷移
            params.put("PARAM_KEY_OUTSIDE_URL", benefitData.url);
            logic.transWebContents(params);

        } else if (BenefitsSettings.LIST_ITEM_DETAIL_BUTTON_INTERNALBROWSER.equals(pattern)) {
            // アプリ内ブラウザで開く遷移
            params.put("PARAM_KEY_OUTSIDE_URL", benefitData.url);
            // The "int" browse type is the only difference from the external browser branch.
            params.put("PARAM_KEY_BROWSE_TYPE", "int");
            logic.transWebContents(params);

        } else {
            // default behavior
            params.put("HeaderBarTitle", BenefitsSettings.getDetailTitle(benefitData));
            // The benefit is stored on the User singleton before the transition; params carry only
            // the header title.
            User.getInstance().setSelectedBenefitData(activity, benefitData);
            logic.transBenefitsDetail(params);
        }
    }


}
