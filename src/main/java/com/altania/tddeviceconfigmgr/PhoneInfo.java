/*
 * Holds phone attributes as hex-digit strings in public fields and turns selected ones into
 * tag-length-value byte records. Each getXBytes method joins a one-byte tag, a length byte equal
 * to the field's hex length divided by two, and the field itself, then decodes that hex with
 * HEXUtils. Callers pass a list of Integer tags: getPhoneInfoBytesSize adds up the record sizes so
 * a buffer can be sized, and convert2Bytes writes the same records in list order. Tags 1 to 12 are
 * handled inline in both loops, and the remaining tags go to getPhoneTagSize or addPhoneTag.
 * Helper methods build some field values: the current time, the time-zone offset, a version number
 * and an installed-app flag.
 */
package com.altania.tddeviceconfigmgr;

import com.altania.tdcommonmodel.HEXUtils;
import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdcommonmodel.utils.CommonUtil;
import com.altania.tdcommonmodel.utils.EnvironmentInfo;
import com.altania.tdlogsmodel.TdLogUtil;

import java.nio.ByteBuffer;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

public class PhoneInfo
{
    /**
     * Like the other string fields, this holds hex digits, two per byte, because its getter uses
     * length()/2 as the byte count and decodes the text with hexToBytes; a field still null when
     * its getter runs throws NullPointerException on length().
     */
    public String board;
    
    public String brand;
    
    public String device;
    
    public String type;
    
    public String hardware;
    
    public String product;
    
    public String manufacturer;
    
    public String releaseVersion;
    
    public String sdk;
    
    public String version;
    
    public String deviceTime;
    
    public String deviceTimeZone;
    
    public String connectMode;
    
    public String healthStatus;
    
    public String emuiVersion;
    
    public String appVersionCode;
    
    public void setAppVersionCode(String appVersionCode)
    {
        this.appVersionCode = appVersionCode;
    }
    
    public void setEmuiVersion(String emuiVersion)
    {
        this.emuiVersion = emuiVersion;
    }
    
    public void setBoard(String board)
    {
        this.board = board;
    }
    
    public void setBrand(String brand)
    {
        this.brand = brand;
    }
    
    public void setDevice(String device)
    {
        this.device = device;
    }
    
    public void setType(String type)
    {
        this.type = type;
    }
    
    public void setHardware(String hardware)
    {
        this.hardware = hardware;
    }
    
    public void setProduct(String product)
    {
        this.product = product;
    }
    
    public void setManufacturer(String manufacturer)
    {
        this.manufacturer = manufacturer;
    }
    
    public void setReleaseVersion(String releaseVersion)
    {
        this.releaseVersion = releaseVersion;
    }
    
    public void setSdk(String sdk)
    {
        this.sdk = sdk;
    }
    
    public void setVersion(String version)
    {
        this.version = version;
    }
    
    public void setDeviceTime(String deviceTime)
    {
        this.deviceTime = deviceTime;
    }
    
    public void setDeviceTimeZone(String deviceTimeZone)
    {
        this.deviceTimeZone = deviceTimeZone;
    }
    
    public void setConnectMode(String connectMode)
    {
        this.connectMode = connectMode;
    }
    
    public void setHealthStatus(String healthStatus)
    {
        this.healthStatus = healthStatus;
    }
    
    /**
     * Record layout is tag, length, value: if intToHex yields two digits, board "4142" becomes
     * "01" + "02" + "4142", which decodes to the four bytes 01 02 41 42.
     */
    public byte[] getBoardBytes()
    {
        return HEXUtils.hexToBytes("01" + HEXUtils.intToHex(board.length() / 2) + board);
    }
    
    public byte[] getBrandBytes()
    {
        return HEXUtils.hexToBytes("02" + HEXUtils.intToHex(brand.length() / 2) + brand);
    }
    
    public byte[] getDeviceBytes()
    {
        return HEXUtils.hexToBytes("03" + HEXUtils.intToHex(device.length() / 2) + device);
    }
    
    public byte[] getTypeBytes()
    {
        return HEXUtils.hexToBytes("04" + HEXUtils.intToHex(type.length() / 2) + type);
    }
    
    public byte[] getHardwareBytes()
    {
        return HEXUtils.hexToBytes("05" + HEXUtils.intToHex(hardware.length() / 2) + hardware);
    }
    
    public byte[] getProductBytes()
    {
        return HEXUtils.hexToBytes("06" + HEXUtils.intToHex(product.length() / 2) + product);
    }
    
    public byte[] getManufacturerBytes()
    {
        return HEXUtils.hexToBytes("07" + HEXUtils.intToHex(manufacturer.length() / 2)
                + manufacturer);
    }
    
    public byte[] getReleaseVersionBytes()
    {
        return HEXUtils.hexToBytes("08" + HEXUtils.intToHex(releaseVersion.length() / 2)
                + releaseVersion);
    }
    
    public byte[] getSdkBytes()
    {
        return HEXUtils.hexToBytes("09" + HEXUtils.intToHex(sdk.length() / 2) + sdk);
    }
    
    public byte[] getVersionBytes()
    {
        return HEXUtils.hexToBytes("0A" + HEXUtils.intToHex(version.length() / 2) + version);
    }
    
    public byte[] getDeviceTimeBytes()
    {
        return HEXUtils.hexToBytes("0B" + HEXUtils.intToHex(deviceTime.length() / 2) + deviceTime);
    }
    
    public byte[] getDeviceTimeZoneBytes()
    {
        return HEXUtils.hexToBytes("0C" + HEXUtils.intToHex(deviceTimeZone.length() / 2)
                + deviceTimeZone);
    }
    
    public byte[] getConnectModeBytes()
    {
        return HEXUtils.hexToBytes("0D" + HEXUtils.intToHex(connectMode.length() / 2)
                + connectMode);
    }
    
    /**
     * Tags 0x10 and 0x11 are 16 and 17; tag 15 has no getter in this class.
     */
    public byte[] getEmuiVersionBytes()
    {
        return HEXUtils.hexToBytes("10" + HEXUtils.intToHex(emuiVersion.length() / 2)
                + emuiVersion);
    }
    
    public byte[] getAppVersionCodeBytes()
    {
        return HEXUtils.hexToBytes("11" + HEXUtils.intToHex(appVersionCode.length() / 2)
                + appVersionCode);
    }
    
    /**
     * Tag 0x0E is 14, the value the size and write switches use for health status.
     */
    public byte[] getHealthStatusBytes()
    {
        return HEXUtils.hexToBytes("0E" + HEXUtils.intToHex(healthStatus.length() / 2)
                + healthStatus);
    }

    /**
     * Unlike the other getters, this adds no tag or length prefix around the value it decodes.
     */
    public byte[] getCountryCodeBytes()
    {
        String countryCodeBytes = "";
        return HEXUtils.hexToBytes(countryCodeBytes);
    }
    
    /**
     * Adds the record length of each listed tag, so a list of board "4142" and brand "43" gives 4
     * + 3 = 7 with two-digit lengths; the result matches what convert2Bytes writes only if no
     * field changes between the two calls. Each list element must be an Integer: another type
     * throws ClassCastException and a null throws NullPointerException on unboxing.
     */
    public int getPhoneInfoBytesSize(List phoneInfoTags)
    {
        int length = 0;
        for (Iterator iterator = phoneInfoTags.iterator(); iterator.hasNext();)
        {
            int tag = ((Integer)iterator.next()).intValue();
            switch (tag)
            {
                case 1:
                    length += getBoardBytes().length;
                    break;
                case 2:
                    length += getBrandBytes().length;
                    break;
                case 3:
                    length += getDeviceBytes().length;
                    break;
                case 4:
                    length += getTypeBytes().length;
                    break;
                case 5:
                    length += getHardwareBytes().length;
                    break;
                case 6:
                    length += getProductBytes().length;
                    break;
                case 7:
                    length += getManufacturerBytes().length;
                    break;
                case 8:
                    length += getReleaseVersionBytes().length;
                    break;
                case 9:
                    length += getSdkBytes().length;
                    break;
                case 10:
                    length += getVersionBytes().length;
                    break;
                case 11:
                    length += getDeviceTimeBytes().length;
                    break;
                case 12:
                    length += getDeviceTimeZoneBytes().length;
                    break;
                default:
                    // Tags 13, 14, 16, 17 and 18 are sized in getPhoneTagSize; any other value
                    // adds nothing.
                    length += getPhoneTagSize(tag);
            }
        }
        return length;
    }
    
    /**
     * Returns 0 for an unrecognised tag after logging a warning, so an unknown tag does not change
     * the total.
     */
    public final int getPhoneTagSize(int tag)
    {
        int length = 0;
        switch (tag)
        {
            case 13:
                length += getConnectModeBytes().length;
                break;
            case 14:
                length += getHealthStatusBytes().length;
                break;
            case 16:
                length += getEmuiVersionBytes().length;
                break;
            case 17:
                length += getAppVersionCodeBytes().length;
                break;
            case 18:
                length += getCountryCodeBytes().length;
                break;
            default:
                TdLogUtil.w("PhoneInfo", new Object[] {"can't recognize tag"});
        }
        return length;
    }
    
    /**
     * Writes each listed tag's record in list order, starting at the buffer's current position;
     * ByteBuffer.put throws BufferOverflowException if fewer bytes remain than
     * getPhoneInfoBytesSize reports for the same list.
     */
    public void convert2Bytes(List phoneInfoTags, ByteBuffer bb)
    {
        for (Iterator iterator = phoneInfoTags.iterator(); iterator.hasNext();)
        {
            int tag = ((Integer)iterator.next()).intValue();
            switch (tag)
            {
                case 1:
                    bb.put(getBoardBytes());
                    break;
                case 2:
                    bb.put(getBrandBytes());
                    break;
                case 3:
                    bb.put(getDeviceBytes());
                    break;
                case 4:
                    bb.put(getTypeBytes());
                    break;
                case 5:
                    bb.put(getHardwareBytes());
                    break;
                case 6:
                    bb.put(getProductBytes());
                    break;
                case 7:
                    bb.put(getManufacturerBytes());
                    break;
                case 8:
                    bb.put(getReleaseVersionBytes());
                    break;
                case 9:
                    bb.put(getSdkBytes());
                    break;
                case 10:
                    bb.put(getVersionBytes());
                    break;
                case 11:
                    bb.put(getDeviceTimeBytes());
                    break;
                case 12:
                    bb.put(getDeviceTimeZoneBytes());
                    break;
                // Tag 13 is written here, although the size loop sends it to getPhoneTagSize; both
                // paths still cover the same set of tags.
                case 13:
                    bb.put(getConnectModeBytes());
                    break;
                default:
                    // Tags 14, 16, 17 and 18 are written by addPhoneTag; any other value writes
                    // nothing.
                    addPhoneTag(tag, bb);
            }
        }
    }
    
    /**
     * Writes nothing for an unrecognised tag, which matches the zero that getPhoneTagSize counts
     * for it.
     */
    public final void addPhoneTag(int tag, ByteBuffer bb)
    {
        switch (tag)
        {
            case 14:
                bb.put(getHealthStatusBytes());
                break;
            case 16:
                bb.put(getEmuiVersionBytes());
                break;
            case 17:
                bb.put(getAppVersionCodeBytes());
                break;
            case 18:
                bb.put(getCountryCodeBytes());
                break;
            default:
                TdLogUtil.w("PhoneInfo", new Object[] {"can't recognize tag"});
        }
    }
    
    /**
     * Returns 0 whenever CommonUtil.isEmui() is false, so callers cannot tell that case from a
     * reported version code of 0.
     */
    public int getPhoneEmuiVersion()
    {
        if (CommonUtil.isEmui())
        {
            return EnvironmentInfo.getEmuiVersionCodeEx();
        }
        return 0;
    }
    
    /**
     * Returns 1 when checkWearAppIsInstall reports the app as installed and 2 when it does not.
     */
    public int getWearAppStatus()
    {
        int flag = 1;
        if (!CommonUtil.checkWearAppIsInstall(BaseApplication.getContext()))
        {
            flag = 2;
        }
        TdLogUtil.i("PhoneInfo", "getHWHealthStatus() flag = " + flag);
        return flag;
    }
    
    public String getTimeHex()
    {
        // Seconds since the epoch, cast to int so they fit four bytes.
        int time = (int)(System.currentTimeMillis() / 1000L);
        // Big-endian bytes, high byte first: a time of 0x01020304 gives "01" + "02" + "03" + "04".
        String sb = HEXUtils.intToHex(time >> 24) + HEXUtils.intToHex(time >> 16 & 0xFF)
                + HEXUtils.intToHex(time >> 8 & 0xFF) + HEXUtils.intToHex(time & 0xFF);
        return sb;
    }
    
    public String getTimeZoneHex()
    {
        TimeZone timeZone = TimeZone.getDefault();
        // Whole hours of the raw offset, with integer division truncating toward zero; daylight
        // saving then adds its whole hours only if it is in effect now.
        int hour = timeZone.getRawOffset() / 3600 / 1000;
        if (timeZone.inDaylightTime(new Date()))
        {
            hour += timeZone.getDSTSavings() / 3600 / 1000;
        }
        // rawOffset/3600 is thousandths of an hour, and the remainder mod 1000 times 60/1000 gives
        // minutes: +5:30 is 19800000 ms, 19800000/3600 = 5500, 5500 % 1000 = 500, 500*60/1000 =
        // 30.
        int minute = Math.abs(timeZone.getRawOffset() / 3600 % 1000) * 60 / 1000;
        
        // Negative offsets are encoded as magnitude with the high bit set
        if (hour < 0)
        {
            hour = Math.abs(hour);
            // A raw offset of -3 hours gives hour -3, which becomes 3 + 128 = 131 (0x83), and
            // minute 0.
            hour += 128;
        }
        // Hour in the high byte and minute in the low byte: +5:30 gives (5 << 8) + 30 = 0x051E,
        // and -3:00 gives 0x8300.
        int result = (hour << 8) + minute;

        String sb = HEXUtils.intToHex(result >> 8) + HEXUtils.intToHex(result & 0xFF);
        return sb;
    }
}
