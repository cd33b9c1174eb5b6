/*
 * Sends the user's current favorite shops to the server when the "favorite" module setting exists
 * and is enabled. start() builds a Handler whose callback only returns true and passes it to
 * User.sendCurrentFavoriteShops. When favorites are off, an empty message is sent to that same
 * handler instead, and the handler consumes it.
 */
package com.lv.imanara.core.base.logic;

import android.os.Handler;
import android.os.Message;

import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.core.module.data.ModuleSettingData;

public class FavoriteShopSender {

    private MAActivity mMAActivity;

    public FavoriteShopSender(MAActivity inMAActivity) {
        mMAActivity = inMAActivity;
    }

    public void start() {
        // Handler(Callback) binds to the calling thread's Looper and throws if that thread has
        // none, so start() must run on a Looper thread such as the main thread.
        Handler favoriteShopHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                return true;
            }
        });
        // お気に入り送信
        ModuleSettingData favoriteSetting = ModuleSettingManager.getInstance().getModuleSetting("favorite");
        // A missing setting is treated the same as a disabled one.
        if (favoriteSetting != null && favoriteSetting.getUse()) {
            LogUtil.e("お気に入りは利用される");
            User.getInstance().sendCurrentFavoriteShops(mMAActivity.getWindowId(), mMAActivity.getApplicationContext(), favoriteShopHandler, mMAActivity.getUserAgent());
        } else {
            LogUtil.e("FAVORITE_USE_NO");
            favoriteShopHandler.sendMessage(Message.obtain());
        }
    }

    /**
     * Does nothing; this class keeps no request or listener to release.
     */
    public void stop() {

    }
}
