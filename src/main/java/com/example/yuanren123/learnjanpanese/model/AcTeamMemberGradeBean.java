/*
 * Holds a two-level grade result: an int rc beside an RvBean that pairs one team-wide total with a
 * list of per-member rows. Data only flows down through getters, and nothing here computes
 * anything, so the totals and the member rows are never checked against each other. Every
 * reference field starts as null and every int starts at 0 until its setter runs.
 */
package com.example.yuanren123.learnjanpanese.model;

import java.util.List;

public class AcTeamMemberGradeBean {

    private int rc;
    /**
     * This is null until setRv runs, so callers reading team data must check it first.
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
     * This class is static, so an instance can be created without an outer AcTeamMemberGradeBean.
     */
    public static class RvBean {

        private TeamTotalDataBean team_total_data;
        /**
         * The list is stored and returned by reference, not copied, so edits made through
         * getTeam_member_data change this bean's own list.
         */
        private List<TeamMemberDataBean> team_member_data;

        public TeamTotalDataBean getTeam_total_data() {
            return team_total_data;
        }

        public void setTeam_total_data(TeamTotalDataBean team_total_data) {
            this.team_total_data = team_total_data;
        }

        public List<TeamMemberDataBean> getTeam_member_data() {
            return team_member_data;
        }

        public void setTeam_member_data(List<TeamMemberDataBean> team_member_data) {
            this.team_member_data = team_member_data;
        }

        /**
         * Team totals are ints that default to 0 when never set, so an unset total reads the same
         * as a real zero.
         */
        public static class TeamTotalDataBean {

            private int total_grade;
            private int total_time_cost;

            public int getTotal_grade() {
                return total_grade;
            }

            public void setTotal_grade(int total_grade) {
                this.total_grade = total_grade;
            }

            public int getTotal_time_cost() {
                return total_time_cost;
            }

            public void setTotal_time_cost(int total_time_cost) {
                this.total_time_cost = total_time_cost;
            }
        }

        /**
         * Every member field is a String, including grade and time_cost, unlike the int totals.
         * Summing members to compare with total_grade needs parsing first, and Integer.parseInt
         * throws NumberFormatException on null or non-numeric text.
         */
        public static class TeamMemberDataBean {

            private String appuser_id;
            private String role;
            private String avatar;
            private String nickname;
            private String grade;
            private String time_cost;
            private String user_no_grade;

            public String getAppuser_id() {
                return appuser_id;
            }

            public void setAppuser_id(String appuser_id) {
                this.appuser_id = appuser_id;
            }

            public String getRole() {
                return role;
            }

            public void setRole(String role) {
                this.role = role;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getGrade() {
                return grade;
            }

            public void setGrade(String grade) {
                this.grade = grade;
            }

            public String getTime_cost() {
                return time_cost;
            }

            public void setTime_cost(String time_cost) {
                this.time_cost = time_cost;
            }

            public String getUser_no_grade() {
                return user_no_grade;
            }

            public void setUser_no_grade(String user_no_grade) {
                this.user_no_grade = user_no_grade;
            }
        }
    }
}
