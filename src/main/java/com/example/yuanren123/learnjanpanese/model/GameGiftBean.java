/*
 * Wraps a list of RvBean entries, each a prize_title, a prize_detail and an image string, stored
 * as set with no checks.
 */
package com.example.yuanren123.learnjanpanese.model;

import java.util.List;

public class GameGiftBean {

    private List<RvBean> rv;

    public List<RvBean> getRv() {
        return rv;
    }

    public void setRv(List<RvBean> rv) {
        this.rv = rv;
    }

    public static class RvBean {

        private String prize_title;
        private String prize_detail;
        /**
         * Held as plain text; nothing here checks that it is a usable image reference, and it is
         * null until set.
         */
        private String image;

        public String getPrize_title() {
            return prize_title;
        }

        public void setPrize_title(String prize_title) {
            this.prize_title = prize_title;
        }

        public String getPrize_detail() {
            return prize_detail;
        }

        public void setPrize_detail(String prize_detail) {
            this.prize_detail = prize_detail;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }
}
