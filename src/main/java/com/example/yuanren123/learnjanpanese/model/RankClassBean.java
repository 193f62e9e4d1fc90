/*
 * Holds an int rc and an rv object that pairs one UserDataBean with a list of StudentDataBean
 * entries. The two nested types carry the same ten String fields, and UserDataBean adds an int
 * rank_num. Yet they share no supertype, so code that handles both has to read or copy each field
 * separately. Nothing here computes or checks values: setters store what they are given and
 * getters return it, with 0 or null as the starting value.
 */
package com.example.yuanren123.learnjanpanese.model;

import java.util.List;

public class RankClassBean {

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
         * One record kept apart from student_data; nothing here keeps it in or out of that list,
         * so the same uid may appear in both.
         */
        private UserDataBean user_data;

        /**
         * Stored and returned by reference without copying; order is whatever the setter received,
         * as nothing here sorts by any field.
         */
        private List<StudentDataBean> student_data;

        public UserDataBean getUser_data() {
            return user_data;
        }

        public void setUser_data(UserDataBean user_data) {
            this.user_data = user_data;
        }

        public List<StudentDataBean> getStudent_data() {
            return student_data;
        }

        public void setStudent_data(List<StudentDataBean> student_data) {
            this.student_data = student_data;
        }

        /**
         * Mirrors StudentDataBean field for field, plus rank_num; adding a field to one type does
         * not add it to the other.
         */
        public static class UserDataBean {
            private String appuser_id;
            private String avatar;
            private String level;
            private String decoration_id;
            private String decoration_image;
            /**
             * Counts and rates such as join_day_count, complete_rate and learned_day_count are
             * Strings, so arithmetic needs parsing first: Integer.parseInt("30") gives 30, while
             * parsing null throws NumberFormatException.
             */
            private String join_day_count;
            private String complete_rate;
            private String nickname;
            private String learned_day_count;
            private String uid;
            /**
             * The only int here; it defaults to 0 when never set, which looks the same as an
             * explicit 0.
             */
            private int rank_num;

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getLearned_day_count() {
                return learned_day_count;
            }

            public void setLearned_day_count(String learned_day_count) {
                this.learned_day_count = learned_day_count;
            }

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public String getAppuser_id() {
                return appuser_id;
            }

            public void setAppuser_id(String appuser_id) {
                this.appuser_id = appuser_id;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getLevel() {
                return level;
            }

            public void setLevel(String level) {
                this.level = level;
            }

            public String getDecoration_id() {
                return decoration_id;
            }

            public void setDecoration_id(String decoration_id) {
                this.decoration_id = decoration_id;
            }

            public String getDecoration_image() {
                return decoration_image;
            }

            public void setDecoration_image(String decoration_image) {
                this.decoration_image = decoration_image;
            }

            public String getJoin_day_count() {
                return join_day_count;
            }

            public void setJoin_day_count(String join_day_count) {
                this.join_day_count = join_day_count;
            }

            public String getComplete_rate() {
                return complete_rate;
            }

            public void setComplete_rate(String complete_rate) {
                this.complete_rate = complete_rate;
            }

            public int getRank_num() {
                return rank_num;
            }

            public void setRank_num(int rank_num) {
                this.rank_num = rank_num;
            }
        }

        /**
         * Has no rank_num, so this class holds no position for a student entry; one would have to
         * come from something like the entry's index in student_data.
         */
        public static class StudentDataBean {
            /**
             * appuser_id and uid are two independent Strings; nothing here links or validates
             * them.
             */
            private String appuser_id;
            private String avatar;
            /**
             * level, decoration_id and decoration_image are separate Strings; setting
             * decoration_id does not fill decoration_image.
             */
            private String level;
            private String decoration_id;
            private String decoration_image;
            private String join_day_count;
            private String complete_rate;
            private String nickname;
            private String learned_day_count;
            private String uid;

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getLearned_day_count() {
                return learned_day_count;
            }

            public void setLearned_day_count(String learned_day_count) {
                this.learned_day_count = learned_day_count;
            }

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public String getAppuser_id() {
                return appuser_id;
            }

            public void setAppuser_id(String appuser_id) {
                this.appuser_id = appuser_id;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getLevel() {
                return level;
            }

            public void setLevel(String level) {
                this.level = level;
            }

            public String getDecoration_id() {
                return decoration_id;
            }

            public void setDecoration_id(String decoration_id) {
                this.decoration_id = decoration_id;
            }

            public String getDecoration_image() {
                return decoration_image;
            }

            public void setDecoration_image(String decoration_image) {
                this.decoration_image = decoration_image;
            }

            public String getJoin_day_count() {
                return join_day_count;
            }

            public void setJoin_day_count(String join_day_count) {
                this.join_day_count = join_day_count;
            }

            public String getComplete_rate() {
                return complete_rate;
            }

            public void setComplete_rate(String complete_rate) {
                this.complete_rate = complete_rate;
            }
        }
    }
}
