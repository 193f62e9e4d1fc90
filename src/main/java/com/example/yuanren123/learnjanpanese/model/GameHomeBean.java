/*
 * Nests a single RvBean holding a list of DataBean records, so reaching a record takes
 * getRv().getData() and then an index, and either step can yield null if unset. Each DataBean
 * carries an int id, an image, a rule text and several time fields.
 */
package com.example.yuanren123.learnjanpanese.model;

import java.util.List;

public class GameHomeBean {

    private RvBean rv;

    public RvBean getRv() {
        return rv;
    }

    public void setRv(RvBean rv) {
        this.rv = rv;
    }

    public static class RvBean {

        private List<DataBean> data;

        /**
         * Returns the stored list itself, so a caller's changes to it also change this bean.
         */
        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public static class DataBean {

            /**
             * The only numeric field here; as an int it reads 0 rather than null when never set,
             * so 0 cannot tell a missing id from a real one.
             */
            private int id;
            private String image;
            /**
             * All the time fields (ac_*, game_* and exam_process_time) are Strings, so ordering or
             * comparing them needs parsing first; this class does not fix their format.
             */
            private String ac_start_time;
            private String ac_end_time;
            private String rule;
            private String game_start_time;
            private String game_end_time;
            private String exam_process_time;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getAc_start_time() {
                return ac_start_time;
            }

            public void setAc_start_time(String ac_start_time) {
                this.ac_start_time = ac_start_time;
            }

            public String getAc_end_time() {
                return ac_end_time;
            }

            public void setAc_end_time(String ac_end_time) {
                this.ac_end_time = ac_end_time;
            }

            public String getRule() {
                return rule;
            }

            public void setRule(String rule) {
                this.rule = rule;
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
}
