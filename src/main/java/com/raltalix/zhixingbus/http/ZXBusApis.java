/*
 * Groups the server method names the app sends as string constants, in nested interfaces for user,
 * merchant and red-packet calls.
 */
package com.raltalix.zhixingbus.http;

/**
 * Fields declared in interfaces are implicitly public, static and final, and each one is
 * initialised from a literal. That makes them compile-time constants, which are inlined into the
 * code that uses them.
 */
public interface ZXBusApis {

    /**
     * Several field names differ from their values, for example MODIFY_PASSWORD is
     * "update_pwd_new" and QUERY_SYS_NOTICE is "news_phone_clients_list". Search by value when
     * tracing a call.
     */
    public interface UserApi {

        static final String GET_VERIFY_CODE = "get_validate_code";

        static final String USER_REGISTER_PHONE = "user_register_phone_new";

        static final String USER_LOGIN = "user_login_new";

        static final String QUERY_BANKROLL_GREEN = "query_bankroll_green"; // 查询积分记录

        static final String QUERY_BIND_INFO = "query_bind_info";

        static final String QUERY_BANKROLL_DETAIL = "query_bankroll_detail";

        static final String PAY_BANKROLL = "pay_bankroll"; // 积分兑换代金券

        static final String BIND_PAY_ACCOUNT = "bind_pay_account";//绑定支付宝提现账户

        static final String QUERY_PAY_ACCOUNT = "query_pay_account";//查询支付宝提现账户

        static final String DOWNLOAD_GREEN_BACKGROUND = "download_green_background";

        static final String RESET_PASSWORD = "reset_pwd_new";

        static final String PHONE_BIND_THIRD = "phone_bind_third"; // 手机号码绑定第三方接口

        static final String CHECK_PHONE_BIND = "check_phone_bind"; // 检测手机号码是否可以绑定第三方

        static final String MODIFY_PASSWORD = "update_pwd_new";

        static final String QUERY_SYS_NOTICE_DETAIL = "news_client_content";

        static final String CHANGE_PHONE_NUMBER = "change_phone";

        static final String QUERY_SYS_MSG = "query_sys_msg";

        static final String UPDATE_USER_INFO = "update_user_info";

        static final String VALIDATE_USER_SHARE = "validate_user_share";

        static final String QUERY_SYS_NOTICE = "news_phone_clients_list";

        static final String QUERY_GREEN = "query_green";  // 绿色积分（我的绿色积分）

        static final String QUERY_GREEN_RANK = "query_green_rank"; // 绿色积分排名
    }

    /**
     * Values here mix camelCase and snake_case. QUERY_REDPACK_MERCHANT_BY_ID ("query_merchant")
     * and QUERY_MERCHANT_BY_ID ("queryMerchantById") are different methods, so they are not
     * interchangeable.
     */
    public interface MerchantApi {
        static final String QUERY_MERCHANT_INDEX = "queryMerchantIndex";
        static final String QUERY_REDPACK_MERCHANT_BY_ID = "query_merchant";
        static final String QUERY_MERCHANT_BY_ID = "queryMerchantById";
        static final String QUERY_START_ADS = "merchantInStart";
        static final String MERCHANT_SHOW_BY_ID = "merchantShowById";

        static final String MERCHANT_DISPLAY_SWITCH = "display_switch"; // 获取商家展会显示开关
    }

    /**
     * METHOD_CHECK_FREE_BUS_FARE has the value "get_supplier_redpack", unlike its field name. The
     * other values follow their names in snake_case.
     */
    public interface RedpackApi {
        static final String METHOD_CREATE_RED_PACK_ACTIVITY = "create_redpack_activity";
        static final String METHOD_QUERY_MYSELF_RED_PACK_ACTIVITY = "query_myself_redpack_activity";
        static final String METHOD_QUERY_RED_PACK_ACTIVITY_JOIN_USER = "query_redpack_activity_join_user";
        static final String METHOD_QUERY_RED_PACK_MONEYBAGS = "query_redpack_moneybags"; // 查询用户红包领取流水记录
        static final String METHOD_QUERY_RED_PACK_ACTIVITY_BY_ID = "query_redpack_activity_by_id";
        static final String METHOD_QUERY_REDPACK = "query_redpack";
        static final String METHOD_GET_RED_PACK = "get_redpack";
        static final String METHOD_DEl_RED_PACK = "del_redpack";
        static final String METHOD_CHECK_FREE_BUS_FARE = "get_supplier_redpack";
        static final String METHOD_REFUSE_RED_PACK = "refuse_redpack";
        static final String METHOD_OPEN_RED_PACK = "open_redpack";
    }
}
