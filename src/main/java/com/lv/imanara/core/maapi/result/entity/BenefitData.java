/*
 * Holds one benefit record read from a "benefit" XML element by the Simple XML framework, and lets
 * it travel between Android components as a Parcelable or through Java serialization. The parser
 * fills the public fields directly, and the Parcel constructor and writeToParcel copy every field
 * in one fixed order. Helper methods turn releaseDay and closeDay into DateTime values and
 * classify the benefit by benefitType and shopId. Equality and hashing use only four identity
 * fields, so records that differ only in title, text, images or dates compare equal.
 */
package com.lv.imanara.core.maapi.result.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.lv.imanara.core.base.util.MADateTimeUtil;

import java.io.Serializable;

import org.joda.time.DateTime;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 特典情報.
 *
 */
@Root(name = "benefit", strict = false)
public class BenefitData implements Parcelable, Serializable {


    /** 店舗ID(範囲内の場合のみ出力) */
    @Element(name = "shop_id", required = false)
    public String shopId;

    /** 店舗アカウントID */
    @Element(name = "shop_account_id", required = false)
    public String shopAccountId;

    /** 店舗企業名 */
    @Element(name = "company_name", required = false)
    public String companyName;

    /** 店舗アカウント特典ID */
    @Element(name = "shop_account_benefit_id")
    public String benefitId;

    /** 特典タイトル */
    @Element(name = "benefit_title", required = false)
    public String benefitTitle;

    /** 特典画像 */
    @Element(name = "benefit_image", required = false)
    public String benefitImage;

    /** 特典詳細 */
    @Element(name = "benefit_text", required = false)
    public String benefitText;

    /** 注意事項 */
    @Element(name = "notice_text", required = false)
    public String noticeText;

    /** 公開日時 */
    @Element(name = "release_day", required = false)
    public String releaseDay;

    /** 公開終了日時 */
    @Element(name = "close_day", required = false)
    public String closeDay;

    /** バーコード */
    @Element(name = "barcode", required = false)
    public String barcode;

    /** バーコード画像 */
    @Element(name = "barcode_image", required = false)
    public String barcodeImage;

    /** 番号 */
    @Element(name = "benefit_number", required = false)
    public String benefitNumber;

    /** URL */
    @Element(name = "url", required = false)
    public String url;

    /** 特典概要 */
    @Element(name = "benefit_outline", required = false)
    public String benefitOutline;

    /** 1:全員対象 2:個人対象 */
    @Element(name = "benefit_type", required = false)
    public String benefitType;

    /** 個人特典をイベント特典等でカテゴリ化する場合のカテゴリ番号 */
    @Element(name = "category_id", required = false)
    public String categoryId;

    /** 個人特典をイベント特典等でカテゴリ化する場合のカテゴリ名 */
    @Element(name = "category_name", required = false)
    public String categoryName;

    /** 個人特典をイベント特典等でカテゴリ化する場合のカテゴリ表示順 */
    @Element(name = "category_order", required = false)
    public int categoryOrder;

    /**
     * 掲載フラグ
     */
    @Element(name = "flg_shop_attach", required = false)
    public String flgShopAttach;

    /**
     * リンクタイプ
     */
    @Element(name = "link_type", required = false)
    public String linkType;

    /**
     * 特典画像アスペクト比
     */
    @Element(name = "benefit_image_aspect_ratio", required = false)
    public String benefitImageAspectRatio;

    /**
     * Android uses this creator to rebuild BenefitData objects and arrays from a Parcel, for
     * example from an Intent extra.
     */
    public static final Creator<BenefitData> CREATOR = new Creator<BenefitData>() {
        @Override
        public BenefitData createFromParcel(Parcel in) {
            return new BenefitData(in);
        }

        @Override
        public BenefitData[] newArray(int size) {
            return new BenefitData[size];
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field on one side only shifts every later value, so a string would be read
     * where the int categoryOrder is expected. Null strings survive because readString and
     * writeString both carry null.
     */
    protected BenefitData(Parcel in) {
        shopId = in.readString();
        shopAccountId = in.readString();
        companyName = in.readString();
        benefitId = in.readString();
        benefitTitle = in.readString();
        benefitImage = in.readString();
        benefitText = in.readString();
        noticeText = in.readString();
        releaseDay = in.readString();
        closeDay = in.readString();
        barcode = in.readString();
        barcodeImage = in.readString();
        benefitNumber = in.readString();
        url = in.readString();
        benefitOutline = in.readString();
        benefitType = in.readString();
        categoryId = in.readString();
        categoryName = in.readString();
        // categoryOrder is the only int in the sequence, so readInt here must line up with
        // writeInt in writeToParcel.
        categoryOrder = in.readInt();
        this.flgShopAttach = in.readString();
        this.linkType = in.readString();
        benefitImageAspectRatio = in.readString();
    }

    /**
     * The XML parser creates an empty instance through this constructor and then sets fields, so
     * any optional element that is absent stays null, or 0 for categoryOrder.
     */
    public BenefitData() {
        // 何もしない
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of writes here is the layout that the Parcel constructor depends on, so a new
     * field must go into both at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(shopId);
        dest.writeString(shopAccountId);
        dest.writeString(companyName);
        dest.writeString(benefitId);
        dest.writeString(benefitTitle);
        dest.writeString(benefitImage);
        dest.writeString(benefitText);
        dest.writeString(noticeText);
        dest.writeString(releaseDay);
        dest.writeString(closeDay);
        dest.writeString(barcode);
        dest.writeString(barcodeImage);
        dest.writeString(benefitNumber);
        dest.writeString(url);
        dest.writeString(benefitOutline);
        dest.writeString(benefitType);
        dest.writeString(categoryId);
        dest.writeString(categoryName);
        dest.writeInt(categoryOrder);
        dest.writeString(flgShopAttach);
        dest.writeString(linkType);
        dest.writeString(benefitImageAspectRatio);
    }

    /**
     * Delegates to MADateTimeUtil.convertFromJSTyyyyMMddHHmmss, so the result for a null or badly
     * formatted releaseDay is whatever that helper returns.
     */
    public DateTime getReleaseDayAsDateTime() {
        return MADateTimeUtil.convertFromJSTyyyyMMddHHmmss(releaseDay);
    }

    public DateTime getCloseDayAsDateTime() {
        return MADateTimeUtil.convertFromJSTyyyyMMddHHmmss(closeDay);
    }

    /**
     * Only the exact string "2" counts as individual; "1", null or any other value returns false.
     */
    public boolean isIndividualBenefit() {
        return "2".equals(benefitType);
    }

    /**
     * True whenever a shop_id element was present, because the parser leaves shopId null when it
     * is absent.
     */
    public boolean isShopBenefit() {
        return shopId != null;
    }

    /**
     * Two benefits are equal when shopId, benefitId, benefitType and categoryId all match, with
     * null equal only to null. Using getClass() rather than instanceof keeps a subclass instance
     * unequal to a BenefitData.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BenefitData that = (BenefitData) o;

        if (shopId != null ? !shopId.equals(that.shopId) : that.shopId != null) return false;
        if (benefitId != null ? !benefitId.equals(that.benefitId) : that.benefitId != null)
            return false;
        if (benefitType != null ? !benefitType.equals(that.benefitType) : that.benefitType != null)
            return false;
        return categoryId != null ? categoryId.equals(that.categoryId) : that.categoryId == null;

    }

    /**
     * Uses the same four fields as equals, so equal objects share a hash. Each step multiplies the
     * previous result by 31 and adds the next field's hash, with null adding 0, so four null
     * fields give 0.
     */
    @Override
    public int hashCode() {
        int result = shopId != null ? shopId.hashCode() : 0;
        result = 31 * result + (benefitId != null ? benefitId.hashCode() : 0);
        result = 31 * result + (benefitType != null ? benefitType.hashCode() : 0);
        result = 31 * result + (categoryId != null ? categoryId.hashCode() : 0);
        return result;
    }


}
