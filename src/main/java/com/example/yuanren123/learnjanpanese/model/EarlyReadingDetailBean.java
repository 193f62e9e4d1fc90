/*
 * Holds an int rc and one flat RvBean describing a single item: title, content, image and sound
 * sources, creator details, two counters and a like flag. All twelve RvBean fields are Strings,
 * counters and flag included, so callers that change like_count or test is_like must parse or
 * compare text. The beans do no work beyond storing and returning references.
 */
package com.example.yuanren123.learnjanpanese.model;

public class EarlyReadingDetailBean {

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

        private String read_id;
        private String createtime;
        private String title;
        /**
         * like_count is text rather than an int. Showing a new count after a like means parsing
         * "41" to 41, adding 1, and storing "42" back through the setter.
         */
        private String like_count;
        private String comment_count;
        private String img_source;
        private String sound_source;
        private String content;
        private String creater_avatar;
        private String creater_name;
        private String creater_uid;
        /**
         * is_like is a String flag whose accepted values are not fixed here, so compare it with
         * equals against the values the response actually sends.
         */
        private String is_like;

        public String getRead_id() {
            return read_id;
        }

        public void setRead_id(String read_id) {
            this.read_id = read_id;
        }

        public String getCreatetime() {
            return createtime;
        }

        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getLike_count() {
            return like_count;
        }

        public void setLike_count(String like_count) {
            this.like_count = like_count;
        }

        /**
         * comment_count is also a String, so it follows the same parse-then-store rule as
         * like_count, and a null value fails to parse.
         */
        public String getComment_count() {
            return comment_count;
        }

        public void setComment_count(String comment_count) {
            this.comment_count = comment_count;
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

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreater_avatar() {
            return creater_avatar;
        }

        public void setCreater_avatar(String creater_avatar) {
            this.creater_avatar = creater_avatar;
        }

        public String getCreater_name() {
            return creater_name;
        }

        public void setCreater_name(String creater_name) {
            this.creater_name = creater_name;
        }

        public String getCreater_uid() {
            return creater_uid;
        }

        public void setCreater_uid(String creater_uid) {
            this.creater_uid = creater_uid;
        }

        public String getIs_like() {
            return is_like;
        }

        public void setIs_like(String is_like) {
            this.is_like = is_like;
        }
    }
}
