/*
 * Keeps two static lookup tables for device names: one from an integer product type to a list of
 * name strings, and one from a name prefix to a ProductInfo that holds a product type and a bt
 * type. The static initializer calls init, which rebuilds the type table and then calls
 * initProductByName to rebuild the name table. getNameByType reads the first table.
 * getProductInfoByDeviceName matches a device name against the second table by case-insensitive
 * prefix, then tries an exact lookup of the name with its last three characters removed. All state
 * lives in the two public static maps, which any caller can read or change.
 */
package com.altania.tddeviceconfigmgr;

import android.text.TextUtils;

import com.altania.tdlogsmodel.TdLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public abstract class DeviceInfoManager {
    /**
     * Raw map whose keys are autoboxed Integer product types and whose values are Lists of names;
     * lookups must pass an int or Integer so the boxed keys compare equal.
     */
    public static Map mProductTypes = new HashMap(16);

    /**
     * Raw map from a name prefix, stored exactly as passed to addProductInfoByName, to its
     * ProductInfo; a later put under the same key replaces the earlier value.
     */
    public static Map mProductNames = new HashMap();

    static {
        // Runs once when the class loads, so both tables are filled before any static lookup in
        // this class can run.
        init();
    }

    /**
     * Clears and refills the type table, then refills the name table; calling it again drops
     * anything added at runtime through addProductInfoByName.
     */
    public static void init() {
        mProductTypes.clear();
        List productName = new ArrayList();
        // Locale.ENGLISH keeps the upper-casing independent of the default locale, where for
        // example a Turkish locale would map 'i' to a dotted capital and the stored strings would
        // differ.
        productName.add("HUAWEI GE".toUpperCase(Locale.ENGLISH));
        productName.add("HUAWEI B3-".toUpperCase(Locale.ENGLISH));
        mProductTypes.put(7, productName);

        productName = new ArrayList();
        productName.add("metis".toUpperCase(Locale.ENGLISH));
        productName.add("honor watch S1".toUpperCase(Locale.ENGLISH));
        productName.add("HUAWEI FIT".toUpperCase(Locale.ENGLISH));
        mProductTypes.put(8, productName);

        productName = new ArrayList();
        productName.add("HUAWEI CM-R1P".toUpperCase(Locale.ENGLISH));
        productName.add("HUAWEI AM-R1".toUpperCase(Locale.ENGLISH));
        mProductTypes.put(11, productName);

        productName = new ArrayList();
        productName.add("HUAWEI band A2".toUpperCase(Locale.ENGLISH));
        productName.add("honor band A2".toUpperCase(Locale.ENGLISH));
        productName.add("AW61".toUpperCase(Locale.ENGLISH));
        productName.add("HUAWEI Color Band A2".toUpperCase(Locale.ENGLISH));
        mProductTypes.put(12, productName);

        productName = new ArrayList();
        productName.add("HUAWEI NYX".toUpperCase(Locale.ENGLISH));
        productName.add("HONOR NYX".toUpperCase(Locale.ENGLISH));
        productName.add("Honor Band 3-".toUpperCase(Locale.ENGLISH));
        mProductTypes.put(13, productName);

        productName = new ArrayList();
        productName.add("HUAWEI GRUS".toUpperCase(Locale.ENGLISH));
        productName.add("HUAWEI B3 Lite-".toUpperCase(Locale.ENGLISH));
        mProductTypes.put(14, productName);

        productName = new ArrayList();
        productName.add("Huawei Band 2-".toUpperCase(Locale.ENGLISH));
        mProductTypes.put(15, productName);

        productName = new ArrayList();
        productName.add("HUAWEI JNS-".toUpperCase(Locale.ENGLISH));
        productName.add("HUAWEI B5-".toUpperCase(Locale.ENGLISH));
        mProductTypes.put(16, productName);

        productName = new ArrayList();
        productName.add("crius-".toUpperCase(Locale.ENGLISH));
        productName.add("Honor Band 4-".toUpperCase(Locale.ENGLISH));
        mProductTypes.put(18, productName);

        productName = new ArrayList();
        productName.add("terra-".toUpperCase(Locale.ENGLISH));
        productName.add("HUAWEI Band 3 Pro-".toUpperCase(Locale.ENGLISH));
        mProductTypes.put(19, productName);

        productName = new ArrayList();
        productName.add("talos-".toUpperCase(Locale.ENGLISH));
        productName.add("honor Watch-".toUpperCase(Locale.ENGLISH));
        mProductTypes.put(20, productName);

        productName = new ArrayList();
        productName.add("fortuna-".toUpperCase(Locale.ENGLISH));
        productName.add("HUAWEI WATCH GT-".toUpperCase(Locale.ENGLISH));
        mProductTypes.put(21, productName);

        productName = new ArrayList();
        // This entry and those for types 24, 36 and 37 are added without upper-casing, so lists
        // from getNameByType can hold mixed-case names and callers must not assume upper case.
        productName.add("HUAWEI Band 3e-");
        mProductTypes.put(23, productName);

        productName = new ArrayList();
        productName.add("HONOR AW70");
        productName.add("honor Band 4R-");
        mProductTypes.put(24, productName);

        productName = new ArrayList();
        productName.add("HUAWEI LTN-".toUpperCase(Locale.ENGLISH));
        productName.add("HUAWEI DAN-".toUpperCase(Locale.ENGLISH));
        productName.add("HUAWEI WATCH GT 2-".toUpperCase(Locale.ENGLISH));
        mProductTypes.put(34, productName);

        productName = new ArrayList();
        productName.add("AW70B39HW");
        productName.add("HUAWEI Band 4e-");
        mProductTypes.put(36, productName);

        productName = new ArrayList();
        productName.add("AW70B39HN");
        mProductTypes.put(37, productName);

        // The name table is built after the type table but does not depend on it; some type
        // numbers, such as 34, appear in both.
        initProductByName();
    }

    public static void initProductByName() {
        // Clearing first stops a repeated call from keeping entries that are no longer registered
        // below.
        mProductNames.clear();

        // Second argument is the product type and third the bt type, 1 or 2 here; some keys are
        // prefixes of others, and getProductInfoByDeviceName returns whichever of those it meets
        // first in HashMap order, not in the order of these calls.
        addProductInfoByName("HUAWEI WATCH D2", 86, 1);
        addProductInfoByName("HUAWEI WATCH H9-D20", 87, 1);
        // Two spellings of one name are registered so that a device reporting either form gets the
        // same product type, 87.
        addProductInfoByName("HUAWEI WATCH H9D20", 87, 1);
        addProductInfoByName("HUAWEI WATCH FIT 3", 94, 1);
        addProductInfoByName("HUAWEI SOLO", 76, 1);
        addProductInfoByName("au Smart Watch", 76, 1);
        addProductInfoByName("HUAWEI WATCH GT4", 72, 1);
        addProductInfoByName("HUAWEI WATCH GT 4", 72, 1);
        addProductInfoByName("HUAWEI WATCH H5546", 93, 1);
        addProductInfoByName("HUAWEI WATCH 4", 85, 1);
        addProductInfoByName("HUAWEI WATCH H7546", 91, 1);
        addProductInfoByName("HUAWEI WATCH Buds", 80, 1);

        addProductInfoByName("HUAWEI Band 8", 71, 2);
        addProductInfoByName("HUAWEI Band HA580", 79, 2);
        addProductInfoByName("HUAWEI HAY10-", 79, 2);
        addProductInfoByName("HUAWEI Band BA-580", 79, 2);

        addProductInfoByName("CMB590659", 79, 2);
        addProductInfoByName("HUAWEI WATCH D", 73, 2);
        addProductInfoByName("HUAWEI WATCH B9-D10", 81, 2);
        addProductInfoByName("CMB590422", 81, 2);
        addProductInfoByName("HUAWEI WATCH GT 3", 72, 1);
        addProductInfoByName("HUAWEI WATCH B5", 77, 1);
        addProductInfoByName("HUAWEI Band 7", 71, 2);
        addProductInfoByName("HUAWEI Band BA-570", 79, 2);
        addProductInfoByName("CMB590644", 71, 2);
        addProductInfoByName("CMB590423", 79, 2);
        addProductInfoByName("HUAWEI B7-", 88, 1);
        addProductInfoByName("HUAWEI Band 6-", 71, 2);
        addProductInfoByName("HUAWEI B6-", 58, 1);
        addProductInfoByName("HUAWEI WATCH 3-", 57, 1);
        addProductInfoByName("HUAWEI WATCH B7-536-", 78, 1);
        addProductInfoByName("HUAWEI WATCH GT 2-", 34, 1);
        addProductInfoByName("HUAWEI WATCH GT 2 Pro-", 34, 1);
        addProductInfoByName("HUAWEI Band 4 Pro-", 19, 2);
        addProductInfoByName("HUAWEI WATCH FIT-", 61, 2);
        addProductInfoByName("HUAWEI Band 4-", 45, 2);
        addProductInfoByName("HONOR Watch GS Pro-", 65, 1);
        addProductInfoByName("HONOR Watch ES-", 60, 2);
    }

    /**
     * Logs the entry, then wraps the type and bt type in a fresh ProductInfo; the name is the map
     * key as given, so a repeated name overwrites the earlier ProductInfo.
     */
    public static void addProductInfoByName(String deviceName, int productType, int btType) {
        TdLogUtil.info("01", 1, "", new Object[]{"support DevInfo:"
                + deviceName + "###"
                + productType + "###"
                + btType});
        ProductInfo productInfo = new ProductInfo();
        productInfo.setBtType(btType);
        productInfo.setProductType(productType);
        mProductNames.put(deviceName, productInfo);
    }

    /**
     * Returns the list object held in the table, so a caller that changes it changes the table; an
     * unknown type gives a new empty list, never null.
     */
    public static List getNameByType(int productType) {
        return mProductTypes.containsKey(productType)
                ? (List) mProductTypes.get(productType) : new ArrayList(0);
    }

    public static ProductInfo getProductInfoByDeviceName(String deviceName) {
        // Null or empty names return null at once, so the upper-casing below never sees null.
        if (TextUtils.isEmpty(deviceName)) {
            return null;
        }

        for (Map.Entry<String, ProductInfo> entry
                : (Set<Map.Entry<String, ProductInfo>>) mProductNames.entrySet()) {
            // Both sides are upper-cased with the default locale, unlike the ENGLISH upper-casing
            // in init; for example a device name "huawei band 7-x1" starts with the upper-cased
            // key "HUAWEI BAND 7" and returns that entry.
            if (deviceName.toUpperCase().startsWith(entry.getKey().toUpperCase())) {
                return entry.getValue();
            }
        }

        // The fallback below removes three characters, so shorter names cannot take it; they are
        // logged and get null.
        if (deviceName.length() < 3) {
            TdLogUtil.e("DeviceInfoManager", new Object[]{"getProductInfo deviceName length less than 3"});
            return null;
        }

        // Fall back to an exact lookup of the name without its last three characters
        String key = deviceName.substring(0, deviceName.length() - 3);
        ProductInfo productInfo = null;
        // Exact and case-sensitive: for "ABCDEFG" the key is "ABCD", and only an entry stored
        // under exactly "ABCD" would be returned.
        if (mProductNames.containsKey(key)) {
            productInfo = (ProductInfo) mProductNames.get(key);
        }
        return productInfo;
    }
}
