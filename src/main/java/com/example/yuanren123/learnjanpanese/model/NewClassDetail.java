/*
 * Plain mutable holder for a two-level record: an int rc and an rv object that groups one
 * ClassDataBean with a list of TeacherDataBean entries and a list of CourseDataBean entries.
 * Nothing here computes or validates anything. Each getter returns the stored field as is, and
 * each setter overwrites it. A caller therefore fills the tree top-down (outer object, then rv,
 * then the nested beans) and reads it back the same way. Until set, rc is 0 and every object, list
 * and String field is null, so readers must null-check rv and each list before walking them.
 */
package com.example.yuanren123.learnjanpanese.model;

import java.util.List;

public class NewClassDetail {

    /**
     * Defaults to 0 when never set, which a reader cannot tell apart from an explicit 0.
     */
    private int rc;
    /**
     * Null until setRv is called; getRv hands back this same instance, so changes made through it
     * show up in this object.
     */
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

    /**
     * Static nested, so it can be created without an outer NewClassDetail instance; it only
     * becomes reachable from one through setRv.
     */
    public static class RvBean {

        private ClassDataBean class_data;

        /**
         * The list reference is stored and returned directly, not copied: edits to a list obtained
         * from getTeacher_data change what this bean holds, and a null list stays null.
         */
        private List<TeacherDataBean> teacher_data;

        /**
         * Same sharing rule as teacher_data; element order is whatever order the list had when
         * set, as nothing here sorts it.
         */
        private List<CourseDataBean> course_data;

        public ClassDataBean getClass_data() {
            return class_data;
        }

        public void setClass_data(ClassDataBean class_data) {
            this.class_data = class_data;
        }

        public List<TeacherDataBean> getTeacher_data() {
            return teacher_data;
        }

        public void setTeacher_data(List<TeacherDataBean> teacher_data) {
            this.teacher_data = teacher_data;
        }

        public List<CourseDataBean> getCourse_data() {
            return course_data;
        }

        public void setCourse_data(List<CourseDataBean> course_data) {
            this.course_data = course_data;
        }

        /**
         * This bean's own teacher_name, teacher_avatar and teacher_uid are separate from the
         * entries in teacher_data; setting one never updates the other, so code that edits a
         * teacher must change both places if both are read.
         */
        public static class ClassDataBean {
            /**
             * class_id and class_guid are two independent Strings; nothing here keeps them
             * consistent.
             */
            private String class_id;

            public String getClass_id() {
                return class_id;
            }

            public void setClass_id(String class_id) {
                this.class_id = class_id;
            }

            /**
             * All class fields are plain Strings, so any numeric use of a value such as
             * group_number needs parsing first: Integer.parseInt("12") gives 12, while a null or
             * non-digit value throws NumberFormatException.
             */
            private String class_name;
            private String group_number;
            private String introduction;
            private String comment;
            private String teacher_name;
            private String teacher_avatar;
            private String teacher_uid;
            private String class_guid;
            private String room_id;
            private String student_code;

            public String getClass_guid() {
                return class_guid;
            }

            public void setClass_guid(String class_guid) {
                this.class_guid = class_guid;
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

            public String getClass_name() {
                return class_name;
            }

            public void setClass_name(String class_name) {
                this.class_name = class_name;
            }

            public String getGroup_number() {
                return group_number;
            }

            public void setGroup_number(String group_number) {
                this.group_number = group_number;
            }

            public String getIntroduction() {
                return introduction;
            }

            public void setIntroduction(String introduction) {
                this.introduction = introduction;
            }

            public String getComment() {
                return comment;
            }

            public void setComment(String comment) {
                this.comment = comment;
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

            public String getTeacher_uid() {
                return teacher_uid;
            }

            public void setTeacher_uid(String teacher_uid) {
                this.teacher_uid = teacher_uid;
            }
        }

        /**
         * A different type from the TeacherDataBean nested in NewEarlyReadingBean.RvBean, which
         * has no teacher_uid; code that imports both must qualify the names.
         */
        public static class TeacherDataBean {
            private String teacher_name;
            private String teacher_uid;
            private String teacher_avatar;
            private String role_name;

            public String getTeacher_name() {
                return teacher_name;
            }

            public void setTeacher_name(String teacher_name) {
                this.teacher_name = teacher_name;
            }

            public String getTeacher_uid() {
                return teacher_uid;
            }

            public void setTeacher_uid(String teacher_uid) {
                this.teacher_uid = teacher_uid;
            }

            public String getTeacher_avatar() {
                return teacher_avatar;
            }

            public void setTeacher_avatar(String teacher_avatar) {
                this.teacher_avatar = teacher_avatar;
            }

            public String getRole_name() {
                return role_name;
            }

            public void setRole_name(String role_name) {
                this.role_name = role_name;
            }
        }

        /**
         * Each course entry stores ids and their matching source code and source url as unrelated
         * Strings; setting an id does not fill or clear the others.
         */
        public static class CourseDataBean {
            private String course_guid;
            private String course_name;
            /**
             * start_time and end_time are kept as raw Strings; nothing here parses them or checks
             * that end comes after start, so ordering courses by time needs parsing on the
             * reader's side.
             */
            private String start_time;
            private String end_time;
            private String course_ware_id;
            private String course_ware_source_code;
            private String return_video_id;
            private String return_video_source_code;
            private String early_read_id;
            private String course_ware_source_url;
            private String return_video_source_url;
            /**
             * type is free text with no enforced set of values, so any branching on it lives with
             * the caller.
             */
            private String type;

            public String getCourse_guid() {
                return course_guid;
            }

            public void setCourse_guid(String course_guid) {
                this.course_guid = course_guid;
            }

            public String getCourse_name() {
                return course_name;
            }

            public void setCourse_name(String course_name) {
                this.course_name = course_name;
            }

            public String getStart_time() {
                return start_time;
            }

            public void setStart_time(String start_time) {
                this.start_time = start_time;
            }

            public String getEnd_time() {
                return end_time;
            }

            public void setEnd_time(String end_time) {
                this.end_time = end_time;
            }

            public String getCourse_ware_id() {
                return course_ware_id;
            }

            public void setCourse_ware_id(String course_ware_id) {
                this.course_ware_id = course_ware_id;
            }

            public String getCourse_ware_source_code() {
                return course_ware_source_code;
            }

            public void setCourse_ware_source_code(String course_ware_source_code) {
                this.course_ware_source_code = course_ware_source_code;
            }

            public String getReturn_video_id() {
                return return_video_id;
            }

            public void setReturn_video_id(String return_video_id) {
                this.return_video_id = return_video_id;
            }

            public String getReturn_video_source_code() {
                return return_video_source_code;
            }

            public void setReturn_video_source_code(String return_video_source_code) {
                this.return_video_source_code = return_video_source_code;
            }

            public String getEarly_read_id() {
                return early_read_id;
            }

            public void setEarly_read_id(String early_read_id) {
                this.early_read_id = early_read_id;
            }

            public String getCourse_ware_source_url() {
                return course_ware_source_url;
            }

            public void setCourse_ware_source_url(String course_ware_source_url) {
                this.course_ware_source_url = course_ware_source_url;
            }

            public String getReturn_video_source_url() {
                return return_video_source_url;
            }

            public void setReturn_video_source_url(String return_video_source_url) {
                this.return_video_source_url = return_video_source_url;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }
        }
    }
}
