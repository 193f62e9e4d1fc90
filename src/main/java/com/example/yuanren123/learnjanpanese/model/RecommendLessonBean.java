/*
 * Holds a list of RvBean lesson entries whose seven fields are all strings, including the ids and
 * the two prices. They are set and read through accessors that add no logic.
 */
package com.example.yuanren123.learnjanpanese.model;

import java.util.List;

public class RecommendLessonBean {

    private List<RvBean> rv;

    public List<RvBean> getRv() {
        return rv;
    }

    public void setRv(List<RvBean> rv) {
        this.rv = rv;
    }

    public static class RvBean {

        private String lid;
        private String title;
        private String image;
        /**
         * is_buy is text, so tests on it compare strings and must allow for null when it was never
         * set.
         */
        private String is_buy;
        /**
         * oprice and dprice are strings, and comparing them as text orders "100" before "20". A
         * numeric comparison therefore needs parsing first, which fails on null or non-numeric
         * values.
         */
        private String oprice;
        private String dprice;
        private String category;

        public String getLid() {
            return lid;
        }

        public void setLid(String lid) {
            this.lid = lid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getIs_buy() {
            return is_buy;
        }

        public void setIs_buy(String is_buy) {
            this.is_buy = is_buy;
        }

        public String getOprice() {
            return oprice;
        }

        public void setOprice(String oprice) {
            this.oprice = oprice;
        }

        public String getDprice() {
            return dprice;
        }

        public void setDprice(String dprice) {
            this.dprice = dprice;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }
    }
}
