/*
 * Holds a list of member records, each a nested RvBean of four string fields; the outer object
 * only wraps that list, and every value stays null until its setter runs, since there is no
 * constructor and no defaults.
 */
package com.example.yuanren123.learnjanpanese.model;

import java.util.List;

public class ClassMemberDataBean {

    /**
     * The list is kept by reference and may be null or empty; nothing here checks either case.
     */
    private List<RvBean> rv;

    public List<RvBean> getRv() {
        return rv;
    }

    public void setRv(List<RvBean> rv) {
        this.rv = rv;
    }

    public static class RvBean {

        private String uid;
        private String user_avatar;
        private String user_nickname;
        private String appuser_id;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getUser_avatar() {
            return user_avatar;
        }

        public void setUser_avatar(String user_avatar) {
            this.user_avatar = user_avatar;
        }

        public String getUser_nickname() {
            return user_nickname;
        }

        public void setUser_nickname(String user_nickname) {
            this.user_nickname = user_nickname;
        }

        public String getAppuser_id() {
            return appuser_id;
        }

        public void setAppuser_id(String appuser_id) {
            this.appuser_id = appuser_id;
        }
    }
}
