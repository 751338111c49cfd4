/*
 * Holds the package's shared constants: long card-type bit flags, numeric and byte card codes,
 * upper-case hex strings used as card commands and as match patterns, TLV tag numbers and data
 * type ids for health data messages, and error and exception codes. No logic runs here. Every
 * member is a static final with a constant initializer, so compilers inline the values into
 * callers, and changing one needs those callers rebuilt. Several values exist in more than one
 * form, such as a byte code and its hex string, or a type id and a value id built from it, and the
 * forms have to be edited together.
 */
package com.altania.datatype;

public class Constants {
    /**
     * Module ids run 0x01 to 0x03, one per module, so a new module needs an unused value here.
     */
    public static final int CID_MODULE_GSC = 0x01;

    public static final int CID_MODULE_GENERAL_MSG = 0x02;

    public static final int CID_MODULE_GS = 0x03;

    public static final int DUL_SOCKET_TYPE_CMD = 1;

    public static final int DUL_SOCKET_TYPE_PKG = 2;

    public static final String FROMFLAG = "fromFlag";

    /**
     * Hex strings throughout this class are upper case, and String.equals, startsWith and endsWith
     * are case-sensitive, so text compared against them must be upper-cased first.
     */
    public static final String PSE_AID = "315041592E5359532E4444463031";

    public static final String PPSE_AID = "325041592E5359532E4444463031";

    public static final String RATS = "E080";

    /**
     * Every long constant ending in _CARD, including the bank, traffic, bus and tag types further
     * down, sets exactly one bit that no other uses. Types can therefore be OR-ed into one long
     * mask and tested with (mask & TYPE) != 0, for example MIFARE_CLASSIC_1K_CARD |
     * MIFARE_CLASSIC_4K_CARD is 0x000C. A new type needs a bit none of them takes.
     */
    public static final long MIFARE_CLASSIC_1K_CARD = 0x0004;

    public static final long MIFARE_CLASSIC_2K_CARD = 0x0002;

    public static final long MIFARE_MINI_CARD = 0x0001;

    public static final long MIFARE_PLUSS_2K_SL1_CARD = 0x0020;

    public static final long MIFARE_CLASSIC_4K_CARD = 0x0008;

    public static final long MIFARE_PLUSS_4K_SL1_CARD = 0x0080;

    public static final long MIFARE_PLUSX_2K_SL1_CARD = 0x0010;

    public static final long MIFARE_PLUSX_4K_SL1_CARD = 0x0040;

    public static final long MIFARE_PLUSX_4K_SL2_CARD = 0x0100;

    public static final long MIFARE_PLUSX_2K_SL2_CARD = 0x0200;

    public static final long MIFARE_UC_CARD = 0x1000;

    public static final long MIFARE_U_CARD = 0x2000;

    public static final long ISO_18092_106_KPS_CARD = 0x0400;

    /**
     * Bits 32 and above need a long literal: 0x1_0000_0000 written without the L suffix is too
     * large for an int and does not compile.
     */
    public static final long ISO_14443_4_CARD = 0x1_0000_0000L;

    public static final long ISO_14443_3A_CARD = 0x10_0000_0000L;

    public static final long MIFARE_U_EV1_MF0ULX1_CARD = 0x0800;

    public static final long MIFARE_DESFIRE_D40_CARD = 0x080000;

    public static final long MIFARE_DESFIRE_EV1_CARD = 0x100000;

    public static final long MIFARE_DESFIRE_EV2_CARD = 0x200000;

    /**
     * The L keeps bit 31 positive. As an int literal, 0x8000_0000 is negative, and widening it to
     * long sign-extends to 0xFFFF_FFFF_8000_0000, which sets every high bit and collides with
     * every higher flag.
     */
    public static final long MIFARE_U_EV1_NTAG_CARD = 0x8000_0000L;

    public static final long MIFARE_PLUSSE_1K_SL1_CARD = 0x100_0000_0000L;

    public static final long MIFARE_PLUSSE_4K_SL1_CARD = 0x200_0000_0000L;

    public static final long MIFARE_PLUSSE_SL0_CARD = 0x400_0000_0000L;

    public static final long MIFARE_PLUSSE_SL3_CARD = 0x800_0000_0000L;

    public static final long BANK_CARD = 0x0800_0000;

    public static final long TRAFFIC_CARD = 0x1000_0000;

    public static final long BUS_CARD = 0x2000_0000;

    public static final long MIFARE_PLUS_X_2OR4K_SL0_CARD = 0x0002_0000;

    public static final long MIFARE_PLUS_X_2OR4K_SL3_CARD = 0x0000_8000;

    public static final long MIFARE_PLUS_S_2OR4K_SL0_CARD = 0x0004_0000;

    public static final long MIFARE_PLUS_S_2OR4K_SL3_CARD = 0x0001_0000;

    public static final long MIFARE_PLUS_EV1_2OR4K_SL3_CARD = 0x0000_4000;

    /**
     * Small int card codes 0 to 9 form a scheme separate from the byte codes below, where the same
     * card names carry other values. MIFARE_1K_DEFAULT_CARD_INT is 3 but MIFARE_1K_DEFAULT_CARD is
     * 0x07, so a value from one scheme must not be tested against the other.
     */
    public static final int UNSUPPORT_CARD_INT = 0;

    public static final int UID_CARD_INT = 1;

    public static final int MIFARE_MINI_DEFAULT_CARD_INT = 2;

    public static final int MIFARE_1K_DEFAULT_CARD_INT = 3;

    public static final int MIFARE_2K_DEFAULT_CARD_INT = 4;

    public static final int MIFARE_4K_DEFAULT_CARD_INT = 5;

    public static final int MIFARE_1K_ENCRYPT_CARD_INT = 6;

    public static final int MIFARE_2K_ENCRYPT_CARD_INT = 7;

    public static final int MIFARE_4K_ENCRYPT_CARD_INT = 8;

    public static final int MIFARE_MINI_BLANK_CARD_INT = 9;

    /**
     * Byte card codes run 0x00 to 0x0e with one value each, and some of them also appear further
     * down as *_STR strings.
     */
    public static final byte UNSUPPORT_CARD = 0x00;

    public static final byte UID_CARD = 0x01;

    public static final byte UID_ATS_CARD = 0x02;

    public static final byte MIFARE_DEFAULT_CARD = 0x03;

    public static final byte MIFARE_ENCRYPT_CARD = 0x04;

    public static final byte ATQA_CARD = 0x05;

    public static final byte MIFARE_MINI_DEFAULT_CARD = 0x06;

    public static final byte MIFARE_1K_DEFAULT_CARD = 0x07;

    public static final byte MIFARE_2K_DEFAULT_CARD = 0x08;

    public static final byte MIFARE_4K_DEFAULT_CARD = 0x09;

    public static final byte MIFARE_MINI_ENCRYPT_CARD = 0x0a;

    public static final byte MIFARE_1K_ENCRYPT_CARD = 0x0b;

    public static final byte MIFARE_2K_ENCRYPT_CARD = 0x0c;

    public static final byte MIFARE_4K_ENCRYPT_CARD = 0x0d;

    public static final byte MIFARE_MINI_BLANK_CARD = 0x0e;

    /**
     * Error codes 0, 2000, 3000 and 4000 are plain distinct numbers to compare with ==, unlike the
     * single-bit CARD_* exception values near the end.
     */
    public static final int ERROR_CODE_CARD_NORMAL = 0;

    public static final int ERROR_CODE_CARD_MOVED = 2000;

    public static final int ERROR_CODE_CARD_RETRY = 3000;

    public static final int ERROR_CODE_NFC_DIED = 4000;

    /**
     * Each string must match its byte code: 0x08 to "08", 0x09 to "09", 0x0c to "0C", 0x0d to
     * "0D", 0x0e to "0E". Integer.toHexString(0x0c) gives "c", not "0C", so converting a byte code
     * for comparison needs zero padding and upper case, as the format %02X gives.
     */
    public static final String MIFARE_2K_DEFAULT_CARD_STR = "08";

    public static final String MIFARE_4K_DEFAULT_CARD_STR = "09";

    public static final String MIFARE_2K_ENCRYPT_CARD_STR = "0C";

    public static final String MIFARE_4K_ENCRYPT_CARD_STR = "0D";

    public static final String MIFARE_MINI_BLANK_CARD_STR = "0E";

    /**
     * MIFARE_UC_FLAG and GET_VERSION_SL3_CMD below hold the same value "AF"; which one a check
     * means follows from where it is used, not from the value.
     */
    public static final String MIFARE_UC_FLAG = "AF";

    public static final String MIFARE_U_FLAG = "0A";

    public static final String COMPATIBILITY_WRITE_CMD = "A004";

    public static final String TYPE2_READ_CMD = "3000";

    public static final String DESELECT_CMD = "C2";

    public static final String DESELECT_VC_CMD = "48";

    public static final String DESELECT_VC_NAK_FLAG = "0B";

    public static final String GET_VERSION_CMD = "60";

    public static final String GET_VERSION_SL3_CMD = "AF";

    public static final String GET_VERSION_APDU_CMD = "9060000000";

    public static final String ALLB_REQ_CMD = "0500083973";

    public static final String SENSF_REQ_CMD = "0600FFFF0100";

    public static final String AUTHEN_CMD = "1A00";

    public static final String CHECK_PART_CMD = "010F090A8000800180028003800480058006800780088009";

    public static final String EID_CMD = "00A40000026002";

    public static final String RID_CMD = "780000B5596700";

    /**
     * MIFARE_KEYA_AND_KEYB, 0x03, equals MIFARE_KEYA_ALONE | MIFARE_KEYB_ALONE, 0x01 | 0x02, so
     * either single-key bit can be tested with &, while MIFARE_NO_KEY, 0x00, has neither bit set.
     */
    public static final byte MIFARE_NO_KEY = 0x00;

    public static final byte MIFARE_KEYA_ALONE = 0x01;

    public static final byte MIFARE_KEYB_ALONE = 0x02;

    public static final byte MIFARE_KEYA_AND_KEYB = 0x03;

    /**
     * Bit-rate codes run 0x00 to 0x03 in the same order as the rates in their names.
     */
    public static final byte BIT_RATE_106K = 0x00;

    public static final byte BIT_RATE_212K = 0x01;

    public static final byte BIT_RATE_424K = 0x02;

    public static final byte BIT_RATE_848K = 0x03;

    public static final byte SUPPORT_DIFFERENT_RATE = 0x00;

    public static final byte SUPPORT_SINGLE_RATE = 0x01;

    public static final int DEFAULT_MAP_SIZE = 16;

    public static final int DEFAULT_LIST_SIZE = 1;

    public static final String TAG_A_ONE = "A0";

    public static final String TAG_A_SIX = "A6";

    public static final String TAG_A_SEVEN = "A7";

    public static final String TAG_A_EIGHT = "A8";

    public static final String TAG_A_NINE = "A9";

    public static final String TAG_EIGHTY = "80";

    public static final String TAG_EIGHTY_ONE = "81";

    public static final String TAG_EIGHTY_TWO = "82";

    public static final String TAG_EIGHTY_THREE = "83";

    public static final String TAG_EIGHTY_FOUR = "84";

    public static final String TAG_EIGHTY_FIVE = "85";

    public static final String TAG_EIGHTY_SIX = "86";

    public static final String TAG_EIGHTY_SEVEN = "87";

    public static final String TAG_EIGHTY_EIGHT = "88";

    public static final String TAG_NINE = "89";

    public static final String TAG_CARD_ISSUER_CUSTOMIZE = "9F0C";

    public static final String TAG_EF = "EF";

    public static final String TLV_PAYLOADVALUE_FIRST_PART = "01";

    public static final String DIC_NAME_KEYS = "accesscard_key_arrays";

    /**
     * The backslash is needed because the value is a regular expression: as a bare pipe it is an
     * empty alternation, and String.split would cut between every character. Escaped,
     * "a|b".split(DIVIDER_STR) gives ["a", "b"].
     */
    public static final String DIVIDER_STR = "\\|";

    public static final String ACCESS_CARD_ISSUER_ID_M1 = "t_huawei_mjk_m1";

    public static final int ACCESS_M1_CARD_ADD = 8;

    public static final String ACCESS_CARD_ISSUER_ID = "t_huawei_mjk";

    public static final String ACCESS_CARD_BLANK = "t_huawei_mjk_blank";

    /**
     * The long and short values differ only in how many zeros precede the same closing run of hex
     * digits, so an edit to that closing run has to be made in both strings.
     */
    public static final String MIFARE_ENCRYPT_CARD_LONG_VALUE = "000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000FFFFFFFFFFFFFF078069FFFFFFFFFFFF";

    public static final String MIFARE_ENCRYPT_CARD_SHORT_VALUE = "000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000FFFFFFFFFFFFFF078069FFFFFFFFFFFF";

    public static final String MIFARE_ENCRYPT_CARD_SHORT_LENGTH = "0040";

    public static final String MIFARE_ENCRYPT_CARD_LONG_LENGTH = "0100";

    public static final String MIFARE_ENCRYPT_CARD_TAG_00 = "00";

    public static final String AID = "AID";

    public static final String BEIJING_TONG_SHORT_FILE_FLAG = "9156000014";


    public static final String SIXTY_FOUR_ZERO_STRING = "0000000000000000000000000000000000000000000000000000000000000000";

    /**
     * 1000 x 60 x 60 x 24 = 86,400,000; the 1000L operand makes the whole product long arithmetic,
     * and read as milliseconds it is one day.
     */
    public static final long DEFAULT_CACHE_VALIDATE_TIME = 1000L * 60 * 60 * 24;

    /**
     * 1000 x 60 x 10 = 600,000, which read as milliseconds is ten minutes.
     */
    public static final long FILE_TIME_OUT = 1000L * 60 * 10;

    public static final String TYPE4_TAG_AID = "D2760000850101";

    public static final String CHANGANTONG_AID = "A00000000386980701";

    /**
     * Values repeat within this group: BT and HP are both 1, LP and ST both 2, PULSE and AT both
     * 3. A key number alone does not tell these apart, so it has to be read in the context of the
     * record it comes from.
     */
    public static final int KEY_MODULE_GS_DATA_STRUCT_PULSE = 3;

    public static final int KEY_MODULE_GS_DATA_STRUCT_BT = 1;

    public static final int KEY_MODULE_GS_DATA_STRUCT_HP = 1;

    public static final int KEY_MODULE_GS_DATA_STRUCT_LP = 2;

    public static final int KEY_MODULE_GS_DATA_STRUCT_MRS = 4;

    public static final int KEY_MODULE_GS_DATA_STRUCT_AT = 3;

    public static final int KEY_MODULE_GS_DATA_STRUCT_ST = 2;



    public static final int SID_MODULE_GS = 0x37;

    /**
     * TAG_MODULE_GS_LIST 0x86 and TAG_MODULE_GS_DATA_STRUCT 0x87 have bit 0x80 set, unlike the
     * other GS tags and parameters here.
     */
    public static final int TAG_MODULE_GS_LIST = 0x86;

    public static final int TAG_MODULE_GS_DEST_PKG = 0x02;

    public static final int TAG_MODULE_GS_START_TIME = 0x04;

    public static final int TAG_MODULE_GS_DATA_STRUCT = 0x87;

    public static final int TAG_MODULE_GS_DATA_STRUCT_KEY = 0x08;

    public static final int TAG_MODULE_GS_DATA_STRUCT_VALUE = 0x09;

    public static final int PARAM_MODULE_GS_CONFIG_ID = 0x05;


    public static final String MODULE_GS_DEST_PKG_HRV = "td.watch.health.hrv";
    /**
     * VAL_TYPE_HRV_DATA 500001047 is DIGI_ID_HRV 500001 x 1000 + 47, so if the id changes the
     * value type built from it has to follow.
     */
    public static final int VAL_TYPE_HRV_DATA = 500001047;
    public static final int DIGI_ID_HRV_NEW = 111222;

    /**
     * 111222975 is DIGI_ID_HRV_NEW 111222 x 1000 + 975, the same 975 suffix the temperature value
     * types use further down.
     */
    public static final long DIGI_ID_HRV_NEW_DATA_KEY = 111222975;

    public static final long DIGI_ID_HRV = 500001L;
    public static final String MODULE_GS_DEST_PKG_BLOOD_PRESSURE = "td.watch.health.bp";
    /**
     * VAL_TYPE_PULSE 10002537 is DIGI_ID_BLOOD_PRESSURE 10002 x 1000 + 537, while the systolic and
     * diastolic types 2006 and 2007 are not built from that id.
     */
    public static final int VAL_TYPE_SYSTOLIC = 2006;
    public static final int VAL_TYPE_DIASTOLIC = 2007;
    public static final int VAL_TYPE_PULSE = 10002537;

    public static final long DIGI_ID_BLOOD_PRESSURE = 10002L;
    /**
     * Each GMP list or struct tag pairs with a _ONE variant that is the same number without bit
     * 0x80: 0x83 = 0x80 | 0x03 and 0x84 = 0x80 | 0x04 here, and 0x87 and 0x88 for the point data
     * pair further down.
     */
    public static final int TAG_MODULE_GMP_POINT_LIST_ONE = 0x03;

    public static final int TAG_MODULE_GMP_POINT_STRUCT_ONE = 0x04;

    /**
     * Tag numbers repeat across groups: 0x08 serves TAG_MODULE_GMP_RESPONSE,
     * TAG_MODULE_GMP_POINT_DATA_STRUCT_ONE and TAG_MODULE_GS_DATA_STRUCT_KEY. A tag therefore
     * identifies a field only together with the nesting level it is found at.
     */
    public static final int TAG_MODULE_GMP_RESPONSE = 0x08;

    public static final int TAG_MODULE_GMP_PAYLOAD = 0x07;

    public static final int TAG_MODULE_GMP_POINT_LIST = 0x83;

    public static final int TAG_MODULE_GMP_POINT_STRUCT = 0x84;

    public static final int TAG_MODULE_GMP_SRC_PKGNAME_RECEIVE = 0x03;

    public static final int CHILD_TAG_PAYLOAD_MSGTYPE = 0x01;

    public static final int CHILD_TAG_PAYLOAD_DIGITYPEID = 0x02;

    public static final int CHILD_TAG_PAYLOAD_STARTTIME = 0x05;

    public static final int CHILD_TAG_PAYLOAD_KEY = 0x09;

    public static final int CHILD_TAG_PAYLOAD_VALUE = 0x0A;

    public static final int CHILD_TAG_PAYLOAD_METADATA = 0x0B;
    public static final String MODULE_GMP_SRC_CERTIFICATE = "testCert";

    public static final String MODULE_GMP_DEST_PKG = "td.watch.health.datasync";

    public static final String MODULE_GMP_DEST_CERTIFICATE = "D84D61CE34C8023993B6D64E1DA487448466A56F319AA57A2B08213A6CD4A24E";

     /**
      * The digi type ids 400012 and 400011 equal DIGI_ID_SKIN_TEMPERATURE and
      * DIGI_ID_BODY_TEMPERATURE below. Each value type appends 975 to its id, as 400012 x 1000 +
      * 975 = 400012975.
      */
     public static final int MODULE_GMP_MSG_TYPE_BODY_TEMPERATURE = 1;
     public static final int MODULE_GMP_DIGI_TYPE_ID_SKIN_TEMPERATURE = 400012;
     public static final int MODULE_GMP_DIGI_TYPE_ID_BODY_TEMPERATURE = 400011;
     public static final int VAL_TYPE_SKIN_TEMPERATURE = 400012975;
     public static final int VAL_TYPE__BODY_TEMPERATURE = 400011975;

    public static final String MODULE_GS_SRC_PKG_EMOTION_PRESSURE = "hw.health.emotion";
    public static final String MODULE_GS_SRC_PKG_FIT_DATA = "td.watch.health.dev";
    public static final String MODULE_GS_DEST_PKG_FIT_DATA = "td.watch.health.fit";
    public static final String MODULE_GS_DEST_PKG_HIS_SENSOR_DATA = "td.watch.sensor";
    public static final String MODULE_GS_DEST_PKG_BODY_TEMPERATURE = "td.watch.health.bdtemp";
    public static final String MODULE_GS_DEST_PKG_SPO2_DATA = "td.watch.health.spo2";
    public static final String MODULE_GS_DEST_PKG_EMOTION_PRESSURE = "hw.watch.health.emotion";
    public static final String MODULE_GS_DEST_PKG_STRESS = "td.watch.health.stress";

    public static final String MODULE_GS_DEST_PKG_USER_INFORMATION = "td.watch.userboard";

    public static final String MODULE_GS_SRC_PKG_ECG_ANS = "hw.health.ecganalysis";
    public static final String MODULE_GS_DEST_PKG_ECG_ANS = "hw.watch.health.ecganalysis";

    public static final int TAG_MODULE_GMP_POINT_DATA_LIST_ONE = 0x07;
    public static final int TAG_MODULE_GMP_POINT_DATA_STRUCT_ONE = 0x08;

    public static final String MODULE_GS_DEST_PKG_BREATH = "td.watch.health.breath";

    public static final int TAG_MODULE_GMP_POINT_DATA_LIST = 0x87;
    public static final int TAG_MODULE_GMP_POINT_DATA_STRUCT = 0x88;

    /**
     * Same numbers as the int MODULE_GMP_DIGI_TYPE_ID_* values above, stored as long. The
     * primitives compare equal with ==, but Long.valueOf(400011L).equals(400011) is false because
     * the boxed types differ, so map keys and boxed comparisons must use one type.
     */
    public static final long DIGI_ID_BODY_TEMPERATURE = 400011L;

    public static final long DIGI_ID_SKIN_TEMPERATURE = 400012L;

    /**
     * Each full SL1 flag is MIFARE_PLUS_S_X_SE_FLAG_BEGIN "C105", then four more hex digits, then
     * its variant's _FLAG_END. For example "C1052F2F0035C7" is "C105" + "2F2F" + "0035C7". A
     * startsWith/endsWith pair therefore accepts the full flag and also other middle digits.
     */
    public static final String MIFARE_PLUSSE_SL1_FLAG = "C10521300077C1";

    public static final String MIFARE_PLUS_S_SL1_FLAG = "C1052F2F0035C7";

    public static final String MIFARE_PLUS_X_SL1_FLAG = "C1052F2F01BCD6";

    public static final String MIFARE_PLUS_S_X_SE_FLAG_BEGIN = "C105";

    public static final String MIFARE_PLUS_S_FLAG_END = "0035C7";

    public static final String MIFARE_PLUS_X_FLAG_END = "01BCD6";

    public static final String MIFARE_PLUS_SE_FLAG_END = "0077C1";

    /**
     * The DESFire patterns nest. The D40 begin "040101" is a prefix of both the EV1 and EV2
     * begins, and the EV2 end "91AF" is a suffix of the EV1 end "0591AF", which is a suffix of the
     * D40 end "180591AF". Prefix and suffix tests with these have to try the more specific pair
     * first, or an EV1 or EV2 response can satisfy a looser pattern. DESFIRE_FLAG equals the EV2
     * end.
     */
    public static final String DESFIRE_FLAG = "91AF";

    public static final String DESFIRE_EV_2_FLAG_BEGIN = "0401010200";

    public static final String DESFIRE_EV_2_FLAG_END = "91AF";

    public static final String DESFIRE_EV_1_FLAG_BEGIN = "0401010100";

    public static final String DESFIRE_EV_1_FLAG_END = "0591AF";

    public static final String DESFIRE_D40_FLAG_BEGIN = "040101";

    public static final String DESFIRE_D40_FLAG_END = "180591AF";

    /**
     * MIFARE_U_EV1_MF0ULX1_FLAG is BEGIN "00" + "04" + END "03", and MIFARE_U_EV1_NTAG_FLAG
     * "000404" ends with NTAG_FLAG_END "04". Both full flags start with "0004", so only the last
     * two hex digits tell them apart.
     */
    public static final String MIFARE_U_EV1_MF0ULX1_FLAG = "000403";

    public static final String MIFARE_U_EV1_MF0ULX1_FLAG_BEGIN = "00";

    public static final String MIFARE_U_EV1_MF0ULX1_FLAG_END = "03";

    public static final String MIFARE_U_EV1_NTAG_FLAG = "000404";

    public static final String MIFARE_U_EV1_NTAG_FLAG_END = "04";


    /**
     * Zero sets no bit, so it differs from every card flag, and (mask & NOT_MATCH_FLAG) is always
     * 0; a no-match result can only be detected with ==.
     */
    public static final long NOT_MATCH_FLAG = 0L;


    /**
     * TYPE1 through TYPE4B take consecutive bits 22 to 26, 0x0040_0000 up to 0x0400_0000.
     */
    public static final long TYPE1_TAG_CARD = 0x0040_0000;

    public static final long TYPE2_TAG_CARD = 0x0080_0000;

    public static final long TYPE3_TAG_CARD = 0x0100_0000;

    public static final long TYPE4A_TAG_CARD = 0x0200_0000;

    public static final long TYPE4B_TAG_CARD = 0x0400_0000;

    /**
     * Bits 33 to 35 again need the L suffix to fit above the int range.
     */
    public static final long TNP_3XXX_CARD = 0x02_0000_0000L;

    public static final long MIFARE_CLASSIC_EV1_1K_CARD = 0x04_0000_0000L;

    public static final long MIFARE_CLASSIC_EV1_4K_CARD = 0x08_0000_0000L;


    public static final int ACCESS_CARD_DETAIL = 2;

    /**
     * The seven CARD_* values 0x0001, 0x0002, 0x0004, 0x0008, 0x0010, 0x0020 and 0x0040 each set
     * one distinct bit, so several can be OR-ed into one int and tested with &. A new value would
     * need bit 0x0080 or higher.
     */
    public static final int CARD_TAGLOST_EXCEPTION = 0x0002;
    public static final int CARD_TRANCEIVE_FAILED_EXCEPTION = 0x0001;
    public static final int CARD_NFCSERVICE_DIED_EXCEPTION = 0x0008;
    public static final int CARD_CONNECT_EXCEPTION = 0x0010;
    public static final int CARD_LOW_BATTERY = 0x0020;
    public static final int CARD_RETRY_DELAYED = 0x0040;
    public static final int CARD_EXCEEDED_LENGTH_EXCEPTION = 0x0004;

    /**
     * Both are paths with no scheme or host, so a caller has to join them to a base address before
     * loading them.
     */
    public static final String ACCESSCARD_COMMON_PROBLEM_URL = "/cch5/huaweipaycdn/wearables_Key_guide/index.html";
    public static final String MIFAREBLANKCARD_COMMON_PROBLEM_URL = "/cch5/huaweipaycdn/wearables_Key_emptyCardGuide/index.html";
    public static final String ACCESS_CARD_ISSUE_REQUEST_ID = "access_card_issue_request_id";

    /**
     * Private so the constant holder cannot be instantiated.
     */
    private Constants() {}
}
