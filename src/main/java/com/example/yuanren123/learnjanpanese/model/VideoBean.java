package com.example.yuanren123.learnjanpanese.model;

import java.util.List;

public class VideoBean {

    private List<RvBean> rv;

    public List<RvBean> getRv() {
        return rv;
    }

    public void setRv(List<RvBean> rv) {
        this.rv = rv;
    }

    public static class RvBean {

        private String title;
        private String summary;
        /**
         * A long, unlike the int times in other beans, so values above 2147483647 fit; it defaults
         * to 0 when unset.
         */
        private long timer;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public long getTimer() {
            return timer;
        }

        public void setTimer(long timer) {
            this.timer = timer;
        }
    }
}
