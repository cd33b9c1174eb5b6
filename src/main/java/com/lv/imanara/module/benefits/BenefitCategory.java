/*
 * Describes one tab of the benefits list, identified by id, name and order, and travels between
 * activities as a Parcelable. The parcel constructor reads the fields in the order writeToParcel
 * writes them. Equality and hashing use all three fields, so two instances built from the same
 * values act as one map key or list entry.
 */
package com.lv.imanara.module.benefits;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * 特典一覧のタブ (カテゴリ)。id・名前・並び順が同じものは同じカテゴリ
 */
public class BenefitCategory implements Parcelable {

    /**
     * The tab ID given to shop benefits; it is checked in isShopBenefitCategory.
     */
    private static final String SHOP_BENEFIT_CATEGORY_ID = "CATEGORY_ID_SHOP_BENEFIT";

    private final String id;
    private final String name;
    private final int order;

    public BenefitCategory(String id, String name, int order) {
        this.id = id;
        this.name = name;
        this.order = order;
    }

    /**
     * Reads id, name and order in the same order as writeToParcel. Reordering either side corrupts
     * the fields.
     */
    protected BenefitCategory(Parcel in) {
        this(in.readString(), in.readString(), in.readInt());
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    /**
     * 店舗特典のタブか (prepareBenefitDataList が店舗特典に付けるカテゴリID)
     */
    public boolean isShopBenefitCategory() {
        // Calling equals on the constant handles a null id: it returns false instead of throwing.
        return SHOP_BENEFIT_CATEGORY_ID.equals(id);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BenefitCategory that = (BenefitCategory) o;
        // Two categories with the same id but a different order or name are not equal, so renaming
        // or reordering a tab gives it a new identity.
        return order == that.order && Objects.equals(id, that.id) && Objects.equals(name, that.name);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal categories share a hash
        // code.
        return Objects.hash(id, name, order);
    }

    @Override
    public String toString() {
        return "BenefitCategory{id='" + id + "', name='" + name + "', order=" + order + "}";
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries only strings and an int, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(order);
    }

    /**
     * Android uses this CREATOR to rebuild instances and arrays when it unparcels them.
     */
    public static final Creator<BenefitCategory> CREATOR = new Creator<BenefitCategory>() {
        @Override
        public BenefitCategory createFromParcel(Parcel in) {
            return new BenefitCategory(in);
        }

        @Override
        public BenefitCategory[] newArray(int size) {
            return new BenefitCategory[size];
        }
    };
}
