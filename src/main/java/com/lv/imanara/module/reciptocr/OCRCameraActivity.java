/*
 * Lets the user photograph a receipt with the shared CameraUtil camera and upload it through
 * ReceiptUploader. The FAB runs autofocus and then takePicture, with this activity as the
 * PictureCallback. onPictureTaken asks whether to send. If the user sends, uploadReceipt appends
 * the bytes to mMAReceiptImageList, hides the capture controls, shows the progress layout and
 * starts the upload. Either upload outcome shows a dialog, and closing that dialog resets the list
 * and controls and finishes the activity. onPause cancels a running upload and restores the
 * controls, and onResume restarts the preview and shows the tutorial until it has been closed
 * once.
 */
package com.lv.imanara.module.reciptocr;

import android.content.DialogInterface;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.SharedPreferencesUtil;
import com.dortalor.R;

import java.util.ArrayList;

/**
 * Passed as the callback to CameraUtil.takePicture, so the captured JPEG bytes arrive in
 * onPictureTaken.
 */
public class OCRCameraActivity extends MAActivity implements Camera.PictureCallback {

    private CameraView mCameraView = null;
    private View mProgressLayout = null;
    FloatingActionButton mFab;
    ImageButton mImageButton;
    Toolbar mToolbar;
    AlertDialog mTutorialDialog;
    /**
     * Images for the next upload. It is replaced with a fresh list rather than cleared when an
     * upload dialog closes, when the user retakes or when a pause cancels an upload, and it is set
     * to null in onDestroy.
     */
    ArrayList<MAReceiptImage> mMAReceiptImageList;
    /**
     * Set by uploadReceipt and cleared only in onPause, which uses it to decide whether an upload
     * must be cancelled and the controls restored.
     */
    ReceiptUploader mReceiptUploader;
    /**
     * Screen name reported to analytics on every onStart.
     */
    static private final String SCREEN_NAME = "レシート読み取り";

    @Override
    protected void onCreateCalled(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ocrcamera);

        addTabBar();
        setToolbarTitleTextColor();

        mMAReceiptImageList = new ArrayList<>();

        mToolbar = findViewById(R.id.tool_bar);
        mToolbar.setTitle(getStr("header_receipt_ocr"));
        // The tutorial item's title is taken from the literal table, not from the menu resource.
        mToolbar.inflateMenu(R.menu.menu_ocr_camera);
        MenuItem menuItem = mToolbar.getMenu().findItem(R.id.action_tutorial);
        menuItem.setTitle(getStr("receipt_ocr_tutorial_title"));
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only the tutorial item is handled; returning false leaves any other item
                // unconsumed.
                if (item.getItemId() == R.id.action_tutorial) {
                    GoogleAnalyticsUtil.send(getApplicationContext(), "TAPPED_RECEIPT_OCR_HINT");
                    showTutorialDialog();
                    return true;
                }
                return false;
            }
        });

        mFab = findViewById(R.id.fab);
        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //撮影前に、フォーカスをあわせること
                CameraUtil.getInstance().requestAutoFous(new Camera.AutoFocusCallback() {
                    // The picture is taken whether or not focus succeeded, because b is not
                    // checked.
                    @Override
                    public void onAutoFocus(boolean b, Camera camera) {
                        //撮影
                        CameraUtil.getInstance().takePicture(OCRCameraActivity.this);
                    }
                });
            }
        });

        mImageButton = findViewById(R.id.button_flash);
        mImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any flash mode other than torch, including null, counts as off. So one tap turns
                // the torch on, the next turns it off, and the icon is swapped to match.
                if (!"torch".equals(CameraUtil.getInstance().getmCamera().getParameters().getFlashMode())) {
                    CameraUtil.getInstance().lightOn();
                    mImageButton.setImageResource(R.drawable.ic_flash_on_white_24dp);
                } else {
                    CameraUtil.getInstance().lightOff();
                    mImageButton.setImageResource(R.drawable.ic_flash_off_white_24dp);
                }
            }
        });

        mCameraView = findViewById(R.id.view_camera);
        mCameraView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the preview only refocuses; with a null callback no picture follows.
                CameraUtil.getInstance().requestAutoFous(null);
            }
        });

        mProgressLayout = findViewById(R.id.progress_layout);
        mProgressLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));

        // Start in capture state: tutorial item and controls visible and progress hidden, so the
        // subtitle that follows is empty.
        showToolbarMenu();
        showFabAndFlash();
        hideProgressBar();
        updateToolbarSubtitle();

        //画面スリープを抑制します。
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //カメラのディスプレイを設定します。
        CameraUtil.getInstance().setDisplay(getWindowManager().getDefaultDisplay());

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The subtitle is not saved, so it is derived again from the progress layout's current
        // visibility.
        updateToolbarSubtitle();
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateToolbarSubtitle();
        // Restarts the shared camera preview each time the screen returns to the foreground.
        CameraUtil.getInstance().startPreview();

        if (shouldShowTutorialDialog()) {
            showTutorialDialog();
        }
    }

    private boolean shouldShowTutorialDialog() {
        // The flag defaults to false, so the tutorial opens on every resume until
        // onCloseTutorialDialog has stored true.
        return !SharedPreferencesUtil.getBoolean("key_ocr_tutorial_has_shown", false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A running upload is unsubscribed and dropped, and the screen returns to capture state
        // with an empty list.
        if (mReceiptUploader != null) {
            mReceiptUploader.cancel();
            mReceiptUploader = null;
            mMAReceiptImageList = new ArrayList<>();
            showToolbarMenu();
            showFabAndFlash();
        }
        // Closing the tutorial here also marks it as seen, so a tutorial interrupted by a pause is
        // not shown again on the next onResume.
        dismissTutorialDialog();
        hideProgressBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCameraView = null;
        mMAReceiptImageList = null;
    }

    @Override
    public void onPictureTaken(final byte[] data, Camera camera) {
        // Camera stops its preview after takePicture, so each way out of this dialog either
        // uploads or calls startPreview again.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(LiteralManager.getInstance().getStr("receipt_ocr_continue"));

        // Sending turns the torch off first and then uploads this capture.
        builder.setPositiveButton(LiteralManager.getInstance().getStr("receipt_ocr_ok"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                //フラッシュランプを消灯します。
                CameraUtil.getInstance().lightOff();
                //撮影完了したレシートをアップロードします。
                uploadReceipt(data);
                //アラートを閉じます。
                dialogInterface.dismiss();
            }
        });
        builder.setNegativeButton(LiteralManager.getInstance().getStr("receipt_ocr_redo"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                //リストをクリアします。
                mMAReceiptImageList = new ArrayList<>();
                updateToolbarSubtitle();
                CameraUtil.getInstance().startPreview();
                dialogInterface.dismiss();
            }
        }).setCancelable(true).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                updateToolbarSubtitle();
                CameraUtil.getInstance().startPreview();
                dialogInterface.dismiss();
            }

        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void uploadReceipt(final byte[] imageData) {

        // Controls are hidden first so no second capture or tutorial can start while sending. The
        // subtitle is updated after showProgressBar because it reads the progress layout's
        // visibility.
        hideToolbarMenu();
        hideFabAndFlash();
        showProgressBar();
        updateToolbarSubtitle();

        // Appends to whatever the list holds. Every path that ends an upload or a retake replaces
        // the list with an empty one.
        mMAReceiptImageList.add(new MAReceiptImage(imageData));
        // The uploader writes the list to cache files in its constructor; nothing is sent until
        // start is called.
        mReceiptUploader = new ReceiptUploader(this, mMAReceiptImageList, new ReceiptUploader.ReceiptUploadFinishListener() {
            @Override
            public void onReceiptUploadFinished() {
                LogUtil.d("ReceiptUploadFinishListener onReceiptUploadFinished");

                // OK and cancel both reset to capture state and finish the activity.
                new AlertDialog.Builder(OCRCameraActivity.this)
                        .setMessage(LiteralManager.getInstance().getStr("receipt_ocr_send_succeeded"))
                        .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                mMAReceiptImageList = new ArrayList<>();
                                showToolbarMenu();
                                showFabAndFlash();
                                hideProgressBar();
                                updateToolbarSubtitle();
                                finish();
                            }
                        })
                        .setCancelable(true)
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                dialogInterface.dismiss();
                                mMAReceiptImageList = new ArrayList<>();
                                showToolbarMenu();
                                showFabAndFlash();
                                hideProgressBar();
                                updateToolbarSubtitle();
                                finish();
                            }
                        })
                        .create().show();


            }

            @Override
            public void onReceiptUploadFailed(String apiErrorMsg, String apiErrorCode) {
                LogUtil.d("ReceiptUploadFinishListener onReceiptUploadFailed: message: " + apiErrorMsg + " errorCode: " + apiErrorCode);

                StringBuilder msg = new StringBuilder();
                // For codes 306 and 307 the server message is shown alone. Otherwise the generic
                // failure text is shown, followed by the server message in parentheses when there
                // is one: code 500 with message X gives the failure text plus " (X)".
                if ("306".equals(apiErrorCode) || "307".equals(apiErrorCode)) {
                    msg.append(apiErrorMsg);
                } else {
                    msg.append(LiteralManager.getInstance().getStr("receipt_ocr_send_failed"));
                    if (null == apiErrorMsg) {
                        msg.append("");
                    } else {
                        msg.append(" (").append(apiErrorMsg).append(")");
                    }
                }

                // As with success, any way of closing resets the screen and finishes the activity;
                // this dialog offers no retry.
                new AlertDialog.Builder(OCRCameraActivity.this)
                        .setMessage(msg.toString())
                        .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                mMAReceiptImageList = new ArrayList<>();
                                showToolbarMenu();
                                showFabAndFlash();
                                hideProgressBar();
                                updateToolbarSubtitle();
                                finish();
                            }
                        })
                        .setCancelable(true)
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                dialogInterface.dismiss();
                                mMAReceiptImageList = new ArrayList<>();
                                showToolbarMenu();
                                showFabAndFlash();
                                hideProgressBar();
                                updateToolbarSubtitle();
                                finish();
                            }
                        })
                        .create().show();
            }
        });

        mReceiptUploader.start();
    }

    /**
     * The view helpers are null-guarded, so they do nothing if a view was never bound.
     */
    private void showToolbarMenu() {
        if (mToolbar != null) {
            mToolbar.getMenu().findItem(R.id.action_tutorial).setVisible(true);
        }
    }

    private void hideToolbarMenu() {
        if (mToolbar != null) {
            mToolbar.getMenu().findItem(R.id.action_tutorial).setVisible(false);
        }
    }

    /**
     * The flash button becomes INVISIBLE rather than GONE, so it keeps its place in the layout.
     */
    private void hideFabAndFlash() {
        if (mFab != null) {
            mFab.hide();
        }
        if (mImageButton != null) {
            mImageButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Restores both the FAB and the flash button hidden by hideFabAndFlash.
     */
    private void showFabAndFlash() {
        if (mFab != null) {
            mFab.show();
        }
        if (mImageButton != null) {
            mImageButton.setVisibility(View.VISIBLE);
        }
    }

    private void showProgressBar() {
        if (mProgressLayout != null) {
            mProgressLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgressBar() {
        if (mProgressLayout != null) {
            // updateToolbarSubtitle checks only for VISIBLE, so GONE here clears the sending
            // subtitle.
            mProgressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The subtitle depends only on the progress layout: VISIBLE shows the sending message, and any
     * other state or a null layout clears it. Callers must set the progress visibility before
     * calling this.
     */
    private void updateToolbarSubtitle() {
        if (mToolbar != null) {
            if (mProgressLayout != null && mProgressLayout.getVisibility() == View.VISIBLE) {
                mToolbar.setSubtitle("レシートを送信しています");
            } else {
                mToolbar.setSubtitle("");
            }
        }
    }

    private void showTutorialDialog() {
        // A tap anywhere on the content closes the dialog through dismissTutorialDialog.
        View contentView = LayoutInflater.from(this).inflate(R.layout.tutorial_dialog, null);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissTutorialDialog();
            }
        });

        // Each call builds a new dialog and replaces the reference, which onPause and content taps
        // use to dismiss it.
        mTutorialDialog = new AlertDialog.Builder(this).setTitle(getStr("receipt_ocr_tutorial_title"))
                .setIcon(R.drawable.ic_photo_camera_black_24dp)
                .setView(contentView)
                .setNeutralButton(getStr("button_close"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Every way of closing (button, cancel, content tap, pause) records the
                        // tutorial as seen.
                        onCloseTutorialDialog();
                        dialog.dismiss();
                    }
                })
                .setCancelable(true)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        onCloseTutorialDialog();
                        dialog.dismiss();
                    }
                }).create();
        mTutorialDialog.show();
    }

    private void dismissTutorialDialog() {
        if (mTutorialDialog != null) {
            // mTutorialDialog is never reset to null, so after the first showing every pause
            // stores the seen flag again.
            onCloseTutorialDialog();
            mTutorialDialog.dismiss();
        }
    }

    private void onCloseTutorialDialog() {
        // Persisted flag read by shouldShowTutorialDialog. Once it is true, the tutorial appears
        // only from the toolbar item.
        SharedPreferencesUtil.setBoolean("key_ocr_tutorial_has_shown", true);
    }
}
