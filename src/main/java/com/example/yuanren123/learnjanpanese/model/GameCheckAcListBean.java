/*
 * Holds an int rc and an RvBean with four String values: two times and two type codes. The times
 * are kept as text, so comparing game_end_time with user_start_test_time needs parsing into a
 * common form first. Plain string comparison orders them correctly only when both use the same
 * fixed-width format.
 */
package com.example.yuanren123.learnjanpanese.model;

public class GameCheckAcListBean {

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

        private String game_end_time;
        /**
         * The type codes are Strings, so a switch or equals on them is case-sensitive and throws
         * NullPointerException when a switch gets a null value.
         */
        private String game_type;
        private String user_type;
        private String user_start_test_time;

        public String getGame_end_time() {
            return game_end_time;
        }

        public void setGame_end_time(String game_end_time) {
            this.game_end_time = game_end_time;
        }

        public String getGame_type() {
            return game_type;
        }

        public void setGame_type(String game_type) {
            this.game_type = game_type;
        }

        public String getUser_type() {
            return user_type;
        }

        public void setUser_type(String user_type) {
            this.user_type = user_type;
        }

        public String getUser_start_test_time() {
            return user_start_test_time;
        }

        public void setUser_start_test_time(String user_start_test_time) {
            this.user_start_test_time = user_start_test_time;
        }
    }
}
