/*
 * Carries an int rc and an RvBean holding two lists: message_data rows and a list of String ids.
 * Nothing here links the two lists, so whether ids lines up with the rows is up to whoever fills
 * them. Each MessageDataBean row keeps every value as a String, including createtime and
 * send_duration, so any ordering or timing logic has to parse them. The beans only store and
 * return references.
 */
package com.example.yuanren123.learnjanpanese.model;

import java.util.List;

public class CommentMessageBean {

    private int rc;
    private RvBean rv;

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public RvBean getRv() {
        return rv;
    }

    public void setRv(RvBean rv) {
        this.rv = rv;
    }

    public static class RvBean {
        /**
         * This is null until setMessage_data runs. A null list and an empty list behave
         * differently, so loops over it need a null guard.
         */
        private List<MessageDataBean> message_data;
        /**
         * ids is stored independently of message_data, and no code here keeps its size or order
         * aligned with the rows.
         */
        private List<String> ids;

        public List<String> getIds() {
            return ids;
        }

        public void setIds(List<String> ids) {
            this.ids = ids;
        }

        public List<MessageDataBean> getMessage_data() {
            return message_data;
        }

        public void setMessage_data(List<MessageDataBean> message_data) {
            this.message_data = message_data;
        }

        /**
         * Each row is a flat set of Strings. Numeric-looking values stay text, and
         * Integer.parseInt on any of them throws NumberFormatException when the value is null.
         */
        public static class MessageDataBean {

            /**
             * id is a String, so compare it with equals rather than ==, because two equal ids
             * built separately can be different objects.
             */
            private String id;
            private String circle_id;
            private String article_id;
            private String nickname;
            private String avatar;
            private String send_category;
            private String send_source_type;
            private String send_source_id;
            private String send_content;
            private String send_source_url;
            /**
             * The duration is kept as a String, so "12" must be parsed to 12 before any
             * arithmetic, and parsing null fails.
             */
            private String send_duration;
            private String remind_source_type;
            private String remind_content;
            /**
             * createtime is text, so sorting rows by it compares characters. That matches time
             * order only when every value has the same fixed-width format; otherwise "9" sorts
             * after "10".
             */
            private String createtime;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getCircle_id() {
                return circle_id;
            }

            public void setCircle_id(String circle_id) {
                this.circle_id = circle_id;
            }

            public String getArticle_id() {
                return article_id;
            }

            public void setArticle_id(String article_id) {
                this.article_id = article_id;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getSend_category() {
                return send_category;
            }

            public void setSend_category(String send_category) {
                this.send_category = send_category;
            }

            public String getSend_source_type() {
                return send_source_type;
            }

            public void setSend_source_type(String send_source_type) {
                this.send_source_type = send_source_type;
            }

            public String getSend_source_id() {
                return send_source_id;
            }

            public void setSend_source_id(String send_source_id) {
                this.send_source_id = send_source_id;
            }

            public String getSend_content() {
                return send_content;
            }

            public void setSend_content(String send_content) {
                this.send_content = send_content;
            }

            public String getSend_source_url() {
                return send_source_url;
            }

            public void setSend_source_url(String send_source_url) {
                this.send_source_url = send_source_url;
            }

            public String getSend_duration() {
                return send_duration;
            }

            public void setSend_duration(String send_duration) {
                this.send_duration = send_duration;
            }

            public String getRemind_source_type() {
                return remind_source_type;
            }

            public void setRemind_source_type(String remind_source_type) {
                this.remind_source_type = remind_source_type;
            }

            public String getRemind_content() {
                return remind_content;
            }

            public void setRemind_content(String remind_content) {
                this.remind_content = remind_content;
            }

            public String getCreatetime() {
                return createtime;
            }

            public void setCreatetime(String createtime) {
                this.createtime = createtime;
            }
        }
    }
}
