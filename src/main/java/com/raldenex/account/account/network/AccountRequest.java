/*
 * Builds the XRequest bodies for the account endpoints, with one static factory per call, each
 * chaining add for the parameter names the server expects. Optional fields are added only when the
 * argument is not exactly an empty string.
 */
package com.raldenex.account.account.network;

import com.raldenex.net.base.XRequest;

public class AccountRequest {

    // 获取用户信息
    public static XRequest profile(long dest_user_id) {
        return new XRequest()
                .add("dest_user_id", dest_user_id);
    }

    /**
     * 第三方登录
     */
    public static XRequest snslogin(int type,
                                    String uid,
                                    String accesstoken,
                                    Long expiretime,
                                    String name,
                                    String icon) {
        // The four required fields are always present; openid carries the platform's uid argument,
        // and expiretime is passed on as the boxed Long it arrives as.
        XRequest params = new XRequest()
                .add("type", type)
                .add("accesstoken", accesstoken)
                .add("expiretime", expiretime)
                .add("openid", uid);
        // A null name or icon does not equal "" and is still passed to add; only an empty string
        // leaves the field out, which is what LoginActivity sends when profile data is missing.
        if (!"".equals(name)) {
            params.add("user_nickname", name);
        }
        if (!"".equals(icon)) {
            params.add("user_avatar", icon);
        }
        return params;
    }

    /**
     * 登录
     */
    public static XRequest login(int type, String name, String password) {
        return new XRequest()
                .add("type", type)
                .add("name", name)
                .add("password", password);
    }

    /**
     * 注册
     */
    public static XRequest register(int type, String name, String password, String smscode) {
        XRequest params = new XRequest()
                .add("type", type)
                .add("name", name)
                .add("password", password);
        // An empty smscode leaves sms_code out, so the same factory serves signups with and
        // without an SMS code.
        if (!"".equals(smscode)) {
            params.add("sms_code", smscode);
        }
        return params;
    }

    /**
     * 注册短信验证码
     */
    public static XRequest registerSMS(String phone) {
        return new XRequest().add("phone", phone);
    }


    /**
     * 手机重置密码短信验证码
     */
    public static XRequest resetSMS(String phone) {
        return new XRequest().add("phone", phone);
    }

    /**
     * 邮箱重置密码
     */
    public static XRequest resetPwdByEmail(String email) {
        return new XRequest().add("email", email);
    }

    /**
     * 手机重置密码
     */
    public static XRequest resetPwdByPhone(String name,
                                           String password,
                                           String code,
                                           int type) {
        return new XRequest()
                .add("name", name)
                .add("password", password)
                .add("code", code)
                .add("type", type);
    }
}
