/*
 * Holds the app's server addresses as string constants, grouped into nested singleton objects
 * under Api so callers write Api.Person.LOGIN without creating an Api instance. Most objects hold
 * relative paths with no scheme or host, while H5 and TestApi hold complete addresses.
 * Url.BASE_URL is the only mutable member, and every other member is a compile-time constant.
 * Nothing here calls anything else, so BASE_URL is the only shared state and no call order is
 * required.
 */
package com.zenvolix.shenai.network

/**
 * The class has no constructor parameters, properties or functions of its own. Every value lives
 * in one of its nested objects, which are reached through the class name.
 */
class Api {

    /**
     * Complete addresses whose page route follows a "#/" fragment marker. HTTP clients do not send
     * the fragment to the server, so entries that differ only after "#" fetch the same document
     * and leave the route to be read on the page.
     */
    object H5 {
        const val DATA_AUTH = "https://h5.example/#/pages/dataAuthorization/weitai"
        /**
         * Uses a different host from the other H5 entries, so changing the shared host of that
         * group does not reach this one.
         */
        const val GUIDE_HA580 = "https://help.example/#/pages/helpCenter/guide"
        const val SERVICE = "https://h5.example/#/pagesB/service/index"

        // 用户协议
        const val H5_USER_AGREEMENT =
            "https://h5.example/#/pages/privacyAgreement/privacyAgreement"
        const val H5_BP = "https://h5.example/#/pagesA/bloodPressure/index"
        const val H5_TEMP = "https://h5.example/#/pagesA/temperature/index"
        const val H5_STEP = "https://h5.example/#/pagesA/step/index"

        //详情页
        const val HC_HR = "https://h5.example/#/pagesB/heart/index"
        /**
         * Holds exactly the same string as HC_PPG below. Editing one leaves the other unchanged,
         * so both must be updated if that page moves.
         */
        const val HC_HR_IRR = "https://h5.example/#/pagesB/heartRate/index"
        const val HC_ECG = "https://h5.example/#/pagesA/heartHealth/ecgDetail/public"
        const val HC_SLEEP = "https://h5.example/#/pagesB/sleep/index"
        const val HC_SPO2 = "https://h5.example/#/pagesB/spo2/index"
        const val HC_PRESSURE = "https://h5.example/#/pagesB/pressure/index"
        const val HC_BS = "https://h5.example/#/pagesA/bloodSugar/index"
        const val HC_PPG = "https://h5.example/#/pagesB/heartRate/index"

        const val H5_QUESTIONNAIRE =
            "https://h5.example/#/pages/questionnaire/questionnaire"
        const val H5_QUESTIONNAIRE_RESULT =
            "https://h5.example/#/pages/questionnaireResult/questionnaireResult"
        const val H5_SPORT_DETAIL =
            "https://h5.example/#/pages/sportDetail/sportDetail"
        const val H5_PLAN =
            "https://h5.example/#/pages/planDetail/index"
        const val H5_FAMILY_HEALTH =
            "https://h5.example/#/pages/familyHealthReport/familyHealthReport"
        const val H5_HEALTH_IMAGE = "https://h5.example/#/pagesB/healthPortrait/healthPortrait"

        /**
         * Uses a host of its own rather than the one shared by most H5 entries.
         */
        const val H5_HEALTH_STEWARD_CHAT = "https://steward.example/#/pages/message/chat"
        const val TONGUE_REPORT = "https://h5.example/#/pagesB/report/AI/detail"

        const val AI_HEALTH = "https://h5.example/#/pagesB/medical/index"
        const val REPORT_DETAIL = "https://h5.example/#/pagesB/report/inspection/detail"
    }

    /**
     * A complete address with its own host, unlike the relative paths elsewhere, so prefixing it
     * with Url.BASE_URL would produce a malformed address.
     */
    object TestApi {
        const val IOT_M3 = "https://api.example/iot-m3/command/send"
    }

    object Url {
        /**
         * Declared var rather than const, so it can be reassigned while the app runs and each read
         * returns the current value instead of an inlined copy. If it is joined to a path by plain
         * concatenation, BASE_URL + Person.LOGIN ends in "/admin/user/login/login".
         */
        var BASE_URL = "https://api.example/admin"
        /**
         * Unlike BASE_URL this is const and cannot change at runtime. It has the same scheme and
         * host as most H5 addresses.
         */
        const val URL_IP = "https://h5.example"
    }

    /**
     * Like the other const groups, these values are inlined into the code that reads them, so
     * changing a path takes effect only once that code is recompiled.
     */
    object Person {
        const val LOGIN = "/user/login/login"
        const val REGISTER = "/user/login/register"
        const val GET_BASIC_INFO = "/user/getByUid"
        const val UPDATE_PERSONAL_INFO = "/user/info/updateBasic"
        const val CHANGE_EMAIL_OR_PHONE = "/user/login/resetPhoneorEmail"
        /**
         * Not the same route as Family.SEND_AUTH, which adds an "/app" segment, or
         * Relative.SEND_PHONE_AUTH_CODE, which sits under "/family". These are three distinct
         * paths despite their similar names.
         */
        const val SEND_AUTH_CODE = "/user/login/sendSmsCode"
        const val CHECK_PHONE_AUTH_CODE = "/user/login/smsCodeVerify"
        const val SEND_EMAIL_AUTH_CODE = "/user/login/sendMailCode"
        const val CHECK_EMAIL_AUTH_CODE = "/user/login/mailCodeVerify"
        const val RESET_PASSWORD = "/user/login/resetPwd"
        const val GET_LAST_SYNC_TIME = "/user/device/getSyncTime"
        const val GET_YZ_CONFIG = "/userDeviceConfig/getUserConfigByUid"
        const val UPDATE_YZ_CONFIG = "/userDeviceConfig/updateUserConfig"
        const val DOCTOR_CHAT_UNREAD_COUNT = "/userMessage/queryUserConversationList"
        const val GET_ALERT_AND_DEVICE_CONFIG = "/user/config/query"
        const val UPDATE_ALERT_CONFIG = "/user/config/update"
        const val GET_WX_INFO = "/user/login/getWxInfo"
        const val GET_ACCOUNT_INFO = "/user/login/getUserAccountInfo"
        const val SIGN_OUT = "/user/login/logout"
        const val GET_AREA = "/shenAi/mine/getArea"
        const val CHANGE_AREA = "/shenAi/mine/changeArea"
        const val RANDOM_NICKNAME = "/user/login/getNameRandom"
        const val GET_BASIC_BODY_INFO = "/user/info/getBasic"
        /**
         * Sits under the same "/geography/fence/" prefix as the fence paths in Device rather than
         * under "/user".
         */
        const val UPLOAD_USER_LOCATION="/geography/fence/upload/location"
    }


    object Oss {
        const val GET_WRITE_TOKEN = "/tool/aliyun/getSTSToken"
    }

    object MacRegister {
        const val MAC_IS_EXIT = "/device/existMac"
        const val REDEEM_MAC_BIND = "/device/redeemMacBindDevice"
    }

    /**
     * Every path here except SEND_AUTH starts with "/familyRelative". The Relative object uses
     * "/family", so the two groups address different routes even where their member names match,
     * such as BIND and UNBIND.
     */
    object Family {
        const val BASIC = "/familyRelative/fmBasic"
        const val LIST_FOR_ME = "/familyRelative/mainUserList"
        const val MY_LIST = "/familyRelative/query"
        const val BIND = "/familyRelative/bind"
        const val UNBIND = "/familyRelative/unbind"
        const val SEND_AUTH = "/user/login/app/sendSmsCode"
    }

    object App {
        const val GET_UPGRADE_INFO = "/version/getVersion"
    }

    object Shop {
        /**
         * Ends with a slash, so concatenating a value onto it adds one more path segment. For
         * example, appending 3 gives "/product/queryProductByCardType/3".
         */
        const val GET_SHOP_LIST = "/product/queryProductByCardType/"
    }

    object Health {
        const val DYNAMIC_BOX = "/user/health/getMessageBox"
    }

    object HealthDocument {
        const val ADD_HEALTH_DOCUMENT = "/health/archives/addUserRecord"
        const val GET_HEALTH_DOCUMENT = "/health/archives/queryUserRecords"
        const val GET_MEDICAL_HIS_DATA = "/health/archives/disease/history"
        const val GET_MEDICAL_LIST = "/health/archives/selectDiseasePage"
        const val GET_SURGERY_HIS_DATA = "/health/archives/operation/history"
        const val GET_SURGERY_LIST = "/health/archives/selectOperationPage"
        const val UPDATE_MEDICAL_HIS_DATA = "/health/archives/disease/history/add"
        const val UPDATE_SURGERY_DATA = "/health/archives/operation/history/add"
    }

    object HealthReport {
        const val GET_REPORT_MONTH = "/health/report/month/list"
        /**
         * Ends with a slash and is also the prefix of the two paths below it. Appending an
         * identifier such as 15 gives "/check/report/15", while "page" and "upload" are fixed
         * siblings.
         */
        const val GET_SURVEY_REPORT_DETAIL = "/check/report/"
        const val GET_SURVEY_REPORT_SUMMARY = "/check/report/page"
        const val UPLOAD_SURVEY_REPORT = "/check/report/upload"
    }

    object HealthWarehouse {
        const val HEALTH_PLAN = "/scheme/selectPage"
        const val SPORT_WAREHOUSE = "/health/sports/selectPage"
    }

    object Home {
        const val HOME_MODULE_LIST = "/user/home/getHealthCards"
        /**
         * Identical to HOME_MODULE_LIST, so both names currently reach the same route.
         */
        const val HOME_MODULE_LIST_OLD = "/user/home/getHealthCards"
        const val HOME_MODULE_SUMMARY_LIST = "/user/home/getHealthCardsSummary"
        const val EDIT_MODULE_LIST = "/user/home/rearrangeCards"

        const val HOME_WARNING_CARD_INFO = "/user/home/getHealthBox"
        /**
         * Shares its last segment with Health.DYNAMIC_BOX and
         * DataSummaryModule.MODULE_DYNAMIC_CARD_INFO. The prefixes differ, "/user/home",
         * "/user/health" and "/user/module", so these are three separate routes.
         */
        const val HOME_DYNAMIC_CARD_INFO = "/user/home/getMessageBox"
        const val HOME_ARTICLE = "/find/article/list/base/article"
        const val HOME_TOP_CARD = "/health/report/healthReportCard"
    }

    object DataSummaryModule {
        const val QUESTIONNAIRE_LIST = "/questionnaire/app/page"
        const val MODULE_MEASURE_LIST = "/user/module/getMeasureBox"
        const val MODULE_WARNING_CARD_INFO = "/user/module/getHealthBox"
        const val MODULE_DYNAMIC_CARD_INFO = "/user/module/getMessageBox"
        const val RISK_HISTORY_RECORD = "/user/module/getGradeRecords"
        const val EVALUATION_LIST = "/user/module/getEvaluationBox"
        const val CONTROL_TARGET_LIST = "/user/health/getControlTargets"
        const val EVALUATION_HISTORY_RECORD = "/questionnaire/result/history"
        const val ECG_WARNING_CARD_INFO = "/measure/ecg/getHealthBox"

        const val GET_MODULE_ARTICLE = "/measure/queryMaterialArticle"
    }

    object Stress {
        const val GET_QUESTION_SCORE = "/stress/getQuestionScore"
    }

    object BloodSugar {
        const val BLOOD_SUGAR_MONITORING = "/bs/monitor"
        /**
         * Uses the "/hemog" prefix shared with the GlycatedHemoglobin object, not the "/bs" prefix
         * used by the rest of this group.
         */
        const val HB_1AC_MONITORING = "/hemog/selectLast"

        /**
         * These two values are the same strings as Device.CONNECT_OTHER_DEVICE and
         * Device.DISCONNECT_OTHER_DEVICE. The constants are independent, so a path change must be
         * made in both objects.
         */
        const val CONNECT_GLUCOMETER = "/userDetectionDevice/add"
        const val DISCONNECT_GLUCOMETER = "/userDetectionDevice/del"

        const val UPLOAD_DATA_MANUAL = "/bs/upload"

        const val GET_DATA_LIST_BY_TIME_RANGE = "/bs/getTimeRange"

        const val GET_RESULT_BY_WEEK = "/bs/countBsGradebyWeek"
        const val GET_RESULT_BY_MONTH = "/bs/countBsGradebyMonth"
        const val GET_RESULT_BY_YEAR = "/bs/countBsGradebyYear"
        const val GET_GLUCOMETER_BIND_HISTORY = "/userDetectionDevice/getByUid"

        const val ADD_UA="/bloodLithicAcid/add"

        const val GET_UA_HISTORY_DATA="/bloodLithicAcid/selectPage"

        const val ADD_UC="/bloodKetone/add"
        const val GET_UC_HISTORY_DATA="/bloodKetone/selectPage"
    }

    object GlycatedHemoglobin {
        const val UPLOAD_DATA_MANUAL = "/hemog/add"
        const val GET_DATA_HISTORY = "/hemog/selectHistory"
        const val GET_STATISTICS_RESULT = "/hemog/year/statistics"
    }


    object Measure {
        const val COMMIT_DATA = "/measure/upload"

        const val COMMIT_BATCH_DATA = "/measure/uploadBatch"
        const val CALIBRATION_BP = "/bp/calibration/data"
        /**
         * The daily, weekly, monthly and yearly reads are four separate routes under "/measure".
         */
        const val WEEKLY_DATA = "/measure/getWeekly"
        const val DAILY_DATA = "/measure/getDaily"
        const val MONTHLY_DATA = "/measure/getMonthly"
        const val YEARLY_DATA = "/measure/getYearly"
        const val HAS_DATA = "/measure/hasMeasured"
        const val HAS_MEASURED_DATE="/measure/hasMeasuredDate"
        const val ECG_RECORD_LIST = "/measure/ecg/list"
        const val ECG_LATEST_RESULT = "/measure/ecg/getLatestOne"
        const val ECG_STATISTIC = "/measure/ecg/getStatistic"
        const val ECG_DETAIL = "/measure/ecg/getOne"
        const val HRV_RECORD_LIST = "/ppg/ppg/hrv/count"
        const val HRV_RRI_LIST = "/ppg/ppg/hrv/list"
        const val PPG_LIST = "/heart/ppg/result/list"
        const val PPG_STATISTIC = "/heart/ppg/result/count"
        const val PPG_STATISTIC_RANGE = "/heart/ppg/result/countV2"
        const val PPG_DETAIL = "/ppg/ppg/datail"
        /**
         * Ends with a slash, so the value appended after it becomes the final path segment.
         */
        const val UNLOCK_ECG_RECORD = "/measure/unlock/ecg/"
    }

    object Area {
        const val GET_AREA_BY_PARENT = "/region/by/parent"
        /**
         * Ends with a slash and takes the appended value as a path segment. Any spaces or slashes
         * in that value would need percent-encoding first, or they would change the path.
         */
        const val SEARCH_BY_NAME = "/region/by/city/name/"
        const val LIST_COUNTRY = "/region/all/country/list"
    }


    object Questionnaire {
        const val RESULT = "/questionnaire/newest/result"
    }

    object Relative {
        const val RELATIVE_LIST = "/family/getFms"
        const val BIND_RELATIVE_BY_IMEI = "/family/bindDevice"
        const val BIND_RELATIVE = "/family/bind"
        const val UNBIND_RELATIVE = "/family/unbind"
        const val SEND_PHONE_AUTH_CODE = "/family/sendSmsCode"
        const val SEND_EMAIL_AUTH_CODE = "/family/sendMailCode"
        const val GET_BINDED_LIST = "/family/selectMainUserList"
        const val GET_RELATIVE_BASIC_INFO = "/family/getFmBasic"
        const val UPDATE_RELATIVE_INFO = "/family/updateFmBasic"
        const val SEND_SWITCH_USER_MESSAGE = "/family/careNotify"
        const val UPDATE_RELATIVE_RELATION = "/family/updateFmRelation"
        /**
         * Same string as UPDATE_RELATIVE_RELATION. Requests through either name reach the same
         * path and can differ only in what the caller sends with them.
         */
        const val UPDATE_RELATIVE_ALERT_SWITCH = "/family/updateFmRelation"
    }

    object Raging {
        const val GET_RAGING_IN_TIME_RANGE = "/measure/measureDataCount"
        const val GET_RAGING_DATE_IN_MONTH = "/measure/hasRiskDate"
        const val GET_RAGING_DETAIL_IN_TIME_RANGE = "/measure/measureDataCountInfo"
    }

    object Weight {
        const val QUERY_ALL_WEIGHT_DATA = "/weight/queryWeightData"
        /**
         * The trailing slash means the removal target is carried as an appended path segment, not
         * as part of the fixed path.
         */
        const val REMOVE_WEIGHT_RECORD = "/weight/removeWeight/"
    }

    object Tongue {
        const val CREATE = "/diagnoseTongue/diagnoseTongueQuestion"
        const val COMMIT = "/diagnoseTongue/diagnoseTongueReport"

    }

    object BloodFats {
        const val QUERY_HISTORY_DATA = "/bf/selectPage"
        /**
         * Like the weight removal path, this ends with a slash, so the appended value becomes the
         * last segment.
         */
        const val REMOVE_BF_RECORD = "/bf/removeBFByDuid/"
    }

    object MiniChat {
        const val GET_GROUP_LIST = "/chat/group/list"
        const val GET_CHAT_RECORD = "/chat/group/chat/record"
        const val CLEAR_UNREAD_TIP = "/chat/group/clear/unread/num"
        const val GET_GROUP_MEMBER_LIST = "/chat/group/user/list"
        const val UPDATE_GROUP_INFO = "/chat/group/update"
        const val UPLOAD_AMR = "/chat/group/send/voice"
        const val TOP_OR_NOT ="/chat/group/top/one"
    }


    object CVD {
        const val CVD_LATEST_RESULT = "/user/cvd/cvdCalculate"
        const val CVD_CALCULATE_RISK = "/user/cvd/cvdCalculateByFactor"
        const val USER_SHAPE="/user/cvd/getUserShape"
    }

    object ExpertConsult {
        const val GET_UNREAD_NUM = "/expert/consulta/user/unread/count"
        const val GET_RECORDS_LIST = "/expert/consulta/user/records/list"
        const val SEND_MESSAGE = "/expert/consulta/user/push"
    }


    object FeedBack {
        const val UPLOAD_FEEDBACK_INFO = "/client/suggest/"
        const val COMMIT_TICKET = "/work/order/addWorkOrder"
    }


    object PhyExam {
        const val OCR = "/ali/ai/ocrImageText"
        const val HISTORY = "/aiHealthReport/healthReportHistory"
        const val QUIT = "/aiHealthReport/exitMeasure"
    }

    /**
     * Has the same member names as the object below it, so references must always be qualified
     * with the object name to pick the right path.
     */
    object WeiTai {
        const val GET_AUTHORIZATION_URL = "/aidex/glucose/sync/getAuthorizationUrl"
        const val GET_AUTHORIZATION_STATUS = "/aidex/glucose/sync/hasUserAuthorized"
    }

    object HuaweiHealthKit {
        const val GET_AUTHORIZATION_URL = "/huawei-healthKit/getAuthorizationUrl"
        const val GET_AUTHORIZATION_STATUS = "/huawei-healthKit/getAuthorizeStatusV2"
        const val CANCEL_AUTHORIZATION = "/huawei-healthKit/cancelAuthorization"
    }

    object Memo {
        const val GET_MEMO_LIST = "/memoria/book/user"
        const val DELETE_MEMO = "/memoria/book/list"
        /**
         * Ends with a slash and is the prefix of the other three memo paths. Appending a value
         * builds a further segment, while "user", "list" and "switch/" are fixed siblings.
         */
        const val ADD_OR_UPDATE_MEMO = "/memoria/book/"
        const val MEMO_SWITCH = "/memoria/book/switch/"
    }

    object Doctor {
        const val BIND_DOCTOR = "/doctor/bind"
        /**
         * The trailing slash means the appended value becomes the last path segment.
         */
        const val UNBIND_DOCTOR = "/doctor/cancel/bind/"
    }

    object Benefit {
        const val BIND = "shenAi/mine/bindSn"
    }

    object DoctorOrder {
        const val GET_MEDICAL = "/medical-order-plan/app/selectDistributeMedical"
        const val UPDATE_MEDICAL = "/medical-order-plan/updateMedical"
    }


    object CardPlatform {
        /**
         * This object has four paths ending in a slash, ACTIVATE_CARD, ADD_WHITE_NUMBER,
         * BATCH_DELETE_WHITE_NUMBER and GET_CARD_STATUS, and each expects a value joined after it.
         * The remaining paths are used as they stand.
         */
        const val ACTIVATE_CARD = "/recharge/order/active/order/"
        const val ADD_WHITE_NUMBER = "/device/add/address/book/"
        const val BATCH_DELETE_WHITE_NUMBER = "/device/del/address/book/"
        const val GET_CARD_EC_LINK = "/recharge/lines/get-ecv5-real-links"
        const val GET_CARD_EC_STATUS = "/recharge/lines/get-ecv5-real-status"
        const val GET_CARD_STATUS = "/recharge/order/sim/state/"
        const val GET_WHITE_LIST = "/device/query/address/book"
        const val QUERY_NUMBER_BY_IMEI = "/device/qeury/number"
    }


    object Device {
        const val GET_LOCATION = "/geography/fence/getLocationV2"
        const val F_DELETE_FENCE = "/geography/fence/del"
        /**
         * Ends with a slash and is the prefix of the other fence paths here and of
         * Person.UPLOAD_USER_LOCATION.
         */
        const val F_SET_FENCE = "/geography/fence/"
        const val F_FENCE_LIST = "/geography/fence/list/by/user"
        const val F_UPDATE_FENCE = "/geography/fence/update/"
        const val GET_PRODUCT_LIST = "/device/getDeviceListByUuid"
        const val GET_DEVICE_MODEL_INFO = "/device/getInfoByUuid"
        const val SEND_MQTT = "/mqtt/send"
        const val SEND_COMMAND = "/device/send/command"
        const val GET_DEVICE_INFO = "/device/getByUuid"
        const val GET_WEATHER_GD = "/user/device/gdWeather"
        const val GET_WEATHER_BY_LAT_LNG = "user/device/weather"
        const val GET_PAIRED_DEVICE = "/user/device/getUserMatch"
        const val GET_INFO_BY_SN = "/user/device/checkDeviceWarehoused"
        const val UNBIND_DEVICE = "/user/device/removeMatch"
        const val ADD_OR_UPDATE_DEVICE = "/user/device/match"
        const val DELETE_DEVICE = "/user/device/delMatch"
        const val CHANGE_DEVICE_PASSWORD = "/user/device/updateMatchPw"

        //绑定用设备查询列表
        const val PLATFORM_DEVICE = "/client/device/list"
        const val GET_BY_DEVICE_ALIAS = "/client/device/by/alias"

        //绑定用设备详情
        const val PLATFORM_DEVICE_DETAIL = "/client/device"

        /**
         * Same strings as BloodSugar.CONNECT_GLUCOMETER and BloodSugar.DISCONNECT_GLUCOMETER.
         */
        const val CONNECT_OTHER_DEVICE = "/userDetectionDevice/add"
        const val DISCONNECT_OTHER_DEVICE = "/userDetectionDevice/del"
        const val BIND_DEVICE_LIST = "/detectionDevice/getBoundDevices"
    }

    object SportMode {

        const val BATCH_UPLOAD = "/sport/data/batch/upload/single"

        const val SINGLE_SPORT_RECORD_DETAIL = "/sport/data/sport/single/detail"
        const val SINGLE_SPORT_RECORD_MINUTES = "/sport/data/minute/list"
        const val SINGLE_SPORT_RECORD_FOOTPRINT = "/sport/data/sport/single/footprint"
        const val DAILY_SPORT_RECORD = "/sport/data/sport/single/list/day"
        const val WEEKLY_SPORT_RECORD = "/sport/data/sport/single/list/week"
        const val MONTHLY_SPORT_RECORD = "/sport/data/sport/single/list/month"
        const val YEARLY_SPORT_RECORD = "/sport/data/sport/single/list/year"
        const val GET_RECOMMEND_SPORT = "/health/sports/recommend"
        /**
         * Sits under "/sport/data/user" rather than the "/sport/data/sport" prefix used by the
         * record lists above.
         */
        const val WEEK_STATISTIC = "/sport/data/user/week/target"

    }

    object Event {
        /**
         * Same string as Platform.UPLOAD_EVENTS, so both names lead to one route.
         */
        const val UPLOAD_EVENTS = "/event/log/v1"
    }

    object Vip {
        const val GET_FREE_VIP = "/vip/device/memberActivation"
        /**
         * Both VIP paths below end with a slash and take an appended value as their last segment.
         * GET_FREE_VIP is used as it stands.
         */
        const val GET_RELATION_VIP_LIST = "/vip/device/switch/friends/"
        const val GET_USER_VIP_INFO = "/user/info/get/vip/info/"
    }

    object Platform {
        const val UPLOAD_EVENTS = "/event/log/v1"
        const val GET_SPLASH_SCREEN = "/advert/start/getStartPage"
        const val GET_RIGHTS = "/shenAi/mine/qyRecommendByUid"
        const val GET_POP_UP = "/advert-popup/getPopup"

        //获取站内信
        const val GET_DOCTOR_UNREAD = "userMessage/countUnReadMessage"
        const val GET_SERVICE_UNREAD = "/platform-communication/get/msg"
        /**
         * Ends with a slash, so the appended value is sent as a path segment. Values with reserved
         * URL characters would need encoding first.
         */
        const val GET_SYS_CONFIG_BY_KEY = "/system/config/configKey/"
        const val AGREEMENT = "/client/agreement/getAgreement"
        const val DEL_ALL_SYS_NOTIFICATION = "/sys/message/app/del/user/msg"
        const val SYS_NOTIFICATION_LIST = "/sys/message/app/user/list/message"
        const val SYS_NOTIFICATION_GLANCE = "/sys/message/app/user/last/message"
        const val NOTIFICATION_BADGE = "/sys/message/app/user/count/unread/message"
        const val SET_RED = "/sys/message/app/user/read/message"
        const val UNREAD_COMMENT_NUM = "/find/comment/reply/un/read/num"
        const val REPLY_LIST = "/find/comment/reply/list/user"
        const val LATEST_REPLY = "/find/comment/reply/last/user"
        const val SET_COMMENT_READ = "/find/comment/read/reply"


    }


}
