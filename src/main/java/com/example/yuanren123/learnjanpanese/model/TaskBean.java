package com.example.yuanren123.learnjanpanese.model;

import java.util.List;

public class TaskBean {

    /**
     * Stays null until setRv runs, so getRv().getTips() throws a NullPointerException on an unset
     * instance.
     */
    private RvBean rv;

    public RvBean getRv() {
        return rv;
    }

    public void setRv(RvBean rv) {
        this.rv = rv;
    }

    public static class RvBean {

        private String tips;
        /**
         * The flag and both amounts in WeekTaskBean are strings, so a caller that wants a number
         * or a yes/no must parse and compare the text itself.
         */
        private WeekTaskBean week_task;
        private List<TodayTaskBean> today_task;

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        public WeekTaskBean getWeek_task() {
            return week_task;
        }

        public void setWeek_task(WeekTaskBean week_task) {
            this.week_task = week_task;
        }

        public List<TodayTaskBean> getToday_task() {
            return today_task;
        }

        public void setToday_task(List<TodayTaskBean> today_task) {
            this.today_task = today_task;
        }

        public static class WeekTaskBean {

            private String is_receive;
            private String ext_gold;
            private String ext_energy;

            public String getIs_receive() {
                return is_receive;
            }

            public void setIs_receive(String is_receive) {
                this.is_receive = is_receive;
            }

            public String getExt_gold() {
                return ext_gold;
            }

            public void setExt_gold(String ext_gold) {
                this.ext_gold = ext_gold;
            }

            public String getExt_energy() {
                return ext_energy;
            }

            public void setExt_energy(String ext_energy) {
                this.ext_energy = ext_energy;
            }
        }

        public static class TodayTaskBean {

            private String image;
            private String title;
            /**
             * Unlike the string amounts in WeekTaskBean, gold and energy are int and read as 0
             * when never set. A 0 therefore cannot tell a missing value from a real zero.
             */
            private int gold;
            private int energy;
            /**
             * Kept as text, not boolean, and the class gives no meaning to any of its values.
             */
            private String is_complete;

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public int getGold() {
                return gold;
            }

            public void setGold(int gold) {
                this.gold = gold;
            }

            public int getEnergy() {
                return energy;
            }

            public void setEnergy(int energy) {
                this.energy = energy;
            }

            public String getIs_complete() {
                return is_complete;
            }

            public void setIs_complete(String is_complete) {
                this.is_complete = is_complete;
            }
        }
    }
}
