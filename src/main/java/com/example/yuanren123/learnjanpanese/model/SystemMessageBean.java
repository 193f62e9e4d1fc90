/*
 * Holds a list of records, each with an id, a content string and a createtime string; all three
 * are plain strings and are never parsed or checked.
 */
package com.example.yuanren123.learnjanpanese.model;

import java.util.List;

public class SystemMessageBean {

    /**
     * Null until setRv is called. getRv hands back this same list reference, so any change made
     * through it shows here.
     */
    private List<RvBean> rv;

    public List<RvBean> getRv() {
        return rv;
    }

    public void setRv(List<RvBean> rv) {
        this.rv = rv;
    }

    public static class RvBean {

        private String id;
        private String content;
        private String createtime;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }
    }
}
