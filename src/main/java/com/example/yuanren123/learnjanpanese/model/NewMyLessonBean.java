/*
 * Holds a list of lessons, each RvBean with a lid, title, start_day, category, class_id and status
 * as strings, plus a teacher list and a tag-name list. Values pass through plain getters and
 * setters untouched. Every field and list is null until set, and the lists are stored and returned
 * by reference.
 */
package com.example.yuanren123.learnjanpanese.model;

import java.util.List;

public class NewMyLessonBean {

    private List<RvBean> rv;

    public List<RvBean> getRv() {
        return rv;
    }

    public void setRv(List<RvBean> rv) {
        this.rv = rv;
    }

    public static class RvBean {

        private String lid;
        private String lesson_title;
        /**
         * start_day is text, so comparing two days as strings orders them by time only if both
         * share the same fixed-width format.
         */
        private String start_day;
        private String category;
        private String class_id;
        private String status;
        /**
         * Holds TeacherDataBean objects, which declare no fields, so a reader can use only the
         * list's size and each element's presence.
         */
        private List<TeacherDataBean> teacher_data;
        /**
         * This TagDataBean belongs to NewMyLessonBean and is a different type from the
         * TagDataBeans in NewLessonListBean, despite having the same tag_name field.
         */
        private List<TagDataBean> tag_data;

        public String getLid() {
            return lid;
        }

        public void setLid(String lid) {
            this.lid = lid;
        }

        public String getLesson_title() {
            return lesson_title;
        }

        public void setLesson_title(String lesson_title) {
            this.lesson_title = lesson_title;
        }

        public String getStart_day() {
            return start_day;
        }

        public void setStart_day(String start_day) {
            this.start_day = start_day;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public String getClass_id() {
            return class_id;
        }

        public void setClass_id(String class_id) {
            this.class_id = class_id;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public List<TeacherDataBean> getTeacher_data() {
            return teacher_data;
        }

        public void setTeacher_data(List<TeacherDataBean> teacher_data) {
            this.teacher_data = teacher_data;
        }

        public List<TagDataBean> getTag_data() {
            return tag_data;
        }

        public void setTag_data(List<TagDataBean> tag_data) {
            this.tag_data = tag_data;
        }

        public static class TeacherDataBean {
        }

        public static class TagDataBean {

            private String tag_name;

            public String getTag_name() {
                return tag_name;
            }

            public void setTag_name(String tag_name) {
                this.tag_name = tag_name;
            }
        }
    }
}
