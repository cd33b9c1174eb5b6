/*
 * Lists the events of the calendar named by the eventlist module's calendar_id setting and passes
 * row taps to the host activity. onCreateView builds the list over mItems and starts fetchEvents.
 * fetchEvents downloads the feed on a new thread and delivers the result on the main thread, where
 * the list is refilled and the empty view is shown or hidden. The calendar screen also calls
 * fetchEvents, and the alert worker calls the blocking loadEvents directly.
 */
package com.lv.imanara.module.eventlist;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.googleapi.entity.Item;
import com.dortalor.R;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.ArrayList;

/**
 * イベント一覧 (activity_event_list に配置)
 * モジュール設定 eventlist.calendar_id のカレンダーのイベントを取得して並べ、操作はホストの Activity に渡す
 */
public class EventListFragment extends Fragment implements EventListRecyclerViewAdapter.OnEventListSelectedListener {

    public interface EventListFragmentInteractionListener {
        void onImageClick(Item item);

        void onDetailButtonClick(Item item);

        void onAddCalendarButtonClick(Item item);

        void onLocationButtonClick(Item item);
    }

    /**
     * Receives null when the download failed and an empty list when the feed had no items, so
     * callers can tell the two apart.
     */
    interface OnEventsFetchedListener {
        /** @param items 取得できなかった場合は null */
        void onEventsFetched(ArrayList<Item> items);
    }

    /**
     * Gson target; only the items array of the feed JSON is read.
     */
    private static class Events {
        ArrayList<Item> items;
    }

    private EventListFragmentInteractionListener mListener;
    private final ArrayList<Item> mItems = new ArrayList<>();
    private EventListRecyclerViewAdapter mAdapter;
    private View mNoItemView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Hosts that do not implement the interface are allowed; their taps are then dropped by
        // the null checks below.
        if (context instanceof EventListFragmentInteractionListener) {
            mListener = (EventListFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so taps after detach do nothing and the fragment no longer holds the activity.
        mListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.modules_fragment_event_list, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.modules_event_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter shares mItems, so refilling the list and calling notifyDataSetChanged
        // updates the rows. The host activity is cast to MAActivity, so it must be one.
        mAdapter = new EventListRecyclerViewAdapter(mItems, this, (MAActivity) getActivity());
        recyclerView.setAdapter(mAdapter);
        mNoItemView = view.findViewById(R.id.modules_event_list_no_item);

        fetchEvents(getContext(), ModuleSettingManager.getInstance().getEventList().getString("calendar_id"), items -> {
            // The fetch can finish after the fragment is removed; this check keeps the update from
            // touching views of a fragment that is no longer added.
            if (!isAdded()) {
                return;
            }
            // Cleared first, so a failed fetch (null) leaves an empty list and shows the no-item
            // view.
            mItems.clear();
            if (items != null) {
                mItems.addAll(items);
            }
            mAdapter.notifyDataSetChanged();
            mNoItemView.setVisibility(mItems.isEmpty() ? View.VISIBLE : View.GONE);
        });
        return view;
    }

    /**
     * カレンダーのイベントを開始日時順に取得する (通信は別スレッド、結果はメインスレッドで通知)
     */
    static void fetchEvents(Context context, String calendarId, OnEventsFetchedListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        // Starts a new thread for each call; the handler posts the result to the main looper so
        // listeners can touch views.
        new Thread(() -> {
            final ArrayList<Item> result = loadEvents(context, calendarId);
            handler.post(() -> listener.onEventsFetched(result));
        }).start();
    }

    /**
     * カレンダーのイベントを開始日時順に取得する (呼び出したスレッドで通信する)。取得できなければ null
     */
    static ArrayList<Item> loadEvents(Context context, String calendarId) {
        // A null calendar id is sent as an empty string; the id is URL-encoded into the feed URL
        // resource.
        final String url = context.getString(R.string.modules_event_feed_url, Uri.encode(calendarId == null ? "" : calendarId));
        ArrayList<Item> items = null;
        try {
            Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
            // A non-successful HTTP status leaves items null, which is reported as a failure. A
            // successful body with no items array becomes an empty list.
            if (response.isSuccessful()) {
                Events events = new Gson().fromJson(response.body().charStream(), Events.class);
                items = events == null || events.items == null ? new ArrayList<>() : events.items;
            }
            response.body().close();
        } catch (Exception e) {
            // Network and parse errors are logged and also return null.
            LogUtil.e("EventListFragment loadEvents failed: " + e);
        }
        return items;
    }

    @Override
    public void onLocationButtonClick(Item item) {
        if (mListener != null) mListener.onLocationButtonClick(item);
    }

    @Override
    public void onAddCalendarButtonClick(Item item) {
        if (mListener != null) mListener.onAddCalendarButtonClick(item);
    }

    @Override
    public void onDetailButtonClick(Item item) {
        if (mListener != null) mListener.onDetailButtonClick(item);
    }

    @Override
    public void onImageClick(Item item) {
        if (mListener != null) mListener.onImageClick(item);
    }
}
