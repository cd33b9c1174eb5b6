/*
 * Holds one checkpoint of a stamp rally, parsed from a stamp element: its position, whether it is
 * checked in, images for both states, and its name and coordinates as text. When an element is
 * absent, the int stays 0 and the boolean stays false.
 */
package com.lv.imanara.core.maapi.result.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * スタンプラリーのチェックポイント.
 */
@Root(name = "stamp", strict = false)
public class StampData {

    @Element(name = "stamp_position", required = false)
    public int stampPosition;

    @Element(name = "is_checked_in", required = false)
    public boolean isCheckedIn;

    @Element(name = "before_stamp_image", required = false)
    public String beforeStampImage;

    @Element(name = "after_stamp_image", required = false)
    public String afterStampImage;

    @Element(name = "check_point_name", required = false)
    public String checkPointName;

    @Element(name = "check_point_lat", required = false)
    public String checkPointLat;

    @Element(name = "check_point_lon", required = false)
    public String checkPointLon;
}
