/*
 * Keeps an in-memory, category-grouped list of benefit entries for the benefits screens, backed by
 * a JSON copy in shared preferences. The list is filled from two paged server calls, one for the
 * member's individual benefits and one for shop benefits. A single instance is created lazily and
 * seeded from the cached copy. fetchAll reloads both sources in sequence, executeRefresh replaces
 * one category with its first page, and executeAddNext appends the next page of one category.
 * Every incoming page passes through prepareBenefitDataList, which drops expired entries, assigns
 * category fields and may insert placeholder entries so an enabled tab is not empty. Callers read
 * the result through getCategoryList and getListByCategory, and completion goes to the listener
 * stored by the latest call of each kind.
 */
package com.lv.imanara.module.benefits;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.MemberAttributeManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.MADateTimeUtil;
import com.lv.imanara.core.base.util.SharedPreferencesUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiGetShopBenefitResult;
import com.lv.imanara.core.maapi.result.MaBaasApiGetUserIndividualBenefitResult;
import com.lv.imanara.core.maapi.result.entity.BenefitData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.joda.time.DateTime;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.functions.Func1;

public class BenefitRepositoryImpl implements BenefitRepository  {
    /**
     * Handles for in-flight requests, one per kind: the two fetchAll stages, the two refresh
     * variants and the two page-append variants. Each is unsubscribed before it is replaced, so a
     * late response from an older request of the same kind no longer reaches its observer, and
     * cancel can stop them all.
     */
    Subscription mFetchUserIndividualBenefitSubscription;
    Subscription mRefreshUserIndividualBenefitSubscription;
    Subscription mRefreshShopBenefitSubscription;

    Subscription mAddSubscription;
    Subscription mAddShopBenefitSubscription;

    Subscription mFetchShopBenefitSubscription;

    /**
     * Only the listener from the most recent call of each kind is kept. A still-running earlier
     * request reads the field when it delivers, so it reports to the newer listener.
     */
    private OnRefreshFinishListener mOnRefreshFinishListener;
    private OnAddFinishListener mOnAddFinishListener;
    private OnAllFetchFinishListener mOnAllFetchFinishListener;

    /**
     * Page size sent with every request; offsets for later pages come from getNextOffset.
     */
    private static final int API_LIMIT = 10;

    /**
     * Private so instances come only from getInstance. The field has no initializer, so the list
     * always starts empty here until getInstance replaces it with the cached entries.
     */
    private BenefitRepositoryImpl() {
        if(mBenefitDataList == null) {
            mBenefitDataList = new ArrayList<BenefitData>();
        }
    }

    private static BenefitRepositoryImpl INSTANCE;
    /**
     * Creates the single instance on the first call and seeds it from the cached JSON, with both
     * placeholder kinds allowed. The activity is used only on that first call and ignored
     * afterwards. If it is null, prepareBenefitDataList returns null and the list is left null,
     * which isEmpty treats as empty.
     */
    public static BenefitRepositoryImpl getInstance(MAActivity activity) {
        if(INSTANCE == null) {
            INSTANCE = new BenefitRepositoryImpl();
            INSTANCE.mBenefitDataList = INSTANCE.prepareBenefitDataList(INSTANCE.loadBenefitListFromSharedPreference(), activity, true, true);
        }
        return INSTANCE;
    }

    /**
     * These report whether a listener of each kind has been stored; cancel does not clear the
     * fields, so they stay true once set.
     */
    public boolean hasOnRefreshLisetener() {
        return (mOnRefreshFinishListener != null);
    }
    public boolean hasOnAddFinishListener() {
        return (mOnAddFinishListener != null);
    }
    public boolean hasOnAllFetchFinishListener() {
        return (mOnAllFetchFinishListener != null);
    }

    /**
     * Working list that every read and update goes through. It mixes app, custom-category and shop
     * entries plus placeholders, and it is rewritten to shared preferences after each successful
     * update.
     */
    private List<BenefitData> mBenefitDataList;

    /**
     * Placeholder id, also used as its title, for an entry that exists only so the app-benefit tab
     * can appear when the setting enables it but no real app entry is held.
     */
    public static String BENEFIT_ID_DUMMY_APP_BENEFIT = "dummyAppBenefit";
    /**
     * The placeholder carries no shopId or categoryId, so prepareBenefitDataList files it under
     * category "0".
     */
    private static BenefitData getDummyAppBenefit() {
        BenefitData dummyAppBenefit = new BenefitData();
        dummyAppBenefit.benefitId = BENEFIT_ID_DUMMY_APP_BENEFIT;
        dummyAppBenefit.benefitType = "1";
        dummyAppBenefit.benefitTitle = BENEFIT_ID_DUMMY_APP_BENEFIT;
        dummyAppBenefit.benefitText = "";
        return dummyAppBenefit;
    }
    /**
     * Placeholder id for the shop tab, used the same way as the app placeholder.
     */
    public static String BENEFIT_ID_DUMMY_SHOP_BENEFIT = "dummyShopBenefit";
    /**
     * The non-empty shopId makes prepareBenefitDataList file this placeholder under the shop
     * category.
     */
    private static BenefitData getDummyShopBenefit() {
        BenefitData dummyShopBenefit = new BenefitData();
        dummyShopBenefit.benefitId = BENEFIT_ID_DUMMY_SHOP_BENEFIT;
        dummyShopBenefit.benefitType = "1";
        dummyShopBenefit.shopId = "dummyShopId";
        dummyShopBenefit.benefitTitle = BENEFIT_ID_DUMMY_SHOP_BENEFIT;
        dummyShopBenefit.benefitText = "";
        return dummyShopBenefit;
    }

    /**
     * Reloads both sources in sequence: the first page of individual benefits is requested here,
     * and on success fetchAllShopBenefits requests the first page of shop benefits and only then
     * replaces the working list. The listener gets false as soon as either stage fails and true
     * only after both succeed.
     */
    public void fetchAll(final OnAllFetchFinishListener listener, final MAActivity maActivity) {
        mOnAllFetchFinishListener = listener;

        // Both stages are cancelled, so an older run cannot complete a shop stage with its own
        // collected list after this run starts.
        if (null != mFetchUserIndividualBenefitSubscription) mFetchUserIndividualBenefitSubscription.unsubscribe();
        if (null != mFetchShopBenefitSubscription) mFetchShopBenefitSubscription.unsubscribe();

        // Offset 0 with API_LIMIT loads only the first ten individual benefits; the member
        // attribute code is sent along with the window id and user agent.
        mFetchUserIndividualBenefitSubscription = MaBaasApiUtil.execGetUserIndividualBenefit(null, API_LIMIT, 0, null, null, null, null, maActivity.getWindowId(), maActivity.getUserAgent(), MemberAttributeManager.getValue("attribute_manage_code"), new Observer<MaBaasApiGetUserIndividualBenefitResult>() {
            @Override
            public void onCompleted() {
                Log.d(getClass().getPackage().getName(), "onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                Log.d(getClass().getPackage().getName(), "Error : " + e.toString()) ;
                MaBaasApiUtil.checkApiFailure(null, maActivity, null);
                // A transport error reports failure but leaves the working list and the cache
                // untouched.
                if(mOnAllFetchFinishListener != null)  {
                    mOnAllFetchFinishListener.onAllFetchFinished(false);
                }
            }

            @Override
            public void onNext(MaBaasApiGetUserIndividualBenefitResult benefitResult) {
                Log.d(getClass().getPackage().getName(), "onNext");

                // A response counts as successful only with stat "ok"; any other value, or a null
                // result, goes to checkApiFailure and is reported as false.
                if (null != benefitResult && "ok".equals(benefitResult.stat)) {
                    List<BenefitData> fetchedBenefits = new ArrayList<>();
                    //ユーザー個別
                    LogUtil.d("fetchAll app benefitDataList:" + benefitResult.benefitDataList);
                    // Only the app placeholder is allowed at this stage, because shop entries
                    // arrive in the next request. A null return adds nothing.
                    List<BenefitData> prepared = prepareBenefitDataList(benefitResult.benefitDataList, maActivity, true, false);
                    LogUtil.d("fetchAll app prepared:" + prepared);
                    // The collected entries are passed to the shop stage instead of being stored,
                    // so the working list and cache change only if both stages succeed.
                    if (null != prepared){
                        LogUtil.d("fetchAll app prepared:is not null");
                        fetchedBenefits.addAll(prepared);
                    }
                    //店舗特典取得
                    fetchAllShopBenefits(maActivity, fetchedBenefits);
                } else {
                    MaBaasApiUtil.checkApiFailure(benefitResult, maActivity, null);
                    if (mOnAllFetchFinishListener != null) {
                        mOnAllFetchFinishListener.onAllFetchFinished(false);
                    }
                }
            }
        }, new ErrorHandler() {
            @Override
            public Throwable handleError(RetrofitError retrofitError) {
                // Returns the RetrofitError unchanged, so network failures are not turned into
                // another exception type.
                LogUtil.d("handleError");
                return retrofitError;
            }
        });

    }

    /**
     * Second stage of fetchAll. It appends the first page of shop benefits to the list gathered in
     * the first stage, a list owned by this chain and separate from the working list.
     */
    private void fetchAllShopBenefits(final MAActivity maActivity, final List<BenefitData> fetchedBenefits) {

        LogUtil.d("fetchAllShopBenefits fetchedBenefits:" + fetchedBenefits);
        if (null != mFetchShopBenefitSubscription) mFetchShopBenefitSubscription.unsubscribe();
        mFetchShopBenefitSubscription = MaBaasApiUtil.execGetShopBenefit(null, null, API_LIMIT, 0, null, maActivity.getWindowId(), maActivity.getUserAgent(),  new Observer<MaBaasApiGetShopBenefitResult>() {

            @Override
            public void onCompleted() {
                Log.d(getClass().getPackage().getName(), "onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                Log.d(getClass().getPackage().getName(), "Error : " + e.toString());
                if(mOnAllFetchFinishListener != null)  {
                    mOnAllFetchFinishListener.onAllFetchFinished(false);
                }
                MaBaasApiUtil.checkApiFailure(null, maActivity, null);
            }

            @Override
            public void onNext(MaBaasApiGetShopBenefitResult benefitResult) {
                // Same success rule as the first stage; a failure here discards the entries
                // gathered in the first stage.
                if (null != benefitResult && "ok".equals(benefitResult.stat)) {
                    LogUtil.d("fetchAll shop benefitDataList:" + benefitResult.benefitDataList);
                    // Only the shop placeholder is allowed here; the app placeholder was decided
                    // in the first stage.
                    List<BenefitData> prepared = prepareBenefitDataList(benefitResult.benefitDataList, maActivity, false, true);
                    LogUtil.d("fetchAll shop prepared:" + prepared);
                    if (null != prepared) {
                        fetchedBenefits.addAll(prepared);
                    }
                    // The merged list is saved first, and the working list is then rebuilt from
                    // the saved JSON. Memory and cache thus hold the same content as freshly
                    // deserialized objects, and both placeholder kinds are reconsidered against
                    // the combined list before the listener hears true.
                    LogUtil.d("fetchAll shop fetchedBenefits:" + String.valueOf(fetchedBenefits));
                    //キャッシュ保存
                    saveBenefitListToSharedPreference(fetchedBenefits);
                    //更新
                    mBenefitDataList = prepareBenefitDataList(loadBenefitListFromSharedPreference(), maActivity, true, true);
                    if(mOnAllFetchFinishListener != null) {
                        mOnAllFetchFinishListener.onAllFetchFinished(true);
                    }
                } else {
                    MaBaasApiUtil.checkApiFailure(benefitResult, maActivity, null);
                    if (mOnAllFetchFinishListener != null) {
                        mOnAllFetchFinishListener.onAllFetchFinished(false);
                    }
                }
            }
        }, new ErrorHandler() {
            @Override
            public Throwable handleError(RetrofitError retrofitError) {
                LogUtil.d("handleError");
                return retrofitError;
            }
        });

    }


    /**
     * Replaces one category with the first page from the server: entries of that category are
     * removed, the new page is appended and the result is cached. Non-shop categories use the
     * individual-benefit request filtered by the category id; the shop category requests the first
     * page of all shop benefits.
     */
    @Override
    public void executeRefresh(final BenefitCategory benefitCategory, OnRefreshFinishListener listener, final MAActivity maActivity) {
        LogUtil.d("BenefitRepositoryImpl executeRefresh benefitCategory:" + benefitCategory.getName());
        mOnRefreshFinishListener = listener;
        if (!benefitCategory.isShopBenefitCategory()) {
            if (null != mRefreshUserIndividualBenefitSubscription)
                mRefreshUserIndividualBenefitSubscription.unsubscribe();
            // Offset 0 with the category id limits the request to the first ten entries of that
            // one category.
            mRefreshUserIndividualBenefitSubscription = MaBaasApiUtil.execGetUserIndividualBenefit(null, API_LIMIT, 0, null, null, null, benefitCategory.getId(), maActivity.getWindowId(), maActivity.getUserAgent(), MemberAttributeManager.getValue("attribute_manage_code"), new Observer<MaBaasApiGetUserIndividualBenefitResult>() {
                @Override
                public void onCompleted() {
                    Log.d(getClass().getPackage().getName(), "onCompleted");
                }

                @Override
                public void onError(Throwable e) {
                    Log.d(getClass().getPackage().getName(), "Error : " + e.toString());
                    if (null != mOnRefreshFinishListener) {
                        mOnRefreshFinishListener.onRefreshFinished(false);
                    }
                    MaBaasApiUtil.checkApiFailure(null, maActivity, null);
                }

                @Override
                public void onNext(MaBaasApiGetUserIndividualBenefitResult benefitResult) {

                    if (null != benefitResult && "ok".equals(benefitResult.stat)) {
                        // Removal happens only after a successful response, so a failed refresh
                        // leaves the old entries in place.
                        List<BenefitData> newList = new ArrayList<>();
                        List<BenefitData> prepared = prepareBenefitDataList(benefitResult.benefitDataList, maActivity, true, false);
                        if (prepared != null) {
                            newList.addAll(prepared);
                        }
                        // Example: refreshing category "0" over [app1 (category "0"), app
                        // placeholder, shop1] drops only app1, keeps the placeholder and shop1,
                        // then appends the new page.
                        mBenefitDataList = removeBenefitOfCategory(mBenefitDataList, benefitCategory);
                        mBenefitDataList.addAll(newList);

                        // The whole updated list is cached, not just the refreshed category.
                        saveBenefitListToSharedPreference(mBenefitDataList);

                        if (mOnRefreshFinishListener != null) {
                            mOnRefreshFinishListener.onRefreshFinished(true);
                        }
                    } else {
                        MaBaasApiUtil.checkApiFailure(benefitResult, maActivity, null);
                        if (mOnRefreshFinishListener != null) {
                            mOnRefreshFinishListener.onRefreshFinished(false);
                        }
                    }
                }
            }, new ErrorHandler() {
                @Override
                public Throwable handleError(RetrofitError retrofitError) {
                    LogUtil.d("handleError");
                    return retrofitError;
                }
            });
        } else {
            if(null!= mRefreshShopBenefitSubscription) mRefreshShopBenefitSubscription.unsubscribe();
            // This request has no category argument and always starts at offset 0.
            mRefreshShopBenefitSubscription = MaBaasApiUtil.execGetShopBenefit(null, null, API_LIMIT, 0, null, maActivity.getWindowId(), maActivity.getUserAgent(), new Observer<MaBaasApiGetShopBenefitResult>() {

                @Override
                public void onCompleted() {
                    Log.d(getClass().getPackage().getName(), "onCompleted");
                }

                @Override
                public void onError(Throwable e) {
                    Log.d(getClass().getPackage().getName(), "Error : " + e.toString());
                    if (null != mOnRefreshFinishListener) {
                        mOnRefreshFinishListener.onRefreshFinished(false);
                    }
                    MaBaasApiUtil.checkApiFailure(null, maActivity, null);
                }

                @Override
                public void onNext(MaBaasApiGetShopBenefitResult benefitResult) {
                    if (null != benefitResult && "ok".equals(benefitResult.stat)) {
                        List<BenefitData> newList = new ArrayList<>();
                        // Only the shop placeholder is permitted for a shop page.
                        List<BenefitData> prepared = prepareBenefitDataList(benefitResult.benefitDataList, maActivity, false, true);
                        if (prepared != null) newList.addAll(prepared);

                        LogUtil.d("BenefitRepositoryImpl executeRefresh onNext benefitCategory:" + benefitCategory.getName());
                        // Removal drops entries whose categoryId equals the refreshed category's
                        // id; shop entries were given their categoryId by prepareBenefitDataList.
                        mBenefitDataList = removeBenefitOfCategory(mBenefitDataList, benefitCategory);
                        mBenefitDataList.addAll(newList);

                        saveBenefitListToSharedPreference(mBenefitDataList);

                        if (mOnRefreshFinishListener != null) {
                            mOnRefreshFinishListener.onRefreshFinished(true);
                        }
                    } else {
                        MaBaasApiUtil.checkApiFailure(benefitResult, maActivity, null);
                        if (null != mOnRefreshFinishListener) {
                            mOnRefreshFinishListener.onRefreshFinished(false);
                        }
                    }
                }
            }, new ErrorHandler() {
                @Override
                public Throwable handleError(RetrofitError retrofitError) {
                    // This handler also logs the error text and still returns it unchanged.
                    LogUtil.d("handleError" + retrofitError.toString());
                    return retrofitError;
                }
            });
        }
    }

    /**
     * Returns a new list without the entries of the given category. Entries with a null categoryId
     * and both placeholders are always kept, whatever the category, so a placeholder survives a
     * refresh of its own tab.
     */
    private List<BenefitData> removeBenefitOfCategory(List<BenefitData> benefitList, final BenefitCategory benefitCategory) {
        LogUtil.d("removeBenefitOfCategory benefitCategory:" + benefitCategory.getName());
        // distinct drops repeated entries as judged by BenefitData's equals, and
        // toBlocking().single() runs the pipeline synchronously on the calling thread.
        return Observable.from(benefitList).filter(new Func1<BenefitData, Boolean>() {
            @Override
            public Boolean call(BenefitData benefitData) {

                // The null check comes first, which also keeps the equals call below from being
                // made on null.
                if (benefitData.categoryId == null) {
                    LogUtil.d("removeBenefitOfCategory filter benefitData is null");
                    return true;
                }

                if (BENEFIT_ID_DUMMY_APP_BENEFIT.equals(benefitData.benefitId) ||
                        BENEFIT_ID_DUMMY_SHOP_BENEFIT.equals(benefitData.benefitId)) {
                    return true;
                }
                LogUtil.d("removeBenefitOfCategory filter benefitData.categoryName:" + benefitData.categoryName);

                // Matches by id only; category name and order play no part.
                return !benefitData.categoryId.equals(benefitCategory.getId());
            }
        }).distinct().toList().toBlocking().single();
    }

    /**
     * Turns a server or cached page into display-ready entries. Returns null when either argument
     * is null, may put placeholders at the front, drops entries whose closeDay has passed, and
     * assigns each remaining entry a category. Entries are modified in place and the same objects
     * are returned, less any duplicates removed by distinct.
     */
    public List<BenefitData> prepareBenefitDataList(List<BenefitData> benefitDataList, final MAActivity maActivity, boolean isNeedDummyAppBenefit, boolean isNeedDummyShopBenefit) {
        if (benefitDataList == null) {
            return null;
        }

        if (maActivity == null) {
            return null;
        }

        // Placeholders are added to this list before the given entries, so they end up at the
        // front.
        List<BenefitData> listToAddDummyBenefit = new ArrayList<>();

        boolean hasAppBenefit = false;
        boolean hasShopBenefit = false;
        // Shop entries count through isShopBenefit alone. A non-shop entry counts as a real app
        // entry only when its id is non-empty and is not a placeholder id. The loop stops once
        // both kinds are found.
        for(BenefitData benefitData: benefitDataList) {
            if (benefitData.isShopBenefit()) {
                hasShopBenefit = true;
            } else {
                if (!TextUtils.isEmpty(benefitData.benefitId)) {
                    if (!BENEFIT_ID_DUMMY_APP_BENEFIT.equals(benefitData.benefitId)) {
                        if (!BENEFIT_ID_DUMMY_SHOP_BENEFIT.equals(benefitData.benefitId)) {
                            hasAppBenefit = true;
                        }
                    }
                }
            }

            if(hasAppBenefit && hasShopBenefit) {
                break;
            }
        }

        //アプリ特典がなく、設定にてアプリ特典の表示が有効にされている場合はダミーを一覧に追加
        if(!hasAppBenefit && ModuleSettingManager.getInstance().getModuleSetting("benefitslist").getBoolean("show_app_benefits") && isNeedDummyAppBenefit) {
            // Example: an empty page with flags (true, false) and show_app_benefits on yields a
            // list holding only the app placeholder.
            listToAddDummyBenefit.add(getDummyAppBenefit());
        }
        //店舗特典がなく、設定にて店舗特典の表示が有効にされている場合はダミーを一覧に追加
        if(!hasShopBenefit && ModuleSettingManager.getInstance().getModuleSetting("benefitslist").getBoolean("show_shop_benefits") && isNeedDummyShopBenefit) {
            listToAddDummyBenefit.add(getDummyShopBenefit());
        }



        if(null != benefitDataList) listToAddDummyBenefit.addAll(benefitDataList);

        // An entry without a closeDay never expires; otherwise its closeDay string is parsed by
        // the JST converter and the entry is dropped once that moment is past.
        return Observable.from(listToAddDummyBenefit).filter(new Func1<BenefitData, Boolean>() {
            @Override
            public Boolean call(BenefitData benefitData) {
                if(TextUtils.isEmpty(benefitData.closeDay)) {
                    return true;
                }

                return !MADateTimeUtil.isPastDateTime(MADateTimeUtil.convertFromJSTyyyyMMddHHmmss(benefitData.closeDay));
            }
        }).map(new Func1<BenefitData, BenefitData>() {
            @Override
            public BenefitData call(BenefitData benefitData) {

                if(!TextUtils.isEmpty(benefitData.shopId)) {
                    benefitData.categoryId = "CATEGORY_ID_SHOP_BENEFIT";
                    // Tab names come from the activity's strings. Integer.MAX_VALUE puts the shop
                    // tab after every other tab when getCategoryList sorts.
                    benefitData.categoryName = maActivity.getStr("shop_benefits_list_tab_text");
                    benefitData.categoryOrder = Integer.MAX_VALUE;
                } else if(!TextUtils.isEmpty(benefitData.categoryId) && !"0".equals(benefitData.categoryId)) {
                    //独自カテゴリはそのまま
                } else {
                    benefitData.categoryId = "0";
                    benefitData.categoryName = maActivity.getStr("app_benefits_list_tab_text");
                    // Order 0 places the app tab ahead of custom categories with positive orders.
                    benefitData.categoryOrder = 0;
                }
                return benefitData;
            }
        }).distinct().toList().toBlocking().single();
    }

    /**
     * Loads the next page of one category and appends it to the working list, then caches the
     * result. The offset is the category's current entry count, so each call asks for the page
     * after what is already held; nothing is removed.
     */
    @Override
    public void executeAddNext(final BenefitCategory benefitCategory, OnAddFinishListener listener, final MAActivity maActivity) {
        LogUtil.d("BenefitRepositoryImpl executeAddNext benefitCategory:" + benefitCategory);
        mOnAddFinishListener = listener;

        if(!benefitCategory.isShopBenefitCategory()) {
            if (null != mAddSubscription) mAddSubscription.unsubscribe();
            // Example: with ten entries held in category "5", the request asks for API_LIMIT
            // entries of category "5" starting at offset 10.
            mAddSubscription = MaBaasApiUtil.execGetUserIndividualBenefit(null, API_LIMIT, getNextOffset(benefitCategory), null, null, null, benefitCategory.getId(), maActivity.getWindowId(), maActivity.getUserAgent(), MemberAttributeManager.getValue("attribute_manage_code"), new Observer<MaBaasApiGetUserIndividualBenefitResult>() {
                @Override
                public void onCompleted() {
                    Log.d(getClass().getPackage().getName(), "onCompleted");
                }

                @Override
                public void onError(Throwable e) {
                    Log.d(getClass().getPackage().getName(), "Error : " + e.toString());
                    if (null != mOnAddFinishListener) {
                        mOnAddFinishListener.onAddFinished(false);
                    }
                }

                @Override
                public void onNext(MaBaasApiGetUserIndividualBenefitResult benefitResult) {
                    Log.d(getClass().getPackage().getName(), "onNext");
                    if (null != benefitResult && "ok".equals(benefitResult.stat)) {
                        // A successful response without a list is still reported as true but
                        // leaves the list and cache unchanged.
                        if (benefitResult.benefitDataList != null) {
                            mBenefitDataList.addAll(prepareBenefitDataList(benefitResult.benefitDataList, maActivity, true, false));
                            saveBenefitListToSharedPreference(mBenefitDataList);
                        }

                        if (mOnAddFinishListener != null) {
                            mOnAddFinishListener.onAddFinished(true);
                        }
                    } else {
                        MaBaasApiUtil.checkApiFailure(benefitResult, maActivity, null);
                        if (null != mOnAddFinishListener) {
                            mOnAddFinishListener.onAddFinished(false);
                        }
                    }
                }
            }, new ErrorHandler() {
                @Override
                public Throwable handleError(RetrofitError retrofitError) {
                    LogUtil.d("handleError");
                    return retrofitError;
                }
            });
        } else {
            if(null != mAddShopBenefitSubscription) mAddShopBenefitSubscription.unsubscribe();
            mAddShopBenefitSubscription = MaBaasApiUtil.execGetShopBenefit(null, null, API_LIMIT, getNextOffset(benefitCategory), null, maActivity.getWindowId(), maActivity.getUserAgent(), new Observer<MaBaasApiGetShopBenefitResult>() {
                @Override
                public void onCompleted() {
                    Log.d(getClass().getPackage().getName(), "onCompleted");
                }

                @Override
                public void onError(Throwable e) {
                    Log.d(getClass().getPackage().getName(), "Error : " + e.toString());
                    if (null != mOnAddFinishListener) {
                        mOnAddFinishListener.onAddFinished(false);
                    }
                    MaBaasApiUtil.checkApiFailure(null, maActivity, null);
                }

                @Override
                public void onNext(MaBaasApiGetShopBenefitResult benefitResult) {
                    if (null != benefitResult && "ok".equals(benefitResult.stat)) {
                        List<BenefitData> benefitDataList = prepareBenefitDataList(benefitResult.benefitDataList, maActivity, false, true);
                        if (benefitDataList != null) {
                            mBenefitDataList.addAll(benefitDataList);
                        }
                        // In this branch the cache is written even when nothing was appended.
                        saveBenefitListToSharedPreference(mBenefitDataList);

                        if (mOnAddFinishListener != null) {
                            mOnAddFinishListener.onAddFinished(true);
                        }
                    } else {

                        MaBaasApiUtil.checkApiFailure(benefitResult, maActivity, null);
                        if (null != mOnAddFinishListener) {
                            mOnAddFinishListener.onAddFinished(false);
                        }
                    }
                }
            }, new ErrorHandler() {
                @Override
                public Throwable handleError(RetrofitError retrofitError) {
                    LogUtil.d("handleError");
                    return retrofitError;
                }
            });
        }
    }

    /**
     * The offset is derived from how many entries the category currently holds, with placeholders
     * excluded by getListByCategory when real entries exist. For example, 10 held entries give an
     * offset of 10. An empty category gives 0.
     */
    private int getNextOffset(BenefitCategory category) {
        List<BenefitData> benefitDataListInCategory = getListByCategory(category);
        if (benefitDataListInCategory != null) {
            if(benefitDataListInCategory.size() > 0) {
                return  benefitDataListInCategory.size();
            }
        }
        return 0;
    }

    /**
     * Reports failure to any stored refresh and add listeners before unsubscribing, because once
     * unsubscribed those requests deliver nothing. The all-fetch listener is not notified,
     * although both fetchAll stages are stopped.
     */
    @Override
    public void cancel() {
        if (null != mOnRefreshFinishListener) {
            mOnRefreshFinishListener.onRefreshFinished(false);
        }
        if (null != mOnAddFinishListener) {
            mOnAddFinishListener.onAddFinished(false);
        }

        if(null != mRefreshUserIndividualBenefitSubscription) { mRefreshUserIndividualBenefitSubscription.unsubscribe(); }
        if(null != mRefreshShopBenefitSubscription) { mRefreshShopBenefitSubscription.unsubscribe(); }
        if(null != mAddSubscription) { mAddSubscription.unsubscribe(); }
        if(null != mAddShopBenefitSubscription) { mAddShopBenefitSubscription.unsubscribe(); }

        if (null != mFetchUserIndividualBenefitSubscription) mFetchUserIndividualBenefitSubscription.unsubscribe();
        if (null != mFetchShopBenefitSubscription) mFetchShopBenefitSubscription.unsubscribe();
    }

    @Override
    public List<BenefitCategory> getCategoryList() {
        List<BenefitCategory> benefitCategoryList =  Observable.from(mBenefitDataList).map(new Func1<BenefitData, BenefitCategory>() {
            @Override
            public BenefitCategory call(BenefitData benefitData) {
                return new BenefitCategory(benefitData.categoryId, benefitData.categoryName, benefitData.categoryOrder);
            }
        }).filter(new Func1<BenefitCategory, Boolean>() {

            @Override
            public Boolean call(BenefitCategory benefitCategory) {
                if (benefitCategory.isShopBenefitCategory()) {
                    return ModuleSettingManager.getInstance().getModuleSetting("benefitslist").getBoolean("show_shop_benefits");
                } else {
                    return ModuleSettingManager.getInstance().getModuleSetting("benefitslist").getBoolean("show_app_benefits");
                }
            }
        }).distinct().toList().toBlocking().single();

        // Sorted ascending by order using comparisons rather than subtraction, which could
        // overflow for the shop tab's Integer.MAX_VALUE set against a negative order.
        // Collections.sort is stable, so tabs with equal order keep the order in which their first
        // entries appear.
        Collections.sort(benefitCategoryList, new Comparator<BenefitCategory>() {
            @Override
            public int compare(BenefitCategory lhs, BenefitCategory rhs) {
                if (lhs.getOrder() < rhs.getOrder()) {
                    return -1;
                } else if (lhs.getOrder() > rhs.getOrder()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });

        LogUtil.d("getCategoryList:" + benefitCategoryList.toString());

        return benefitCategoryList;
    }

    @Override
    public ArrayList<BenefitData> getListByCategory(final BenefitCategory benefitCategory) {

        List<BenefitData> listByCategory =  Observable.from(mBenefitDataList).filter(new Func1<BenefitData, Boolean>() {
            @Override
            public Boolean call(BenefitData benefitData) {
                if ("0".equals(benefitCategory.getId())) {
                    if ("0".equals(benefitData.categoryId)) {
                        return true;
                    } else if(TextUtils.isEmpty(benefitData.categoryId)) {
                        return TextUtils.isEmpty(benefitData.shopId);
                    } else {
                        return false;
                    }
                } else if ("CATEGORY_ID_SHOP_BENEFIT".equals(benefitCategory.getId())) {
                    if("CATEGORY_ID_SHOP_BENEFIT".equals(benefitData.categoryId)) {
                        return true;
                    }
                    if (TextUtils.isEmpty(benefitData.categoryId)) {
                        TextUtils.isEmpty(benefitData.shopId);
                    }
                    return false;
                } else {
                    return benefitCategory.getId().equals(benefitData.categoryId);
                }
            }
        }).distinct().toList().toBlocking().single();

        // Placeholders are removed only when the tab holds more than one entry. Example: [app
        // placeholder, app1] becomes [app1], while [app placeholder] alone is returned unchanged
        // so the tab still has something to show.
        if (listByCategory.size() > 1) {
            //ダミー特典が含まれている場合は除去
            listByCategory =  Observable.from(listByCategory).filter(new Func1<BenefitData, Boolean>() {
                @Override
                public Boolean call(BenefitData benefitData) {
                    if (!BENEFIT_ID_DUMMY_APP_BENEFIT.equals(benefitData.benefitId) && !BENEFIT_ID_DUMMY_SHOP_BENEFIT.equals(benefitData.benefitId)) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }).toList().toBlocking().single();
        }

        return (ArrayList<BenefitData>) (listByCategory != null ? listByCategory : new ArrayList<BenefitData>());
    }

    /**
     * The TypeToken tells Gson the element type of the generic list, which the List class alone
     * does not carry.
     */
    private String convertBenefitListToJsonString(List<BenefitData> list) {
        Gson gson = new Gson();
        String json = gson.toJson(list, new TypeToken<List<BenefitData>>() {}.getType());
        return json;
    }
    /**
     * Gson returns null for null input; that case becomes an empty list, so callers always get a
     * list.
     */
    private List<BenefitData> convertJsonStringToBenefitList(String json) {
        Gson gson = new Gson();
        List<BenefitData> list = gson.fromJson(json, new TypeToken<List<BenefitData>>() {}.getType());
        if (list == null) {
            list = new ArrayList<BenefitData>();
        }
        return list;
    }

    /**
     * One key holds the whole list as a single JSON array, and every save overwrites it.
     */
    private static final String SHARED_PREFERENCE_BENEFIT_CACHE_KEY = "SHARED_PREFERENCE_BENEFIT_CACHE_KEY";

    /**
     * Called after every successful fetch, refresh or page append, so the cache holds the latest
     * working list, placeholders included.
     */
    private void saveBenefitListToSharedPreference(List<BenefitData> list){
        LogUtil.d("BenefitRepositoryImpl saveBenefitListToSharedPreference");
        String converted = convertBenefitListToJsonString(list);
        LogUtil.d("BenefitRepositoryImpl saveBenefitListToSharedPreference  converted:" + converted);
        SharedPreferencesUtil.setString(SHARED_PREFERENCE_BENEFIT_CACHE_KEY, converted);
    }
    /**
     * Read when the instance is first created and after fetchAll's shop stage.
     */
    private List<BenefitData> loadBenefitListFromSharedPreference(){
        LogUtil.d("BenefitRepositoryImpl loadBenefitListFromSharedPreference");
        String read = SharedPreferencesUtil.getString(SHARED_PREFERENCE_BENEFIT_CACHE_KEY);
        LogUtil.d("BenefitRepositoryImpl loadBenefitListFromSharedPreference  read:" + read);
        return convertJsonStringToBenefitList(read);
    }

    /**
     * Placeholders count as entries, so a list holding only placeholders is not empty.
     */
    public boolean isEmpty() {
        return (mBenefitDataList == null || mBenefitDataList.size() == 0);
    }

    /**
     * With no registered date, returns true if any entry has a release date at all. Otherwise it
     * returns true only if some release date is strictly after the given one. Example: registered
     * at 10:00, an entry released at 10:00 gives false and one released at 10:01 gives true.
     */
    public boolean hasNewContents(final DateTime registeredDate) {
        if (registeredDate == null) {
            if (mBenefitDataList == null || mBenefitDataList.isEmpty()) {
                return false;
            }
            for (BenefitData data : mBenefitDataList) {
                if (data.getReleaseDayAsDateTime() != null) {
                    return true;
                }
            }
        } else {
            for (BenefitData data : mBenefitDataList) {
                if (data.getReleaseDayAsDateTime() != null) {
                    if (data.getReleaseDayAsDateTime().isAfter(registeredDate)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns the latest release date among the entries, or null for an empty list or when none
     * has one. A null from the first entry leaves latest null, so the next entry's value is taken
     * without comparison. Example: values [none, t2, t1] with t1 earlier than t2 give t2.
     */
    public DateTime getLatestBenefitReleaseDate() {
        DateTime latest = null;
        for (BenefitData data : mBenefitDataList) {
            if (latest == null) {
                latest = data.getReleaseDayAsDateTime();
            } else {
                if (data.getReleaseDayAsDateTime() != null) {
                    if (data.getReleaseDayAsDateTime().isAfter(latest)) {
                        latest = data.getReleaseDayAsDateTime();
                    }
                }
            }
        }
        return latest;
    }
}
