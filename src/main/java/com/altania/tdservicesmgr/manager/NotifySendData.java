/*
 * Builds the TLV body of a phone notification for the watch and wraps it as service 2, command 1.
 * Sending is a separate step. notificationMessageToTlv appends each TLV to the caller's list, then
 * joins the whole list into the payload. sendNotificationCommand hands the finished command to
 * DeviceConfigAidlUtil. The single instance from getInstance owns the message id counter that all
 * callers share.
 */
package com.altania.tdservicesmgr.manager;

import android.content.Context;

import com.altania.tdcommonmodel.HEXUtils;
import com.altania.tdcommonmodel.datatypes.MsgText;
import com.altania.tddeviceconfigmgr.DeviceConfigAidlUtil;
import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceCommand;
import com.altania.tdlogsmodel.TdLogUtil;

import java.util.List;

/**
 * Builds and sends the notification message 5.2.1:
 * tag 1 message id (uint16), tag 2 motor intensity, tag 0x84 text list of 0x85 items
 * (tag 6 text type, tag 8 text), tag 0x0E package of the posting app.
 */
public class NotifySendData {
    private static final String TAG = "NotifySendData";

    /**
     * Guards both the creation of the single instance and the message id counter.
     */
    public static final Object LOCK = new Object();

    public static NotifySendData sInstance;

    public Context mContext;

    /**
     * Last id used, so the first message gets 1.
     */
    public int mMsgId = 0;

    public NotifySendData(Context context) {
        mContext = context;
    }

    public static NotifySendData getInstance(Context context) {
        synchronized (LOCK) {
            if (sInstance == null) {
                sInstance = new NotifySendData(context);
            }
            return sInstance;
        }
    }

    /**
     * Fills tlvForm with the TLVs of the message, in send order, and returns the command.
     */
    public DeviceCommand notificationMessageToTlv(int tag, int motorIntensity, List tlvForm, List<MsgText> msgTexts,
        String appPackage) {
        synchronized (LOCK) {
            // The increment and the tag 1 add stay under the lock so two concurrent notifications
            // never get the same id. The mask keeps the id at 16 bits, so after 65535 the next id
            // is 0.
            mMsgId = (mMsgId + 1) & 0xFFFF;
            tlvForm.add(HEXUtils.buildTlvHex(1, HEXUtils.int2Uint16Hex(mMsgId)));
        }
        tlvForm.add(HEXUtils.buildTlvHex(2, HEXUtils.intToHex(motorIntensity)));
        StringBuilder texts = new StringBuilder();
        for (MsgText msgText : msgTexts) {
            // A null text is sent as an empty tag 8.
            String content = msgText.getTextContent() == null ? "" : msgText.getTextContent();
            texts.append(HEXUtils.buildTlvHex(0x85, HEXUtils.buildTlvHex(6, HEXUtils.intToHex(msgText.getTextType()))
                + HEXUtils.buildTlvHex(8, HEXUtils.stringToHex(content))));
        }
        // With no texts, tag 0x84 is still sent, with an empty value.
        tlvForm.add(HEXUtils.buildTlvHex(0x84, texts.toString()));
        tlvForm.add(HEXUtils.buildTlvHex(0x0E, HEXUtils.stringToHex(appPackage)));

        StringBuilder body = new StringBuilder();
        // Every entry already in the caller's list is joined, so anything it held before the call
        // goes ahead of tag 1 in the payload.
        for (Object tlv : tlvForm) {
            body.append(tlv);
        }
        byte[] content = HEXUtils.hexToBytes(body.toString());
        DeviceCommand command = new DeviceCommand();
        command.setServiceID(2);
        command.setCommandID(1);
        command.setDataContent(content);
        command.setDataLen(content.length);
        TdLogUtil.i(TAG, "notificationMessageToTlv tag " + tag + " msgId " + mMsgId);
        return command;
    }

    public void sendNotificationCommand(DeviceCommand command, int tag) {
        TdLogUtil.i(TAG, "sendNotificationCommand tag " + tag);
        DeviceConfigAidlUtil.getInstance().sendDeviceData(command);
    }
}
