/*
 * Holds the app's card and coupon state behind one lazily created singleton. The card number, PIN
 * and a second club number are written encrypted through SecureData. Plain flags (restore-dialog
 * choice, withdrawal, card link-up, coupon issued) go to SharedPreferencesUtil. Two static fields
 * keep in-memory state for the life of the process. Storing a card number also updates the member
 * manage code that the API helpers send.
 */
package com.talvilio.saintmarccafe.util;

import android.content.Context;

import com.lv.imanara.core.base.manager.MemberAttributeManager;
import com.lv.imanara.core.base.util.SharedPreferencesUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiGetPointHistoryTotalResult;
import com.lv.imanara.core.maapi.result.entity.CommonCoupon;
import com.lv.imanara.custom.amplitude.AmplitudeUtil;

import rx.Observable;

public class STMarcCafeManager {

    private static final String KEY_CARD_NUMBER = "keySTmarcCafeCardNumber";
    private static final String KEY_CARD_PIN = "keySTmarcCafeCardPin";
    private static final String KEY_IS_SHOW_RESTORE_DIALOG = "keySTmarcCafeIsShowRestoreDialog";
    private static final String KEY_D_POINT_CLUB_NUMBER = "keyDPointClubNumber";
    private static final String KEY_IS_LINKUP_CARD = "keyIsLinkupCard";
    private static final String KEY_IS_PUBLISH_COUPON = "keyIsPublishCoupon";
    private static final String KEY_WITHDRAWAL = "KEY_WITHDRAWAL";


    private static STMarcCafeManager instance = null;

    public static STMarcCafeManager getInstance(){
        if(instance == null){
            instance = new STMarcCafeManager();
        }
        return instance;
    }

    private MaBaasApiGetPointHistoryTotalResult pointHistoryTotalResult = null;

    /**
     * These two are static and never persisted, so they reset only when the process restarts.
     */
    private static boolean showFirstDialogFlag = false;
    private static CommonCoupon showDetailGiftCoupon;

    private STMarcCafeManager(){}

    public void setShowRestoreDlg(boolean isShow){
        SharedPreferencesUtil.setBoolean(KEY_IS_SHOW_RESTORE_DIALOG, isShow);
    }

    /**
     * Reading this preference also sets showFirstDialogFlag, so isShowFirstDialogFlag turns true
     * after the first check. The default is true when the value was never stored.
     */
    public boolean isShowRestoreDlg(){
        showFirstDialogFlag = true;
        return SharedPreferencesUtil.getBoolean(KEY_IS_SHOW_RESTORE_DIALOG, true);
    }

    public String getCardNumber(){
        return SecureData.getString(KEY_CARD_NUMBER);
    }

    public String getCardPin(){
        return SecureData.getString(KEY_CARD_PIN);
    }

    /**
     * The manage code always mirrors the card number. Any non-null number, including the empty
     * string written by clearCardInfo, also calls clearRegisteredManageCode.
     */
    public void setCardInfo(String cardNumber, String pin){
        SecureData.setString(KEY_CARD_NUMBER, cardNumber);
        SecureData.setString(KEY_CARD_PIN, pin);
        MemberAttributeManager.setValue("attribute_manage_code", cardNumber);

        if(cardNumber != null) {
            AmplitudeUtil.clearRegisteredManageCode();
        }
    }

    public boolean isWithdrawal() {
        return SharedPreferencesUtil.getBoolean(KEY_WITHDRAWAL, false);
    }

    public void setWithdrawal() {
        SharedPreferencesUtil.setBoolean(KEY_WITHDRAWAL, true);
    }

    /**
     * A stored empty string counts as missing, and so does a null from a failed decryption.
     */
    public boolean hasCardNumber(){
        return getCardNumber() != null && !getCardNumber().isEmpty();
    }

    public boolean hasCardPin(){
        return getCardPin() != null && !getCardPin().isEmpty();
    }

    public boolean hasCardInfo(){
        return hasCardNumber() && hasCardPin();
    }

    /**
     * Clearing writes encrypted empty strings rather than removing the keys; the has* checks then
     * report false.
     */
    public void clearCardInfo(){
        setCardInfo("", "");
    }

    /**
     * Puts a space after the 1st and the 7th digit, because the length test also counts the space
     * already added. Trace: "1234567890" gives "1 234567 890". Requires a stored card number,
     * since split is called on the value returned by getCardNumber.
     */
    public String getSeperatedCardNumber(){
        return Observable.from(getCardNumber().split("")).reduce((number, s) -> {
            String result = number;
            int length = result.length();
            if(length == 1 || length == 8){
                result += " ";
            }
            return result + s;
        }).toBlocking().first();
    }

    public boolean isShowFirstDialogFlag() {
        return showFirstDialogFlag;
    }

    public void setShowDetailGiftCoupon(CommonCoupon coupon){
        showDetailGiftCoupon = coupon;
    }

    public CommonCoupon getShowDetailGiftCoupon(){ return showDetailGiftCoupon; }

    public String getDPointClubNumber() {
        return SecureData.getString(KEY_D_POINT_CLUB_NUMBER);
    }

    public void setDPointClubNumber(String dPointClubNumber) {
        SecureData.setString(KEY_D_POINT_CLUB_NUMBER, dPointClubNumber);
    }

    public boolean isLinkupCard() {
        return SharedPreferencesUtil.getBoolean(KEY_IS_LINKUP_CARD);
    }

    public void setIsLinkupCard() {
        SharedPreferencesUtil.setBoolean(KEY_IS_LINKUP_CARD, true);
    }

    public boolean isPublishCoupon() {
        return SharedPreferencesUtil.getBoolean(KEY_IS_PUBLISH_COUPON);
    }

    public void setIsPublishCoupon() {
        SharedPreferencesUtil.setBoolean(KEY_IS_PUBLISH_COUPON, true);
    }

    /**
     * Clears both the link-up flag and the coupon-issued flag, so the whole publish flow counts as
     * not yet done.
     */
    public void resetPublishCoupon() {
        SharedPreferencesUtil.setBoolean(KEY_IS_LINKUP_CARD, false);
        SharedPreferencesUtil.setBoolean(KEY_IS_PUBLISH_COUPON, false);
    }

    private static final String QR_INQUIRE_URL = "https://points.example/mailform/app/pointContact.html";
    public void showInquiryWeb(Context context){
        // The current manage code is appended as the appid query parameter before the page is
        // opened in a tab.
        WebUtil.openTab(context, QR_INQUIRE_URL + "?appid=" + MemberAttributeManager.getValue("attribute_manage_code"));
    }
}
