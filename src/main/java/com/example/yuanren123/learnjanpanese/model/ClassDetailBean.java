/*
 * Wraps one RvBean that groups three parts: a list of StudentDataBean entries, one ClassDataBean
 * and one UserDataBean. A caller reaches them through getRv() followed by getStudent_data(),
 * getClass_data() or getUser_data(), and each level is null until its setter runs. StudentDataBean
 * and UserDataBean carry the same five String fields (nickname, avatar, word_count, compelte_time
 * and decoration_image) but are separate types, so moving data between them means copying field by
 * field. Every value is a String with a plain accessor, and nothing is parsed or checked here.
 */
package com.example.yuanren123.learnjanpanese.model;

import java.util.List;

public class ClassDetailBean {

    /**
     * Null on a fresh instance, so getRv().getClass_data() throws NullPointerException until setRv
     * has stored an RvBean.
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
         * The setter stores the caller's list reference and the getter hands back that same list.
         * Sorting or editing it elsewhere therefore reorders or changes what this bean returns.
         */
        private List<StudentDataBean> student_data;
        private ClassDataBean class_data;
        private UserDataBean user_data;

        public List<StudentDataBean> getStudent_data() {
            return student_data;
        }

        public void setStudent_data(List<StudentDataBean> student_data) {
            this.student_data = student_data;
        }

        public ClassDataBean getClass_data() {
            return class_data;
        }

        public void setClass_data(ClassDataBean class_data) {
            this.class_data = class_data;
        }

        public UserDataBean getUser_data() {
            return user_data;
        }

        public void setUser_data(UserDataBean user_data) {
            this.user_data = user_data;
        }

        public static class StudentDataBean {

            private String nickname;
            private String avatar;
            /**
             * Kept as a String, so ordering entries by it needs parsing first: compared as text,
             * "9" sorts after "10". Integer.parseInt("10") gives 10 and makes the order numeric,
             * while a null or non-digit value makes parseInt throw NumberFormatException.
             */
            private String word_count;
            private String compelte_time;
            private String decoration_image;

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

            public String getWord_count() {
                return word_count;
            }

            public void setWord_count(String word_count) {
                this.word_count = word_count;
            }

            public String getCompelte_time() {
                return compelte_time;
            }

            public void setCompelte_time(String compelte_time) {
                this.compelte_time = compelte_time;
            }

            public String getDecoration_image() {
                return decoration_image;
            }

            public void setDecoration_image(String decoration_image) {
                this.decoration_image = decoration_image;
            }
        }

        public static class ClassDataBean {

            private String invitation_code;
            private String img;
            private String name;
            private String description;
            private String announcement;
            /**
             * Also a String. Any arithmetic or percentage display requires the caller to parse it,
             * since the bean offers no numeric form.
             */
            private String total_rate;
            private String user_count;
            /**
             * Held as text, so a test of it must compare strings with equals. The bean defines no
             * boolean view or default.
             */
            private String is_vip;

            public String getInvitation_code() {
                return invitation_code;
            }

            public void setInvitation_code(String invitation_code) {
                this.invitation_code = invitation_code;
            }

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public String getAnnouncement() {
                return announcement;
            }

            public void setAnnouncement(String announcement) {
                this.announcement = announcement;
            }

            public String getTotal_rate() {
                return total_rate;
            }

            public void setTotal_rate(String total_rate) {
                this.total_rate = total_rate;
            }

            public String getUser_count() {
                return user_count;
            }

            public void setUser_count(String user_count) {
                this.user_count = user_count;
            }

            public String getIs_vip() {
                return is_vip;
            }

            public void setIs_vip(String is_vip) {
                this.is_vip = is_vip;
            }
        }

        /**
         * Same fields as StudentDataBean in a different order. The order has no effect on the
         * accessors, but code that copies one type into the other must map each field by name.
         */
        public static class UserDataBean {

            private String nickname;
            private String avatar;
            private String decoration_image;
            private String word_count;
            private String compelte_time;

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

            public String getDecoration_image() {
                return decoration_image;
            }

            public void setDecoration_image(String decoration_image) {
                this.decoration_image = decoration_image;
            }

            public String getWord_count() {
                return word_count;
            }

            public void setWord_count(String word_count) {
                this.word_count = word_count;
            }

            public String getCompelte_time() {
                return compelte_time;
            }

            public void setCompelte_time(String compelte_time) {
                this.compelte_time = compelte_time;
            }
        }
    }
}
