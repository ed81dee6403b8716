/*
 * Holds the constants shared by LoginActivity and its callers: the login mode intent key and
 * values, the request and result codes, and the main activity class name that forced login needs.
 */
package com.raldenex.account.account;

public class XAccount {

    public static final int LOGIN_TYPE_FORCE = 1;
    public static final int LOGIN_TYPE_OPTIONAL = 2;

    public static final int LOGIN_REQUEST_CODE = 12345;

    public static String LOGIN_TYPE_KEY = "LOGOIN_TYPE_KEY";
    public static String LOGIN_RESULT_CODEKEY = "LOGOIN_RESULT_CODEKEY";
    public static final int LOGIN_RESULT_SUCCESS = 1;
    public static final int LOGIN_RESULT_FAIL = 2;

    /**
     * Until setAppMainActivityCls stores a class name, forced-mode finishLogin returns early and
     * the screen does not close.
     */
    public static String sAppMainActivityCls = "";

    public static void setAppMainActivityCls(String sAppMainActivityCls) {
        XAccount.sAppMainActivityCls = sAppMainActivityCls;
    }
}
