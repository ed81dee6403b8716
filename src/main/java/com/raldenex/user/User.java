/*
 * A plain data holder that Gson fills and writes by field name, which is why the fields carry the
 * server's underscore names; UserManager stores it as JSON and UserProfileRequest reads the nick,
 * avatar and profile from it.
 */
package com.raldenex.user;

/**
 * A signed-in or shown user, as the server sends it; the session token comes as "token".
 */
public class User {
    private long user_id;
    /**
     * There is no setter, so the token only comes from parsed JSON.
     */
    private String token;
    private String name;
    private String nick_name;
    private String avatar;
    /**
     * Stays null when the JSON has no user_profile object.
     */
    private UserProfile user_profile;

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public String getToken() {
        return token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public UserProfile getUser_profile() {
        return user_profile;
    }

    /**
     * Birthday in ms, height in cm, weight in kg, gender 1 男 2 女; each may be unset.
     */
    public static class UserProfile {
        /**
         * Boxed types let a field that is absent from the JSON stay null rather than 0, so an
         * unset value can be told apart from zero.
         */
        private Long birthday;
        private Integer height;
        private Double weight;
        private Integer gender;

        public Long getBirthday() {
            return birthday;
        }

        public void setBirthday(Long birthday) {
            this.birthday = birthday;
        }

        public Integer getHeight() {
            return height;
        }

        public void setHeight(Integer height) {
            this.height = height;
        }

        public Double getWeight() {
            return weight;
        }

        public void setWeight(Double weight) {
            this.weight = weight;
        }

        public Integer getGender() {
            return gender;
        }

        public void setGender(Integer gender) {
            this.gender = gender;
        }
    }
}
