/*
 * Binds a list of push-notification history entries to card rows in a RecyclerView. Each row shows
 * the entry's message and its reformatted send date, and may show a detail button that hands the
 * entry to the listener when tapped. Whether the button appears depends on the entry's trans
 * string and on boolean switches read from the module's direct-launch settings every time a row is
 * bound. The list is held by reference and can be swapped, and a null list yields zero rows.
 * Colors come from ModuleSettingManager constants converted through CoreUtil.
 */
package com.lv.imanara.module.pushbox;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.MADateTimeUtil;
import com.lv.imanara.core.maapi.result.entity.PushHistory;
import com.lv.imanara.core.module.data.ModuleSettingData;
import com.dortalor.R;

import java.util.ArrayList;
import org.joda.time.DateTime;

/**
 * プッシュ受信ボックスリストを表示する RecyclerViewのアダプタ
 */
public class PushBoxRecyclerViewAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, not copied, and may be null. getItemCount and onBindViewHolder both read
     * it, so they must see the same list for positions to stay in range.
     */
    private ArrayList<PushHistory>                  mPushHistoryList;
    /**
     * May be null, in which case a tap on the detail button does nothing.
     */
    private OnPushHistorySelectedListener           mOnPushHistorySelectedListener;
    private MAActivity                              mMAActivity;

    /**
     * コンストラクタ
     */
    public PushBoxRecyclerViewAdapter(ArrayList<PushHistory> pushHistoryList, OnPushHistorySelectedListener onPushHistorySelectedListener, MAActivity maActivity) {
        mPushHistoryList = pushHistoryList;
        mOnPushHistorySelectedListener = onPushHistorySelectedListener;
        mMAActivity = maActivity;
    }

    /**
     * Only swaps the reference and does not notify the RecyclerView. Rows already on screen keep
     * their old content until a notify call is made on the adapter.
     */
    public void setPushHistoryList(ArrayList<PushHistory> pushHistoryList) {
        mPushHistoryList = pushHistoryList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches rows itself. Passing parent still
        // lets the row layout's own layout params be resolved.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rowdata_push_box_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // getItemCount reports 0 for a null list, so binding normally never reaches here with
        // null. The guard just leaves the row untouched if it does.
        if (mPushHistoryList != null) {

            // position lies in 0..size-1 because the RecyclerView takes its bound from
            // getItemCount over the same list.
            final PushHistory pushHistory = mPushHistoryList.get(position);
            // The cast holds because onCreateViewHolder creates only this ViewHolder type.
            ViewHolder pushbox_holder = (ViewHolder)holder;

            // **************************************************************
            //
            // カードの背景色設定
            //
            // **************************************************************
            pushbox_holder.mCardView.setCardBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));

            // **************************************************************
            //
            // タイトル表示
            //
            // **************************************************************
            String messsage = pushHistory.message;             // メッセージ内容
            // Holders are recycled, so both branches set visibility explicitly. Otherwise a title
            // hidden for an earlier empty message would stay hidden on a reused row. A null or
            // empty message removes the title with GONE, so it takes no space.
            if (TextUtils.isEmpty(messsage) == true) {
                pushbox_holder.mPushBoxTitle.setVisibility(View.GONE);
            } else {
                pushbox_holder.mPushBoxTitle.setVisibility(View.VISIBLE);
                pushbox_holder.mPushBoxTitle.setText(messsage);
                pushbox_holder.mPushBoxTitle.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));
            }

            // **************************************************************
            //
            // 配信日の表示
            //
            // **************************************************************
            String sendDate = pushHistory.sendDate;
            if (TextUtils.isEmpty(sendDate) == true) {
                pushbox_holder.mReleaseDay.setVisibility(View.GONE);
            } else {
                pushbox_holder.mReleaseDay.setVisibility(View.VISIBLE);
                // The raw sendDate string is parsed into a DateTime and then reformatted for
                // display, both by MADateTimeUtil.
                DateTime cal = MADateTimeUtil.convertFromJSTyyyyMMddHHmmss(sendDate);
                String strDate = MADateTimeUtil.convertToJSTPresentationDateString(cal);
                pushbox_holder.mReleaseDay.setText(strDate);
                pushbox_holder.mReleaseDay.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));
            }

            // **************************************************************
            //
            // 上部境界線の表示
            //
            // **************************************************************
            pushbox_holder.mBoundaryTop.setVisibility(View.GONE);
            // The top border stays hidden on every row, in both branches below. Only its color is
            // set here.
            pushbox_holder.mBoundaryTop.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BORDER));

            // **************************************************************
            //
            // 詳細ボタンの表示
            //
            // **************************************************************
            String trans = pushHistory.trans;

            // The result decides between the two branches below: show the detail area and wire the
            // click, or hide it.
            boolean isShowDetailLabel = isShowDetailLabel(trans);

            if (isShowDetailLabel == true) {

                // 詳細ラベルを表示する
                pushbox_holder.mDetailLabelArea.setVisibility(View.VISIBLE);
                pushbox_holder.mDetailButton.setText(LiteralManager.getInstance().getStr("pushbox_detail_label_text"));
                // The button label comes from LiteralManager under a fixed key, and its color is
                // the accent color.
                pushbox_holder.mDetailButton.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_ACCENT));

                // **************************************************************
                //
                // 詳細ボタン遷移処理
                //
                // **************************************************************
                pushbox_holder.mDetailButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // pushHistory is the final local captured at bind time, so a tap delivers
                        // the entry bound to this row now. Each bind installs a new listener,
                        // replacing the one a recycled holder carried from its previous row.
                        if (mOnPushHistorySelectedListener != null) {
                            mOnPushHistorySelectedListener.OnPushHistorySelected(pushHistory);
                        }
                    }
                });

            } else {

                // 詳細ラベルを表示しない
                pushbox_holder.mBoundaryTop.setVisibility(View.GONE);
                // Only visibility changes here. Any click listener from an earlier bind stays on
                // the button, but it cannot be tapped while its area is GONE.
                pushbox_holder.mDetailLabelArea.setVisibility(View.GONE);
            }
        }
    }
    
    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are created or bound.
        if (mPushHistoryList == null) {
            return 0;
        } else {
            return mPushHistoryList.size();
        }
    }

    /**
     * Looks up each child view once per inflated row, so onBindViewHolder can reuse the references
     * on every rebind without calling findViewById again.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout mPushBoxLayout;
        TextView     mPushBoxTitle;
        TextView     mReleaseDay;
        View         mBoundaryTop;
        LinearLayout mDetailLabelArea;
        Button       mDetailButton;
        CardView     mCardView;

        ViewHolder(View v) {
            super(v);

            mPushBoxLayout = v.findViewById(R.id.push_box_item);
            mPushBoxTitle = v.findViewById(R.id.push_box_title);
            mReleaseDay = v.findViewById(R.id.release_day);
            mBoundaryTop = v.findViewById(R.id.push_box_boundary_top);
            mDetailLabelArea = v.findViewById(R.id.detail_label_area);
            mDetailButton = v.findViewById(R.id.detail_button);
            mCardView = (CardView) v.findViewById(R.id.push_box_item_card);
        }
    }

    /**
     * Decides whether an entry's trans value leads somewhere worth a detail button. Null gives
     * false. A value containing "pushbox" gives false before any setting is read. After that, each
     * screen type returns true only if its direct-launch flag is enabled and the value matches.
     * Some checks need an exact match (equals) and others accept a substring (contains). A value
     * starting with "http" gives true whatever the settings. For example, "benefit_store_12" with
     * enable_benefit_store true returns true at that check, but with the flag false it falls
     * through to the http test and returns false.
     */
    private boolean isShowDetailLabel(String trans) {
        if (trans == null) {
            return false;
        }

        // プッシュ受信ボックス一覧画面では詳細は表示しない
        if (trans.contains("pushbox") == true) {
            return false;
        }
        // Settings are fetched on every call, which means once per bound row, so changing a flag
        // affects rows bound afterwards.
        ModuleSettingData direct_launch_settings = ModuleSettingManager.getInstance().getDirectLaunchSetting();

        // ニュース&お知らせ
        if (direct_launch_settings.getBoolean("enable_news") == true) {
            // Exact match, so "news" qualifies but "news_5" does not.
            if (trans.equals("news") == true) {
                return true;
            }
        }
        // ニュース&お知らせ(アプリ固有のもの)
        if (direct_launch_settings.getBoolean("enable_benefit_app") == true) {
            // Substring match, so an identifier with extra text around "benefit_app" still
            // qualifies.
            if (trans.contains("benefit_app") == true) {
                return true;
            }
        }
        // お店からのお知らせ
        if (direct_launch_settings.getBoolean("enable_benefit_store") == true) {
            if (trans.contains("benefit_store") == true) {
                return true;
            }
        }
        // お店からのお知らせ(個々に飛ぶもの)
        if (direct_launch_settings.getBoolean("enable_benefit_app") == true) {
            if (trans.contains("benefit_individual") == true) {
                return true;
            }
        }
        // クーポン(共通)
        if (direct_launch_settings.getBoolean("enable_common_coupon") == true) {
            // The four coupon checks below are all gated by the same enable_common_coupon flag,
            // each matching its own substring.
            if (trans.contains("common_coupon") == true) {
                return true;
            }
        }
        // クーポン(個々に飛ぶもの)
        if (direct_launch_settings.getBoolean("enable_common_coupon") == true) {
            if (trans.contains("individual_coupon") == true) {
                return true;
            }
        }
        // クーポン(共通、即時利用型)
        if (direct_launch_settings.getBoolean("enable_common_coupon") == true) {
            if (trans.contains("common_active_coupon") == true) {
                return true;
            }
        }
        // クーポン(個々に飛ぶもの、即時利用型)
        if (direct_launch_settings.getBoolean("enable_common_coupon") == true) {
            if (trans.contains("individual_active_coupon") == true) {
                return true;
            }
        }
        // スクラッチ
        if (direct_launch_settings.getBoolean("enable_scratch") == true) {
            if (trans.equals("scratch") == true) {
                return true;
            }
        }
        // イベント
        if (direct_launch_settings.getBoolean("enable_eventlist") == true) {
            if (trans.equals("eventlist") == true) {
                return true;
            }
        }
        // カレンダー
        if (direct_launch_settings.getBoolean("enable_calendar") == true) {
            if (trans.equals("calendar") == true) {
                return true;
            }
        }
        // 店舗検索
        if (direct_launch_settings.getBoolean("enable_shop_search") == true) {
            if (trans.equals("shop_search") == true) {
                return true;
            }
        }
        // 店舗一覧(エリアマップ)
        if (direct_launch_settings.getBoolean("enable_shop_list") == true) {
            if (trans.equals("shop_list") == true) {
                return true;
            }
        }
        // 店舗お気に入り
        if (direct_launch_settings.getBoolean("enable_shop_favorite") == true) {
            if (trans.equals("shop_favorite") == true) {
                return true;
            }
        }
        // ギャラリー
        if (direct_launch_settings.getBoolean("enable_gallery") == true) {
            if (trans.equals("gallery") == true) {
                return true;
            }
        }
        // 顧客属性
        if (direct_launch_settings.getBoolean("enable_member_attribute") == true) {
            if (trans.equals("memberattribute") == true) {
                return true;
            }
        }
        // 会員証
        if (direct_launch_settings.getBoolean("enable_membership_card") == true) {
            if (trans.equals("membershipcard") == true) {
                return true;
            }
        }
        // 多目的1
        if (direct_launch_settings.getBoolean("enable_multipurpose1") == true) {
            // Each multipurpose slot is gated by its own flag and needs an exact name match.
            if (trans.equals("multipurpose1") == true) {
                return true;
            }
        }
        // 多目的2
        if (direct_launch_settings.getBoolean("enable_multipurpose2") == true) {
            if (trans.equals("multipurpose2") == true) {
                return true;
            }
        }
        // 多目的3
        if (direct_launch_settings.getBoolean("enable_multipurpose3") == true) {
            if (trans.equals("multipurpose3") == true) {
                return true;
            }
        }
        // 多目的4
        if (direct_launch_settings.getBoolean("enable_multipurpose4") == true) {
            if (trans.equals("multipurpose4") == true) {
                return true;
            }
        }
        // 多目的5
        if (direct_launch_settings.getBoolean("enable_multipurpose5") == true) {
            if (trans.equals("multipurpose5") == true) {
                return true;
            }
        }
        // 店舗詳細
        if (direct_launch_settings.getBoolean("enable_shop_detail") == true) {
            // Substring match, so a value that carries an id along with "shop_detail" still
            // qualifies.
            if (trans.contains("shop_detail") == true) {
                return true;
            }
        }
        // スタンプカード
        if (direct_launch_settings.getBoolean("enable_stampcard") == true) {
            if (trans.contains("stamp") == true) {
                return true;
            }
        }
        // スタンプラリー詳細
        if (direct_launch_settings.getBoolean("enable_stamprally") == true) {
            if (trans.contains("stamp_rally") == true) {
                return true;
            }
        }
        // チェックイン
        if (direct_launch_settings.getBoolean("enable_checkin") == true) {
            if (trans.equals("check_in") == true) {
                return true;
            }
        }
        // ポイントカード
        if (direct_launch_settings.getBoolean("enable_pointcard") == true) {
            if (trans.equals("pointcard") == true) {
                return true;
            }
        }
        // レシートOCR
        if (direct_launch_settings.getBoolean("enable_recipt_ocr") == true) {
            if (trans.equals("receipt_ocr") == true) {
                return true;
            }
        }
        // Web画面
        if (trans.startsWith("http") == true) {
            return true;
        }
        // Reached when nothing matched or every matching flag was off.
        return false;
    }

    /**
     * Implemented by the screen hosting the list. It is called from the detail button's click with
     * the entry bound to that row.
     */
    public interface OnPushHistorySelectedListener {
        public void OnPushHistorySelected(PushHistory pushHistory);
    }
}
