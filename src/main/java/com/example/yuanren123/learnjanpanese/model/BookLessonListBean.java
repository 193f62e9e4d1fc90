/*
 * Carries an int rc and an RvBean that joins one UserPlanDataBean with a list of LessonDataBean
 * rows. The plan's lesson_ids are Integers while each row's lesson_id is a String, so matching
 * plan ids to rows needs a conversion on one side. No logic runs here: each getter returns what
 * its setter stored, or null by default.
 */
package com.example.yuanren123.learnjanpanese.model;

import java.util.List;

public class BookLessonListBean {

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

        private UserPlanDataBean user_plan_data;
        private List<LessonDataBean> lesson_data;

        public UserPlanDataBean getUser_plan_data() {
            return user_plan_data;
        }

        public void setUser_plan_data(UserPlanDataBean user_plan_data) {
            this.user_plan_data = user_plan_data;
        }

        public List<LessonDataBean> getLesson_data() {
            return lesson_data;
        }

        public void setLesson_data(List<LessonDataBean> lesson_data) {
            this.lesson_data = lesson_data;
        }

        public static class UserPlanDataBean {

            private String dcount;
            private String category;
            /**
             * The list holds boxed Integers, so an entry may be null, and unboxing a null entry to
             * int throws NullPointerException.
             */
            private List<Integer> lesson_ids;

            public String getDcount() {
                return dcount;
            }

            public void setDcount(String dcount) {
                this.dcount = dcount;
            }

            public String getCategory() {
                return category;
            }

            public void setCategory(String category) {
                this.category = category;
            }

            public List<Integer> getLesson_ids() {
                return lesson_ids;
            }

            public void setLesson_ids(List<Integer> lesson_ids) {
                this.lesson_ids = lesson_ids;
            }
        }

        public static class LessonDataBean {

            /**
             * lesson_id is a String, unlike the Integer lesson_ids above. Comparing the two types
             * with equals is always false, so Integer.valueOf(5) never equals "5" until one side
             * is converted.
             */
            private String lesson_id;
            private String lesson_title;
            /**
             * wcount is an int, so it reads 0 when absent rather than null.
             */
            private int wcount;

            public String getLesson_id() {
                return lesson_id;
            }

            public void setLesson_id(String lesson_id) {
                this.lesson_id = lesson_id;
            }

            public String getLesson_title() {
                return lesson_title;
            }

            public void setLesson_title(String lesson_title) {
                this.lesson_title = lesson_title;
            }

            public int getWcount() {
                return wcount;
            }

            public void setWcount(int wcount) {
                this.wcount = wcount;
            }
        }
    }
}
