/*
 * Reads and writes member attribute values through PreferencesManager and builds the option lists
 * for the fixed attributes. Gender, blood type, prefecture and job options come from
 * ModuleSettingManager lists, and brand options come from MemberAttributeBrandMasterDao. A second
 * path parses an XML string saved under MULTI_SELECT_DATA with Simple XML into
 * AppendAttributeProperties. It then turns that into an order-sorted LinkedHashMap of
 * MemberAttributeMultiData, which the required and updatable checks fall back on when
 * ModuleSettingManager has no property for a key. The static keyList and masterDataMap are shared
 * by every caller, and masterDataMap is rebuilt on each master-data request.
 */
package com.lv.imanara.core.base.manager;

import android.content.Context;

import com.lv.imanara.core.base.device.db.dao.MemberAttributeBrandMasterDao;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.SharedPreferencesUtil;
import com.lv.imanara.core.module.data.BrandListItemData;
import com.lv.imanara.core.module.data.MemberAttributeMasterDataItem;
import com.lv.imanara.core.module.data.MemberAttributeMultiData;
import com.lv.imanara.core.module.data.MemberAttributeMultiMasterDataItem;
import com.lv.imanara.core.module.data.MemberAttributeMultiProperty;
import com.lv.imanara.core.module.data.MemberAttributeProperty;
import com.lv.imanara.core.module.data.ModuleSettingListItem;
import com.lv.imanara.core.module.data.multi.AppendAttributeProperties;
import com.lv.imanara.core.module.data.multi.Item;
import com.lv.imanara.core.module.data.multi.property;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * Every member is static except getItem, so the class acts as a set of global helpers over shared
 * static state.
 */
public class MemberAttributeManager {

    public static final String ATTRIBUTE_TYPE_NAME = "attribute_name";
    public static final String ATTRIBUTE_TYPE_ZIP_CODE = "attribute_zip_code";
    public static final String ATTRIBUTE_TYPE_PREFECTURE = "attribute_prefecture";
    public static final String ATTRIBUTE_TYPE_JOB = "attribute_job";
    public static final String ATTRIBUTE_TYPE_BRAND = "attribute_brand";
    public static final String ATTRIBUTE_TYPE_GENDER = "attribute_gender";
    public static final String ATTRIBUTE_TYPE_BIRTH_YEAR = "attribute_birth_year";
    public static final String ATTRIBUTE_TYPE_BIRTH_MONTH = "attribute_birth_month";
    public static final String ATTRIBUTE_TYPE_BIRTH_DAY = "attribute_birth_day";
    public static final String ATTRIBUTE_TYPE_BLOOD_TYPE = "attribute_blood_type";
    public static final String ATTRIBUTE_TYPE_MANAGE_CODE = "attribute_manage_code";
    public static final String ATTRIBUTE_TYPE_OPT_1 = "attribute_opt1";
    public static final String ATTRIBUTE_TYPE_OPT_2 = "attribute_opt2";
    public static final String ATTRIBUTE_TYPE_OPT_3 = "attribute_opt3";
    public static final String ATTRIBUTE_TYPE_OPT_4 = "attribute_opt4";
    public static final String ATTRIBUTE_TYPE_OPT_5 = "attribute_opt5";
    public static final String ATTRIBUTE_TYPE_OPT_6 = "attribute_opt6";
    public static final String ATTRIBUTE_TYPE_OPT_7 = "attribute_opt7";
    public static final String ATTRIBUTE_TYPE_OPT_8 = "attribute_opt8";
    public static final String ATTRIBUTE_TYPE_OPT_9 = "attribute_opt9";
    public static final String ATTRIBUTE_TYPE_OPT_10 = "attribute_opt10";

    /**
     * Holds the 21 fixed attribute keys in the order the static block adds them; getKeyList hands
     * out copies so callers cannot reorder or shrink this list through the result.
     */
    public static List<String> keyList = new ArrayList<>();

    /**
     * Maps gender, blood type, prefecture, job and brand keys to their option lists; only initial
     * writes it, always in that insertion order, and it is cleared and refilled on every
     * master-data getter call.
     */
    public static LinkedHashMap<String, List<MemberAttributeMasterDataItem>> masterDataMap = new LinkedHashMap<>();

    public static String getValue(String key){
        return PreferencesManager.getMemberAttributeValue(key);
    }

    public static void setValue(String key, String value){
        PreferencesManager.setMemberAttributeValue(key,value);
    }

    public static boolean isRegisterAttribute() {
        return PreferencesManager.isRegisterAttribute();
    }

    /**
     * Returns a fresh ArrayList, so changes by the caller never reach the shared keyList.
     */
    public static List<String> getKeyList(){
        return new ArrayList<String>(keyList);
    }

    static {
        keyList.add(ATTRIBUTE_TYPE_NAME);
        keyList.add(ATTRIBUTE_TYPE_ZIP_CODE);
        keyList.add(ATTRIBUTE_TYPE_PREFECTURE);
        keyList.add(ATTRIBUTE_TYPE_JOB);
        keyList.add(ATTRIBUTE_TYPE_BRAND);
        keyList.add(ATTRIBUTE_TYPE_GENDER);
        keyList.add(ATTRIBUTE_TYPE_BIRTH_YEAR);
        keyList.add(ATTRIBUTE_TYPE_BIRTH_MONTH);
        keyList.add(ATTRIBUTE_TYPE_BIRTH_DAY);
        keyList.add(ATTRIBUTE_TYPE_BLOOD_TYPE);
        keyList.add(ATTRIBUTE_TYPE_MANAGE_CODE);
        keyList.add(ATTRIBUTE_TYPE_OPT_1);
        keyList.add(ATTRIBUTE_TYPE_OPT_2);
        keyList.add(ATTRIBUTE_TYPE_OPT_3);
        keyList.add(ATTRIBUTE_TYPE_OPT_4);
        keyList.add(ATTRIBUTE_TYPE_OPT_5);
        keyList.add(ATTRIBUTE_TYPE_OPT_6);
        keyList.add(ATTRIBUTE_TYPE_OPT_7);
        keyList.add(ATTRIBUTE_TYPE_OPT_8);
        keyList.add(ATTRIBUTE_TYPE_OPT_9);
        keyList.add(ATTRIBUTE_TYPE_OPT_10);
    }

    /**
     * Each call discards the map and rebuilds all five lists from the current settings and a new
     * brand DAO query, so results reflect the latest data at the cost of a full reload per call.
     */
    private static void initial(Context context){
        masterDataMap.clear();
        List<ModuleSettingListItem> gender_master = ModuleSettingManager.getList("member_attribute_gender_master");
        List<MemberAttributeMasterDataItem> gender_list = new ArrayList<>();
        // Each setting item becomes an id/value pair; the same conversion is repeated for every
        // settings-backed list below.
        for(ModuleSettingListItem item : gender_master){
            gender_list.add(new MemberAttributeMasterDataItem(item.getId(),item.getValue()));
        }
        masterDataMap.put(ATTRIBUTE_TYPE_GENDER,gender_list);

        List<ModuleSettingListItem> blood_type_master = ModuleSettingManager.getList("member_attribute_blood_type_master");
        List<MemberAttributeMasterDataItem> blood_type_list = new ArrayList<>();
        for(ModuleSettingListItem item : blood_type_master){
            blood_type_list.add(new MemberAttributeMasterDataItem(item.getId(),item.getValue()));
        }
        masterDataMap.put(ATTRIBUTE_TYPE_BLOOD_TYPE,blood_type_list);

        List<ModuleSettingListItem> prefecture_master = ModuleSettingManager.getList("member_attribute_prefecture");
        List<MemberAttributeMasterDataItem> prefecture_list = new ArrayList<>();
        for(ModuleSettingListItem item : prefecture_master){
            prefecture_list.add(new MemberAttributeMasterDataItem(item.getId(),item.getValue()));
        }
        masterDataMap.put(ATTRIBUTE_TYPE_PREFECTURE,prefecture_list);

        List<ModuleSettingListItem> job_master = ModuleSettingManager.getList("member_attribute_job_master");
        List<MemberAttributeMasterDataItem> job_list = new ArrayList<>();
        for(ModuleSettingListItem item : job_master){
            job_list.add(new MemberAttributeMasterDataItem(item.getId(),item.getValue()));
        }
        masterDataMap.put(ATTRIBUTE_TYPE_JOB,job_list);

        // Brand options come from the DAO rather than module settings, and use the brand id as the
        // option id.
        MemberAttributeBrandMasterDao memberAttributeBrandMasterDao = new MemberAttributeBrandMasterDao(context);
        List<BrandListItemData> brandList = memberAttributeBrandMasterDao.selectBrandAll();
        List<MemberAttributeMasterDataItem> brand_list = new ArrayList<>();
        for(BrandListItemData data : brandList){
            brand_list.add(new MemberAttributeMasterDataItem(data.getBrandId(),data.getValue()));
        }
        masterDataMap.put(ATTRIBUTE_TYPE_BRAND,brand_list);
    }

    /**
     * A type outside the five master keys returns null. The returned list is not touched by later
     * calls, because initial puts new list objects into the map instead of editing old ones.
     */
    public static List<MemberAttributeMasterDataItem> getMasterData(Context context, String type){
        initial(context);
        List<MemberAttributeMasterDataItem> list = masterDataMap.get(type);
        return list;
    }

    /**
     * Returns the shared map itself, so a later master-data call by anyone clears and refills the
     * map the caller is holding.
     */
    public static LinkedHashMap<String, List<MemberAttributeMasterDataItem>> getMasterDataMap(Context context){
        initial(context);
        return masterDataMap;
    }

    /**
     * Null type or id short-circuits to null before any reload; otherwise type must be one of the
     * five master keys, since the list fetched for it is iterated without a null check.
     */
    public static String getMasterString(Context context, String type, String id){
        if(type == null || id == null){
            return null;
        }
        initial(context);
        List<MemberAttributeMasterDataItem> list = masterDataMap.get(type);
        // Linear scan by id with the first match winning; for example, id "2" in the gender list
        // returns the value paired with "2", and an id with no match falls through to null.
        for(MemberAttributeMasterDataItem item :list){
            if(item.getId().equals(id)){
                return item.getValue();
            }
        }
        return null;
    }

    /**
     * 表示項目からプロパティを取得
     * @param type type
     * @return プロパティ
     */
    public static MemberAttributeProperty getProperty(String type) {
        MemberAttributeProperty memberAttributeProperty = ModuleSettingManager.getAttribute(type);
        return memberAttributeProperty;
    }

    /**
     * 表示項目かどうかを返す
     * @param type type
     * @return boolean 表示項目かどうか([true:表示],[false:非表示])
     */
    public static boolean isIsvisibleFromAttribute(String type) {
        // Unlike the required and update checks, this has no null branch, so type must have a
        // property in ModuleSettingManager.
        MemberAttributeProperty memberAttributeProperty = ModuleSettingManager.getAttribute(type);
        boolean isIsvisible = memberAttributeProperty.isUse();
        return isIsvisible;
    }
    /**
     * 必須項目かどうかを返す
     * @param keyname keyname
     * @return boolean 必須項目かどうか([true:必須],[false:任意])
     */
    public static boolean isNecessaryFromAttribute(String keyname) {
        // A key without a fixed property is looked up in the multi-select definitions instead,
        // where an unknown key counts as not required.
        MemberAttributeProperty memberAttributeProperty = ModuleSettingManager.getAttribute(keyname);
        if (memberAttributeProperty != null) {
            // 必須判定
            boolean isNecessaryFromAttribute = memberAttributeProperty.isNessesary();
            return isNecessaryFromAttribute;
        } else {
            return isNecessaryFromAttributeMulti(keyname);
        }
    }

    /**
     * 表示項目から、更新可否を返す
     * @param attribute 会員属性追加情報項目の名称
     * @return boolean 会員属性追加情報項目が更新可否か([true:更新可],[false:更新不可])
     */
    public static boolean isUpdateFromAttribute(String attribute) {
        // Falls back to the multi-select definitions the same way, where an unknown key counts as
        // not updatable.
        MemberAttributeProperty memberAttributeProperty = ModuleSettingManager.getAttribute(attribute);
        if (memberAttributeProperty != null) {
            // 更新可否
            boolean isUpdateFromAttribute = memberAttributeProperty.isUpdateEnable();
            return isUpdateFromAttribute;
        } else {
            return isUpdateFromAttributeMulti(attribute);
        }
    }

    public static boolean isRegister() {
        return PreferencesManager.isRegisterAttribute();
    }

    /**
     * Preference key under which the raw XML for the multi-select attribute definitions is kept.
     */
    public static final String MULTI_SELECT_DATA = "multi_select_data";

    public static void setMultiSelectData(String value) {
        SharedPreferencesUtil.setString(MULTI_SELECT_DATA, value);
    }

    public static String getMultiSelectData() {
        return SharedPreferencesUtil.getString(MULTI_SELECT_DATA);
    }

    /**
     * Re-reads and re-parses the stored XML on every call; nothing is cached.
     */
    public static LinkedHashMap<String, MemberAttributeMultiData> getMultiSelectMap() {
        return convertAttributeMap(getAppendAttributePropertiesPOJO());
    }

    /**
     * Keys come out in XML document order, not sorted by order; an empty list means the feature is
     * off or parsing failed.
     */
    public static List<String> getMultiSelectKeyList() {
        AppendAttributeProperties appendAttributeProperties = getAppendAttributePropertiesPOJO();
        List<String> result = new ArrayList<>();
        if (appendAttributeProperties == null) {
            return result;
        }

        for (property item : appendAttributeProperties.property) {
            result.add(item.key_name);
        }

        return result;
    }

    /**
     * Pairs each multi-select key with its stored preference value, again in document order.
     */
    public static LinkedHashMap<String, String> getMultiSelectValue() {
        AppendAttributeProperties appendAttributeProperties = getAppendAttributePropertiesPOJO();
        LinkedHashMap<String, String> result = new LinkedHashMap<>();
        if (appendAttributeProperties == null) {
            return result;
        }

        for (property item : appendAttributeProperties.property) {
            String key = item.key_name;
            result.put(key, getValue(key));
        }

        return result;
    }

    public String getItem(String key) {
        return null;
    }

    /**
     * Returns null when the multi-select setting is absent or not in use, and also when parsing
     * fails, because the exception is printed and swallowed; callers treat null as no definitions.
     */
    private static AppendAttributeProperties getAppendAttributePropertiesPOJO() {
        if (ModuleSettingManager.getInstance().getMemberInfoMult() == null ||
                !ModuleSettingManager.getInstance().getMemberInfoMult().getUse()) {
            return null;
        }
        Serializer serializer = new Persister();

        // The stored XML string is logged at error level before every parse.
        LogUtil.e("task:" + getMultiSelectData());
        AppendAttributeProperties appendAttributeProperties = null;
        try {
            appendAttributeProperties = serializer.read(AppendAttributeProperties.class, getMultiSelectData());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appendAttributeProperties;
    }

    /**
     * Turns each parsed property into a MemberAttributeMultiData with its options and stored
     * value, then sorts entries by order and keys the result by key name. If two properties share
     * a key name, the later one in sorted order replaces the earlier value but keeps the earlier
     * position.
     */
    private static LinkedHashMap<String, MemberAttributeMultiData> convertAttributeMap(AppendAttributeProperties appendAttributeProperties) {
        LinkedHashMap<String, MemberAttributeMultiData> result = new LinkedHashMap<>();
        if (appendAttributeProperties == null) {
            return result;
        }
        List<MemberAttributeMultiData> lists = new ArrayList<>();
        for (property item : appendAttributeProperties.property) {
            String key = item.key_name;
            boolean isUse = true; // 使うなのでtrue
            boolean isNessesary = false; // 必須でないのはfalseにして渡す
            // Only the exact value 1 marks the item required; 0 or any other number leaves it
            // optional, and update_enable follows the same rule.
            if (item.necessary == 1) {
                isNessesary = true; // 必須はtrue
            }
            boolean isUpdate = false; // 更新不可能はfalse
            if (item.update_enable == 1) {
                isUpdate = true; // 更新可能はtrue
            }
            MemberAttributeMultiProperty property = new MemberAttributeMultiProperty(isUse, isNessesary, isUpdate);
            property.field_type = item.field_type; // 値のタイプ
            property.order = item.order;// 表示順
            property.select = item.select; // 選択数
            property.text_min = item.text_min; // 最低入力文字数
            property.text_max = item.text_max; // 最大入力文字数
            property.keyName = key;

            List<MemberAttributeMasterDataItem> itemList = new ArrayList<>();
            if (item.list != null) {
                // Option entries sit one level down, in the list field of the item's list wrapper;
                // each keeps its category.
                for (Item list : item.list.list) {
                    MemberAttributeMultiMasterDataItem menuItemData = new MemberAttributeMultiMasterDataItem(list.id, list.item);
                    menuItemData.setCategory(list.category);
                    itemList.add(menuItemData);
                }
            }
            // itemListの中身でorder順にソートする
            Collections.sort(itemList, new Comparator<MemberAttributeMasterDataItem>() {
                public int compare(MemberAttributeMasterDataItem data1, MemberAttributeMasterDataItem data2) {
                    // order が null の要素は末尾に来る
                    if (data1 == null && data2 == null) {
                        return 0;
                    }
                    if (data1 == null || ((MemberAttributeMultiMasterDataItem) data1).order == null) {
                        return 1;
                    }

                    if (data2 == null || ((MemberAttributeMultiMasterDataItem) data2).order == null) {
                        return -1;
                    }

                    return Integer.parseInt(((MemberAttributeMultiMasterDataItem) data1).order) < Integer.parseInt(((MemberAttributeMultiMasterDataItem) data2).order) ? -1 : 1;
                }
            });
            // Callers see null rather than an empty list when a property defines no options.
            itemList = itemList.size() <= 0 ? null : itemList; // size0のときはnullで返す
            // The current answer for this key is read from preferences at conversion time, so the
            // map reflects values as of this call.
            MemberAttributeMultiData data = new MemberAttributeMultiData(property, getValue(key), itemList);
            data.title = item.title; //  タイトル文言
            data.description = item.description; // 説明文言
            lists.add(data);
        }

        // orderでソート
        Collections.sort(lists, new Comparator<MemberAttributeMultiData>() {
            public int compare(MemberAttributeMultiData data1, MemberAttributeMultiData data2) {
                // order が null の要素は末尾に来る
                if (data1 == null && data2 == null) {
                    return 0;
                }
                if (data1 == null || data1.order == null) {
                    return 1;
                }

                if (data2 == null || data2.order == null) {
                    return -1;
                }

                return Integer.parseInt(data1.order) < Integer.parseInt(data2.order) ? -1 : 1;
            }
        });

        // Insertion follows the sorted order, so iterating the LinkedHashMap yields attributes in
        // display order.
        for (MemberAttributeMultiData item : lists) {
            MemberAttributeProperty property = item.getProperty();
            if (property instanceof MemberAttributeMultiProperty) {
                result.put(((MemberAttributeMultiProperty) property).keyName, item);
            }
        }

        return result;
    }

    /**
     * Builds the whole multi-select map for one lookup; a key that is missing, or every key when
     * the feature is off, returns false.
     */
    public static boolean isNecessaryFromAttributeMulti(String keyname) {
        LinkedHashMap<String, MemberAttributeMultiData> mulit = MemberAttributeManager.getMultiSelectMap();
        MemberAttributeMultiData memberProperty = mulit.get(keyname);
        if (memberProperty == null) {
            return false;
        }
        return memberProperty.getProperty().isNessesary();
    }

    /**
     * Like the required check, this re-parses the stored XML on every call.
     */
    public static boolean isUpdateFromAttributeMulti(String keyname) {
        LinkedHashMap<String, MemberAttributeMultiData> mulit = MemberAttributeManager.getMultiSelectMap();
        MemberAttributeMultiData memberProperty = mulit.get(keyname);

        // 複数選択リストに無い場合は更新不可
        if (memberProperty == null) {
            return false;
        }
        return memberProperty.getProperty().isUpdateEnable();
    }
}
