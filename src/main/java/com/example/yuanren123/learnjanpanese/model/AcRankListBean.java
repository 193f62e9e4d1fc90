/*
 * Maps a ranking reply: rv holds my_data, a single team entry, and rank_data, a list of team
 * entries in the order the reply gives them. Both entry types carry the same team, school, grade,
 * time and like fields, and only my_data also has rank_num. Gson fills everything from keys of the
 * same names, numbers as int and the rest as strings.
 */
package com.example.yuanren123.learnjanpanese.model;

import java.util.List;

public class AcRankListBean {

    private RvBean rv;

    public RvBean getRv() {
        return rv;
    }

    public void setRv(RvBean rv) {
        this.rv = rv;
    }

    public static class RvBean {

        /**
         * Null when the reply has no my_data key.
         */
        private MyDataBean my_data;
        /**
         * Null rather than empty when the key is absent, so callers check it before iterating.
         */
        private List<RankDataBean> rank_data;

        public MyDataBean getMy_data() {
            return my_data;
        }

        public void setMy_data(MyDataBean my_data) {
            this.my_data = my_data;
        }

        public List<RankDataBean> getRank_data() {
            return rank_data;
        }

        public void setRank_data(List<RankDataBean> rank_data) {
            this.rank_data = rank_data;
        }

        /**
         * Differs from RankDataBean only by rank_num; the entries in rank_data carry no rank
         * number of their own.
         */
        public static class MyDataBean {

            private String team_avatar;
            private String team_name;
            private String team_id;
            /**
             * The grade and time cost are strings, so sorting or summing them needs parsing first;
             * as text, "9" sorts after "10".
             */
            private String total_grade;
            /**
             * 0 when the reply leaves it out.
             */
            private int rank_num;
            private String total_time_cost;
            /**
             * A whole number, so the reply has to send it as an integer for the parse to succeed.
             */
            private int total_like_count;
            private String school_name;

            public String getTeam_avatar() {
                return team_avatar;
            }

            public void setTeam_avatar(String team_avatar) {
                this.team_avatar = team_avatar;
            }

            public String getTeam_name() {
                return team_name;
            }

            public void setTeam_name(String team_name) {
                this.team_name = team_name;
            }

            public String getTeam_id() {
                return team_id;
            }

            public void setTeam_id(String team_id) {
                this.team_id = team_id;
            }

            public String getTotal_grade() {
                return total_grade;
            }

            public void setTotal_grade(String total_grade) {
                this.total_grade = total_grade;
            }

            /**
             * Only entries of this type carry a rank.
             */
            public int getRank_num() {
                return rank_num;
            }

            public void setRank_num(int rank_num) {
                this.rank_num = rank_num;
            }

            public String getTotal_time_cost() {
                return total_time_cost;
            }

            public void setTotal_time_cost(String total_time_cost) {
                this.total_time_cost = total_time_cost;
            }

            public int getTotal_like_count() {
                return total_like_count;
            }

            public void setTotal_like_count(int total_like_count) {
                this.total_like_count = total_like_count;
            }

            public String getSchool_name() {
                return school_name;
            }

            public void setSchool_name(String school_name) {
                this.school_name = school_name;
            }
        }

        /**
         * Holds the same keys as MyDataBean minus rank_num, declared in a different order; Gson
         * matches by name, so the order has no effect.
         */
        public static class RankDataBean {

            private String school_name;
            /**
             * Reads 0 when absent, like the count in MyDataBean.
             */
            private int total_like_count;
            private String team_avatar;
            private String team_id;
            private String team_name;
            /**
             * Text, like the grade in MyDataBean, so numeric comparison needs parsing first.
             */
            private String total_grade;
            /**
             * Kept as the string sent, with no unit conversion.
             */
            private String total_time_cost;

            public String getSchool_name() {
                return school_name;
            }

            public void setSchool_name(String school_name) {
                this.school_name = school_name;
            }

            public int getTotal_like_count() {
                return total_like_count;
            }

            public void setTotal_like_count(int total_like_count) {
                this.total_like_count = total_like_count;
            }

            public String getTeam_avatar() {
                return team_avatar;
            }

            public void setTeam_avatar(String team_avatar) {
                this.team_avatar = team_avatar;
            }

            public String getTeam_id() {
                return team_id;
            }

            public void setTeam_id(String team_id) {
                this.team_id = team_id;
            }

            public String getTeam_name() {
                return team_name;
            }

            public void setTeam_name(String team_name) {
                this.team_name = team_name;
            }

            /**
             * Returns the grade text untouched; null if the entry had no total_grade key.
             */
            public String getTotal_grade() {
                return total_grade;
            }

            public void setTotal_grade(String total_grade) {
                this.total_grade = total_grade;
            }

            public String getTotal_time_cost() {
                return total_time_cost;
            }

            public void setTotal_time_cost(String total_time_cost) {
                this.total_time_cost = total_time_cost;
            }
        }
    }
}
