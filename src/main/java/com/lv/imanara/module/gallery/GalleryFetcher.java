/*
 * Fetches a four-level menu tree from the backend API one level at a time and reports the result
 * to an OnFetchedListener. execute picks the level to load from the MenuData it is given, or level
 * 1 when that is null, and starts the matching executeMenuLayerN request. Each request's Observer
 * stores the returned list in a field during onNext and reads it back in onCompleted. When levels
 * 1 to 3 return exactly one entry, onCompleted calls execute on it, so the next level loads with
 * no user step. The listener thus hears about the first level whose list is null or not exactly
 * one entry, or about level 4; cancel unsubscribes all requests started so far.
 */
package com.lv.imanara.module.gallery;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiMenuL1Result;
import com.lv.imanara.core.maapi.result.MaBaasApiMenuL2Result;
import com.lv.imanara.core.maapi.result.MaBaasApiMenuL3Result;
import com.lv.imanara.core.maapi.result.MaBaasApiMenuL4Result;
import com.lv.imanara.core.maapi.result.entity.AbstractMenuData;
import com.lv.imanara.core.maapi.result.entity.MenuData;
import com.lv.imanara.core.maapi.result.entity.MenuL1Data;
import com.lv.imanara.core.maapi.result.entity.MenuL2Data;
import com.lv.imanara.core.maapi.result.entity.MenuL3Data;
import com.lv.imanara.core.maapi.result.entity.MenuL4Data;

import java.util.ArrayList;
import java.util.List;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.functions.Func1;

public class GalleryFetcher {
    /**
     * Level numbers compared with MenuData.getNextLayer() in execute; any value outside 1 to 4
     * throws there.
     */
    public static final int MENU_LAYER_1 = 1;
    public static final int MENU_LAYER_2 = 2;
    public static final int MENU_LAYER_3 = 3;
    public static final int MENU_LAYER_4 = 4;
    /**
     * Supplies the window id and user agent for every request, and is passed to checkApiFailure on
     * errors.
     */
    MAActivity mMAActivity;
    /**
     * Written by the level-1 onNext and read by its onCompleted; the field outlives a single
     * request.
     */
    ArrayList<MenuL1Data> menuL1DataList;
    /**
     * Handle of the running level-1 request, kept so that a new level-1 request or cancel can
     * unsubscribe it.
     */
    Subscription mMenuL1Subscription;
    /**
     * The same pairing of stored list and subscription as level 1, repeated here for levels 2, 3
     * and 4.
     */
    ArrayList<MenuL2Data> menuL2DataList;
    Subscription mMenuL2Subscription;
    ArrayList<MenuL3Data> menuL3DataList;
    Subscription mMenuL3Subscription;
    ArrayList<MenuL4Data> menuL4DataList;
    Subscription mMenuL4Subscription;
    /**
     * May be null; every callback checks it before notifying.
     */
    OnFetchedListener mOnFetchedListener;

    public GalleryFetcher(MAActivity mMAActivity, OnFetchedListener mOnFetchedListener) {
        this.mOnFetchedListener = mOnFetchedListener;
        this.mMAActivity = mMAActivity;
    }

    /**
     * With null menuData this loads level 1 with no id. Otherwise the entry names the next level
     * and id: an entry whose getNextLayer() is 2 loads level 2 for its getNextId(). When
     * hasNextLayer() is false, it returns without a request or a listener call.
     */
    public void execute(MenuData menuData) {
        boolean hasNext = true;
        int nextLayer = GalleryFetcher.MENU_LAYER_1;
        String nextId = null;
        if (menuData != null) {
            hasNext = menuData.hasNextLayer();
            nextLayer = menuData.getNextLayer();
            nextId = menuData.getNextId();
        }

        if (hasNext) {
            if (GalleryFetcher.MENU_LAYER_1 == nextLayer) {
                executeMenuLayer1();
            } else if (GalleryFetcher.MENU_LAYER_2 == nextLayer) {
                executeMenuLayer2(nextId);
            } else if (GalleryFetcher.MENU_LAYER_3 == nextLayer) {
                executeMenuLayer3(nextId);
            } else if (GalleryFetcher.MENU_LAYER_4 == nextLayer) {
                executeMenuLayer4(nextId);
            } else {
                // Thrown synchronously to whoever called execute; when execute runs from an
                // onCompleted, that is inside the Observer callback.
                throw new IllegalArgumentException("illegal layer:" + nextLayer);
            }
        }
        return;
    }

    /**
     * Unsubscribing first stops an earlier level-1 request still in flight from reaching its
     * Observer, so only the latest request reports.
     */
    private void executeMenuLayer1() {
        if (mMenuL1Subscription != null) {
            // 購読解除
            mMenuL1Subscription.unsubscribe();
        }

        // onNext receives the parsed result, then onCompleted either reports or moves down a
        // level, while onError reports failure.
        mMenuL1Subscription = MaBaasApiUtil.execMenuL1(
                mMAActivity.getWindowId(),
                mMAActivity.getUserAgent(),
                new Observer<MaBaasApiMenuL1Result>() {
                    @Override
                    public void onCompleted() {
                        // Three outcomes: a null list gives l1succeeded(null), exactly one entry
                        // moves down via execute, and any other size, zero included, gives
                        // l1succeeded with the converted list.
                        if (menuL1DataList != null) {
                            if (menuL1DataList.size() == 1) {
                                // 扱うメニュデータが1件の場合は自動的にL2を取得する
                                MenuData menu = menuL1DataList.get(0);
                                // For example, one L1 entry whose next layer is 2 starts
                                // executeMenuLayer2 with its id; if that returns three entries,
                                // the listener gets l2succeeded and never l1succeeded.
                                execute(menu);
                            } else {
                                // 通知
                                if (mOnFetchedListener != null) {
                                    mOnFetchedListener.l1succeeded(GalleryFetcher.toMenuDataListFromMenuL1DataList(menuL1DataList));
                                }
                            }
                        } else {
                            // 通知
                            if (mOnFetchedListener != null) {
                                mOnFetchedListener.l1succeeded(null);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A transport error leaves no result object, so checkApiFailure gets null
                        // here.
                        MaBaasApiUtil.checkApiFailure(null, mMAActivity, null);
                        // 失敗通知
                        if (mOnFetchedListener != null) {
                            mOnFetchedListener.failure();
                        }
                    }

                    @Override
                    public void onNext(MaBaasApiMenuL1Result maBaasApiOneL1Result) {
                        // Only stat "ok" counts as success; a null result or any other stat goes
                        // through checkApiFailure and then failure().
                        if (maBaasApiOneL1Result != null && "ok".equals(maBaasApiOneL1Result.stat)) {
                            menuL1DataList = maBaasApiOneL1Result.menuDataList;
                        } else {
                            // 成否に関わらず要求は終了
                            MaBaasApiUtil.checkApiFailure(maBaasApiOneL1Result, mMAActivity, null);
                            // 失敗通知
                            if (mOnFetchedListener != null) {
                                mOnFetchedListener.failure();
                            }
                        }
                    }
                },
                new ErrorHandler() {
                    @Override
                    public Throwable handleError(RetrofitError retrofitError) {
                        // Returns the Retrofit error unchanged, so it reaches onError as the
                        // Throwable.
                        return retrofitError;
                    }
                }
        );
    }

    /**
     * Same flow as level 1, for the parent id passed in from execute; a single entry moves down to
     * level 3.
     */
    private void executeMenuLayer2(String id) {
        if (mMenuL2Subscription != null) {
            // 購読解除
            mMenuL2Subscription.unsubscribe();
        }

        mMenuL2Subscription = MaBaasApiUtil.execMenuL2(
                id,
                mMAActivity.getWindowId(),
                mMAActivity.getUserAgent(),
                new Observer<MaBaasApiMenuL2Result>() {
                    @Override
                    public void onCompleted() {
                        if (menuL2DataList != null) {
                            if (menuL2DataList.size() == 1) {
                                // 扱うメニュデータが1件の場合は自動的にL3を取得する
                                MenuData menu = menuL2DataList.get(0);
                                execute(menu);
                            } else {
                                // 通知
                                if (mOnFetchedListener != null) {
                                    mOnFetchedListener.l2succeeded(GalleryFetcher.toMenuDataListFromMenuL2DataList(menuL2DataList));
                                }
                            }
                        } else {
                            // 通知
                            if (mOnFetchedListener != null) {
                                mOnFetchedListener.l2succeeded(null);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        MaBaasApiUtil.checkApiFailure(null, mMAActivity, null);
                        // 失敗通知
                        if (mOnFetchedListener != null) {
                            mOnFetchedListener.failure();
                        }
                    }

                    @Override
                    public void onNext(MaBaasApiMenuL2Result maBaasApiOneL2Result) {
                        if (maBaasApiOneL2Result != null && "ok".equals(maBaasApiOneL2Result.stat)) {
                            menuL2DataList = maBaasApiOneL2Result.menuDataList;
                        } else {
                            // 成否に関わらず要求は終了
                            MaBaasApiUtil.checkApiFailure(maBaasApiOneL2Result, mMAActivity, null);
                            // Clears the list, so an onCompleted that follows reads null rather
                            // than an earlier level-2 result.
                            menuL2DataList = null;
                            // 失敗通知
                            if (mOnFetchedListener != null) {
                                mOnFetchedListener.failure();
                            }
                        }
                    }
                },
                new ErrorHandler() {
                    @Override
                    public Throwable handleError(RetrofitError retrofitError) {
                        return retrofitError;
                    }
                }
        );
    }

    /**
     * Same flow as level 2, one level lower; a single entry moves down to level 4.
     */
    private void executeMenuLayer3(String id) {
        if (mMenuL3Subscription != null) {
            // 購読解除
            mMenuL3Subscription.unsubscribe();
        }

        mMenuL3Subscription = MaBaasApiUtil.execMenuL3(
                id,
                mMAActivity.getWindowId(),
                mMAActivity.getUserAgent(),
                new Observer<MaBaasApiMenuL3Result>() {
                    @Override
                    public void onCompleted() {
                        if (menuL3DataList != null) {
                            if (menuL3DataList.size() == 1) {
                                // 扱うメニュデータが1件の場合は自動的にL4を取得する
                                MenuData menu = menuL3DataList.get(0);
                                execute(menu);
                            } else {
                                // 通知
                                if (mOnFetchedListener != null) {
                                    mOnFetchedListener.l3succeeded(GalleryFetcher.toMenuDataListFromMenuL3DataList(menuL3DataList));
                                }
                            }
                        } else {
                            // 通知
                            if (mOnFetchedListener != null) {
                                mOnFetchedListener.l3succeeded(null);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        MaBaasApiUtil.checkApiFailure(null, mMAActivity, null);
                        // 失敗通知
                        if (mOnFetchedListener != null) {
                            mOnFetchedListener.failure();
                        }
                    }

                    @Override
                    public void onNext(MaBaasApiMenuL3Result maBaasApiOneL3Result) {
                        if (maBaasApiOneL3Result != null && "ok".equals(maBaasApiOneL3Result.stat)) {
                            menuL3DataList = maBaasApiOneL3Result.menuDataList;
                        } else {
                            // 成否に関わらず要求は終了
                            MaBaasApiUtil.checkApiFailure(maBaasApiOneL3Result, mMAActivity, null);
                            // Cleared for the same reason as the level-2 list, so onCompleted
                            // cannot read an earlier level-3 result.
                            menuL3DataList = null;
                            // 失敗通知
                            if (mOnFetchedListener != null) {
                                mOnFetchedListener.failure();
                            }
                        }
                    }
                },
                new ErrorHandler() {
                    @Override
                    public Throwable handleError(RetrofitError retrofitError) {
                        return retrofitError;
                    }
                }
        );
    }

    /**
     * Level 4 is the last level: its onCompleted always notifies and never calls execute again.
     */
    private void executeMenuLayer4(String id) {
        if (mMenuL4Subscription != null) {
            // 購読解除
            mMenuL4Subscription.unsubscribe();
        }

        mMenuL4Subscription = MaBaasApiUtil.execMenuL4(
                id,
                mMAActivity.getWindowId(),
                mMAActivity.getUserAgent(),
                new Observer<MaBaasApiMenuL4Result>() {
                    @Override
                    public void onCompleted() {
                        // Any non-null list, even one with a single entry, goes to l4succeeded.
                        if (menuL4DataList != null) {
                            // 通知
                            if (mOnFetchedListener != null) {
                                mOnFetchedListener.l4succeeded(GalleryFetcher.toMenuDataListFromMenuL4DataList(menuL4DataList));
                            }
                        } else {
                            // 通知
                            if (mOnFetchedListener != null) {
                                mOnFetchedListener.l4succeeded(null);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        MaBaasApiUtil.checkApiFailure(null, mMAActivity, null);
                        // 失敗通知
                        if (mOnFetchedListener != null) {
                            mOnFetchedListener.failure();
                        }
                    }

                    @Override
                    public void onNext(MaBaasApiMenuL4Result maBaasApiOneL4Result) {
                        if (maBaasApiOneL4Result != null && "ok".equals(maBaasApiOneL4Result.stat)) {
                            menuL4DataList = maBaasApiOneL4Result.menuDataList;
                        } else {
                            // 成否に関わらず要求は終了
                            MaBaasApiUtil.checkApiFailure(maBaasApiOneL4Result, mMAActivity, null);
                            // Cleared so that a following onCompleted reports l4succeeded(null)
                            // rather than an earlier level-4 list.
                            menuL4DataList = null;
                            // 失敗通知
                            if (mOnFetchedListener != null) {
                                mOnFetchedListener.failure();
                            }
                        }
                    }
                },
                new ErrorHandler() {
                    @Override
                    public Throwable handleError(RetrofitError retrofitError) {
                        return retrofitError;
                    }
                }
        );
    }


    /**
     * Unsubscribes the request of every level started so far; the fields keep their old handles,
     * and a later unsubscribe on them has no further effect in RxJava.
     */
    public void cancel() {
        if (mMenuL1Subscription != null) {
            // 購読解除
            mMenuL1Subscription.unsubscribe();
        }
        if (mMenuL2Subscription != null) {
            // 購読解除
            mMenuL2Subscription.unsubscribe();
        }
        if (mMenuL3Subscription != null) {
            // 購読解除
            mMenuL3Subscription.unsubscribe();
        }
        if (mMenuL4Subscription != null) {
            // 購読解除
            mMenuL4Subscription.unsubscribe();
        }
    }

    /**
     * Upcasts each element to AbstractMenuData and collects them in source order, synchronously on
     * the calling thread; an empty src gives an empty list.
     */
    public static ArrayList<AbstractMenuData> toMenuDataListFromMenuL1DataList(List<MenuL1Data> src) {
        List menuDataList = Observable.from(src)
                .map(new Func1<MenuL1Data, AbstractMenuData>() {
                    @Override
                    public AbstractMenuData call(MenuL1Data menuL1Data) {
                        return menuL1Data;
                    }
                })
                .toList()
                .toBlocking()
                .single(); // 1回しか返ってこない場合は生成されたListをObservableにすること無く取り出してしまう

        // Copies the collected elements into a new ArrayList of the element type the listener
        // expects, separate from src.
        return new ArrayList<AbstractMenuData>(menuDataList);
    }

    /**
     * Same synchronous upcast-and-collect as the level-1 version, for level-2 entries.
     */
    public static ArrayList<AbstractMenuData> toMenuDataListFromMenuL2DataList(List<MenuL2Data> src) {
        List menuDataList = Observable.from(src)
                .map(new Func1<MenuL2Data, AbstractMenuData>() {
                    @Override
                    public AbstractMenuData call(MenuL2Data menuL2Data) {
                        return menuL2Data;
                    }
                })
                .toList()
                .toBlocking()
                .single(); // 1回しか返ってこない場合は生成されたListをObservableにすること無く取り出してしまう
        return new ArrayList<AbstractMenuData>(menuDataList);
    }

    /**
     * Same synchronous upcast-and-collect as the level-1 version, for level-3 entries.
     */
    public static ArrayList<AbstractMenuData> toMenuDataListFromMenuL3DataList(List<MenuL3Data> src) {
        List menuDataList = Observable.from(src)
                .map(new Func1<MenuL3Data, AbstractMenuData>() {
                    @Override
                    public AbstractMenuData call(MenuL3Data menuL3Data) {
                        return menuL3Data;
                    }
                })
                .toList()
                .toBlocking()
                .single(); // 1回しか返ってこない場合は生成されたListをObservableにすること無く取り出してしまう
        return new ArrayList<AbstractMenuData>(menuDataList);
    }

    /**
     * Same synchronous upcast-and-collect as the level-1 version, for level-4 entries.
     */
    public static ArrayList<AbstractMenuData> toMenuDataListFromMenuL4DataList(List<MenuL4Data> src) {
        List menuDataList = Observable.from(src)
                .map(new Func1<MenuL4Data, AbstractMenuData>() {
                    @Override
                    public AbstractMenuData call(MenuL4Data menuL4Data) {
                        return menuL4Data;
                    }
                })
                .toList()
                .toBlocking()
                .single(); // 1回しか返ってこない場合は生成されたListをObservableにすること無く取り出してしまう

        return new ArrayList<AbstractMenuData>(menuDataList);
    }

    /**
     * Receives the outcome of a fetch: a converted list, or null when the API returned no list,
     * for the level where descending stopped, or failure() after a transport error or a result
     * whose stat is not "ok".
     */
    public interface OnFetchedListener {

        /**
         * Called with the level-1 list when it is not exactly one entry, or with null.
         */
        void l1succeeded(ArrayList<AbstractMenuData> list);

        /**
         * Called with the level-2 list when it is not exactly one entry, or with null.
         */
        void l2succeeded(ArrayList<AbstractMenuData> list);

        /**
         * Called with the level-3 list when it is not exactly one entry, or with null.
         */
        void l3succeeded(ArrayList<AbstractMenuData> list);

        /**
         * Called with any level-4 list, whatever its size, or with null.
         */
        void l4succeeded(ArrayList<AbstractMenuData> list);

        void failure();
    }
}
