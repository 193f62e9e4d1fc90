package com.example.yuanren123.learnjanpanese.model;

public class UserGrade {

    /**
     * Null until setRv is called, so readers must check it before calling any RvBean getter.
     */
    private RvBean rv;

    public RvBean getRv() {
        return rv;
    }

    public void setRv(RvBean rv) {
        this.rv = rv;
    }

    public static class RvBean {

        /**
         * Free text with no fixed set of values. It shares its name with the field in
         * TestJoinUserBean.RvBean, but the two are separate objects.
         */
        private String listen_complete_flag;
        /**
         * Grade is a string, so ordering grades needs parsing; as text "100" sorts before "90".
         */
        private String grade;
        private String user_name;
        private String school_name;
        private String classX;
        private String avatar;

        public String getListen_complete_flag() {
            return listen_complete_flag;
        }

        public void setListen_complete_flag(String listen_complete_flag) {
            this.listen_complete_flag = listen_complete_flag;
        }

        public String getGrade() {
            return grade;
        }

        public void setGrade(String grade) {
            this.grade = grade;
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

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }
}
