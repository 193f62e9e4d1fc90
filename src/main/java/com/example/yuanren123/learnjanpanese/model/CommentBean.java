/*
 * Holds a list of comment records; each RvBean carries thirteen string fields covering identity,
 * author, content, like and reply counts, flags and media. Every field, including counts and
 * flags, is a string, so callers parse or compare them as text; nothing here converts or
 * validates. Values are null until set, and the list is returned by reference.
 */
package com.example.yuanren123.learnjanpanese.model;

import java.util.List;

public class CommentBean {

    /**
     * The list may be empty or null; callers iterating it must handle both.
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
        private String uid;
        private String avatar;
        private String nickname;
        private String content;
        /**
         * Text, not a number: "3" must be parsed before incrementing, and an empty or non-numeric
         * value is not rejected here.
         */
        private String like_count;
        /**
         * A flag held as text; which strings mean yes or no is not fixed by this class.
         */
        private String is_like;
        private String createtime;
        /**
         * Held as text with no unit or format fixed here.
         */
        private String duration;
        private String is_vip;
        private String source_url;
        /**
         * Like like_count, a count kept as text that callers must parse.
         */
        private String comment_count;
        /**
         * Stored unchanged; reads null when never set.
         */
        private String decoration_image;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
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

        public String getIs_like() {
            return is_like;
        }

        public void setIs_like(String is_like) {
            this.is_like = is_like;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public String getIs_vip() {
            return is_vip;
        }

        public void setIs_vip(String is_vip) {
            this.is_vip = is_vip;
        }

        public String getSource_url() {
            return source_url;
        }

        public void setSource_url(String source_url) {
            this.source_url = source_url;
        }

        public String getComment_count() {
            return comment_count;
        }

        public void setComment_count(String comment_count) {
            this.comment_count = comment_count;
        }

        public String getDecoration_image() {
            return decoration_image;
        }

        public void setDecoration_image(String decoration_image) {
            this.decoration_image = decoration_image;
        }
    }
}
