/*
 * Handles the device's frequent-contacts service, module 3, in both directions. Outbound,
 * queryContactListMaxSize sends command 2 and syncContactsData sends command 1 with a TLV-encoded
 * contact list. Each of them first caches the caller's callback under a key built from the device
 * identify, module 3 and the command id. Inbound, getResult routes the device reply by its command
 * byte to a handler that answers on that same key. The maximum contact count from a command 2
 * reply is stored per device in shared preferences, and syncContactsData reads it back to size the
 * list it sends.
 */
package com.altania.tddeviceconfigmgr;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.altania.datatype.ContactsInfo;
import com.altania.datatype.ContactsPhoneInfo;
import com.altania.tdbasemgr.TdBaseManager;
import com.altania.tdcommonmodel.HEXUtils;
import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tdcommonmodel.datatypes.TLV;
import com.altania.tdcommonmodel.datatypes.TLVFather;
import com.altania.tdcommonmodel.datatypes.TLVUtils;
import com.altania.tdcommonmodel.utils.CommonUtil;
import com.altania.tddataaccessmodel.sharedpreference.SharedPreferenceManager;
import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceCommand;
import com.altania.tddevicemgr.dmsmanager.DeviceStatusPackageMgr;
import com.altania.tddevicemgr.dmsmanager.TdDeviceMgr;
import com.altania.tdlogsmodel.TdLogUtil;
import com.altania.tdservicesmgr.remote.parser.ParserInterface;
import com.altania.wear.IBaseCommonCallback;
import com.altania.wear.TdCallbackKey;
import com.altania.wear.utils.TdCallbackUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 常用联系人管理类
 */
public class TdContactsManager  extends TdBaseManager implements ParserInterface  {
    private static final String TAG = "TdContactsManager";


    /**
     * Guards lazy creation of the shared instance; getInstance builds it once from the application
     * context and every later call returns that same object.
     */
    public static final Object INSTANCE_LOCK = new Object();
    public static TdContactsManager instance = null;
    public static TdContactsManager getInstance() {
        synchronized (TdContactsManager.INSTANCE_LOCK) {
            if (instance == null) {
                instance = new TdContactsManager(BaseApplication.getContext());
            }
            return instance;
        }
    }
    public TdContactsManager(Context context) {
        super(context);
    }

    /**
     * Module 3 is both the service id on outgoing commands and part of every callback key, so a
     * reply only finds its callback when both sides use this value.
     */
    @Override
    public Integer getModuleId() {
        return 3;
    }

    /**
     * 服务层返回结果
     * @param deviceInfo
     * @param dataContent
     */
    @Override
    public void getResult(DeviceInfo deviceInfo, byte[] dataContent) {
        // Replies shorter than four bytes are dropped here without answering any cached callback.
        if (dataContent.length < 4) {
            return;
        }
        // Byte 1 of the reply is the command id, read as a signed byte, and picks the handler
        // below.
        int commandId = dataContent[1];
        int result = TLVUtils.getErrorCodeFromData(dataContent);
        switch (commandId) {
            case 1:
                // 设置常用联系人
                handleCommandSetContactsList(deviceInfo, dataContent, result);
                break;
            case 2:
                // 查询常用联系人个数
                handelCommandContactsMaxNum(deviceInfo, dataContent, result);
                break;
            default:
                TdLogUtil.w(TAG, "not support command", commandId);
                break;
        }
    }

    /**
     * Reads the TLV list after the header: tag 1 gives the maximum number of contacts, tag 2 the
     * number in use. Tag 1 must be present and parsing must not throw, otherwise the caller gets
     * 9002 PARSE_ERROR; a missing tag 2 leaves used at 0. For example, tags giving 10 and 3
     * produce {"max":10,"used":3} with code 0.
     */
    public final void handelCommandContactsMaxNum(DeviceInfo deviceInfo, byte[] dataContent, int result) {
        int max = 0;
        int usedNum = 0;
        boolean hasMax = false;
        try {
            String dataStr = HEXUtils.byteToHex(dataContent);
            // Drops the first four hex characters, the two leading bytes ahead of the TLV data, so
            // the parser starts at the first tag.
            dataStr = dataStr.substring(4); // 去掉头部
            TLVUtils tlvUtils = new TLVUtils();
            TLVFather tlvUtils2 = tlvUtils.builderTlvListCommon(null, dataStr);
            List<TLV> tlvList = tlvUtils2.getTlvs();
            for (TLV tlv : tlvList) {
                switch (tlv.getIntTag()) {
                    case 1:
                        max = HEXUtils.hexToInt(tlv.getValue(), 0);
                        hasMax = true;
                        break;
                    case 2:
                        usedNum = HEXUtils.hexToInt(tlv.getValue());
                        break;
                }
            }
        } catch (Exception e) {
            TdLogUtil.w(TAG, "5.3.2 err", e.getMessage());
            hasMax = false;
        }
        // Same key that queryContactListMaxSize cached the callback under, so the reply reaches
        // that caller when the device identify equals the devId it was given.
        TdCallbackKey callbackKey = TdCallbackUtil.getCallbackKey(deviceInfo.getDeviceIdentify(), getModuleId(), 2);
        if (!hasMax) {
            TdCallbackUtil.onResponseBaseCommonCallback(9002, "PARSE_ERROR", callbackKey, true);
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("max", max);
            json.put("used", usedNum);
            TdLogUtil.d(TAG, "5.3.2 onResponse ", json);
            // The caller is answered before the maximum is saved; the value stored under
            // frequentContactsNumber is what syncContactsData later uses to pad the contact list.
            TdCallbackUtil.onResponseBaseCommonCallback(0, json.toString(), callbackKey, true);
            //最大常用联系人个数存入sharedpreference
            String identify = deviceInfo.getDeviceIdentify();
            SharedPreferenceManager.getInstance().saveValueToSp(identify, "frequentContactsNumber",max);
        } catch (JSONException e) {
            e.printStackTrace();
            TdCallbackUtil.onResponseBaseCommonCallback(9002, "PARSE_ERROR", callbackKey, true);
        }
    }

    /**
     * Device code 100000 is turned into 0 so the caller sees success; any other code is passed
     * unchanged to the callback cached by syncContactsData.
     */
    public final void handleCommandSetContactsList(DeviceInfo deviceInfo, byte[] dataContent, int result) {
        if (result == 100000) {
            result = 0;
        }
        TdCallbackKey callbackKey = TdCallbackUtil.getCallbackKey(deviceInfo.getDeviceIdentify(), getModuleId(), 1);
        TdCallbackUtil.onResponseBaseCommonCallback(result, callbackKey, true, true);
    }

    /**
     * Answers synchronously with the contacts capability flag for the given package name, and both
     * paths report result 0; the fallback writes the JSON by hand if building the object fails.
     */
    public void querySupportContactInfo(String path, String packageName, String paramList, IBaseCommonCallback callback) {
        boolean supportContact = DeviceStatusPackageMgr.getDeviceCapability(packageName).isContacts();
       try {
           JsonObject jsonObject = new JsonObject();
           //device info bean attribute is : isContacts
           jsonObject.addProperty("setEnable", supportContact);
           callback.onResponse(0, jsonObject.toString());
       } catch (Exception e) {
           TdLogUtil.w(TAG, "querySupportContactInfo err:", e.getMessage());
           callback.onResponse(0, "{\"setEnable\":\"" + supportContact + "\"}");
       }
    }

    /**
     * Caches the callback before sending so the command 2 reply handled in
     * handelCommandContactsMaxNum can find it; the identify is set on the command only when devId
     * has MAC address form.
     */
    public void queryContactListMaxSize(String path, String devId, String paramList, IBaseCommonCallback callback) {
        // cache callback to map
        TdCallbackKey callbackKey = TdCallbackUtil.getCallbackKey(devId, getModuleId(), 2);
        TdCallbackUtil.cacheRelpaceCallbackToMap(callbackKey, callback);
        DeviceCommand deviceCommand = new DeviceCommand();
        if (CommonUtil.stringIsMac(devId)) {
            deviceCommand.setIdentify(devId);
        }
        deviceCommand.setServiceID(getModuleId().intValue());
        deviceCommand.setCommandID(2);
        // Fixed payload; the data length is taken from the converted array so the two agree.
        String commandString = "01000200";
        byte[] dataContent = HEXUtils.hexToBytes(commandString);
        deviceCommand.setDataContent(dataContent);
        deviceCommand.setDataLength(dataContent.length);

        TdDeviceMgr.getInstance(this.mContext).sendDeviceData(deviceCommand);
    }

    public void syncContactsData(String path, String deviceIdentify, String paramList, IBaseCommonCallback callback) {
        // 设置联系人
        TdLogUtil.d(TAG, "syncContactsData enter");
        // 解析联系人信息
        Map<String, String> paramMap = CommonUtil.parseReqInfoMap(paramList);
        String contactsInfo = CommonUtil.getParamString("contactsList", paramMap);
        // This is the max count saved from the last size query. If no query has run yet, maxNum is
        // -1, and the list is sized from the contacts given.
        int maxNum = SharedPreferenceManager.getInstance().getIntFromSp(deviceIdentify,"frequentContactsNumber");
        int result = TdCallbackUtil.cacheSingleCallbackToMap(TdCallbackUtil.getCallbackKey(deviceIdentify, getModuleId(), 1), callback);

        // A non-zero result means the callback could not be cached; the method then returns
        // without sending and without answering the callback.
        if (result != 0) {
            TdLogUtil.e(TAG, "syncContactsData cache callback err " + result);
            return;
        }
        DeviceCommand deviceCommand = new DeviceCommand();
        if (CommonUtil.stringIsMac(deviceIdentify)) {
            deviceCommand.setIdentify(deviceIdentify);
        }
        deviceCommand.setServiceID(getModuleId().intValue());
        deviceCommand.setCommandID(1);
        byte[] dataHex;
        // The callback is already cached at this point, so a malformed contacts list, such as JSON
        // that is not an array, is reported through it as 9002 PARSE_ERROR instead of being sent.
        try {
            dataHex = buildContactListCommand(contactsInfo, maxNum);
        } catch (Exception e) {
            TdLogUtil.e(TAG, "syncContactsData build err " + e.getMessage());
            TdCallbackUtil.onResponseBaseCommonCallback(9002, "PARSE_ERROR",
                TdCallbackUtil.getCallbackKey(deviceIdentify, getModuleId(), 1), true);
            return;
        }
        deviceCommand.setDataContent(dataHex);
        deviceCommand.setDataLength(dataHex.length);
        TdDeviceMgr.getInstance(this.mContext).sendDeviceData(deviceCommand);
    }

    /**
     * 组建联系人指令
     *
     * @param contactInfo
     * @return
     */
    public final byte[] buildContactListCommand(String contactInfo,int maxNum) {
        // Builds one TLV tree: an outer tag 129 holding one tag 130 record per slot. Each record
        // starts with tag 3 carrying the index. Named contacts then add a tag 4 name, a tag 133
        // container of tag 134 phone entries (tag 7 label, tag 8 number) and a tag 9 note.
        List<ContactsInfo> contactsInfos = parseJsonToList(contactInfo);
        // No size query has run yet (-1 stored): one slot per given contact.
        if (maxNum < 0) {
            maxNum = contactsInfos.size();
        }
        // Exactly maxNum slots are produced: input contacts fill them in order and get their
        // position as index, contacts past maxNum are dropped, and remaining slots get new
        // ContactsInfo(i) placeholders. For example, maxNum 3 with two contacts gives them as
        // indices 0 and 1, plus ContactsInfo(2).
        List<ContactsInfo> datalist = new ArrayList<>();
        for (int i = 0; i < maxNum; i++) {
            if (i < contactsInfos.size()) {
                ContactsInfo contact = contactsInfos.get(i);
                contact.setIndex(i);
                datalist.add(contactsInfos.get(i));
            } else {
                datalist.add(new ContactsInfo(i));
            }
        }
        StringBuilder sb = new StringBuilder();
        StringBuilder rContacts = new StringBuilder();
        for (ContactsInfo ci : datalist) {
            //  使用StringBuilder类，首先创建一个字符串缓冲区（它里面的内容是可以修改的）
            StringBuilder contact = new StringBuilder();
            String index = HEXUtils.intToHex(ci.getIndex());
            // Tag 3 has its length fixed at 1, so the index hex must fit in one byte.
            contact.append(HEXUtils.intToHex(3));
            contact.append(HEXUtils.intToHex(1));
            contact.append(index);
            // 联系人名字
            if (ci.getContactName() != null && !ci.getContactName().isEmpty()) {
                String name = HEXUtils.stringToHex(ci.getContactName());
                contact.append(HEXUtils.intToHex(4));
                // Each length field is the hex length halved; for example, a name encoded as six
                // hex characters gets length 3.
                contact.append(HEXUtils.intToHex(name.length() / 2));
                contact.append(name);

                // 电话
                StringBuilder phoneList = new StringBuilder();
                StringBuilder phone = new StringBuilder();
                // 遍历电话
                for (ContactsPhoneInfo cpi : ci.getPhoneList()) {
                    StringBuilder phones = new StringBuilder();
                    String phoneName = HEXUtils.stringToHex(cpi.getPhoneLabel());
                    String phoneValue = HEXUtils.stringToHex(cpi.getPhoneNumber());
                    // A label of 30 bytes or more is left out while its entry is still written;
                    // numbers are left out the same way from 20 bytes and notes from 30.
                    if (phoneName.length() / 2
                        < 30) {
                        phones.append(HEXUtils.intToHex(7));
                        phones.append(
                            (HEXUtils.intToHex(phoneName.length() / 2)));
                        phones.append(phoneName);
                    }
                    if (phoneValue.length() / 2
                        < 20) {
                        phones.append(HEXUtils.intToHex(8));
                        phones.append(
                            (HEXUtils.intToHex(phoneValue.length() / 2)));
                        phones.append(phoneValue);
                    }
                    //十进制转为16进制
                    phone.append(HEXUtils.intToHex(134));
                    phone.append(HEXUtils
                        .getTotalLengthHex2(phones.length() / 2));
                    phone.append(phones.toString());
                }
                // Tag 133 wraps all phone entries; a contact with an empty phone list still gets
                // this tag, with no entries inside.
                phoneList.append(HEXUtils.intToHex(133));
                phoneList.append(HEXUtils.getTotalLengthHex2(phone.length() / 2));
                phoneList.append(phone.toString());
                contact.append(phoneList.toString());

                // 备注
                String note = HEXUtils.stringToHex(ci.getNote());
                if (note.length() / 2
                    < 30) {
                    contact.append(HEXUtils.intToHex(9));
                    contact.append((HEXUtils.intToHex(note.length() / 2)));
                    contact.append(note);
                }

                rContacts.append(HEXUtils.intToHex(130));
                // The record length counts every field appended to contact above, index first.
                rContacts.append(HEXUtils.getTotalLengthHex2(contact.length() / 2));
                rContacts.append(contact.toString());

                TdLogUtil.debug("01", 1, TAG,
                    "buildContactListCommand ", sb);
            } else {
                // 姓名为空
                rContacts.append(HEXUtils.intToHex(130));
                rContacts.append(HEXUtils.getTotalLengthHex2(contact.length() / 2));
                rContacts.append(contact.toString());

                TdLogUtil.debug("01", 1, TAG,
                    "buildContactListCommand empty", sb);
            }
        }
        // The outer tag 129 spans all records; with maxNum 0 it is written with nothing inside.
        sb.append(HEXUtils.intToHex(129));
        sb.append(HEXUtils.getTotalLengthHex2(rContacts.length() / 2));
        sb.append(rContacts.toString());
        TdLogUtil.i(TAG, "buildContactListCommand ", sb);
        //十六进制转化为字节数组
        return HEXUtils.hexToBytes(sb.toString());
    }

    /**
     * 将String类型的json 转化为一个List
     *
     * @param values
     * @return
     */
    public final List<ContactsInfo> parseJsonToList(String values) {
        TdLogUtil.i(TAG, "parseJsonToList");
        List<ContactsInfo> contactInfos = TdContactsManager.jsonToList(values, ContactsInfo.class);
        TdLogUtil.i(TAG, "parseJsonToList", contactInfos);
        return contactInfos;
    }

    public static List jsonToList(String jsonString, Class<?> clazz) {
        Gson gson = new Gson();
        List<Object> lst = new ArrayList<Object>();
        // Input must be a JSON array, since Gson throws on any other shape; each element is mapped
        // onto clazz on its own. The list is returned untyped, so callers rely on clazz matching
        // the element type they expect.
        JsonArray array = new JsonParser().parse(jsonString).getAsJsonArray();
        for(final JsonElement elem : array){
            lst.add( gson.fromJson(elem, clazz));
        }
        return lst;
    }
}
