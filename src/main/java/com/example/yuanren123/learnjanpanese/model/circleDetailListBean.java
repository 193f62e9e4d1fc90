/*
 * Holds a list of RvBean items, each a flat record of fifteen Strings with plain getters and
 * setters. It has many of the same field names as circleDetailBean's TopArticlesBean, plus is_vip,
 * decoration_image and createtime, but it is a different class, so items are not interchangeable
 * without copying. Every value, including counts and flags, is text and is null until set.
 */
package com.example.yuanren123.learnjanpanese.model;

import java.util.List;

public class circleDetailListBean {

    /**
     * Null until setRv is called; the setter keeps the caller's list reference rather than a copy.
     */
    private List<RvBean> rv;

    public List<RvBean> getRv() {
        return rv;
    }

    public void setRv(List<RvBean> rv) {
        this.rv = rv;
    }

    /**
     * One item with no logic; each field is independent of the others.
     */
    public static class RvBean {

        private String id;
        private String title;
        private String content;
        /**
         * like_count and comment_count are Strings; "12" must be parsed before counting, and null
         * is possible.
         */
        private String like_count;
        private String comment_count;
        /**
         * is_vip and is_like are text flags, so callers test them by comparing strings, not as
         * booleans.
         */
        private String is_vip;
        private String is_like;
        /**
         * decoration_image, img_source and sound_source are stored as given, with no checks.
         */
        private String decoration_image;
        private String img_source;
        private String sound_source;
        private String h5_url;
        private String category;
        private String avatar;
        private String nickname;
        /**
         * createtime is kept as set, as text; no parsing or ordering happens here.
         */
        private String createtime;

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

        public String getIs_vip() {
            return is_vip;
        }

        public void setIs_vip(String is_vip) {
            this.is_vip = is_vip;
        }

        public String getIs_like() {
            return is_like;
        }

        public void setIs_like(String is_like) {
            this.is_like = is_like;
        }

        public String getDecoration_image() {
            return decoration_image;
        }

        public void setDecoration_image(String decoration_image) {
            this.decoration_image = decoration_image;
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

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }
    }
}
