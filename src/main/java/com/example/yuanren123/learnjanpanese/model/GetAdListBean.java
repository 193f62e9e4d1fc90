/*
 * Holds one RvBean, not a list, with seven String fields: ad_id, img_url, link_type, link_url,
 * category, action and day. The fields are stored exactly as set, with no parsing or checks, and
 * each is null until assigned.
 */
package com.example.yuanren123.learnjanpanese.model;

public class GetAdListBean {

    private RvBean rv;

    public RvBean getRv() {
        return rv;
    }

    public void setRv(RvBean rv) {
        this.rv = rv;
    }

    public static class RvBean {

        private String ad_id;
        private String img_url;
        /**
         * Free text; nothing here ties its value to whether link_url is set, so a caller reading
         * one must still check the other for null.
         */
        private String link_type;
        private String link_url;
        private String category;
        private String action;
        /**
         * A String, so any numeric use needs parsing.
         */
        private String day;

        public String getAd_id() {
            return ad_id;
        }

        public void setAd_id(String ad_id) {
            this.ad_id = ad_id;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getLink_type() {
            return link_type;
        }

        public void setLink_type(String link_type) {
            this.link_type = link_type;
        }

        public String getLink_url() {
            return link_url;
        }

        public void setLink_url(String link_url) {
            this.link_url = link_url;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
        }
    }
}
