/*
 * Holds a list of RvBean entries, each with seven string fields. Six use private fields with
 * getters and setters, while NAME is a public field with no accessors that is read and written
 * directly.
 */
package com.example.yuanren123.learnjanpanese.model;

import java.util.List;

public class RandomClassBean {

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
         * Because NAME has no getter or setter, code that works only through the accessor methods
         * never sees it. It starts as null.
         */
        public String NAME;
        private String description;
        /**
         * user_count and total_rate are strings, so any arithmetic on them needs parsing first and
         * must handle null.
         */
        private String user_count;
        private String total_rate;
        private String img;
        private String is_vip;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getUser_count() {
            return user_count;
        }

        public void setUser_count(String user_count) {
            this.user_count = user_count;
        }

        public String getTotal_rate() {
            return total_rate;
        }

        public void setTotal_rate(String total_rate) {
            this.total_rate = total_rate;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getIs_vip() {
            return is_vip;
        }

        public void setIs_vip(String is_vip) {
            this.is_vip = is_vip;
        }
    }
}
