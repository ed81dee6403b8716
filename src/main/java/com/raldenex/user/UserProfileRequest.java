package com.raldenex.user;

import com.raldenex.net.base.XRequest;

/**
 * The edited profile for /v1/user/updateprofile: nick, avatar and the set fields of user_profile.
 */
public class UserProfileRequest extends XRequest {

    public UserProfileRequest(User user) {
        add("nick_name", user.getNick_name());
        add("avatar", user.getAvatar());
        User.UserProfile profile = user.getUser_profile();
        add("birthday", profile.getBirthday());
        add("height", profile.getHeight());
        add("weight", profile.getWeight());
        add("gender", profile.getGender());
    }
}
