package com.example.yuanren123.learnjanpanese.model;

import java.util.List;

public class TeamListDataBean {

    private RvBean rv;

    public RvBean getRv() {
        return rv;
    }

    public void setRv(RvBean rv) {
        this.rv = rv;
    }

    public static class RvBean {

        /**
         * Defaults to 0 when never set, and it is never checked against the size of data.
         */
        private int page_count;
        private List<DataBean> data;

        public int getPage_count() {
            return page_count;
        }

        public void setPage_count(int page_count) {
            this.page_count = page_count;
        }

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public static class DataBean {

            private String team_id;
            private String team_name;
            private String team_avatar;
            private String school_name;
            /**
             * like_count is an int and can be used in arithmetic directly. last_member_count is a
             * string and must be parsed first; a value such as "3" needs Integer.parseInt before
             * any sum.
             */
            private int like_count;
            private String last_member_count;
            /**
             * These four flag and status fields are free strings. The class never checks them
             * against each other or against any fixed set of values.
             */
            private String is_like_flag;
            private String team_is_full;
            private String is_apply_flag;
            private String apply_status;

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

            public String getTeam_avatar() {
                return team_avatar;
            }

            public void setTeam_avatar(String team_avatar) {
                this.team_avatar = team_avatar;
            }

            public String getSchool_name() {
                return school_name;
            }

            public void setSchool_name(String school_name) {
                this.school_name = school_name;
            }

            public int getLike_count() {
                return like_count;
            }

            public void setLike_count(int like_count) {
                this.like_count = like_count;
            }

            public String getLast_member_count() {
                return last_member_count;
            }

            public void setLast_member_count(String last_member_count) {
                this.last_member_count = last_member_count;
            }

            public String getIs_like_flag() {
                return is_like_flag;
            }

            public void setIs_like_flag(String is_like_flag) {
                this.is_like_flag = is_like_flag;
            }

            public String getTeam_is_full() {
                return team_is_full;
            }

            public void setTeam_is_full(String team_is_full) {
                this.team_is_full = team_is_full;
            }

            public String getIs_apply_flag() {
                return is_apply_flag;
            }

            public void setIs_apply_flag(String is_apply_flag) {
                this.is_apply_flag = is_apply_flag;
            }

            public String getApply_status() {
                return apply_status;
            }

            public void setApply_status(String apply_status) {
                this.apply_status = apply_status;
            }
        }
    }
}
