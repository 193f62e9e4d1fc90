/*
 * Nested holder for one result: rv is a single RvBean, not a list, which holds an attention_type
 * string, one CircleDataBean and a list of TopArticlesBean. Reading a leaf means walking rv, then
 * circle_data or top_articles, and any step may be null if it was never set. Every leaf value is a
 * String, including the ones named as counts, flags and times, so callers parse and null-check
 * before using them as numbers or booleans.
 */
package com.example.yuanren123.learnjanpanese.model;

import java.util.List;

public class circleDetailBean {

    /**
     * A single object here, unlike the list held by the rv field of circleDetailListBean.
     */
    private RvBean rv;

    public RvBean getRv() {
        return rv;
    }

    public void setRv(RvBean rv) {
        this.rv = rv;
    }

    /**
     * Top of the tree: one attention_type, one circle_data and a list of top_articles.
     */
    public static class RvBean {

        /**
         * Kept as text; any comparison against expected values is done by callers as a string
         * compare.
         */
        private String attention_type;
        /**
         * Null until setCircle_data is called, so getCircle_data().getCircle_name() can throw
         * NullPointerException on an object that was never filled.
         */
        private CircleDataBean circle_data;
        /**
         * The setter keeps the caller's list reference without copying; an empty list and null are
         * both possible and mean different things to a null check.
         */
        private List<TopArticlesBean> top_articles;

        public String getAttention_type() {
            return attention_type;
        }

        public void setAttention_type(String attention_type) {
            this.attention_type = attention_type;
        }

        public CircleDataBean getCircle_data() {
            return circle_data;
        }

        public void setCircle_data(CircleDataBean circle_data) {
            this.circle_data = circle_data;
        }

        public List<TopArticlesBean> getTop_articles() {
            return top_articles;
        }

        public void setTop_articles(List<TopArticlesBean> top_articles) {
            this.top_articles = top_articles;
        }

        /**
         * Leaf block of eight Strings with plain accessors and no validation.
         */
        public static class CircleDataBean {

            private String circle_name;
            private String introdution;
            private String cover_img;
            private String avatar;
            /**
             * user_count and article_count are text; "35" must be parsed, and a missing or
             * non-numeric value would make Integer.parseInt throw.
             */
            private String user_count;
            private String article_count;
            /**
             * createtime is kept in whatever text form it was set with; nothing here parses or
             * checks it.
             */
            private String createtime;
            private String nickname;

            public String getCircle_name() {
                return circle_name;
            }

            public void setCircle_name(String circle_name) {
                this.circle_name = circle_name;
            }

            public String getIntrodution() {
                return introdution;
            }

            public void setIntrodution(String introdution) {
                this.introdution = introdution;
            }

            public String getCover_img() {
                return cover_img;
            }

            public void setCover_img(String cover_img) {
                this.cover_img = cover_img;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getUser_count() {
                return user_count;
            }

            public void setUser_count(String user_count) {
                this.user_count = user_count;
            }

            public String getArticle_count() {
                return article_count;
            }

            public void setArticle_count(String article_count) {
                this.article_count = article_count;
            }

            public String getCreatetime() {
                return createtime;
            }

            public void setCreatetime(String createtime) {
                this.createtime = createtime;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }
        }

        /**
         * One list item of twelve Strings; the same field names recur in
         * circleDetailListBean.RvBean, but the two classes are separate types.
         */
        public static class TopArticlesBean {

            private String id;
            private String title;
            private String content;
            /**
             * img_source and sound_source are plain Strings; nothing here checks their content or
             * whether they are empty.
             */
            private String img_source;
            private String sound_source;
            private String avatar;
            private String nickname;
            /**
             * like_count and comment_count are text, so incrementing one means parsing, adding and
             * setting a new String.
             */
            private String like_count;
            private String comment_count;
            /**
             * is_like is a String, not a boolean; callers compare its text to decide what it
             * means.
             */
            private String is_like;
            /**
             * h5_url is stored as given, with no checks.
             */
            private String h5_url;
            private String category;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getImg_source() {
                return img_source;
            }

            public void setImg_source(String img_source) {
                this.img_source = img_source;
            }

            public String getSound_source() {
                return sound_source;
            }

            public void setSound_source(String sound_source) {
                this.sound_source = sound_source;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getLike_count() {
                return like_count;
            }

            public void setLike_count(String like_count) {
                this.like_count = like_count;
            }

            public String getComment_count() {
                return comment_count;
            }

            public void setComment_count(String comment_count) {
                this.comment_count = comment_count;
            }

            public String getIs_like() {
                return is_like;
            }

            public void setIs_like(String is_like) {
                this.is_like = is_like;
            }

            public String getH5_url() {
                return h5_url;
            }

            public void setH5_url(String h5_url) {
                this.h5_url = h5_url;
            }

            public String getCategory() {
                return category;
            }

            public void setCategory(String category) {
                this.category = category;
            }
        }
    }
}
