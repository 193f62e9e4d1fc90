/*
 * Holds a list of top-level comments, each RvBean with string fields for identity, author, timing,
 * counts, flags, content and media, plus two lists: at_data of nickname-only AtDataBean entries
 * and child_commet_data of ChildCommetDataBean replies. Replies repeat most of the parent's fields
 * and hold their own at_data lists, but have no child list, so nesting stops at one level. Parents
 * and replies share the same AtDataBean type. All values are strings; counts and flags must be
 * parsed or compared as text by callers.
 */
package com.example.yuanren123.learnjanpanese.model;

import java.util.List;

public class EarlyReadingCommentBean {

    /**
     * Null or empty lists are not checked; callers iterating must handle both.
     */
    private List<RvBean> rv;

    public List<RvBean> getRv() {
        return rv;
    }

    public void setRv(List<RvBean> rv) {
        this.rv = rv;
    }

    public static class RvBean {

        /**
         * Text id; nothing enforces that it is unique or that replies refer to it.
         */
        private String comment_id;
        private String uid;
        private String user_nickname;
        private String user_avatar;
        private String createtime;
        /**
         * A count as text; it is not derived from child_commet_data, so a parent with two replies
         * can still read "5" or be null.
         */
        private String comment_count;
        /**
         * A flag as text; the yes and no values are not fixed here.
         */
        private String is_top;
        /**
         * Like comment_count, text that callers parse before arithmetic: "3" becomes 3 only after
         * conversion.
         */
        private String like_count;
        private String at_type;
        /**
         * Present on top-level comments but absent from ChildCommetDataBean, so replies carry no
         * such flag.
         */
        private String is_look;
        /**
         * Stored as given; nothing here relates it to at_data.
         */
        private String content;
        private String source_type;
        private String source_url;
        /**
         * Text with no unit fixed here; it is stored even when source_url is null.
         */
        private String duration;
        /**
         * Mentions for this comment only; replies keep separate lists.
         */
        private List<AtDataBean> at_data;
        /**
         * Replies to this comment; the list may be null or empty, and its size is not kept in step
         * with comment_count.
         */
        private List<ChildCommetDataBean> child_commet_data;

        public String getComment_id() {
            return comment_id;
        }

        public void setComment_id(String comment_id) {
            this.comment_id = comment_id;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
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

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public String getComment_count() {
            return comment_count;
        }

        public void setComment_count(String comment_count) {
            this.comment_count = comment_count;
        }

        public String getIs_top() {
            return is_top;
        }

        public void setIs_top(String is_top) {
            this.is_top = is_top;
        }

        public String getLike_count() {
            return like_count;
        }

        public void setLike_count(String like_count) {
            this.like_count = like_count;
        }

        public String getAt_type() {
            return at_type;
        }

        public void setAt_type(String at_type) {
            this.at_type = at_type;
        }

        public String getIs_look() {
            return is_look;
        }

        public void setIs_look(String is_look) {
            this.is_look = is_look;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getSource_type() {
            return source_type;
        }

        public void setSource_type(String source_type) {
            this.source_type = source_type;
        }

        public String getSource_url() {
            return source_url;
        }

        public void setSource_url(String source_url) {
            this.source_url = source_url;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public List<AtDataBean> getAt_data() {
            return at_data;
        }

        public void setAt_data(List<AtDataBean> at_data) {
            this.at_data = at_data;
        }

        public List<ChildCommetDataBean> getChild_commet_data() {
            // Returns the list itself, so changes made through it are visible through this bean.
            return child_commet_data;
        }

        public void setChild_commet_data(List<ChildCommetDataBean> child_commet_data) {
            this.child_commet_data = child_commet_data;
        }

        /**
         * Carries just a nickname with no id, so mentions cannot be matched to a uid from this
         * data.
         */
        public static class AtDataBean {

            private String user_nickname;

            public String getUser_nickname() {
                return user_nickname;
            }

            public void setUser_nickname(String user_nickname) {
                this.user_nickname = user_nickname;
            }
        }

        /**
         * Mirrors the parent's fields, adding appuser_id and dropping is_look and the child list,
         * so a reply cannot itself hold replies.
         */
        public static class ChildCommetDataBean {

            private String comment_id;
            private String uid;
            /**
             * Only the reply type has appuser_id here; the parent RvBean has uid but no
             * appuser_id.
             */
            private String appuser_id;
            private String user_nickname;
            private String user_avatar;
            private String createtime;
            private String comment_count;
            private String is_top;
            /**
             * A text count, parsed by callers like the parent's.
             */
            private String like_count;
            private String at_type;
            private String content;
            private String source_type;
            private String source_url;
            private String duration;
            /**
             * Uses the parent's AtDataBean type, so a mention can move between parent and reply
             * lists without conversion.
             */
            private List<AtDataBean> at_data;

            public String getComment_id() {
                return comment_id;
            }

            public void setComment_id(String comment_id) {
                this.comment_id = comment_id;
            }

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public String getAppuser_id() {
                return appuser_id;
            }

            public void setAppuser_id(String appuser_id) {
                this.appuser_id = appuser_id;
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

            public String getCreatetime() {
                return createtime;
            }

            public void setCreatetime(String createtime) {
                this.createtime = createtime;
            }

            public String getComment_count() {
                return comment_count;
            }

            public void setComment_count(String comment_count) {
                this.comment_count = comment_count;
            }

            public String getIs_top() {
                return is_top;
            }

            public void setIs_top(String is_top) {
                this.is_top = is_top;
            }

            public String getLike_count() {
                return like_count;
            }

            public void setLike_count(String like_count) {
                this.like_count = like_count;
            }

            public String getAt_type() {
                return at_type;
            }

            public void setAt_type(String at_type) {
                this.at_type = at_type;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getSource_type() {
                return source_type;
            }

            public void setSource_type(String source_type) {
                this.source_type = source_type;
            }

            public String getSource_url() {
                return source_url;
            }

            public void setSource_url(String source_url) {
                this.source_url = source_url;
            }

            public String getDuration() {
                return duration;
            }

            public void setDuration(String duration) {
                this.duration = duration;
            }

            public List<AtDataBean> getAt_data() {
                return at_data;
            }

            public void setAt_data(List<AtDataBean> at_data) {
                // Replaces the reply's mention list only; the parent's at_data is untouched.
                this.at_data = at_data;
            }
        }
    }
}
