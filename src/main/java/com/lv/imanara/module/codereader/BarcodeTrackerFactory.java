/*
 * Creates one tracker for each code the detector follows, with its own BarcodeGraphic on the
 * shared overlay. A tracker reports the raw value once, when the code is first seen. On each later
 * update it adds the graphic and refreshes it, and when the code goes missing or tracking ends it
 * takes the graphic off. All trackers share the factory's overlay and listener.
 */
package com.lv.imanara.module.codereader;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;

/**
 * 検出したコード1件ごとに Tracker を作る。新しいコードを検出したらその値を通知し、枠を重ねて描く
 * 通知は検出スレッドから呼ばれる
 */
public class BarcodeTrackerFactory implements MultiProcessor.Factory<Barcode> {

    public interface OnDetectedListener {
        void onDetected(String value);
    }

    private final GraphicOverlay<BarcodeGraphic> mGraphicOverlay;
    private final OnDetectedListener mListener;

    public BarcodeTrackerFactory(GraphicOverlay<BarcodeGraphic> graphicOverlay, OnDetectedListener listener) {
        mGraphicOverlay = graphicOverlay;
        mListener = listener;
    }

    @Override
    public Tracker<Barcode> create(Barcode barcode) {
        // A new graphic for each tracked code, so several codes in view each get their own box.
        return new BarcodeTracker(new BarcodeGraphic(mGraphicOverlay));
    }

    private class BarcodeTracker extends Tracker<Barcode> {
        private final BarcodeGraphic mGraphic;

        BarcodeTracker(BarcodeGraphic graphic) {
            mGraphic = graphic;
        }

        @Override
        public void onNewItem(int id, Barcode item) {
            // Reports only on the first sighting and not on updates, so a code held in view is
            // reported once per tracking session. A null listener, or a code with no raw value, is
            // skipped.
            if (mListener != null && item.rawValue != null) {
                mListener.onDetected(item.rawValue);
            }
        }

        @Override
        public void onUpdate(Detector.Detections<Barcode> detections, Barcode item) {
            // The graphic is added on every update, not in onNewItem, so a code that went missing
            // and then came back reappears.
            mGraphicOverlay.add(mGraphic);
            mGraphic.updateItem(item);
        }

        @Override
        public void onMissing(Detector.Detections<Barcode> detections) {
            // The graphic is removed when the code leaves the frame, even if tracking later picks
            // it up again.
            mGraphicOverlay.remove(mGraphic);
        }

        @Override
        public void onDone() {
            mGraphicOverlay.remove(mGraphic);
        }
    }
}
