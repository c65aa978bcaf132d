/*
 * Serializable holder of a WeChat user's profile, passed as an Intent extra. It has only getters,
 * so its private fields are filled by deserialization.
 */
package com.talvenia.mall.bean;

import java.io.Serializable;

/**
 * The WeChat user info (sns/userinfo) that LoginActivity hands to RegisterActivity.
 */
public class WechatUserInfoBean implements Serializable {

    private String openid;
    private String unionid;
    private String nickname;
    /**
     * RegisterActivity sends this as its decimal string.
     */
    private int sex;
    private String headimgurl;

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getNickname() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }
}
