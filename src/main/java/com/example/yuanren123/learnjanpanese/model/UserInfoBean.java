package com.example.yuanren123.learnjanpanese.model;

public class UserInfoBean {

    /**
     * Null until set, so getRv().getNickname() fails on an unset instance.
     */
    private RvBean rv;

    public RvBean getRv() {
        return rv;
    }

    public void setRv(RvBean rv) {
        this.rv = rv;
    }

    public static class RvBean {

        /**
         * The id is a string, so it compares with equals rather than ==, and "5" and "05" are
         * different.
         */
        private String id;
        private String nickname;
        private String sex;
        private String avatar;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }
}
