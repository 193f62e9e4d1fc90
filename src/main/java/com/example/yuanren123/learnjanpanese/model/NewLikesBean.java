/*
 * Holds a list of likes. Each RvBean groups four nested parts: OtherUserDataBean with a nickname
 * and avatar, UserDataBean with only a nickname, CommentDataBean with content and media fields,
 * and ClassCourseDataBean with a class name and image. Each part is a separate object that may be
 * null on its own, so a reader must check each one before reaching into it. NewCommentBean.RvBean
 * extends this RvBean, so a field added or renamed here appears in, or disappears from, those
 * entries too.
 */
package com.example.yuanren123.learnjanpanese.model;

import java.util.List;

public class NewLikesBean {

    private List<RvBean> rv;

    public List<RvBean> getRv() {
        return rv;
    }

    public void setRv(List<RvBean> rv) {
        this.rv = rv;
    }

    public static class RvBean {

        /**
         * Each of these four fields is null until its setter runs, so a chain such as
         * getComment_data().getContent() throws NullPointerException if comment_data was never
         * set.
         */
        private OtherUserDataBean other_user_data;
        private UserDataBean user_data;
        private CommentDataBean comment_data;
        private ClassCourseDataBean class_course_data;

        public OtherUserDataBean getOther_user_data() {
            return other_user_data;
        }

        public void setOther_user_data(OtherUserDataBean other_user_data) {
            this.other_user_data = other_user_data;
        }

        public UserDataBean getUser_data() {
            return user_data;
        }

        public void setUser_data(UserDataBean user_data) {
            this.user_data = user_data;
        }

        public CommentDataBean getComment_data() {
            return comment_data;
        }

        public void setComment_data(CommentDataBean comment_data) {
            this.comment_data = comment_data;
        }

        public ClassCourseDataBean getClass_course_data() {
            return class_course_data;
        }

        public void setClass_course_data(ClassCourseDataBean class_course_data) {
            this.class_course_data = class_course_data;
        }

        /**
         * OtherUserDataBean has an avatar while UserDataBean has only a nickname, so the two are
         * not interchangeable.
         */
        public static class OtherUserDataBean {

            private String nickname;
            private String avatar;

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
        }

        public static class UserDataBean {

            private String nickname;

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }
        }

        public static class CommentDataBean {

            /**
             * source_type, duration and source_url are kept beside content as separate strings, so
             * one entry can hold text, a media reference, or both.
             */
            private String source_type;
            /**
             * duration is a string, so adding two durations needs both parsed: "3" + "4" as
             * strings gives "34", not 7.
             */
            private String duration;
            private String source_url;
            private String content;

            public String getSource_type() {
                return source_type;
            }

            public void setSource_type(String source_type) {
                this.source_type = source_type;
            }

            public String getDuration() {
                return duration;
            }

            public void setDuration(String duration) {
                this.duration = duration;
            }

            public String getSource_url() {
                return source_url;
            }

            public void setSource_url(String source_url) {
                this.source_url = source_url;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }

        public static class ClassCourseDataBean {

            /**
             * Only a class name and an image come with each like.
             */
            private String class_name;
            private String class_image;

            public String getClass_name() {
                return class_name;
            }

            public void setClass_name(String class_name) {
                this.class_name = class_name;
            }

            public String getClass_image() {
                return class_image;
            }

            public void setClass_image(String class_image) {
                this.class_image = class_image;
            }
        }
    }
}
