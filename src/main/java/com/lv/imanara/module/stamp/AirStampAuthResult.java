/*
 * Immutable holder for one check-in authentication result. Every field is final and set once by
 * the constructor, and the values are kept as given, with no parsing or checks.
 */
package com.lv.imanara.module.stamp;

/**
 * AirStamp (音波/BLE) または QR コードによるチェックインの認証結果。
 * チェックイン API (MaBaasApiUtil.execCheckIn) へそのまま渡す。
 */
public class AirStampAuthResult {
    public final String aid;
    public final String sessionId;
    public final String contentId;
    /**
     * The five codes are stored unchanged, with no format or null check.
     */
    public final String code1;
    public final String code2;
    public final String code3;
    public final String code4;
    public final String code5;
    public final String address;
    public final String floor;
    /**
     * The coordinates and altitude stay strings and are never parsed here.
     */
    public final String latitude;
    public final String longitude;
    public final String altitude;
    /**
     * A failure is carried as a value next to the other fields rather than thrown.
     */
    public final Exception exception;

    /**
     * The arguments follow the field order; because they are all Strings, swapped arguments still
     * compile.
     */
    public AirStampAuthResult(String aid, String sessionId, String contentId, String code1, String code2,
                              String code3, String code4, String code5, String address, String floor,
                              String latitude, String longitude, String altitude, Exception exception) {
        this.aid = aid;
        this.sessionId = sessionId;
        this.contentId = contentId;
        this.code1 = code1;
        this.code2 = code2;
        this.code3 = code3;
        this.code4 = code4;
        this.code5 = code5;
        this.address = address;
        this.floor = floor;
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.exception = exception;
    }
}
