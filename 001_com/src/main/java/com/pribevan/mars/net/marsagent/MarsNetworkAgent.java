/*
 * Maps integer protocol ids to new ProtocolRequest objects, and holds the constants around them:
 * string keys, protocol ids, OS codes, status codes and route and choice values. The constructor
 * runs after the NetworkAgent base constructor and adds a fixed subset of ids to the inherited
 * protocolsWithoutLogin collection. The one-argument CreateRequest switches over most ids, builds
 * a fresh request and, for some ids, attaches a waiting text. The two-argument form builds only
 * the additional-protocols request. An id with no case in the method that is called yields null
 * rather than an exception, so every caller has to handle null.
 */
package com.pribevan.mars.net.marsagent;

import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.net.NetworkAgent;

import pribevan.marssdk.request.account.*;
import pribevan.marssdk.request.billing.*;
import pribevan.marssdk.request.character.*;
import pribevan.marssdk.request.common.*;
import pribevan.marssdk.request.erolabs.*;
import pribevan.marssdk.request.giftcode.*;
import pribevan.marssdk.request.mail.*;
import pribevan.marssdk.request.mojoymail.*;
import pribevan.marssdk.request.onestore.*;
import pribevan.marssdk.request.telephone.*;
import pribevan.marssdk.request.ProtocolRequest;

/**
 * Builds the request object for each protocol id. Every id used as a case label in CreateRequest
 * must have its own value, or the switch stops compiling.
 */
public class MarsNetworkAgent extends NetworkAgent
{
    //--- Constant parameters begin with JD --------------------
    public static final String JDKEY_OS = "os";
    /**
     * Nothing in this class reads these keys. Changing a value changes the string every user of
     * the constant gets, while renaming a constant breaks those users at compile time. Values are
     * compared as Java strings, which is case-sensitive, so "bigQuery" and "bigquery" would not
     * match.
     */
    public static final String JDKEY_BIGQ = "bigQuery";
    /**
     * This value is all upper case, unlike the keys around it, so code that builds or matches it
     * by hand must copy the case exactly.
     */
    public static final String JDKEY_SVRCB = "SVRCB";
    public static final String JDKEY_STATUS = "status";
    public static final String JDKEY_REPLY = "reply";
    public static final String JDKEY_CMD = "cmd";
    /**
     * The command key is "cmd" and this one is "cmdstr". The two are separate keys, so using one
     * in place of the other names a different entry.
     */
    public static final String JDKEY_GMCMD = "cmdstr";
    public static final String JDKEY_MARS_VERSION = "mars_version";
    public static final String JDKEY_BUNDLE_NAME = "bundle_name";
    public static final String JDKEY_BUNDLE_VERSION = "bundle_version";
    public static final String JDKEY_SETTING_VERSION = "setting_version";
    public static final String JDKEY_PLUGIN_TYPE = "plugin_type";
    public static final String JDKEY_ERROR = "error";
    public static final String JDKEY_DATA = "data";
    public static final String JDKEY_SESSION = "session";
    public static final String JDKEY_USERIP = "ip";
    /**
     * The value is "newujpassword", although the constant name has no uj part. Code works from the
     * value, so anything matching this key by hand must use that full string.
     */
    public static final String JDKEY_NEWPASSWORD = "newujpassword";
    public static final String JDKEY_UJACCOUNT = "ujaccount";
    public static final String JDKEY_UJPASSWORD = "ujpassword";
    public static final String JDKEY_MOBILEMAILACCOUNT = "mobilemailaccount";
    public static final String JDKEY_MOBILEMAILPASSWORD = "mobilemailpassword";
    /**
     * This key pairs with the two above it. As with the player-id password key, the new password
     * has a key of its own, separate from the current one.
     */
    public static final String JDKEY_NEW_MOBILEMAILPASSWORD = "newmobilemailpassword";
    public static final String JDKEY_PASSWORD = "password";
    /**
     * The constant name says passkeys, but the value is just "keys". Go by the value when
     * matching.
     */
    public static final String JDKEY_PASSKEYS = "keys";
    public static final String JDKEY_PLAYER_ID = "playerid";
    /**
     * Casing differs across these ids: "playerid" is all lower case, while "serverId" and
     * "characterId" are camel case. Each must be copied exactly as written.
     */
    public static final String JDKEY_SERVER_ID = "serverId";
    public static final String JDKEY_CHARACTER_ID = "characterId";
    /**
     * These two keys sit side by side. Whatever fills the "cmds" entry is expected to be paired
     * with a "count" entry, but nothing here checks that.
     */
    public static final String JDKEY_BATCH_CMD_LIST = "cmds";
    public static final String JDKEY_BATCH_CMD_COUNT = "count";
    /**
     * Like the other keys, this short value is only a string. No code in this class builds or
     * reads it.
     */
    public static final String JDKEY_DEBUG_REQ_COUNTER = "drc";
    public static final String JDKEY_PROFPHP = "profphp";

    //--- Constant variables begin with POST --------------------
    public static final String POSTJS = "p";
    /**
     * The name is used as it stands. Its single-letter value differs from POSTJS's, so the two do
     * not collide as keys.
     */
    public static final String PSOTEN = "e";

    //--- Protocol ids --------------------
    public static final int PROTOCOL_REQUEST_ADDITIONAL_PROTOCOLS = 999;

    /**
     * Ids are declared by feature group, not in numeric order. Telephone bind, for example, takes
     * 25 to 29 plus 83 and 84, and 111 is declared before 110. Before picking a new id, check
     * every group. A duplicate between two case labels fails compilation, but a duplicate
     * involving an id that has no case compiles without complaint.
     */
    public static final int PROTOCOL_REQUEST_SETTINGS = 0;
    public static final int PROTOCOL_LOGIN_QUICKLOGIN = 1;
    public static final int PROTOCOL_LOGIN_ONECLICK = 2;
    public static final int PROTOCOL_LOGIN_ONECLICK_V2 = 3;
    public static final int PROTOCOL_LOGIN_PLAYERID = 4;
    public static final int PROTOCOL_LOGIN_PLATFORM = 5;
    public static final int PROTOCOL_SEND_LOGTOSERVER = 6;
    public static final int PROTOCOL_REQUEST_BINDPLATFORM = 7;
    public static final int PROTOCOL_LOGIN_PLATFORMV2 = 8;
    /**
     * Id 9 has no case in either CreateRequest, so asking for it returns null. It is also not
     * added to protocolsWithoutLogin in the constructor.
     */
    public static final int PROTOCOL_LOGIN_SESSION = 9;
    /**
     * 10, 11, 13 and 17 have no case in the one-argument CreateRequest, so it returns null for
     * them.
     */
    public static final int PROTOCOL_REQUEST_UJORDER = 10;
    public static final int PROTOCOL_REQUEST_BILLING_VERIFY = 11;
    public static final int PROTOCOL_REQUEST_UJ_ORDER_LIST = 12;
    public static final int PROTOCOL_REQUEST_ALL_PRODUCT_ID = 13;
    public static final int PROTOCOL_MODIFY_PLAYERID_PASSWORD = 14;
    public static final int PROTOCOL_REQUEST_WEB_BILLING_TOKEN_GET = 15;            // WEB儲值，取得訂單編號
    public static final int PROTOCOL_NICKNAME_SET = 16;
    public static final int PROTOCOL_REQUEST_SUBSCRIPTION_VERIFY = 17;
    public static final int PROTOCOL_REQUEST_UNBINDPLATFORM = 18;
    public static final int PROTOCOL_LOGIN_EXIST_PLATFORM = 19;
    /**
     * Id 30 is built with no waiting text and is not in the constructor's list. Its value sits
     * apart from the telephone group at 25 to 29, which is declared further down.
     */
    public static final int PROTOCOL_REQUEST_UPLOAD_SESSION_KEY = 30;

    /**
     * Gift-code ids 75 and 76 both have cases, neither sets a waiting text, and neither is added
     * to protocolsWithoutLogin.
     */
    public static final int PROTOCOL_GIFT_CODE_REDEEM = 75;
    public static final int PROTOCOL_GIFT_CODE_CHECK_GIFT_LIST = 76;

    /**************************************/
    //  手機信箱帳號
    /**************************************/
    public static final int PROTOCOL_LOGIN_MOBILEMAILACCOUNT = 101;                 // 登入手機信箱帳號
    /**
     * From this group, the constructor adds only 101, 102 and 104 to protocolsWithoutLogin. Ids
     * 103 and 105 are built by CreateRequest but are not added. Ids 101 to 103 set the NowLoading
     * text, and 105 sets none.
     */
    public static final int PROTOCOL_REQUEST_MOBILEMAILACCOUNT = 102;               // 請求註冊手機信箱帳號
    public static final int PROTOCOL_MODIFY_MOBILEMAILACCOUNT_PASSWORD = 103;       // 修改手機信箱帳號密碼
    public static final int PROTOCOL_FORGOT_MOBILEMAILACCOUNT = 104;                // 忘記密碼
    public static final int PROTOCOL_CREATE_BILLING_ORDER = 105;                    // 創建訂單
    /**
     * 111 is declared before 110, but both have cases. 111 gets the NowLoading text and is not in
     * the constructor's list. 110 gets no text and is in the list.
     */
    public static final int PROTOCOL_RESET_ACCOUNT = 111;                           // 重設帳號
    public static final int PROTOCOL_SYNC_PGS_DATA = 110;                           // 同步GPGS資料

    /**************************************/
    //  google billing
    /**************************************/
    @Deprecated
    public static final int PROTOCOL_BILLING_CLIENT_VERIFY = 50;
    /**
     * Like 50 above, this deprecated id and 56 below still have cases in CreateRequest, so requests
     * for them are still built.
     */
    @Deprecated
    public static final int PROTOCOL_BILLING_CLIENT_CONSUME = 51;
    /**
     * Ids 52 and 53 are not deprecated. Their cases use the VerifyOrder and RequestUJOrder texts,
     * the same keys the OneStore verify and create cases use.
     */
    public static final int PROTOCOL_BILLING_CLIENT_VERIFY_PURCHASE_TOKEN = 52;
    public static final int PROTOCOL_BILLING_CLIENT_CREATE = 53;
    @Deprecated
    public static final int PROTOCOL_BILLING_CLIENT_RECORD_PENDING_PURCHASE = 56;

    /**
     * Id 70 is built with no waiting text and is not listed in the constructor.
     */
    public static final int PROTOCOL_GET_GOODS_LIST = 70;

    /**************************************/
    //  ios storekit
    /**************************************/
    public static final int PROTOCOL_STOREKIT_VERIFY = 60;
    /**
     * No id in this storekit group has a case in CreateRequest, so CreateRequest returns null for
     * all five.
     */
    public static final int PROTOCOL_STOREKIT_CONSUME = 61;
    public static final int PROTOCOL_STOREKIT_PRODUCT_ID = 62;
    public static final int PROTOCOL_STOREKIT_CREATE = 63;
    public static final int PROTOCOL_STOREKIT_GET_ORDER_LIST = 64;

    /**************************************/
    //  mail bind
    /**************************************/
    public static final int PROTOCOL_REQUEST_MAIL_VERIFY_STATUS = 80;
    /**
     * Ids 80 to 82 and 85 belong to this group. 80 gets no text, 81 gets NowLoading, and 82 gets
     * Authing. 85 is the only one given a fixed literal string rather than a UjTools lookup.
     */
    public static final int PROTOCOL_REQUEST_SEND_MAIL_BIND = 81;
    public static final int PROTOCOL_REQUEST_DO_MAIL_BIND = 82;
    public static final int PROTOCOL_REQUEST_MAIL_CONTENT_DATA = 85;

    /**************************************/
    //  telephone bind
    /**************************************/
    public static final int PROTOCOL_REQUEST_TELEPHONE_VERIFY_STATUS = 25;
    /**
     * 25, 28 and 29 set no waiting text. 26 sets NowLoading and 27 sets Authing, the same
     * start-then-confirm pairing as the mail and mojoy mail bind ids.
     */
    public static final int PROTOCOL_REQUEST_START_TELEPHONE_BIND = 26;
    public static final int PROTOCOL_REQUEST_DO_TELEPHONE_BIND = 27;
    public static final int PROTOCOL_REQUEST_TELEPHONE_VERIFY_PASS = 28;
    public static final int PROTOCOL_REQUEST_DO_TELEPHONE_VERIFY_PASS = 29;
    /**
     * 83 and 84 belong to this group even though their values fall among the mail-bind ids 80 to
     * 85. Only 84 is added to protocolsWithoutLogin.
     */
    public static final int PROTOCOL_REQUEST_TELEPHONE_VERIFY_AREA_CODE = 83;
    public static final int PROTOCOL_REQUEST_TELEPHONE_SMS_DATA = 84;

    /**************************************/
    //  mojoy mail bind
    /**************************************/
    public static final int PROTOCOL_REQUEST_MOJOY_MAIL_VERIFY_STATUS = 112;
    /**
     * The mojoy mail ids follow the same pattern as mail bind: 112 has no text, 113 gets
     * NowLoading, and 114 gets Authing. None of them is in the constructor's list.
     */
    public static final int PROTOCOL_REQUEST_SEND_MOJOY_MAIL_BIND = 113;
    public static final int PROTOCOL_REQUEST_DO_MOJOY_MAIL_BIND = 114;

    /**************************************/
    //  telegram login
    /**************************************/
    public static final int PROTOCOL_TL_CHECK_IS_ROBOT = 34;
    public static final int PROTOCOL_TL_VERIFY_AND_SEND_MESSAGE = 35;
    public static final int PROTOCOL_TL_VERIFY_MESSAGE_AND_LOGIN = 36;

    /**************************************/
    //  gpp
    /**************************************/
    public static final int PROTOCOL_GPP_CHECK_ORDER_INFO = 37;
    /**
     * 37 is built with no waiting text, while 38 sets VerifyOrder.
     */
    public static final int PROTOCOL_GPP_CLAIM_ORDER = 38;

    /**************************************/
    //  ask where is user rule
    /**************************************/
    public static final int PROTOCOL_ASK_USER_RULE_OUTER = 39;
    /**
     * Both 39 and 40 are added to protocolsWithoutLogin and both set NowLoading.
     */
    public static final int PROTOCOL_ASK_USER_RULE_INNER = 40;

    /**************************************/
    //  onestore
    /**************************************/
    public static final int PROTOCOL_ONESTORE_CREATE_ORDER = 41;
    /**
     * 41 and 42 set RequestUJOrder and VerifyOrder. 43 and 44 set no text. None of the four is in
     * the constructor's list.
     */
    public static final int PROTOCOL_ONESTORE_VERIFY_ORDER = 42;
    public static final int PROTOCOL_ONESTORE_REQUEST_UJ_ORDER_LIST = 43;
    public static final int PROTOCOL_ONESTORE_REQUEST_ALL_PRODUCT_ID = 44;

    /**************************************/
    //  eroLabs
    /**************************************/
    public static final int PROTOCOL_EROLABS_REQUEST_PURCHASE = 115;
    /**
     * 115 sets Waiting and 117 sets NowLoading. 116 and 118 are built without text.
     */
    public static final int PROTOCOL_EROLABS_REQUEST_ORDER_LIST = 116;
    public static final int PROTOCOL_EROLABS_UPDATE_ECOIN = 117;
    public static final int PROTOCOL_EROLABS_CONFIRM_ORDER = 118;

    /**************************************/
    //  character / reset
    /**************************************/
    public static final int PROTOCOL_SET_CHARACTER  = 120;
    /**
     * 119 is declared after 120 but has the lower value. 119 is added to protocolsWithoutLogin and
     * 120 is not.
     */
    public static final int PROTOCOL_REGRET_RESET_ACCOUNT = 119;

    /**
     * The OS codes start at 1, so 0 matches neither constant. Nothing in this class reads them.
     */
    public static final int OS_ANDROID = 1;
    public static final int OS_IOS = 2;

    /**
     * Status codes fall into ranges by the group they are declared in: 0 to 7 and 190 at the top,
     * 71xxx for player id and password, 61xxx for gift codes, 67xxx for billing, 41xxx for the
     * general block, 42xxx for reset account, and 36xxx for bind. Nothing here maps a code to a
     * message.
     */
    public static final int STATUS_SUCCESS = 0;                                     // 成功
    public static final int STATUS_GET_PASSWORD_ENTITY_FAIL = 1;                    // 得到PASSWORD時找不到ENTITY
    public static final int STATUS_CHECK_PASSWORD_FAIL = 2;                         // 密碼比對失敗
    public static final int STATUS_BLOCKED_TEMPORARILY = 3;                         // 暫時封鎖
    public static final int STATUS_PARAM_ERROR = 4;                                 // 參數錯誤
    public static final int STATUS_AUTH_FAIL = 5;                                   // 驗證失敗
    public static final int STATUS_ACCOUNT_IS_LOCKED = 6;                           // 使用者帳號鎖定
    public static final int STATUS_ACCOUNT_IS_RESET = 7;                            // 使用者帳號已經被重設
    /**
     * This value stands outside the 0 to 7 run it is declared with.
     */
    public static final int STATUS_FACEBOOK_NOT_AUTH = 190;

    // player id login
    public static final int STATUS_PLAYER_ID_NOT_EXISTS = 71004;                    // PlayerId不存在

    /**
     * 71004 is declared above these three. The full set is 71001 to 71004 with no gaps.
     */
    public static final int STATUS_PASSWORD_FORMAT_INVALID = 71001;                 // 密碼格式錯誤
    public static final int STATUS_PASSWORD_NOT_MATCH = 71002;                      // 密碼不相符
    public static final int STATUS_PASSWORD_IS_EMPTY = 71003;                       // 密碼為空

    // Gift Code
    public static final int STATUS_UNKNOWN_GIFT_CODE_TYPE = 61001;                  // Gift Code Type未知
    public static final int STATUS_GIFT_CODE_LOT_IS_EXISTS = 61002;                 // Gift Code LOT已存在
    public static final int STATUS_GIFT_CODE_IS_EXISTS = 61003;                     // Gift Code已存在
    public static final int STATUS_GIFT_CODE_USED = 61004;                          // Gift Code已領取
    public static final int STATUS_GIFT_CODE_CHAR_REACHED_ENTER_TIME = 61005;       // Gift Code達到領取門檻
    public static final int STATUS_GIFT_CODE_FORMAT_IS_NOT_CORRECT = 61006;         // Gift Code格式有誤
    public static final int STATUS_EXCHANGE_GIFT_CODE_COOL_DOWN = 61007;            // Gift Code領取冷卻中

    public static final int STATUS_GIFT_CODE_LOT_NOT_FOUND = 61008;                 // Gift Code LOT查無
    public static final int STATUS_GIFT_CODE_NOT_FOUND = 61009;                     // Gift Code不存在
    public static final int STATUS_GIFT_CODE_NOT_ENABLED = 61010;                   // Gift Code未啟用
    public static final int STATUS_GIFT_CODE_RECEIVED = 61011;                      // Gift Code已領完
    public static final int STATUS_GIFT_CODE_INVALID_INPUT_PARAMS = 61012;          // Gift Code輸入參數有誤
    public static final int STATUS_GIFT_CODE_EXPIRED = 61013;                       // Gift Code已過期
    public static final int STATUS_GIFT_CODE_NOT_ELIGIBLE = 61014;                  // 不符合領取資格
    public static final int STATUS_GIFT_CODE_EXCEEDED_AVAILABLE_COUNT = 61015;      // 可領取次數已超過
    /**
     * Declared in the order 61018 then 61017. No constant here has the value 61016.
     */
    public static final int STATUS_GIFT_CODE_DUPLICATE = 61018;                     // 序號重複
    public static final int STATUS_GIFT_CODE_WRONG_SERVER = 61017;                  // Gift Code的Server不符

    // billing
    public static final int STATUS_GET_ENTITY_FAIL = 67010;                         // 取得entity失敗
    /**
     * The billing codes are not in value order, and 67042 and 67043 have no constant. Search the
     * whole 67xxx block for a value before adding a new code.
     */
    public static final int STATUS_GET_PARAMS_FOR_CREATE_ORDER_FAIL = 67002;        // 在建立UJ訂單時，取得參數時失敗
    public static final int STATUS_CREATE_UJ_ORDER_FAIL = 67005;                    // 預建UJ訂單失敗
    public static final int STATUS_UNKNOWN_PLATFORM = 67004;                        // 平台未知
    public static final int STATUS_CHARACTER_NOT_EXIST = 67023;                     // 角色不存在

    public static final int STATUS_UNKNOWN_ACTION = 67001;                          // 得到未知的Action參數

    public static final int STATUS_GET_ITEM_INFO_FAIL = 67003;                      // 取得商品資訊失敗
    public static final int STATUS_ORDER_ALREADY_EXISTS = 67006;                    // 訂單已存在
    public static final int STATUS_CREATE_ENTITY_FAIL = 67007;                      // 創立entity失敗
    public static final int STATUS_GET_PARAMS_FOR_VERIFY_ANDROID_ORDER_FAIL = 67008;// 在驗證Android訂單時，取得參數時失敗
    public static final int STATUS_ORDER_NOT_FOUND = 67009;                         // 訂單不存在
    public static final int STATUS_PRODUCT_ID_NOT_MATCH = 67011;                    // ProductId不配對
    public static final int STATUS_BUYER_PLAYER_ID_NOT_MATCH = 67012;               // BuyerId不配對
    public static final int STATUS_UPDATE_UJ_ORDER_FAIL = 67013;                    // 更新UJ訂單失敗
    public static final int STATUS_OFFER_PRODUCT_FAIL = 67014;                      // 出貨失敗
    public static final int STATUS_GET_PARAMS_FOR_VERIFY_IOS_ORDER_FAIL = 67015;    // 在驗證IOS訂單時，取得參數時失敗
    public static final int STATUS_GET_PARAMS_FOR_UPDATE_ORDER_FAIL = 67016;        // 在更新UJ訂單時，取得參數時失敗
    public static final int STATUS_CHECK_SIGNATURE_FAIL = 67017;                    // CheckSignature失敗
    public static final int STATUS_ALREADY_OFFER_PRODUCT = 67018;                   // 該訂單已經出貨
    public static final int STATUS_UJ_ORDER_ID_IS_EMPTY = 67019;                    // UJORDER ID遺失

    public static final int STATUS_LOAD_ORDER_LIST_FAIL = 67020;
    public static final int STATUS_GET_ALL_PRODUCT_ID_FAIL = 67021;                 // 取得所有產品ID資訊失敗
    public static final int STATUS_GOOGLE_RSA_KEY_NOT_MATCH = 67022;                // Google RSA_KEY不配對

    public static final int STATUS_LOAD_CHARACTER_DATA_LIST_FAIL = 67024;
    public static final int STATUS_MISS_SOME_CHARACTER_DATA = 67026;
    /**
     * 67025 is declared after 67026, so the order here does not follow the numbers.
     */
    public static final int STATUS_GET_PARAMS_FOR_GET_ORDER_LIST_FAIL = 67025;

    public static final int STATUS_GET_PARAMS_FOR_VERIFY_IOS_SUBSCRIPTION_FAIL = 67027;
    public static final int STATUS_SUBSCRIPTION_ALREADY_EXISTS = 67029;             // SubscriptionData已存在
    /**
     * 67028 comes after 67029 here. As elsewhere, the value decides the code, not the place it is
     * declared.
     */
    public static final int STATUS_LOAD_SUBSCRIPTION_LIST_FAIL = 67028;

    public static final int STATUS_GET_ITEM_ID_FAIL = 67040;
    public static final int STATUS_PAY_PRODUCT_ID_IS_EMPTY = 67030;
    public static final int STATUS_RENEWABLE_SUBSCRIPTION_NOT_FOUND = 67031;
    public static final int STATUS_PLAYER_ID_IS_EMPTY = 67032;

    public static final int STATUS_GET_BILLING_ORDER_LIST_ENTITY_FAILED = 67034;    // 取得ENTITY錯誤
    public static final int STATUS_ALREADY_IN_BILLING_LIST = 67036;                 // 已在訂單中
    public static final int STATUS_COME_FROM_BAN_COUNTRY = 67033;
    public static final int STATUS_COME_FROM_BAN_IP = 67037;
    public static final int STATUS_INVALID_ITEM = 67035;                            // 無效的ITEM編號
    /**
     * 67038 is listed between 67037 and 67039. All three are plain ints with no behaviour attached
     * in this class.
     */
    public static final int STATUS_SERVER_FORCE_CONSUME = 67038;
    public static final int STATUS_BILLING_NOT_READY = 67039;                       // BILLING連接還未成功。

    public static final int STATUS_CREATE_HANDLE_LOST_GOLD_EVENT = 67041;

    public static final int STATUS_THIRD_WEB_API_NO_RESPONSE = 67044;
    public static final int STATUS_THIRD_WEB_API_ERROR_RESPONSE = 67045;
    public static final int STATUS_LOST_BILLING_SERVICE_CONNECTION = 67046;
    public static final int STATUS_TP_ACCOUNT_IS_NOT_LOGIN = 67047;
    public static final int STATUS_GET_PARAMS_FOR_CHECK_ORDER_INFO = 67048;
    public static final int STATUS_CONSUME_ORDER_FAILED = 67049;
    public static final int STATUS_ORDER_IS_NOT_VERIFIED_BY_UJ_PLATFORM = 67050;
    public static final int STATUS_ORDER_CANCELED = 67051;
    public static final int STATUS_AWAITING_PAYMENT = 67052;

    /**
     * The 41xxx codes are declared out of order, and the full run is 41001 to 41010. 41003 is
     * placed apart from the rest.
     */
    public static final int STATUS_GET_ACCOUNT_ID_FAIL = 41003;

    public static final int STATUS_GET_NETWORK_ERROR = 41006;
    public static final int STATUS_GET_UNKNOWN_EXCEPTION = 41005;
    public static final int STATUS_GET_PLATFORM_MGR_EXCEPTION = 41004;
    public static final int STATUS_GET_NET_RESPONSE_ERROR = 41007;
    public static final int STATUS_GET_SERVICE_ERROR = 41008;
    public static final int STATUS_INPUT_PARAMS_ERROR = 41001;
    public static final int STATUS_PARAM_COUNT_ERROR = 41002;
    public static final int STATUS_TOO_MANY_REQUEST = 41010;
    public static final int STATUS_PLAYER_NOT_LOGIN = 41009;

    // reset account
    public static final int STATUS_ACCOUNT_NOT_RESET = 42001;
    /**
     * The reset-account codes run 42001 to 42003 in order.
     */
    public static final int STATUS_REGRET_RESET_TIMEOUT = 42002;
    public static final int STATUS_REGRET_PLAYERID_IS_EMPTY = 42003;

    // bind cmd
    public static final int STATUS_INPUT_BIND_PARAMS_ERROR = 36001;                 // SNS BIND 輸入參數有誤
    /**
     * The bind codes run 36001 to 36011 in order with no gaps.
     */
    public static final int STATUS_PARAM_BIND_COUNT_ERROR = 36002;                  // INPUT Count Error
    public static final int STATUS_ALREADY_BIND = 36003;                            // 已經綁定過
    public static final int STATUS_UNKNOWN_BIND_OPTION = 36004;                     // Bind Option未知
    public static final int STATUS_CREATE_PLAYER_ENTITY_FAIL = 36005;               // SNS BIND 無法創建ENTITY
    public static final int STATUS_EXECUTE_FUNCTION_FAIL = 36006;                   // 執行失敗
    public static final int STATUS_ALREADY_BIND_OTHER = 36007;                      // 已經被其他玩家綁定
    public static final int STATUS_UNBIND_ACCOUNT_NOT_MATCH = 36008;                // UNBIND 帳號不配對
    public static final int STATUS_UNBIND_UID_NOT_MATCH = 36009;                    // 綁定使用者的UID不配對
    public static final int STATUS_NOT_BIND = 36010;                                // 尚未綁定
    public static final int STATUS_BIND_ACCOUNT_ALREADY_BIND_OTHER_SNS = 36011;     // 已綁定其他Sns帳號

    //-- Password route begin --------------------
    public static final int NONE = -1;
    /**
     * NONE is -1, the only negative value among these route and choice constants.
     */
    public static final int NO_REPLACE = 0;
    //-- Password route end --------------------

    //-- Sns Account Statust begin --------------------
    public static final int SNS_LOGIN = 0;
    /**
     * SNS_LOGIN, NO_REPLACE, BIND_NO_REPLACE and STATUS_SUCCESS all equal 0, so a raw int alone
     * does not say which group it belongs to. Keep values typed by the constant you mean.
     */
    public static final int SNS_BIND = 1;
    public static final int SNS_UNBIND = 2;
    public static final int SNS_LOGIN_EXIST_ACCOUNT = 3;
    //-- Sns Account Statust end --------------------

    //-- Bind route begin --------------------
    public static final int BIND_NO_REPLACE = 0;
    /**
     * BIND_OLD_ACCOUNT and CHOICE_OLD_ACCOUNT are both 1, and BIND_NEW_ACCOUNT and
     * CHOICE_NOW_ACCOUNT are both 2. The groups share values, so do not compare across them.
     */
    public static final int BIND_OLD_ACCOUNT = 1;
    public static final int BIND_NEW_ACCOUNT = 2;
    //-- Bind route end --------------------

    /**************************************/
    //  user ask rule
    /**************************************/
    //-- choice Create Account begin --------------------
    public static final int CHOICE_OLD_ACCOUNT = 1;
    /**
     * The name is used as it stands. Its value 2 matches BIND_NEW_ACCOUNT in the bind group.
     */
    public static final int CHOICE_NOW_ACCOUNT = 2;
    //-- choice Create Account end --------------------

    public MarsNetworkAgent(String agentName)
    {
        // The base constructor runs first, so protocolsWithoutLogin from the base class is already
        // set up when ids are added below.
        super(agentName);

        //--- Register protocols in the base agent's list begin ----------
        protocolsWithoutLogin.add(PROTOCOL_LOGIN_QUICKLOGIN);
        // Only the ids added here go into protocolsWithoutLogin. Many ids handled in CreateRequest
        // are left out, such as billing, bind, gift code, character and reset account (111). A new
        // protocol that belongs in this list must be added here as well as given a case in
        // CreateRequest.
        protocolsWithoutLogin.add(PROTOCOL_LOGIN_ONECLICK);
        // Id 3 is added alongside 2. Both have cases that set the GetingUserData text.
        protocolsWithoutLogin.add(PROTOCOL_LOGIN_ONECLICK_V2);
        protocolsWithoutLogin.add(PROTOCOL_LOGIN_PLAYERID);
        protocolsWithoutLogin.add(PROTOCOL_LOGIN_PLATFORM);
        // 8 and 19 are added here. With 5 above, all three share the Authing text in
        // CreateRequest.
        protocolsWithoutLogin.add(PROTOCOL_LOGIN_PLATFORMV2);
        protocolsWithoutLogin.add(PROTOCOL_LOGIN_EXIST_PLATFORM);
        protocolsWithoutLogin.add(PROTOCOL_ASK_USER_RULE_OUTER);
        protocolsWithoutLogin.add(PROTOCOL_ASK_USER_RULE_INNER);
        // Of the mobile mail ids, only 101, 102 and 104 are added. 103 and 105 are built by
        // CreateRequest but are left out of this list.
        protocolsWithoutLogin.add(PROTOCOL_LOGIN_MOBILEMAILACCOUNT);
        protocolsWithoutLogin.add(PROTOCOL_REQUEST_MOBILEMAILACCOUNT);
        protocolsWithoutLogin.add(PROTOCOL_FORGOT_MOBILEMAILACCOUNT);
        // Id 0 is added here, after the mobile mail ids. The adds are not in numeric order.
        protocolsWithoutLogin.add(PROTOCOL_REQUEST_SETTINGS);
        // All three telegram ids are added, although their cases set no waiting text.
        protocolsWithoutLogin.add(PROTOCOL_TL_CHECK_IS_ROBOT);
        protocolsWithoutLogin.add(PROTOCOL_TL_VERIFY_AND_SEND_MESSAGE);
        protocolsWithoutLogin.add(PROTOCOL_TL_VERIFY_MESSAGE_AND_LOGIN);
        protocolsWithoutLogin.add(PROTOCOL_SYNC_PGS_DATA);
        // 84 is added, but 83 from the same telephone group is not, and neither is 85, which
        // shares 84's literal waiting text.
        protocolsWithoutLogin.add(PROTOCOL_REQUEST_TELEPHONE_SMS_DATA);
        // 119 is the last id added. Its case sets NowLoading, while 111 is built but not added.
        protocolsWithoutLogin.add(PROTOCOL_REGRET_RESET_ACCOUNT);
        //--- Register protocols in the base agent's list end ----------
    }

    /**
     * Only 999 is built here, and param is passed through to it; every other id returns null.
     * The one-argument CreateRequest has no case for 999, so this is the only method that builds
     * it.
     */
    @Override
    public ProtocolRequest CreateRequest(int protocolId, int param)
    {
        // only the additional-protocols request is built with an extra argument
        return protocolId != PROTOCOL_REQUEST_ADDITIONAL_PROTOCOLS ? null : new AdditionalProtocolsRequest(1002, param);
    }

    /**
     * Returns a new request on each call, or null for an id with no case, so callers must check
     * for null. Every request is built with the same 1002 argument that the two-argument
     * CreateRequest uses.
     */
    @Override
    public ProtocolRequest CreateRequest(int protocolId)
    {
        // request has no initializer. Every case and the default assign it before break, so Java's
        // definite-assignment check accepts the return below.
        ProtocolRequest request;
        // Each case ends in break, so no case falls through. Ids with no case, such as 9, 10, 11,
        // 13, 17, 60 to 64, 999 and any negative value, reach default.
        switch(protocolId)
        {
            // Cases that call SetWaitingText pass it a string looked up by resource key through
            // UjTools; those that don't call it leave it out entirely. Several ids reuse the same
            // key, such as NowLoading, Authing and VerifyOrder.
            case PROTOCOL_REQUEST_SETTINGS: { request = new SettingsRequest(1002); } break;

            //--- Account Action ---
            case PROTOCOL_LOGIN_QUICKLOGIN: { request = new QuickLoginRequest(1002); request.SetWaitingText(UjTools.GetStringResource("NowLogining")); } break;
            // Ids 2, 3 and 4 share the GetingUserData key. Keys are used exactly as spelled.
            case PROTOCOL_LOGIN_ONECLICK: { request = new OneClickLoginRequest(1002); request.SetWaitingText(UjTools.GetStringResource("GetingUserData")); } break;
            case PROTOCOL_LOGIN_ONECLICK_V2: { request = new OneClickLoginV2Request(1002); request.SetWaitingText(UjTools.GetStringResource("GetingUserData")); } break;
            case PROTOCOL_LOGIN_PLAYERID: { request = new PlayerIdLoginRequest(1002); request.SetWaitingText(UjTools.GetStringResource("GetingUserData")); } break;
            // 5, 8 and 19 use Authing, as do 7 and 18 in the bind section.
            case PROTOCOL_LOGIN_PLATFORM: { request = new PlatformLoginRequest(1002); request.SetWaitingText(UjTools.GetStringResource("Authing")); } break;
            // 6 is built here but is not added to protocolsWithoutLogin in the constructor.
            case PROTOCOL_SEND_LOGTOSERVER: { request = new SendLogToServerRequest(1002); } break;
            case PROTOCOL_LOGIN_PLATFORMV2: { request = new PlatformLoginV2Request(1002); request.SetWaitingText(UjTools.GetStringResource("Authing")); } break;
            case PROTOCOL_LOGIN_EXIST_PLATFORM: { request = new ExistPlatformLoginRequest(1002); request.SetWaitingText(UjTools.GetStringResource("Authing")); } break;
            // Ids 101 to 104 all set NowLoading. Of these, only 103 is missing from the
            // constructor's list.
            case PROTOCOL_LOGIN_MOBILEMAILACCOUNT: { request = new MobileMailAccountLoginRequest(1002); request.SetWaitingText(UjTools.GetStringResource("NowLoading")); } break;
            case PROTOCOL_REQUEST_MOBILEMAILACCOUNT: { request = new RegisterMobileMailAccountRequest(1002); request.SetWaitingText(UjTools.GetStringResource("NowLoading")); } break;
            case PROTOCOL_MODIFY_MOBILEMAILACCOUNT_PASSWORD: { request = new ModifyMobileMailAccountPasswordRequest(1002); request.SetWaitingText(UjTools.GetStringResource("NowLoading")); } break;
            case PROTOCOL_FORGOT_MOBILEMAILACCOUNT: { request = new ForgotMobileMailAccountRequest(1002); request.SetWaitingText(UjTools.GetStringResource("NowLoading")); } break;
            case PROTOCOL_MODIFY_PLAYERID_PASSWORD: { request = new ModifyPlayerIdPasswordRequest(1002); request.SetWaitingText(UjTools.GetStringResource("PasswordModifying")); } break;
            // 16 is built with no waiting text and is not in the constructor's list.
            case PROTOCOL_NICKNAME_SET: { request = new SetNicknameRequest(1002); } break;
            case PROTOCOL_RESET_ACCOUNT: { request = new ResetAccountRequest(1002); request.SetWaitingText(UjTools.GetStringResource("NowLoading")); } break;
            // 110 sets no text although it is in protocolsWithoutLogin.
            case PROTOCOL_SYNC_PGS_DATA: { request = new SyncPgsDataRequest(1002); } break;
            case PROTOCOL_REQUEST_UPLOAD_SESSION_KEY: { request = new UploadSessionKeyRequest(1002); } break;
            case PROTOCOL_REGRET_RESET_ACCOUNT: { request = new RegretResetAccountRequest(1002); request.SetWaitingText(UjTools.GetStringResource("NowLoading")); } break;
            // 120 passes no string to SetWaitingText and is not in the constructor's list.
            case PROTOCOL_SET_CHARACTER: { request = new SetCharacterRequest(1002); } break;

            //--- BINDs ---
            case PROTOCOL_REQUEST_BINDPLATFORM: { request = new BindPlatformRequest(1002); request.SetWaitingText(UjTools.GetStringResource("Authing")); } break;
            // Bind 7 and unbind 18 both use Authing. Neither is added to protocolsWithoutLogin.
            case PROTOCOL_REQUEST_UNBINDPLATFORM: { request = new UnbindPlatformRequest(1002); request.SetWaitingText(UjTools.GetStringResource("Authing")); } break;

            //--- Billing Action ---
            case PROTOCOL_REQUEST_UJ_ORDER_LIST: { request = new UjOrderListRequest(1002); } break;
            // The key "ujwebbillingCreate" starts with a lower-case letter, unlike the other keys
            // here, and must be passed exactly as written.
            case PROTOCOL_REQUEST_WEB_BILLING_TOKEN_GET: { request = new WebBillingTokenGetRequest(1002); request.SetWaitingText(UjTools.GetStringResource("ujwebbillingCreate")); } break;
            // Deprecated 50 is still built and gets VerifyOrder, the same text as 52.
            case PROTOCOL_BILLING_CLIENT_VERIFY: { request = new BillingClientVerifyRequest(1002); request.SetWaitingText(UjTools.GetStringResource("VerifyOrder")); } break;
            // Deprecated 51 uses the Waiting key, which 115 also uses.
            case PROTOCOL_BILLING_CLIENT_CONSUME: { request = new BillingClientConsumeRequest(1002); request.SetWaitingText(UjTools.GetStringResource("Waiting")); } break;
            case PROTOCOL_BILLING_CLIENT_VERIFY_PURCHASE_TOKEN: { request = new BillingClientVerifyPurchaseTokenRequest(1002); request.SetWaitingText(UjTools.GetStringResource("VerifyOrder")); } break;
            case PROTOCOL_BILLING_CLIENT_CREATE: { request = new BillingClientCreateRequest(1002); request.SetWaitingText(UjTools.GetStringResource("RequestUJOrder")); } break;
            // Deprecated 56 is built with no waiting text.
            case PROTOCOL_BILLING_CLIENT_RECORD_PENDING_PURCHASE: { request = new BillingClientRecordPendingPurchaseRequest(1002); } break;
            case PROTOCOL_GET_GOODS_LIST: { request = new GetGoodsListRequest(1002); } break;
            // 105 is built without a waiting text, unlike 101 to 104 in the same group.
            case PROTOCOL_CREATE_BILLING_ORDER: { request = new CreateBillingOrderRequest(1002); } break;

            // The three telegram ids give no string to SetWaitingText even though they are in the
            // constructor's list.
            case PROTOCOL_TL_CHECK_IS_ROBOT: { request = new TlCheckIsRobotRequest(1002); } break;
            case PROTOCOL_TL_VERIFY_AND_SEND_MESSAGE: { request = new TlVerifyAndSendMessageRequest(1002); } break;
            case PROTOCOL_TL_VERIFY_MESSAGE_AND_LOGIN: { request = new TlVerifyMessageAndLoginRequest(1002); } break;

            // 37 has no text, while 38 on the next line sets VerifyOrder.
            case PROTOCOL_GPP_CHECK_ORDER_INFO: { request = new GppCheckOrderInfoRequest(1002); } break;
            case PROTOCOL_GPP_CLAIM_ORDER: { request = new GppClaimOrderRequest(1002); request.SetWaitingText(UjTools.GetStringResource("VerifyOrder")); } break;

            // 39 and 40 set NowLoading and are both in the constructor's list.
            case PROTOCOL_ASK_USER_RULE_OUTER: { request = new AskUserRuleOuterRequest(1002); request.SetWaitingText(UjTools.GetStringResource("NowLoading")); } break;
            case PROTOCOL_ASK_USER_RULE_INNER: { request = new AskUserRuleInnerRequest(1002); request.SetWaitingText(UjTools.GetStringResource("NowLoading")); } break;

            //== ONESTORE ==
            case PROTOCOL_ONESTORE_CREATE_ORDER: { request = new OneStoreCreateOrderRequest(1002); request.SetWaitingText(UjTools.GetStringResource("RequestUJOrder")); } break;
            // 41 uses RequestUJOrder like 53, and 42 uses VerifyOrder like 52.
            case PROTOCOL_ONESTORE_VERIFY_ORDER: { request = new OneStoreVerifyOrderRequest(1002); request.SetWaitingText(UjTools.GetStringResource("VerifyOrder")); } break;
            // 43 and 44 set no waiting text.
            case PROTOCOL_ONESTORE_REQUEST_UJ_ORDER_LIST: { request = new OneStoreUjOrderListRequest(1002); } break;
            case PROTOCOL_ONESTORE_REQUEST_ALL_PRODUCT_ID: { request = new OneStoreAllProductIdRequest(1002); } break;

            //--- Gift code ---
            case PROTOCOL_GIFT_CODE_REDEEM: { request = new GiftCodeRedeemRequest(1002); } break;
            // 75 and 76 set no waiting text.
            case PROTOCOL_GIFT_CODE_CHECK_GIFT_LIST: { request = new GiftCodeCheckGiftListRequest(1002); } break;

            //--- Telephone / mail bind ---
            case PROTOCOL_REQUEST_TELEPHONE_VERIFY_STATUS: { request = new TelephoneVerifyStatusRequest(1002); } break;
            // 26 sets NowLoading and 27 sets Authing, matching the pairs 81/82 and 113/114.
            case PROTOCOL_REQUEST_START_TELEPHONE_BIND: { request = new StartTelephoneBindRequest(1002); request.SetWaitingText(UjTools.GetStringResource("NowLoading")); } break;
            case PROTOCOL_REQUEST_DO_TELEPHONE_BIND: { request = new DoTelephoneBindRequest(1002); request.SetWaitingText(UjTools.GetStringResource("Authing")); } break;
            // 28 and 29, like 25, set no waiting text.
            case PROTOCOL_REQUEST_TELEPHONE_VERIFY_PASS: { request = new TelephoneVerifyPassRequest(1002); } break;
            case PROTOCOL_REQUEST_DO_TELEPHONE_VERIFY_PASS: { request = new DoTelephoneVerifyPassRequest(1002); } break;
            case PROTOCOL_REQUEST_MAIL_VERIFY_STATUS: { request = new MailVerifyStatusRequest(1002); } break;
            // 81 and 82 mirror the telephone pair: NowLoading, then Authing.
            case PROTOCOL_REQUEST_SEND_MAIL_BIND: { request = new SendMailBindRequest(1002); request.SetWaitingText(UjTools.GetStringResource("NowLoading")); } break;
            case PROTOCOL_REQUEST_DO_MAIL_BIND: { request = new DoMailBindRequest(1002); request.SetWaitingText(UjTools.GetStringResource("Authing")); } break;
            case PROTOCOL_REQUEST_TELEPHONE_VERIFY_AREA_CODE: { request = new TelephoneVerifyAreaCodeRequest(1002); request.SetWaitingText(UjTools.GetStringResource("NowLoading")); } break;
            // 84 and 85 pass a fixed English string straight to SetWaitingText instead of a
            // UjTools key, so changing string resources does not affect them.
            case PROTOCOL_REQUEST_TELEPHONE_SMS_DATA: { request = new TelephoneSmsDataRequest(1002); request.SetWaitingText("Waiting for MSDK server ..."); } break;
            case PROTOCOL_REQUEST_MAIL_CONTENT_DATA: { request = new MailContentDataRequest(1002); request.SetWaitingText("Waiting for MSDK server ..."); } break;
            case PROTOCOL_REQUEST_MOJOY_MAIL_VERIFY_STATUS: { request = new MojoyMailVerifyStatusRequest(1002); } break;
            // 113 and 114 follow the same NowLoading then Authing pattern.
            case PROTOCOL_REQUEST_SEND_MOJOY_MAIL_BIND: { request = new SendMojoyMailBindRequest(1002); request.SetWaitingText(UjTools.GetStringResource("NowLoading")); } break;
            case PROTOCOL_REQUEST_DO_MOJOY_MAIL_BIND: { request = new DoMojoyMailBindRequest(1002); request.SetWaitingText(UjTools.GetStringResource("Authing")); } break;

            //--- eroLabs ---
            case PROTOCOL_EROLABS_REQUEST_PURCHASE: { request = new EroLabsPurchaseRequest(1002); request.SetWaitingText(UjTools.GetStringResource("Waiting")); } break;
            // 116 sets no waiting text.
            case PROTOCOL_EROLABS_REQUEST_ORDER_LIST: { request = new EroLabsOrderListRequest(1002); } break;
            // 117 uses NowLoading, while 118 below sets no text.
            case PROTOCOL_EROLABS_UPDATE_ECOIN: { request = new EroLabsUpdateEcoinRequest(1002); request.SetWaitingText(UjTools.GetStringResource("NowLoading")); } break;
            case PROTOCOL_EROLABS_CONFIRM_ORDER: { request = new EroLabsConfirmOrderRequest(1002); } break;

            // Unknown ids give null. For example, CreateRequest(60) returns null, and
            // CreateRequest(999) also returns null here even though the two-argument form builds
            // it.
            default: { request = null; } break;
        }
        // Each matched case builds a new instance, so two calls with the same id return two
        // separate objects.
        return request;
    }
}
