/*
 * Holds a list of RvBean items, each with three Strings: energy, content and level_img. All values
 * are text and null until set, so a numeric energy has to be parsed by the caller.
 */
package com.example.yuanren123.learnjanpanese.model;

import java.util.List;

public class getLevelDataBean {

    private List<RvBean> rv;

    public List<RvBean> getRv() {
        return rv;
    }

    public void setRv(List<RvBean> rv) {
        this.rv = rv;
    }

    public static class RvBean {

        /**
         * A String even if it holds a number; for example "300" needs Integer.parseInt, which
         * throws on null or non-numeric text.
         */
        private String energy;
        private String content;
        private String level_img;

        public String getEnergy() {
            return energy;
        }

        public void setEnergy(String energy) {
            this.energy = energy;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getLevel_img() {
            return level_img;
        }

        public void setLevel_img(String level_img) {
            this.level_img = level_img;
        }
    }
}
