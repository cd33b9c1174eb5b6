/*
 * Holds one common coupon parsed from a "common_coupon" XML element, and carries it between
 * Android components as a Parcelable or through Java serialization. Besides the XML fields it has
 * status, two image byte arrays and searchWord. The parser never sets these, but they survive
 * parcelling because writeToParcel and the Parcel constructor include them. The TAG_KEY and
 * DB_COLUMN constants give element and column names for other code to use. The state checks
 * combine couponType with isActive, status with the STATUS constants, maxSheet with downloadCount,
 * and closeDate with the current time.
 */
package com.lv.imanara.core.maapi.result.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lv.imanara.core.base.util.MADateTimeUtil;

import java.io.Serializable;
import java.util.Arrays;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 共通券
 */
@Root(name = "common_coupon", strict = false)
public class CommonCoupon implements Serializable, Parcelable {

    /**
     * Each TAG_KEY value repeats an XML element name used in the annotations below. The exceptions
     * are TAG_KEY_S_SHOP, which equals the root element name, and TAG_KEY_STATUS and
     * TAG_KEY_SEARCH_WORD, whose fields have no XML element.
     */
    public static final String TAG_KEY_S_SHOP = "common_coupon";
    public static final String TAG_KEY_COMMON_COUPON_ID = "common_coupon_id";
    public static final String TAG_KEY_COMMON_COUPON_NUMBER = "common_coupon_number";
    public static final String TAG_KEY_COMMON_COUPON_TITLE = "common_coupon_title";
    public static final String TAG_KEY_COMMON_COUPON_OUTLINE = "common_coupon_outline";
    public static final String TAG_KEY_COMMON_COUPON_TEXT = "common_coupon_text";
    public static final String TAG_KEY_COMMON_COUPON_IMAGE = "common_coupon_image";
    public static final String TAG_KEY_COMMON_COUPON_DOWNLOAD_ID = "common_coupon_download_id";
    public static final String TAG_KEY_NOTICE_TEXT = "notice_text";
    public static final String TAG_KEY_BARCODE = "barcode";
    public static final String TAG_KEY_BARCODE_IMAGE = "barcode_image";
    public static final String TAG_KEY_RELEASE_DATE = "release_date";
    public static final String TAG_KEY_DOWNLOAD_COUNT = "download_count";
    public static final String TAG_KEY_MAX_SHEET = "max_sheet";
    public static final String TAG_KEY_CLOSE_DATE = "close_date";
    public static final String TAG_KEY_STATUS = "status";
    public static final String TAG_KEY_URL = "url";
    public static final String TAG_KEY_INACTIVE_TITLE = "inactive_title";
    public static final String TAG_KEY_INACTIVE_TEXT = "inactive_text";
    public static final String TAG_KEY_INACTIVE_IMAGE = "inactive_image";
    public static final String TAG_KEY_IS_ACTIVE = "is_active";
    public static final String TAG_KEY_COUPON_TYPE = "coupon_type";
    public static final String TAG_KEY_EXCHANGE_TYPE = "exchange_type";
    public static final String TAG_KEY_EXPIRE_LIMIT = "expire_limit";
    public static final String TAG_KEY_EXCHANGE_ID = "exchange_id";
    public static final String TAG_KEY_EXCHANGE_COUNT = "exchange_count";
    public static final String TAG_KEY_CATEGORY_ID = "category_id";
    public static final String TAG_KEY_CATEGORY_NAME = "category_name";
    public static final String TAG_KEY_CATEGORY_ORDER = "category_order";
    public static final String TAG_KEY_SEARCH_WORD = "searchword";
    /**
     * 1:全員対象 2:個人対象
     */
    public static final String COUPON_TYPE_NORMAL = "1";
    /**
     * Types 3 and 4 are the only ones that isActiveAsBoolean checks against isActive; every other
     * type counts as active.
     */
    public static final String COUPON_TYPE_INDIVIDUAL = "2";
    public static final String COUPON_TYPE_ACTIVATE_BY_CHECK_IN = "3";
    public static final String COUPON_TYPE_INDIVIDUAL_AND_ACTIVATE_BY_CHECK_IN = "4";
    /**
     * 5:懸賞企画としての登録 自動割当→毎回新発券
     */
    public static final String COUPON_TYPE_EXCHANGED_BY_PRIZE = "5";
    /**
     * 6:ポイント景品交換券
     */
    public static final String COUPON_TYPE_EXCHANGED_BY_POINT_PRIZE = "6";
    /**
     * 7:デジタル特典
     */
    public static final String COUPON_TYPE_EXCHANGED_BY_BENEFIT_PRIZE = "7";

    /**
     * 交換タイプ
     */
    public static final int EXCHANGE_TYPE_NONE = 0;
    /**
     * These are the exchangeType values. When exchange_type is absent, the parser leaves the field
     * at 0, which equals EXCHANGE_TYPE_NONE.
     */
    public static final int EXCHANGE_TYPE_EXCHANGE_NOT_USE_CODE = 1;
    public static final int EXCHANGE_TYPE_EXCHANGE_USE_CODE = 2;


    /**
     * These are the values of the status field. isDownloaded accepts 1 or 2, isExchanged accepts
     * only 2 and isDownloadedNotExchanged accepts only 1. The default 0 fails all three.
     */
    public static final int STATUS_NONE = 0;
    public static final int STATUS_DOWNLOADED = 1;
    public static final int STATUS_EXCHANGED = 2;

    /**
     * These database column names hold image binaries, which no XML element carries.
     */
    public static final String DB_COLUMN_COMMON_COUPON_IMAGE_BINARY = "common_coupon_image_binary";
    public static final String DB_COLUMN_BARCODE_IMAGE_BINARY = "barcode_image_binary";


    @Element(name = "shop_account_id", required = false)
    public String shopAccountId;

    /**
     * This element is required, so if common_coupon_id is missing Simple XML fails the parse
     * instead of leaving the field null.
     */
    @Element(name = "common_coupon_id")
    public String commonCouponId;

    @Element(name = "common_coupon_title", required = false)
    public String commonCouponTitle;

    @Element(name = "common_coupon_image", required = false)
    public String commonCouponImageUrl;

    @Element(name = "common_coupon_text", required = false)
    public String commonCouponText;

    @Element(name = "notice_text", required = false)
    public String noticeText;

    @Element(name = "release_date", required = false)
    public String releaseDate;

    @Element(name = "close_date", required = false)
    public String closeDate;

    @Element(name = "barcode", required = false)
    public String barcode;

    @Element(name = "barcode_image", required = false)
    public String barcodeImageUrl;

    @Element(name = "common_coupon_number", required = false)
    public String commonCouponNumber;

    @Element(name = "url", required = false)
    public String url;

    @Element(name = "common_coupon_outline", required = false)
    public String commonCouponOutline;

    /**
     * maxSheet stays 0 when the element is absent, and isSold never reports a coupon with 0 as
     * sold out.
     */
    @Element(name = "max_sheet", required = false)
    public int maxSheet;

    @Element(name = "exchange_type", required = false)
    public int exchangeType;

    @Element(name = "expire_limit", required = false)
    public String expireLimit;

    /**
     * isSold compares this against maxSheet.
     */
    @Element(name = "download_count", required = false)
    public int downloadCount;

    @Element(name = "exchange_count", required = false)
    public int exchangeCount;

    /**
     * 1:全員対象 2:個人対象
     */
    @Element(name = "coupon_type")
    public String couponType;

    @Element(name = "inactive_image", required = false)
    public String inactiveImage;

    @Element(name = "inactive_text", required = false)
    public String inactiveText;

    @Element(name = "inactive_title", required = false)
    public String inactiveTitle;

    /**
     * Kept as a string; isActiveAsBoolean accepts only the exact text "true".
     */
    @Element(name = "is_active", required = false)
    public String isActive;

    @Element(name = "exchange_id", required = false)
    public String exchangeId;
    /**
     * downloadId maps to common_coupon_download_id, while exchangeId above and
     * commonCouponExchangeId below map to two separate elements.
     */
    @Element(name = "common_coupon_download_id", required = false)
    public String downloadId;

    @Element(name = "common_coupon_exchange_id", required = false)
    public String commonCouponExchangeId;

    /**
     * 交換に必要なポイント
     */
    @Element(name = "use_point", required = false)
    public int usePoint;

    //******* 以下はDBから取得時のみセット ******//
    public int status;
    public byte[] commonCouponImageByteArray;
    public byte[] barcodeImageByteArray;
    /**
     * 個人領域・商品券の場合のカテゴリ
     */
    @Element(name = "category_id", required = false)
    public String categoryId;
    @Element(name = "category_name", required = false)
    public String categoryName;
    @Element(name = "category_order", required = false)
    public int categoryOrder;


    /**
     * 検索ワード
     */
    public String searchWord;


    /**
     * Android rebuilds coupons and coupon arrays through this creator, for example from Intent
     * extras.
     */
    public static final Creator<CommonCoupon> CREATOR = new Creator<CommonCoupon>() {
        @Override
        public CommonCoupon createFromParcel(Parcel in) {
            return new CommonCoupon(in);
        }

        @Override
        public CommonCoupon[] newArray(int size) {
            return new CommonCoupon[size];
        }
    };

    /**
     * Reads the fields in exactly writeToParcel's order, with ints where ints were written.
     * status, both byte arrays and searchWord are included, so values set only from the database
     * survive parcelling. If the two methods fall out of order, every later field is misread.
     */
    protected CommonCoupon(Parcel in) {
        shopAccountId = in.readString();
        commonCouponId = in.readString();
        commonCouponTitle = in.readString();
        commonCouponImageUrl = in.readString();
        commonCouponText = in.readString();
        noticeText = in.readString();
        releaseDate = in.readString();
        closeDate = in.readString();
        barcode = in.readString();
        barcodeImageUrl = in.readString();
        commonCouponNumber = in.readString();
        url = in.readString();
        commonCouponOutline = in.readString();
        maxSheet = in.readInt();
        exchangeType = in.readInt();
        expireLimit = in.readString();
        downloadCount = in.readInt();
        exchangeCount = in.readInt();
        couponType = in.readString();
        inactiveImage = in.readString();
        inactiveText = in.readString();
        inactiveTitle = in.readString();
        isActive = in.readString();
        exchangeId = in.readString();
        downloadId = in.readString();
        commonCouponExchangeId = in.readString();
        usePoint = in.readInt();
        status = in.readInt();
        // createByteArray returns null when a null array was written, so a missing image stays
        // null after unparcelling.
        commonCouponImageByteArray = in.createByteArray();
        barcodeImageByteArray = in.createByteArray();
        categoryId = in.readString();
        categoryName = in.readString();
        categoryOrder = in.readInt();
        searchWord = in.readString();
    }

    /**
     * The XML parser needs this no-argument constructor to create the instance before it sets
     * fields.
     */
    public CommonCoupon() {
        // 何もしない
    }

    /**
     * The order of writes here is the format the Parcel constructor reads, so keep the two methods
     * in step when adding a field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(shopAccountId);
        dest.writeString(commonCouponId);
        dest.writeString(commonCouponTitle);
        dest.writeString(commonCouponImageUrl);
        dest.writeString(commonCouponText);
        dest.writeString(noticeText);
        dest.writeString(releaseDate);
        dest.writeString(closeDate);
        dest.writeString(barcode);
        dest.writeString(barcodeImageUrl);
        dest.writeString(commonCouponNumber);
        dest.writeString(url);
        dest.writeString(commonCouponOutline);
        dest.writeInt(maxSheet);
        dest.writeInt(exchangeType);
        dest.writeString(expireLimit);
        dest.writeInt(downloadCount);
        dest.writeInt(exchangeCount);
        dest.writeString(couponType);
        dest.writeString(inactiveImage);
        dest.writeString(inactiveText);
        dest.writeString(inactiveTitle);
        dest.writeString(isActive);
        dest.writeString(exchangeId);
        dest.writeString(downloadId);
        dest.writeString(commonCouponExchangeId);
        dest.writeInt(usePoint);
        dest.writeInt(status);
        dest.writeByteArray(commonCouponImageByteArray);
        dest.writeByteArray(barcodeImageByteArray);
        dest.writeString(categoryId);
        dest.writeString(categoryName);
        dest.writeInt(categoryOrder);
        dest.writeString(searchWord);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 共通券がアクティブかチェック
     *
     * @return アクティブか否か
     */
    public boolean isActiveAsBoolean() {
        // Only coupons of type 3 or 4 depend on check-in activation; any other couponType,
        // including null, is active. For example, couponType "3" with isActive "TRUE" gives false,
        // because the comparison is case-sensitive.
        if (!COUPON_TYPE_ACTIVATE_BY_CHECK_IN.equals(couponType) && !COUPON_TYPE_INDIVIDUAL_AND_ACTIVATE_BY_CHECK_IN.equals(couponType)) {
            return true;
        }

        return "true".equals(isActive);
    }

    /**
     * 共通券をダウンロードしたかチェック
     *
     * @return ダウンロードしたか否か
     */
    public boolean isDownloaded() {
        // An exchanged coupon also counts as downloaded, so status 2 returns true here as well as
        // in isExchanged.
        return STATUS_DOWNLOADED == status || STATUS_EXCHANGED == status;
    }

    /**
     * 共通券を交換したかチェック
     *
     * @return 交換したか否か
     */
    public boolean isExchanged() {
        return STATUS_EXCHANGED == status;
    }

    /**
     * 共通券をダウンロードしたか否か（SQLite用）
     *
     * @return ダウンロードしたか否か
     */
    public boolean isDownloadedNotExchanged() {
        // Unlike isDownloaded, this excludes status 2, so an exchanged coupon returns false.
        return STATUS_DOWNLOADED == status;
    }

    /**
     * 共通券が売り切れたかチェック
     *
     * @return 売り切れたか否か
     */
    public boolean isSold() {
        // A maxSheet of 0 is never sold out. Otherwise the two counts must be equal: maxSheet 50
        // with downloadCount 50 gives true, and 49 gives false.
        return 0 != maxSheet && maxSheet == downloadCount;
    }

    public boolean isExpired() {
        // A null or empty closeDate means the coupon is not expired. Otherwise closeDate is
        // converted with convertFromJSTyyyyMMddHHmmss, and the coupon is expired when
        // isFutureDateTime reports that moment as not in the future.
        return !TextUtils.isEmpty(closeDate) && !MADateTimeUtil.isFutureDateTime(MADateTimeUtil.convertFromJSTyyyyMMddHHmmss(closeDate));
    }

    @Override
    public String toString() {
        // Arrays.toString prints every byte of both image arrays, so the output grows with image
        // size.
        return "CommonCoupon{" +
                "shopAccountId='" + shopAccountId + '\'' +
                ", commonCouponId='" + commonCouponId + '\'' +
                ", commonCouponTitle='" + commonCouponTitle + '\'' +
                ", commonCouponImageUrl='" + commonCouponImageUrl + '\'' +
                ", commonCouponText='" + commonCouponText + '\'' +
                ", noticeText='" + noticeText + '\'' +
                ", releaseDate='" + releaseDate + '\'' +
                ", closeDate='" + closeDate + '\'' +
                ", barcode='" + barcode + '\'' +
                ", barcodeImageUrl='" + barcodeImageUrl + '\'' +
                ", commonCouponNumber='" + commonCouponNumber + '\'' +
                ", url='" + url + '\'' +
                ", commonCouponOutline='" + commonCouponOutline + '\'' +
                ", maxSheet=" + maxSheet +
                ", exchangeType=" + exchangeType +
                ", expireLimit='" + expireLimit + '\'' +
                ", downloadCount=" + downloadCount +
                ", exchangeCount=" + exchangeCount +
                ", couponType='" + couponType + '\'' +
                ", inactiveImage='" + inactiveImage + '\'' +
                ", inactiveText='" + inactiveText + '\'' +
                ", inactiveTitle='" + inactiveTitle + '\'' +
                ", isActive='" + isActive + '\'' +
                ", exchangeId='" + exchangeId + '\'' +
                ", downloadId='" + downloadId + '\'' +
                ", usePoint='" + usePoint + '\'' +
                ", status=" + status +
                ", commonCouponImageByteArray=" + Arrays.toString(commonCouponImageByteArray) +
                ", barcodeImageByteArray=" + Arrays.toString(barcodeImageByteArray) +
                ", categoryId=" + categoryId + '\'' +
                ", categoryName=" + categoryName + '\'' +
                ", categoryOrder=" + categoryOrder + '\'' +
                ", searchword=" + searchWord + '\'' +
                '}';
    }
}
