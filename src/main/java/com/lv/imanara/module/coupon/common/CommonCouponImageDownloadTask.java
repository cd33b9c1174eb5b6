/*
 * Produces a Bitmap for one coupon's main image or barcode image and shows it in an ImageView. The
 * fetch runs under a static lock, so only one instance of this task fetches at a time.
 * `connectAndSave` tries the bytes already held on the entity, then
 * `CommonCouponImageCacheManager`, then the network. Fetched bytes are stored in the cache and on
 * the entity. `onPostExecute` first sets the fallback drawable and replaces it with the bitmap
 * only when the view's tag still equals the tag captured at construction. It then hides the
 * progress bar.
 */
package com.lv.imanara.module.coupon.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lv.imanara.core.base.manager.CommonCouponImageCacheManager;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.result.entity.CommonCoupon;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 共通クーポン画像イメージ
 * 画像ダウンロードAsyncTask
 *
 */
public class CommonCouponImageDownloadTask extends AsyncTask<CommonCoupon, Void, Bitmap> {

    public static final int TYPE_DOWNLOAD_IMAGE_COMMON_COUPON = 0; //共通クーポン画像
    public static final int TYPE_DOWNLOAD_IMAGE_BARCODE = 1; //バーコード画像

    /**
     * 40 000 ms. It is applied only as the connect timeout; no read timeout is set on the
     * connection.
     */
    public static final int CONNECT_DATA_GET_TIMEOUT_VALUE = 1000 * 40;

    private int downloadType;
    private ImageView mImageView;
    private ProgressBar mProgressBar;
    private Drawable noImg;
    /**
     * Tag string taken from the view when the task is created; it stays null if the view or its
     * tag is null, and then a bitmap is never shown.
     */
    private String matchTag;

    /**
     * Static, so the lock is shared by every instance of this task.
     */
    private static final Object lock = new Object();

    public CommonCouponImageDownloadTask(int downloadType, ImageView imageView, ProgressBar progressbar, Drawable noImg) {
        this.downloadType = downloadType;
        mImageView = imageView;
        mProgressBar = progressbar;
        this.noImg = noImg;
        if (mImageView != null && mImageView.getTag() != null) {
            matchTag = mImageView.getTag().toString();
        }
    }

    @Override
    protected Bitmap doInBackground(CommonCoupon... couponEntity) {
        //ネットワーク通信
        //ダウンロードは一件ずつ同期して行う
        synchronized (lock) {
            Bitmap image = null;
            try {
                // Only the first coupon argument is used. Any exception, including the
                // IllegalArgumentException for an unknown type, leaves image null, so the fallback
                // drawable is shown.
                image = connectAndSave(couponEntity[0]);
            } catch (Exception e) {
            }
            return image;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // 表示部分にデータを設定
        if (mImageView != null) {
            // noImg stays in place whenever the bitmap is null or the view's tag no longer matches
            // matchTag.
            mImageView.setImageDrawable(noImg);
            //画像の上下でセルが入れ替わってしまっている可能性があるためタグ文字列の一致確認
            if (matchTag != null && matchTag.equals(mImageView.getTag()) && bitmap != null) {
                mImageView.setImageBitmap(bitmap);
            }
        }

        //プログレスバー非表示
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    private byte[] connect(String imageUrl) throws IOException {
        URL url = new URL(imageUrl);
        URLConnection conection = url.openConnection();
        conection.setConnectTimeout(CONNECT_DATA_GET_TIMEOUT_VALUE);
        conection.connect();
        InputStream in = conection.getInputStream();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int readByte;
        // read returns -1 at end of stream. A 2500-byte image, for example, arrives as reads of
        // 1024, 1024 and 452 bytes.
        while ((readByte = in.read(buffer)) >= 0) {
            out.write(buffer, 0, readByte);
        }
        LogUtil.e("CC:byte_size:" + out.toByteArray().length);
        // Cached under the image URL, so a later task for the same URL gets the bytes from the
        // cache instead of the network.
        CommonCouponImageCacheManager.setImage(imageUrl, out.toByteArray());
        return out.toByteArray();
    }

    /**
     * Bitmap生成
     * 1)エンティティが保持する画像データ
     * 2)キャッシュしてある画像データ
     * 3)サーバーから取得
     * の順で取得を試みる
     */
    private Bitmap connectAndSave(CommonCoupon couponEntity) {

        LogUtil.e("outof:start_do");
        if (couponEntity == null) {
            return null;
        }

        String imageUrl;
        byte[] imageByteArray;
        // The download type selects which URL and byte field of the entity are used; any other
        // type throws.
        if (downloadType == TYPE_DOWNLOAD_IMAGE_COMMON_COUPON) {
            imageUrl = couponEntity.commonCouponImageUrl;
            imageByteArray = couponEntity.commonCouponImageByteArray;
        } else if (downloadType == TYPE_DOWNLOAD_IMAGE_BARCODE) {
            imageUrl = couponEntity.barcodeImageUrl;
            imageByteArray = couponEntity.barcodeImageByteArray;
        } else {
            throw new IllegalArgumentException();
        }

        // A null URL yields null even if the entity already holds bytes, because this check comes
        // before the byte check.
        if (imageUrl == null) {
            return null;
        }

        if (imageByteArray != null) {
            return createBitmap(imageByteArray);
        } else {
            try {
                byte[] imageBinary = CommonCouponImageCacheManager.getImage(imageUrl);
                if (imageBinary != null) {
                    // A cache hit is copied onto the entity, so a later task for the same coupon
                    // object takes the first branch and skips the cache lookup.
                    setEntityBinary(couponEntity, imageBinary);
                    return createBitmap(imageBinary);
                }

                byte[] image = connect(imageUrl);
                if (image == null) {
                    return null;
                }

                setEntityBinary(couponEntity, image);
                return createBitmap(image);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private void setEntityBinary(CommonCoupon coupon, byte[] bin) {
        if (downloadType == TYPE_DOWNLOAD_IMAGE_COMMON_COUPON) {
            coupon.commonCouponImageByteArray = bin;
        } else if (downloadType == TYPE_DOWNLOAD_IMAGE_BARCODE) {
            coupon.barcodeImageByteArray = bin;
        }
    }

    private Bitmap createBitmap(byte[] image) {
        // A cancelled task skips decoding and returns null.
        if (isCancelled()) {
            return null;
        }

        Bitmap bm = null;
        BitmapFactory.Options options = new BitmapFactory.Options();

        // decodeByteArray returns null for bytes it cannot decode, which also leads to the
        // fallback drawable.
        bm = BitmapFactory.decodeByteArray(image, 0, image.length, options);

        return bm;
    }

}
