/*
 * Wraps a single RvBean carrying a comment id with the poster's nickname and avatar string.
 */
package com.example.yuanren123.learnjanpanese.model;

public class CommentBackBean {

    /**
     * Null until setRv is called, so a caller reading getRv().getComment_id() must handle that
     * case first.
     */
    private RvBean rv;

    public RvBean getRv() {
        return rv;
    }

    public void setRv(RvBean rv) {
        this.rv = rv;
    }

    public static class RvBean {

        /**
         * An int, so it reads 0 until set, unlike the string fields, which read null.
         */
        private int comment_id;
        private String user_nickname;
        /**
         * Stored as the given string with no checks.
         */
        private String user_avatar;

        public int getComment_id() {
            return comment_id;
        }

        public void setComment_id(int comment_id) {
            this.comment_id = comment_id;
        }

        public String getUser_nickname() {
            return user_nickname;
        }

        public void setUser_nickname(String user_nickname) {
            this.user_nickname = user_nickname;
        }

        public String getUser_avatar() {
            return user_avatar;
        }

        public void setUser_avatar(String user_avatar) {
            this.user_avatar = user_avatar;
        }
    }
}
