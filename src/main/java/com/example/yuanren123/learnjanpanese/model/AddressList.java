/*
 * Holds a list of RvBean records, each a flat set of eight String fields with one getter and one
 * setter per field and no other logic. A caller fills the list through setRv and reads it back
 * through getRv. The outer object only passes the list reference through, so the caller and the
 * bean share one list.
 */
package com.example.yuanren123.learnjanpanese.model;

import java.util.List;

public class AddressList {

    /**
     * Stays null until setRv is called. After that, getRv returns that same reference, so code
     * that adds to or removes from the returned list changes this bean too.
     */
    private List<RvBean> rv;

    public List<RvBean> getRv() {
        return rv;
    }

    public void setRv(List<RvBean> rv) {
        this.rv = rv;
    }

    public static class RvBean {

        private String id;
        /**
         * Kept as a String, so any test of it compares text. The bean has no boolean form and no
         * default, so the value is null until it is set.
         */
        private String is_active;
        private String user_name;
        private String user_phone;
        private String level1;
        private String level2;
        private String level3;
        private String detail;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getIs_active() {
            return is_active;
        }

        public void setIs_active(String is_active) {
            this.is_active = is_active;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getUser_phone() {
            return user_phone;
        }

        public void setUser_phone(String user_phone) {
            this.user_phone = user_phone;
        }

        public String getLevel1() {
            return level1;
        }

        public void setLevel1(String level1) {
            this.level1 = level1;
        }

        public String getLevel2() {
            return level2;
        }

        public void setLevel2(String level2) {
            this.level2 = level2;
        }

        public String getLevel3() {
            return level3;
        }

        public void setLevel3(String level3) {
            this.level3 = level3;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }
    }
}
