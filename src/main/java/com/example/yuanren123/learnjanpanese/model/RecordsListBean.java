/*
 * Holds a list of RvBean entries, each made of three strings, NAME, img_url and createtime,
 * exposed through getNAME, getImg_url and getCreatetime and their setters.
 */
package com.example.yuanren123.learnjanpanese.model;

import java.util.List;

public class RecordsListBean {

    private List<RvBean> rv;

    public List<RvBean> getRv() {
        return rv;
    }

    public void setRv(List<RvBean> rv) {
        this.rv = rv;
    }

    public static class RvBean {

        /**
         * NAME is upper case, so its accessors are getNAME and setNAME. Every field here starts as
         * null.
         */
        private String NAME;
        private String img_url;
        private String createtime;

        public String getNAME() {
            return NAME;
        }

        public void setNAME(String NAME) {
            this.NAME = NAME;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }
    }
}
