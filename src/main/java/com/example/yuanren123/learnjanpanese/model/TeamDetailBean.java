package com.example.yuanren123.learnjanpanese.model;

import java.util.List;

public class TeamDetailBean {

    private RvBean rv;

    public RvBean getRv() {
        return rv;
    }

    public void setRv(RvBean rv) {
        this.rv = rv;
    }

    public static class RvBean {

        private String team_id;
        private String team_name;
        private String school_name;
        /**
         * The list passed to setMember_data is kept as is, with no copy. Later edits by the caller
         * change what getMember_data returns.
         */
        private List<MemberDataBean> member_data;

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

        public String getSchool_name() {
            return school_name;
        }

        public void setSchool_name(String school_name) {
            this.school_name = school_name;
        }

        public List<MemberDataBean> getMember_data() {
            return member_data;
        }

        public void setMember_data(List<MemberDataBean> member_data) {
            this.member_data = member_data;
        }

        public static class MemberDataBean {

            private String nickname;
            private String avatar;
            /**
             * Free text; nothing here limits which roles exist or how many members may hold one.
             */
            private String role;

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getRole() {
                return role;
            }

            public void setRole(String role) {
                this.role = role;
            }
        }
    }
}
