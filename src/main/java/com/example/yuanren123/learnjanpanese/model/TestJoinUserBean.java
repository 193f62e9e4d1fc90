package com.example.yuanren123.learnjanpanese.model;

public class TestJoinUserBean {

    private RvBean rv;

    public RvBean getRv() {
        return rv;
    }

    public void setRv(RvBean rv) {
        this.rv = rv;
    }

    public static class RvBean {

        /**
         * Null until setUser_data is called, so getUser_data().getAvatar() throws on an unset
         * instance.
         */
        private UserDataBean user_data;
        private String rule_text;
        private String rule_image;
        /**
         * The three times are int: each defaults to 0 when unset and holds at most 2147483647.
         * Nothing here checks their order; a caller testing start_time <= now_time <= end_time
         * with 100, 150 and 200 gets true.
         */
        private int now_time;
        private int start_time;
        private int end_time;
        /**
         * A string, not a boolean, and the class gives it no meaning. A field of the same name
         * exists in UserGrade.RvBean as a separate object.
         */
        private String listen_complete_flag;

        public UserDataBean getUser_data() {
            return user_data;
        }

        public void setUser_data(UserDataBean user_data) {
            this.user_data = user_data;
        }

        public String getRule_text() {
            return rule_text;
        }

        public void setRule_text(String rule_text) {
            this.rule_text = rule_text;
        }

        public String getRule_image() {
            return rule_image;
        }

        public void setRule_image(String rule_image) {
            this.rule_image = rule_image;
        }

        public int getNow_time() {
            return now_time;
        }

        public void setNow_time(int now_time) {
            this.now_time = now_time;
        }

        public int getStart_time() {
            return start_time;
        }

        public void setStart_time(int start_time) {
            this.start_time = start_time;
        }

        public int getEnd_time() {
            return end_time;
        }

        public void setEnd_time(int end_time) {
            this.end_time = end_time;
        }

        public String getListen_complete_flag() {
            return listen_complete_flag;
        }

        public void setListen_complete_flag(String listen_complete_flag) {
            this.listen_complete_flag = listen_complete_flag;
        }

        public static class UserDataBean {

            private String avatar;
            private String user_name;
            private String school_name;
            private String classX;

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getUser_name() {
                return user_name;
            }

            public void setUser_name(String user_name) {
                this.user_name = user_name;
            }

            public String getSchool_name() {
                return school_name;
            }

            public void setSchool_name(String school_name) {
                this.school_name = school_name;
            }

            public String getClassX() {
                return classX;
            }

            public void setClassX(String classX) {
                this.classX = classX;
            }
        }
    }
}
