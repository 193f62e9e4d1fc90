/*
 * Maps a reply made of a numeric rc and an rv object holding a rule text, an integer id and three
 * time strings.
 */
package com.example.yuanren123.learnjanpanese.model;

public class AcDataByIdBean {

    /**
     * rc reads 0 when the reply leaves it out, so a missing code looks the same as a real 0.
     */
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

        private String rule;
        /**
         * A non-numeric id in the reply makes Gson's parse fail as a whole.
         */
        private int id;
        /**
         * The three times stay the strings sent, with no parsing, so any check on their format
         * falls to the caller.
         */
        private String game_start_time;
        private String game_end_time;
        private String exam_process_time;

        public String getRule() {
            return rule;
        }

        public void setRule(String rule) {
            this.rule = rule;
        }

        /**
         * Reads 0 when the reply has no id.
         */
        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getGame_start_time() {
            return game_start_time;
        }

        public void setGame_start_time(String game_start_time) {
            this.game_start_time = game_start_time;
        }

        public String getGame_end_time() {
            return game_end_time;
        }

        public void setGame_end_time(String game_end_time) {
            this.game_end_time = game_end_time;
        }

        public String getExam_process_time() {
            return exam_process_time;
        }

        public void setExam_process_time(String exam_process_time) {
            this.exam_process_time = exam_process_time;
        }
    }
}
