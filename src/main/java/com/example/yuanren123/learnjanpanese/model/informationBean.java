/*
 * Holds a list of RvBean items, each with five Strings: title, createtime, download_num, ext_code
 * and url. No field is parsed or validated, so a caller that counts, sorts by time or opens a url
 * must first convert and null-check the text.
 */
package com.example.yuanren123.learnjanpanese.model;

import java.util.List;

public class informationBean {

    private List<RvBean> rv;

    public List<RvBean> getRv() {
        return rv;
    }

    public void setRv(List<RvBean> rv) {
        this.rv = rv;
    }

    public static class RvBean {

        private String title;
        private String createtime;
        /**
         * download_num is text; adding to it means parsing, adding and setting a new String.
         */
        private String download_num;
        private String ext_code;
        /**
         * url is kept exactly as set; nothing here checks that it is well-formed.
         */
        private String url;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public String getDownload_num() {
            return download_num;
        }

        public void setDownload_num(String download_num) {
            this.download_num = download_num;
        }

        public String getExt_code() {
            return ext_code;
        }

        public void setExt_code(String ext_code) {
            this.ext_code = ext_code;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
