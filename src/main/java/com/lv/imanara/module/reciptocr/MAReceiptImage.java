/*
 * Carries a byte array of image data between components as a Parcelable. writeToParcel and the
 * Parcel constructor write and read that one array, so a null array comes back as null.
 */
package com.lv.imanara.module.reciptocr;

import android.os.Parcel;
import android.os.Parcelable;

public class MAReceiptImage implements Parcelable {

    private byte[]  imageData;             // 画像データ

    public MAReceiptImage(byte[] image_data) {
        this.imageData = image_data;
    }

    protected MAReceiptImage(Parcel in) {
        imageData = in.createByteArray();
    }

    public static final Creator<MAReceiptImage> CREATOR = new Creator<MAReceiptImage>() {

        @Override
        public MAReceiptImage createFromParcel(Parcel in) {
            return new MAReceiptImage(in);
        }

        @Override
        public MAReceiptImage[] newArray(int size) {
            return new MAReceiptImage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(imageData);
    }

    /**
     * Returns the stored array itself, not a copy, so changes to it affect this object.
     */
    public byte[] getImageData() { return this.imageData; }
}
