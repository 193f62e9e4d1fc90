/*
 * Holds a list of ListBean entries, each made of three strings, url, riyu and zhongwen, that are
 * set and read through plain accessors. The list and every string are null until assigned.
 */
package com.example.yuanren123.learnjanpanese.model;

import java.util.List;

public class OralBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {

        /**
         * No field is checked or trimmed, so an empty or null url passes through unchanged.
         */
        private String url;
        private String riyu;
        private String zhongwen;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getRiyu() {
            return riyu;
        }

        public void setRiyu(String riyu) {
            this.riyu = riyu;
        }

        public String getZhongwen() {
            return zhongwen;
        }

        public void setZhongwen(String zhongwen) {
            this.zhongwen = zhongwen;
        }
    }
}
