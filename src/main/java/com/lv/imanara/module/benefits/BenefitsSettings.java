/*
 * Reads benefit list settings from the "benefitslist" module settings and display strings from
 * LiteralManager, applying defaults where a value is missing or invalid. All methods are static.
 * The detail button pattern and detail title drive BenefitsUtil, and the no-item texts fill the
 * list adapter's placeholder. Methods that take a benefit or category return shop wording for a
 * shop one and app wording otherwise, including for a null argument.
 */
package com.lv.imanara.module.benefits;

import android.text.TextUtils;

import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.maapi.result.entity.BenefitData;

/**
 * ベネフィット設定値取得用のクラス.
 */
public class BenefitsSettings {

    /**
     * 詳細ボタンのパターン
     */
    public static final String LIST_ITEM_DETAIL_BUTTON_DETAIL = "detail";
    /**
     * The three accepted values for show_list_item_detail_button_pattern. BenefitsUtil compares
     * against them to choose how a tapped benefit opens.
     */
    public static final String LIST_ITEM_DETAIL_BUTTON_INTERNALBROWSER = "internalBrowser";
    public static final String LIST_ITEM_DETAIL_BUTTON_EXTERNALBROWSER = "externalBrowser";

    /** リスト画面アイテムのテキスト文字数上限の既定値 */
    private final static int DEFAULT_LIST_ITEM_TEXT_MAX_LENGTH = 100;
    /**
     * Empty or unrecognized pattern values fall back to the detail screen.
     */
    private final static String DEFAULT_LIST_ITEM_DETAIL_BUTTON_PATTERN = LIST_ITEM_DETAIL_BUTTON_DETAIL;


    public static String getValue(String key) {
        // Each key is read from the "benefitslist" module settings.
        return ModuleSettingManager.getInstance().getModuleSetting("benefitslist").getString(key);
    }

    public static String getStr(String key) {
        return LiteralManager.getInstance().getStr(key);
    }

    /**
     * アイテム内のリリース日を表示するかどうか
     */
    public static boolean isShowReleaseDay() {
        // Boolean.parseBoolean gives true only for "true" in any letter case. A missing value or
        // any other text gives false.
        return Boolean.parseBoolean(getValue("show_list_item_release_day"));
    }

    /**
     * 本文の文字数上限
     */
    public static int getMaxTextSize() {
        try {
            // A missing or non-numeric value throws and yields the default: "50" gives 50, "abc"
            // gives 100.
            return Integer.parseInt(getValue("show_list_item_text_max_length"));
        } catch (Exception e) {
            return DEFAULT_LIST_ITEM_TEXT_MAX_LENGTH;
        }
    }

    /**
     * 詳細ボタンの表示・挙動
     */
    public static String getDetailButtonPattern() {
        // Matching is exact and case-sensitive, so "InternalBrowser" is not recognized and gives
        // the detail pattern.
        final String attrValue = getValue("show_list_item_detail_button_pattern");

        if (TextUtils.isEmpty(attrValue)) {
            return DEFAULT_LIST_ITEM_DETAIL_BUTTON_PATTERN;
        }

        if (LIST_ITEM_DETAIL_BUTTON_DETAIL.equals(attrValue)) {
            return LIST_ITEM_DETAIL_BUTTON_DETAIL;
        }

        if (LIST_ITEM_DETAIL_BUTTON_INTERNALBROWSER.equals(attrValue)) {
            return LIST_ITEM_DETAIL_BUTTON_INTERNALBROWSER;
        }

        if (LIST_ITEM_DETAIL_BUTTON_EXTERNALBROWSER.equals(attrValue)) {
            return LIST_ITEM_DETAIL_BUTTON_EXTERNALBROWSER;
        }

        return DEFAULT_LIST_ITEM_DETAIL_BUTTON_PATTERN;
    }


    /**
     * ベネフィット詳細の画面タイトル取得
     */
    public static String getDetailTitle(BenefitData benefitData) {
        // A null benefit gets the app title.
        if (benefitData != null && benefitData.isShopBenefit()) {
            return getStr("shop_benefits_detail_title");
        }
        return getStr("app_benefits_detail_title");
    }


    /**
     * ベネフィット一覧:アイテムが存在しない場合のタイトル
     */
    public static String getNoItemTitle(BenefitCategory benefitCategory) {
        // A null category gets the app wording. getNoItemText chooses the same way.
        if (benefitCategory != null && benefitCategory.isShopBenefitCategory()) {
            return getStr("shop_benefits_list_no_item_title");
        }
        return getStr("app_benefits_list_no_item_title");
    }


    /**
     * ベネフィット一覧:アイテムが存在しない場合のテキスト
     */
    public static String getNoItemText(BenefitCategory benefitCategory) {
        if (benefitCategory != null && benefitCategory.isShopBenefitCategory()) {
            return getStr("shop_benefits_list_no_item_text");
        }
        return getStr("app_benefits_list_no_item_text");
    }

    public static String getRegisterGuideTextForCard() {
        return getStr("membership_card_register_user_info_guide_text");
    }

    public static String getRegisterAdditionalTextForCard() {
        return getStr("membership_card_register_user_info_guide_additional_text");
    }

    public static String getRegisterBtnTextForCard() {
        return getStr("membership_card_register_user_info_button_text");
    }

}
