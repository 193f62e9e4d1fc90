/*
 * Holds a list of RvBean entries, each a long timer plus four strings, icon, title, summary and
 * vid, with plain get and set pairs.
 */
package com.example.yuanren123.learnjanpanese.model;

import java.util.List;

public class ReciteWordsBean {

    private List<RvBean> rv;

    public List<RvBean> getRv() {
        return rv;
    }

    public void setRv(List<RvBean> rv) {
        this.rv = rv;
    }

    public static class RvBean {

        /**
         * timer is a long, so it holds values past the int limit of 2147483647 without overflow.
         * Assigning it to an int needs a cast that can truncate. It reads 0 when unset.
         */
        private long timer;
        private String icon;
        private String title;
        private String summary;
        private String vid;

        public long getTimer() {
            return timer;
        }

        public void setTimer(long timer) {
            this.timer = timer;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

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

        public String getVid() {
            return vid;
        }

        public void setVid(String vid) {
            this.vid = vid;
        }
    }
}
