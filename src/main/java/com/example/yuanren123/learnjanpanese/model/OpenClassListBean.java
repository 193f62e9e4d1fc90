/*
 * Carries a list of RvBean entries, each a flat record of ten fields that mixes strings and ints.
 * The outer rv list is null until setRv supplies one. getRv hands back that same list object, so
 * changes made through it are seen by every holder of this bean.
 */
package com.example.yuanren123.learnjanpanese.model;

import java.util.List;

public class OpenClassListBean {

    private List<RvBean> rv;

    public List<RvBean> getRv() {
        return rv;
    }

    public void setRv(List<RvBean> rv) {
        this.rv = rv;
    }

    /**
     * Each entry keeps its values exactly as set. The accessor names copy the underscored field
     * names, so renaming a field means renaming its getter and setter to match.
     */
    public static class RvBean {

        private String room_id;
        /**
         * start_time is an int, so it holds values only up to 2147483647, and it reads 0 when
         * never set.
         */
        private int start_time;
        private String live_type;
        /**
         * is_reserve is a String rather than a boolean, so callers compare text and must allow for
         * null.
         */
        private String is_reserve;
        private String title;
        private int user_count;
        private int reserve_count;
        private String teacher_name;
        private String teacher_avatar;
        private String student_code;

        public String getRoom_id() {
            return room_id;
        }

        public void setRoom_id(String room_id) {
            this.room_id = room_id;
        }

        public int getStart_time() {
            return start_time;
        }

        public void setStart_time(int start_time) {
            this.start_time = start_time;
        }

        public String getLive_type() {
            return live_type;
        }

        public void setLive_type(String live_type) {
            this.live_type = live_type;
        }

        public String getIs_reserve() {
            return is_reserve;
        }

        public void setIs_reserve(String is_reserve) {
            this.is_reserve = is_reserve;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getUser_count() {
            return user_count;
        }

        public void setUser_count(int user_count) {
            this.user_count = user_count;
        }

        public int getReserve_count() {
            return reserve_count;
        }

        public void setReserve_count(int reserve_count) {
            this.reserve_count = reserve_count;
        }

        public String getTeacher_name() {
            return teacher_name;
        }

        public void setTeacher_name(String teacher_name) {
            this.teacher_name = teacher_name;
        }

        public String getTeacher_avatar() {
            return teacher_avatar;
        }

        public void setTeacher_avatar(String teacher_avatar) {
            this.teacher_avatar = teacher_avatar;
        }

        public String getStudent_code() {
            return student_code;
        }

        public void setStudent_code(String student_code) {
            this.student_code = student_code;
        }
    }
}
