/*
 * Sends a language, unit and optional script setting to a connected device and reports the
 * device's answer to the caller. setLanguageAndUnit checks the input and builds a hex TLV payload
 * with genTlvStr, which uses getScript for the optional script element. It sends the payload as
 * command 1 of service 12 and stores the callback in mCommandCallback under the device id. When
 * the device answers, getResult sends command-1 replies to handleSetLanguge, which converts the
 * error code, answers every stored callback and removes it. getLanguage separately maps the
 * phone's locale to a language tag.
 */
package com.altania.tdmgr;

import android.content.res.Configuration;
import android.text.TextUtils;

import com.altania.tdbasemgr.IBaseResponseCallback;
import com.altania.tdbasemgr.TdBaseManager;
import com.altania.tdcommonmodel.HEXUtils;
import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdcommonmodel.constants.ErrorConstants;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tdcommonmodel.datatypes.TLVUtils;
import com.altania.tdcommonmodel.utils.CommonUtil;
import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceCommand;
import com.altania.tddevicemgr.dmsmanager.DeviceStatusPackageMgr;
import com.altania.tddevicemgr.dmsmanager.TdDeviceMgr;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.tdservicesmgr.remote.parser.ParserInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * app font manager
 *
 */
public class TdFontManager extends TdBaseManager implements ParserInterface {
    private static final String TAG = "TdFontManager";

    /**
     * Callbacks waiting for a device reply, keyed by device id. A second request for the same
     * device replaces the earlier callback.
     */
    public Map mCommandCallback = new ConcurrentHashMap(16);

    public TdFontManager() {
        super(BaseApplication.getContext());
    }

    /**
     * get Instance of  TdFontManager
     *
     * @return TdFontManager
     */
    public static TdFontManager getInstance() {
        // Created once through the holder's class initialization on first call, although the
        // public constructor still allows other instances.
        return DeviceFontMgrHolder.INSTANCE;
    }

    public enum LanguageType {
        ZH_CN("zh-CN", 1),
        EN_US("en-US", 2),
        ZH_CHT("zh-CHT", 3);

        private final String languageName;

        private final int value;

        LanguageType(String name, int value) {
            this.languageName = name;
            this.value = value;
        }

        public String getLanguageName() {
            return languageName;
        }
    }

    @Override
    public Integer getModuleId() {
        // Used as the service ID of outgoing commands.
        return 12;
    }

    @Override
    public void getResult(DeviceInfo deviceInfo, byte[] value) {
        // At least four bytes are required before any byte is read.
        if ((null == deviceInfo) || (null == value) || (value.length < 4)) {
            TdLogUtil.e(TAG, new Object[]{"device info or data info invalid in onDataReceived."});
            return;
        }
        // Byte 1 is compared with the command ID 0x01 that setLanguageAndUnit sends, and other
        // replies are ignored.
        if (value[1] == 1) {
            handleSetLanguge(deviceInfo, value);
        }
    }

    public final void handleSetLanguge(DeviceInfo deviceInfo, byte[] value) {
        int errorCode = TLVUtils.getErrorCodeFromData(value);
        // The device error code becomes a local code, which also selects the message passed on.
        int localCode = ErrorConstants.getLocalCodeFromBTErrCode(errorCode);
        // Every waiting callback gets the same result whichever device replied, because deviceInfo
        // is not used to pick one.
        Set<String> keySet = mCommandCallback.keySet();
        List<String> removeList = new ArrayList();
        for (String key : keySet) {
            IBaseResponseCallback baseResponseCallback = (IBaseResponseCallback) mCommandCallback.get(key);
            if (baseResponseCallback != null) {
                baseResponseCallback.onResponse(localCode, ErrorConstants.getBTErrMsgByCode(localCode));
                removeList.add(key);
            }
        }
        // Keys are collected first and removed afterwards, so no entry is removed during the
        // iteration.
        for (String key : removeList) {
            mCommandCallback.remove(key);
        }
    }

    /**
     * setLanguageAndUnit
     *
     * @param deviceIdentify
     * @param language
     * @param unit
     * @param callback
     * @return true if the command was accepted
     */
    public boolean setLanguageAndUnit(String deviceIdentify, String language, int unit,
                                      IBaseResponseCallback callback) {
        TdLogUtil.i(TAG, "setLanguageAndUnit");
        // Rejects with code 2 when the language is empty or longer than 8 characters, or the unit
        // is not 0 or 1.
        if (TextUtils.isEmpty(language) || (language.length() > 8)
                || ((unit != 0) && (unit != 1))) {
            TdLogUtil.e(TAG, new Object[]{"language or unit info invalid in setLanguageAndUnit."});
            callback.onResponse(2, ErrorConstants.getBTErrMsgByCode(2));
            return false;
        }
        // The lookup runs before deviceIdentify is checked for emptiness. An empty id or no
        // connected device both reject with code 9998.
        DeviceInfo deviceInfo = TdDeviceMgr.getInstance(mContext).getConnectDeviceInfoInner(deviceIdentify);
        if (TextUtils.isEmpty(deviceIdentify) || null == deviceInfo) {
            TdLogUtil.e(TAG, new Object[]{"failed to get device info by device id in setLanguageAndUnit."});
            callback.onResponse(9998, ErrorConstants.getBTErrMsgByCode(9998));
            return false;
        }
        String tlvStr = genTlvStr(deviceInfo, language, unit);
        // genTlvStr returns empty only for an empty language, which the first check already
        // excludes.
        if (TextUtils.isEmpty(tlvStr)) {
            TdLogUtil.e(TAG, new Object[]{"failed to generate tlv in setLanguageAndUnit."});
            callback.onResponse(4, ErrorConstants.getBTErrMsgByCode(4));
            return false;
        }
        DeviceCommand deviceCommand = new DeviceCommand();
        deviceCommand.setServiceID(getModuleId());
        deviceCommand.setCommandID(0x01);
        deviceCommand.setIdentify(deviceIdentify);
        deviceCommand.setDataContent(HEXUtils.hexToBytes(tlvStr));
        // The length is in bytes, at two hex digits per byte.
        deviceCommand.setDataLength(tlvStr.length() / 2);
        // In this case true is returned without sending, and the callback is neither stored nor
        // called.
        if (CommonUtil.isTdBorderTrade(BaseApplication.getContext().getPackageName())) {
            TdLogUtil.w(TAG, new Object[]{"setLanguageAndUnit undo"});
            return true;
        }
        TdDeviceMgr.getInstance(mContext).sendDeviceData(deviceCommand);
        // Stored so that handleSetLanguge can answer it when the device replies.
        mCommandCallback.put(deviceIdentify, callback);
        return true;
    }

    public final String genTlvStr(DeviceInfo deviceInfo, String language, int unit) {
        TdLogUtil.i(TAG, "generate tlv info for setting language and unit.");
        // Tag 1 carries the language and tag 2 the unit.
        String language_guage = HEXUtils.intToHex(1);
        String share_unit = HEXUtils.intToHex(2);
        String lectureScript = "";
        if (TextUtils.isEmpty(language)) {
            TdLogUtil.e(TAG, new Object[]{"cannot get language in genTlvStr."});
            return lectureScript;
        }
        StringBuilder stringBuilder = new StringBuilder();
        // The length is the byte count of the encoded language, so a 10-digit hex encoding of
        // "en-US" gives 5.
        int languageLen = HEXUtils.stringToHex(language).length() / 2;
        stringBuilder.append(language_guage).append(HEXUtils.intToHex(languageLen))
                .append(HEXUtils.stringToHex(language));
        // The unit element is always one byte: tag 2, length 1, value 0 or 1.
        stringBuilder.append(share_unit).append(HEXUtils.intToHex(1)).append(HEXUtils.intToHex(unit));
        // The script is read even when the device does not accept it.
        String script = getScript();
        // Tag 3 carries the script only for devices that support it. "Hant" gives length 4, and an
        // empty script still adds the tag with length 0.
        if (DeviceStatusPackageMgr.isSupportLangugeScript(deviceInfo.getDeviceIdentify())) {
            int scriptLen = HEXUtils.stringToHex(script).length() / 2;
            stringBuilder.append(HEXUtils.intToHex(3))
                    .append(HEXUtils.intToHex(scriptLen))
                    .append(HEXUtils.stringToHex(script));
        }
        lectureScript = stringBuilder.toString();
        TdLogUtil.i(TAG, "tlv info is ", lectureScript);
        return lectureScript;
    }

    public final String getScript() {
        String script = "";
        try {
            Configuration config = mContext.getResources().getConfiguration();
            // Only the first, primary entry of the locale list is used.
            if (!config.getLocales().isEmpty()) {
                Locale locale = config.getLocales().get(0);
                if (locale != null) {
                    // Locale.getScript returns an empty string when the locale has no script.
                    return locale.getScript();
                } else {
                    return script;
                }
            } else {
                return script;
            }
        } catch (Exception e) {
            TdLogUtil.e(TAG, new Object[]{"getScript", e.getMessage()});
            // Any exception while reading the configuration yields an empty script.
            return script;
        }
    }

    public abstract static class DeviceFontMgrHolder {
        public static final TdFontManager INSTANCE = new TdFontManager();
    }

    /**
     * getLanguage
     *
     * @return String
     */
    public static String getLanguage() {
        // This default is returned when resources are unavailable.
        String language = LanguageType.ZH_CN.getLanguageName();
        if (null == BaseApplication.getContext().getResources()) {
            TdLogUtil.e(TAG, new Object[]{"Context is null, use zh-CN default in getLanguage."});
            return language;
        }
        Configuration config = BaseApplication.getContext().getResources().getConfiguration();
        // Reads config.locale, while getScript reads the first entry of getLocales.
        String currentLanguage = config.locale.getLanguage();
        String currentLanguageCountry = config.locale.getCountry();
        if ("zh".equals(currentLanguage)) {
            String script = config.locale.getScript();
            if (("Hans".equals(script)) || (TextUtils.isEmpty(script))) {
                // A simplified or missing script keeps "zh" plus the country, so zh_CN gives
                // "zh-CN".
                language = currentLanguage + "-" + currentLanguageCountry;
            } else if ((!"TW".equalsIgnoreCase(currentLanguageCountry))
                    && (!"HK".equalsIgnoreCase(currentLanguageCountry))) {
                // A non-Hans script outside TW and HK, for example zh-Hant-MO, maps to "zh-CHT".
                language = LanguageType.ZH_CHT.getLanguageName();
            } else {
                // With TW or HK the result stays "zh-TW" or "zh-HK".
                language = currentLanguage + "-" + currentLanguageCountry;
            }
        } else {
            // Any other language is joined with its country, as in "en-US". An empty country
            // leaves a trailing hyphen, such as "en-".
            language = config.locale.getLanguage() + "-" + config.locale.getCountry();
        }
        TdLogUtil.i(TAG, "CurrentLanguage on Device: " + language);
        return language;
    }
}
