/*
 * Feeds an inline ModuleSetting XML to ModuleSettingManager.initParse and checks what the getters
 * return afterwards: the version, a base setting, a func module with typed values, a list and the
 * tab bar. List items and tab items are written in descending order and must come back sorted by
 * their order attribute. A second parse of a broken copy must throw IOException and leave the
 * results of the first parse in place.
 */
package com.lv.imanara.core.base.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lv.imanara.core.module.data.ModuleSettingData;
import com.lv.imanara.core.module.data.ModuleSettingListItem;
import com.lv.imanara.core.module.data.TabBarItemData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.List;

/**
 * The start-up reads ModuleSetting.xml through ModuleSettingManager.initParse; every screen then
 * asks it for its module setting, lists and tab bar.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleSettingManagerTest {

    /**
     * The two url entries differ only in environment_lv_system. The list items and the
     * tab_bar_items are written with order 2 before order 1, so that any sorting shows in the
     * checks.
     */
    private static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<setting>\n"
            + "  <MODULE_SETTING_VERSION>7</MODULE_SETTING_VERSION>\n"
            + "  <base_setting name=\"COLOR_NORMAL_TEXT\">#333333</base_setting>\n"
            + "  <func name=\"shop_coupon_search\">\n"
            + "    <use>true</use>\n"
            + "    <enable_keyword_search>false</enable_keyword_search>\n"
            + "    <shop_search_map_default_span_longtitude>0.02</shop_search_map_default_span_longtitude>\n"
            + "    <url environment_lv_system=\"staging\">http://127.0.0.1:18480/staging</url>\n"
            + "    <url environment_lv_system=\"product\">http://127.0.0.1:18480/product</url>\n"
            + "  </func>\n"
            + "  <list name=\"member_attribute_gender_master\">\n"
            + "    <item id=\"2\" order=\"2\" name=\"female\">女性</item>\n"
            + "    <item id=\"1\" order=\"1\" name=\"male\">男性</item>\n"
            + "  </list>\n"
            + "  <tab_bar_item order=\"2\"><reflection>transCoupon</reflection><base_window_id>C01</base_window_id>"
            + "<title>クーポン</title><badge>mycoupon</badge></tab_bar_item>\n"
            + "  <tab_bar_item order=\"1\"><reflection>transTop</reflection><base_window_id>B02</base_window_id>"
            + "<ga_event>TAPPED_TAB_TOP</ga_event><title>トップ</title></tab_bar_item>\n"
            + "</setting>\n";

    @Test
    public void parseGivesModulesListsAndTabsAndRejectsABadListOrder() throws IOException {
        // The results are read through both the instance and the static getters, so the singleton
        // and the static accessors share the parsed state.
        ModuleSettingManager manager = ModuleSettingManager.getInstance();
        // "product" is passed as the environment, which decides which url entry survives.
        manager.initParse(XML, "UTF-8", "product", "product");

        // The version comes back as the element's text, the string "7", not as a number.
        assertEquals("7", manager.getSettingFileVersion());
        assertEquals("#333333", ModuleSettingManager.getValue("COLOR_NORMAL_TEXT"));

        ModuleSettingData search = manager.getShopCouponSearchSetting();
        assertTrue(search.getUse());
        // The typed getters parse the element text: "false" gives false, and "0.02" gives a double
        // that is compared within 1e-9.
        assertFalse(search.getBoolean("enable_keyword_search"));
        assertEquals(0.02, search.getDouble("shop_search_map_default_span_longtitude"), 1e-9);
        // only the entry for the current environment is kept
        assertEquals("http://127.0.0.1:18480/product", search.getString("url"));
        // A func that is not in the file gives null, not an empty setting.
        assertNull(manager.getModuleSetting("q_and_a"));

        List<ModuleSettingListItem> genders = ModuleSettingManager.getList("member_attribute_gender_master");
        assertEquals(2, genders.size());
        // id 1 comes first although it is written second, because items are ordered by their order
        // attribute.
        assertEquals("1", genders.get(0).getId());
        assertEquals("男性", genders.get(0).getValue());
        assertEquals("female", genders.get(1).getName());

        List<TabBarItemData> tabs = manager.getTabBarItemDataList();
        assertEquals(2, tabs.size());
        // The tab with order 1, transTop, is first although it is written last.
        assertEquals("transTop", tabs.get(0).getReflectionMethodName());
        assertEquals("TAPPED_TAB_TOP", tabs.get(0).getGaEventName());
        assertEquals("B02", tabs.get(0).getBaseWindowId());
        assertEquals("クーポン", tabs.get(1).getTitle());
        // Only the coupon tab has a badge; the top tab instead carries a ga_event.
        assertEquals("mycoupon", tabs.get(1).getBadge());

        // a list item whose order is not a number fails the whole parse; the settings in force stay
        String bad = XML.replace("<MODULE_SETTING_VERSION>7", "<MODULE_SETTING_VERSION>8")
                .replace("order=\"2\" name=\"female\"", "order=\"second\" name=\"female\"");
        try {
            manager.initParse(bad, "UTF-8", "product", "product");
            // This is reached only if initParse returns normally instead of throwing.
            fail("a non-numeric list order must be rejected");
        } catch (IOException expected) {
        }
        // Still "7" and still two genders, so the failed parse replaced nothing.
        assertEquals("7", manager.getSettingFileVersion());
        assertEquals(2, ModuleSettingManager.getList("member_attribute_gender_master").size());
    }
}
