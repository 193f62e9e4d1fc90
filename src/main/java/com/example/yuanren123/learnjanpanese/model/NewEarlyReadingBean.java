/*
 * Mutable holder for an int rc and an rv object that pairs one ReadDataBean record with a list of
 * TeacherDataBean entries. Fields start as 0 or null and change only through the setters, which
 * store the given values as is, without checks. Getters return the stored references, so lists and
 * nested beans are shared with whoever holds them. Readers should null-check rv, read_data and
 * teacher_data before use.
 */
package com.example.yuanren123.learnjanpanese.model;

import java.util.List;

public class NewEarlyReadingBean {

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
         * Single record, not a list; null until setRead_data is called.
         */
        private ReadDataBean read_data;

        private List<TeacherDataBean> teacher_data;

        public ReadDataBean getRead_data() {
            return read_data;
        }

        public void setRead_data(ReadDataBean read_data) {
            this.read_data = read_data;
        }

        public List<TeacherDataBean> getTeacher_data() {
            return teacher_data;
        }

        public void setTeacher_data(List<TeacherDataBean> teacher_data) {
            this.teacher_data = teacher_data;
        }

        public static class ReadDataBean {
            private String read_id;
            /**
             * createtime is an unparsed String; sorting or formatting by time needs parsing first.
             */
            private String createtime;
            private String creater_uid;
            private String title;
            /**
             * img_source and sound_source are independent Strings; either can be null while the
             * other is set.
             */
            private String img_source;
            private String sound_source;
            private String content;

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

            /**
             * The creater_uid accessors sit after the others but read and write the field declared
             * above like any other.
             */
            public String getCreater_uid() {
                return creater_uid;
            }

            public void setCreater_uid(String creater_uid) {
                this.creater_uid = creater_uid;
            }
        }

        /**
         * Holds three Strings and, unlike NewClassDetail.RvBean.TeacherDataBean, no teacher_uid,
         * so the two types are not interchangeable.
         */
        public static class TeacherDataBean {
            private String teacher_avatar;
            private String teacher_name;
            private String role_name;

            public String getTeacher_avatar() {
                return teacher_avatar;
            }

            public void setTeacher_avatar(String teacher_avatar) {
                this.teacher_avatar = teacher_avatar;
            }

            public String getTeacher_name() {
                return teacher_name;
            }

            public void setTeacher_name(String teacher_name) {
                this.teacher_name = teacher_name;
            }

            public String getRole_name() {
                return role_name;
            }

            public void setRole_name(String role_name) {
                this.role_name = role_name;
            }
        }
    }
}
