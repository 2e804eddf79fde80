/*
 * Builds every backend base URL at class load. First a host is chosen for each of four services
 * (BUS_URL, POSEIDON, PANDORA, ZUES) by serverType, and then a system property can replace all
 * four. Only after that are the endpoint prefixes built from those hosts. Field initializers run
 * in textual order before the static block, so the block overwrites the defaults and fills the
 * null endpoint fields. Reading any field triggers that initialization first.
 */
package com.raltalix.zhixingbus.common;

/**
 * URL配置表
 */
public class ZXBusUrlConfig {

    /**
     * Nothing shown changes this value, so the switch runs one branch once. A value outside 0 to 3
     * matches no case and leaves the default hosts below untouched.
     */
    private static int serverType = 0;//设置环境 0:线上环境 1:待测区 2:150线上测试环境 3:局域网

    public static final String APOLLO_10 = "http://testapollo.transit.example:9080";
    public static final String APOLLO_150 = "http://apollo.transit.example:9080";
    public static final String APOLLO_170 = "http://betaapollo.transit.example";
    public static final String APOLLO_STABLE = "http://apollo.transit.example";

    public static final String POSEIDON_10 = "http://testposeidon.transit.example:9082";
    public static final String POSEIDON_150 = "http://poseidon.transit.example:9082";
    public static final String POSEIDON_170 = "http://betaposeidon.transit.example";
    public static final String POSEIDON_STABLE = "http://poseidon.transit.example";

    public static final String PANDORA_10 = "http://testpandora.transit.example:9083";
    public static final String PANDORA_150 = "http://pandora.transit.example:9083";

    public static String PANDORA_STABLE = "http://pandora.transit.example";
    public static String ZUES_STABLE = "http://zues.transit.example";
    public static String PANDORA_170 = "http://betapandora.transit.example";
    public static String ZUES_170 = "http://203.0.113.170:6071";
    public static String ZUES_10 = "http://192.168.1.100:8080";


    /**
     * Defaults used when no case replaces them. Cases 0 and 3 never set ZUES, so it keeps this
     * value there.
     */
    public static String BUS_URL = "http://apollo.transit.example";//公交API
    public static String POSEIDON = "http://poseidon.transit.example";
    public static String PANDORA = "http://pandora.transit.example";
    public static String ZUES = "http://zues.transit.example";

    /**
     * These fields stay null only until the static block below assigns them.
     */
    public static String BUS_API_URL = null;//公交API
    public static String BUS_UPLOAD_URL = null;//公交IMG UPLOAD

    public static String USER_API_URL = null;//USER API
    public static String USER_URL = null;//USER URL

    public static String USER_UPLOAD_URL = null;//USER IMG UPLOAD
    public static String PHOTO_URL = null;//用户头像下载地址

    public static String REDPACK_URL = null;//红包接口地址

    public static String MERCHANT_URL = null;//商户接口地址

    /**
     * Exposes the environment number that chose the hosts. The hosts themselves are already fixed
     * by then.
     */
    public static int getServerType() {
        return serverType;
    }

    static {
        switch (serverType) {
            case 0:
                BUS_URL = APOLLO_STABLE;
                POSEIDON = POSEIDON_STABLE;
                PANDORA = PANDORA_STABLE;
                break;
            case 1:
                BUS_URL = APOLLO_170;
                POSEIDON = POSEIDON_170;
                PANDORA = PANDORA_170;
                ZUES = ZUES_170;
                break;
            case 2:
                BUS_URL = APOLLO_150;
                POSEIDON = POSEIDON_150;
                // Case 2 takes PANDORA from the 170 set and ZUES from the 10 set, not from the 150
                // set.
                PANDORA = PANDORA_170;
                ZUES = ZUES_10;
                break;
            case 3:
                BUS_URL = APOLLO_10;
                POSEIDON = POSEIDON_10;
                PANDORA = PANDORA_10;
                break;
        }
        // If set, this one value S replaces all four hosts. Both BUS_API_URL and USER_API_URL then
        // become S + "/api/".
        String server = System.getProperty("zhixingbus.server");
        if (server != null)
            BUS_URL = POSEIDON = PANDORA = ZUES = server;

        // Derived only after the override, so every endpoint follows the final host choice.
        BUS_API_URL = BUS_URL + "/api/"; //公交API
        BUS_UPLOAD_URL = BUS_URL + "/upload/";//公交IMG UPLOAD

        USER_API_URL = POSEIDON + "/api/";//USER API
        USER_URL = POSEIDON + "/user/";//USER URL

        USER_UPLOAD_URL = POSEIDON + "/upload/";
        // This must come after USER_UPLOAD_URL. It yields POSEIDON +
        // "/upload/download_head_photo/".
        PHOTO_URL = USER_UPLOAD_URL + "download_head_photo/";

        // Red-packet and merchant endpoints both hang off the PANDORA host.
        REDPACK_URL = PANDORA + "/red/";

        MERCHANT_URL = PANDORA + "/merchant/";//商户接口地址
    }
}
