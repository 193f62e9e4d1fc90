/*
 * Holds a list of lessons, each RvBean tying a lid and its title and introduction to a class_id,
 * room_id and student_code. Every field is a String with a plain getter and setter, so nothing is
 * checked or converted on the way in, and rv and each field stay null until set. The same list
 * object passed to setRv is the one getRv hands back.
 */
package com.example.yuanren123.learnjanpanese.model;

import java.util.List;

public class MyLessonBean {

    /**
     * Shared by reference: adding to or removing from the list a caller got from getRv changes
     * this bean's contents.
     */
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
        private String introduction;
        private String teacher_avatar;
        private String category;
        /**
         * status is free text, and this class enforces no set of allowed values for it.
         */
        private String status;
        private String class_id;
        private String room_id;
        private String student_code;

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

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public String getTeacher_avatar() {
            return teacher_avatar;
        }

        public void setTeacher_avatar(String teacher_avatar) {
            this.teacher_avatar = teacher_avatar;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getClass_id() {
            return class_id;
        }

        public void setClass_id(String class_id) {
            this.class_id = class_id;
        }

        public String getRoom_id() {
            return room_id;
        }

        public void setRoom_id(String room_id) {
            this.room_id = room_id;
        }

        public String getStudent_code() {
            return student_code;
        }

        public void setStudent_code(String student_code) {
            this.student_code = student_code;
        }
    }
}
