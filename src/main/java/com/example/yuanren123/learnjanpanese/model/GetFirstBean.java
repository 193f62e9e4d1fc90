/*
 * Holds one RvBean with four String fields: level, decoration_image, has_plan and total_energy,
 * each stored as set with no conversion or checks.
 */
package com.example.yuanren123.learnjanpanese.model;

public class GetFirstBean {

    private RvBean rv;

    public RvBean getRv() {
        return rv;
    }

    public void setRv(RvBean rv) {
        this.rv = rv;
    }

    public static class RvBean {

        private String level;
        private String decoration_image;
        /**
         * A String rather than a boolean, so callers test it by text and must allow null.
         */
        private String has_plan;
        /**
         * Held as text, so adding to or comparing energy totals needs parsing and a guard for
         * non-numeric values.
         */
        private String total_energy;

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getDecoration_image() {
            return decoration_image;
        }

        public void setDecoration_image(String decoration_image) {
            this.decoration_image = decoration_image;
        }

        public String getHas_plan() {
            return has_plan;
        }

        public void setHas_plan(String has_plan) {
            this.has_plan = has_plan;
        }

        public String getTotal_energy() {
            return total_energy;
        }

        public void setTotal_energy(String total_energy) {
            this.total_energy = total_energy;
        }
    }
}
