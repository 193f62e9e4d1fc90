/*
 * Holds a list of class entries, each an RvBean whose every field is a String, numeric-looking
 * ones included. The list reference is stored and returned as is, so a change made through it
 * shows to every holder, and rv is null until set.
 */
package com.example.yuanren123.learnjanpanese.model;

import java.util.List;

public class MyClassBean {

    /**
     * Null until setRv runs, so callers must check for null as well as for an empty list before
     * iterating.
     */
    private List<RvBean> rv;

    public List<RvBean> getRv() {
        return rv;
    }

    public void setRv(List<RvBean> rv) {
        this.rv = rv;
    }

    public static class RvBean {

        private String class_id;
        private String img;
        private String name;
        private String description;
        /**
         * total_rate and user_count are strings, so any arithmetic on them needs parsing first,
         * and the parse fails on text that is not a number.
         */
        private String total_rate;
        private String user_count;
        /**
         * is_vip is a string, not a boolean, so a check against it has to match the exact text it
         * was set to.
         */
        private String is_vip;

        public String getClass_id() {
            return class_id;
        }

        public void setClass_id(String class_id) {
            this.class_id = class_id;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getTotal_rate() {
            return total_rate;
        }

        public void setTotal_rate(String total_rate) {
            this.total_rate = total_rate;
        }

        public String getUser_count() {
            return user_count;
        }

        public void setUser_count(String user_count) {
            this.user_count = user_count;
        }

        public String getIs_vip() {
            return is_vip;
        }

        public void setIs_vip(String is_vip) {
            this.is_vip = is_vip;
        }
    }
}
