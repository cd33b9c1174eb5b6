/*
 * Guides a user who is not yet registering favourite shops toward registering one, and otherwise
 * falls back to the activity's floating dialog. searchShops looks up to four nearby shops through
 * ShopSearchExecutor and passes the result to showInductionAddFavoritesDialog. That method lists
 * the shops in an InductionAddFavoritesRecyclerAdapter, with this class as the selection callback.
 * Picking a row calls onSelected, which registers the favourite, syncs it to the server, refetches
 * benefits and then shows the floating dialog; the map button and the cancel button are the other
 * ways out. Whether the dialog may appear is a preference flag gated by the opening module
 * setting, and showing the dialog clears that flag.
 */
package com.lv.imanara.core.base.logic;

import android.content.DialogInterface;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.manager.PreferencesManager;
import com.lv.imanara.core.base.manager.ShopSearchConditionUtil;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.DialogUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.result.entity.Shop;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.core.module.data.LVLocation;
import com.lv.imanara.core.module.data.ModuleSettingData;
import com.lv.imanara.module.benefits.BenefitRepository;
import com.lv.imanara.module.benefits.BenefitRepositoryImpl;
import com.dortalor.R;
import com.dortalor.databinding.RecyclerInductionAddFavoriteBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InductionAddFavorites implements InductionAddFavoritesRecyclerAdapter.ShopSelectCallback {

    public static final String           SHOW_FAVORITE_INDUCTION = "show_favorite_induction";
    private static final int            DISPLAY_SHOP_LIST_LIMIT = 4;
    private static final String         PARAM_KEY_SHOP_ID = "PARAM_KEY_SHOP_ID";
    private MAActivity                  mMAActivity;
    private List<Shop>                  mShopList;
    private AlertDialog                 mAlertDialog;
    private ShopSearchExecutor			mInductionAddFavoritesShopSearchExecutor;

    public InductionAddFavorites(MAActivity activity) { mMAActivity = activity; }

    /**
     * 周辺の店舗を検索します
     */
    public void searchShops(Location location) {
        // When the dialog is not allowed, no search is made and the floating dialog is shown at
        // once.
        if(shouldShowInductionAddFavoritesDialog()) {
            //「お気に入り登録可能店舗リスト」、「店舗・クーポン検索」モジュールの公開状態を確認する
            ModuleSettingData favoriteModule = ModuleSettingManager.getInstance().getModuleSetting("favorite");
            ModuleSettingData shopSearchModule = ModuleSettingManager.getInstance().getShopCouponSearchSetting();

            // If either module is missing or unused, the method returns without showing any
            // dialog, not even the floating one.
            if ((favoriteModule == null) || (! favoriteModule.getUse()) || (shopSearchModule == null) || (! shopSearchModule.getUse())) {
                return;
            }

            //位置情報を文字列で取得
            String latitude = String.valueOf(location.getLatitude());
            String longitude = String.valueOf(location.getLongitude());
            //半径は「ModuleSetting」から取得
            ModuleSettingData map_span_settings = ModuleSettingManager.getInstance().getShopCouponSearchSetting();
            // The value is multiplied by 1000 below to give the search radius in metres, so a
            // setting of 1.5 yields 1500 m.
            double latitudinal_span = map_span_settings.getDouble("shop_search_map_default_span_longtitude");

            mInductionAddFavoritesShopSearchExecutor = new ShopSearchExecutor(mMAActivity);
            // Requests at most DISPLAY_SHOP_LIST_LIMIT (4) shops from offset 0 under the current
            // search condition; the callback passes the list straight into the dialog.
            mInductionAddFavoritesShopSearchExecutor.fetch(
                    new LVLocation(latitude, longitude)
                    , (int) (latitudinal_span * 1000)  //距離[m]
                    , ShopSearchConditionUtil.getCurrentShopSearchCondition()
                    , DISPLAY_SHOP_LIST_LIMIT
                    , 0
                    , null
                    , null
                    , System.currentTimeMillis()
                    , new ShopSearchExecutor.SearchShopListFetcherListener() {
                @Override
                public void onFetched(List<Shop> shopList, long requestMsTime) {
                    showInductionAddFavoritesDialog(shopList);
                }
            });

        } else {
            mMAActivity.showFloatingDialog();
        }
    }

    /**
     * お気に入り追加誘導ダイアログを表示します
     */
    public void showInductionAddFavoritesDialog(List<Shop> shopList) {
        // Checked again because this public method is also reached later, after the asynchronous
        // search returns.
        if(shouldShowInductionAddFavoritesDialog()) {
            final RecyclerInductionAddFavoriteBinding binding = DataBindingUtil.inflate(
                    LayoutInflater.from(mMAActivity)
                    , R.layout.recycler_induction_add_favorite
                    , null
                    , false);
            binding.dialogMessage.setText(mMAActivity.getStr("label_favorite_induction_message"));
            if (shopList != null) {
                List<Shop> temShopList = new ArrayList<>();
                for (Shop shop : shopList) {
                    // Distances are computed from the user's current location so that the adapter
                    // can show them; the shop objects themselves are updated in place.
                    shop.calculateDistance(User.getInstance().getCurrentLocation().getLatToDouble(), User.getInstance().getCurrentLocation().getLonToDouble());
                    temShopList.add(shop);
                }
                if (temShopList.size() > 0) {
                    binding.inductionAddFavoriteRecycler.setLayoutManager(new LinearLayoutManager(mMAActivity));
                    binding.inductionAddFavoriteRecycler.setAdapter(new InductionAddFavoritesRecyclerAdapter(temShopList, InductionAddFavorites.this));
                    // mShopList holds the same shops in the same order as the adapter list, so a
                    // row position from the adapter indexes it directly in onSelected. It is only
                    // replaced when the new list has shops.
                    mShopList = shopList;
                }
            }
            // The positive button text depends on whether a shop list is held: with shops it
            // offers picking another shop from the map, otherwise picking one from the map.
            mAlertDialog = new AlertDialog.Builder(mMAActivity)
                    .setTitle(mMAActivity.getStr("dlg_favorite_induction_title"))
                    .setPositiveButton(
                            (mShopList != null && mShopList.size() > 0)
                                    ? mMAActivity.getStr("label_favorite_induction_select_other_from_map")
                                    : mMAActivity.getStr("label_favorite_induction_select_from_map")
                            , new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Logic logic = new Logic(mMAActivity);
                                    // Opens the map, passing From=InductionAddFavorites as a
                                    // parameter.
                                    logic.transMap(new HashMap<String, String>() {{
                                        put("From", "InductionAddFavorites");
                                    }});
                                }
                            })
                    // キャンセルボタン
                    .setNegativeButton(mMAActivity.getStr("button_cancel"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            mMAActivity.showFloatingDialog();
                        }
                    })
                    .setView(binding.getRoot())
                    .setCancelable(false)
                    .create();
            mAlertDialog.show();
            // Clearing the flag after showing makes later calls to
            // shouldShowInductionAddFavoritesDialog return false until something sets the flag
            // again.
            setShowInductionAddFavoritesDialog(false);
        } else {
            mMAActivity.showFloatingDialog();
        }
    }

    /**
     * お気に入り追加誘導ダイアログを表示可能か判定します
     */
    public boolean shouldShowInductionAddFavoritesDialog() {
        // オープニング設定でお気に入り追加誘導が無効な場合は表示しない
        ModuleSettingData openingSettings = ModuleSettingManager.getInstance().getModuleSetting("opening");
        if (! openingSettings.getBoolean(SHOW_FAVORITE_INDUCTION)) return false;
        // Users already registering favourites never see the dialog; for everyone else the stored
        // preference decides.
        return User.getInstance().isRegisteringFavorites(mMAActivity) ? false : PreferencesManager.isShowInductionAddFavoritesDialog();
    }

    /*
     * お気に入り追加誘導ダイアログを表示可能か設定します
     */
    public void setShowInductionAddFavoritesDialog(boolean isShow) {
        // Writes the preference that shouldShowInductionAddFavoritesDialog reads.
        PreferencesManager.setShowFavoriteDialog(isShow);
    }

    /**
     * 解放します
     */
    public void cancel() {
        // Stops the pending shop search, if one was started.
        if (mInductionAddFavoritesShopSearchExecutor != null) {
            mInductionAddFavoritesShopSearchExecutor.stop();
        }
    }

    /**
     * お気に入り追加誘導ダイアログでリストが選択された場合、下記を処理します
     * ・店舗IDをローカルストレージに追加する
     * ・店舗IDはAPIサーバへ送信する
     */
    @Override
    public void onSelected(int position) {
        // The position comes from the adapter and indexes mShopList, which holds the listed shops
        // in the same order.
        LogUtil.e("追加する店舗ID:" + mShopList.get(position).getShopId());

        User.getInstance().addFavorite(mMAActivity.getApplicationContext(), mShopList.get(position).getShopId());
        // The Handler callback continues the flow: it refetches all benefits, and once that
        // finishes, whether or not it succeeded, it shows the OK dialog that leads to the floating
        // dialog.
        User.getInstance().sendCurrentFavoriteShops(mMAActivity.getWindowId(), mMAActivity.getApplicationContext(), new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                BenefitRepositoryImpl.getInstance(mMAActivity).fetchAll(new BenefitRepository.OnAllFetchFinishListener() {
                    @Override
                    public void onAllFetchFinished(boolean isSuccess) {
                        //////////////////////////////////////////
                        // 日付チェックの為の情報を初期化
                        //////////////////////////////////////////
                        PreferencesManager.setLastAppBenefitsUpdateDate(null);

                        DialogUtil.showOKDialog(
                            mMAActivity
                          , mMAActivity.getStr("dlg_favorite_reg_ok")
                          , new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    mMAActivity.showFloatingDialog();
                                }
                            }
                        );
                    }
                }, mMAActivity);
                return true;
            }
        }),
        CoreUtil.getUserAgent(mMAActivity));
        // ダイアログを閉じる
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
    }


}
