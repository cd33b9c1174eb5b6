/*
 * Serializable holder for one calendar event filled from JSON: summary, description, location, and
 * start and end times.
 */
package com.lv.imanara.core.googleapi.entity;

import java.io.Serializable;

/**
 * カレンダーのイベント1件(JSON)
 */
public class Item implements Serializable {

    /**
     * A fixed version ID keeps serialized forms readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    public String summary;
    public String description;
    public String location;
    public EventDateTime start;
    public EventDateTime end;

    /**
     * イベントの日時(時刻つきは dateTime、終日は date)
     */
    public static class EventDateTime implements Serializable {

        private static final long serialVersionUID = 1L;

        public String dateTime;
        public String date;
    }
}
