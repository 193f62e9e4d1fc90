/*
 * Holds a list of entries that extend NewLikesBean.RvBean, so each one carries that class's user,
 * comment and class data plus three string ids of its own.
 */
package com.example.yuanren123.learnjanpanese.model;

import java.util.List;

public class NewCommentBean {

    private List<RvBean> rv;

    public List<RvBean> getRv() {
        return rv;
    }

    public void setRv(List<RvBean> rv) {
        this.rv = rv;
    }

    /**
     * A reply to one of the user's comments: who wrote it and on what, as in a like, plus the
     * reply's own id, its read and its writer's uid, which an answer to it needs.
     */
    public static class RvBean extends NewLikesBean.RvBean {
        /**
         * These three fields have getters but no setters, so only something that writes fields
         * directly can fill them; otherwise they read null.
         */
        private String comment_id;
        private String read_id;
        private String uid;

        public String getComment_id() {
            return comment_id;
        }

        public String getRead_id() {
            return read_id;
        }

        public String getUid() {
            return uid;
        }
    }
}
