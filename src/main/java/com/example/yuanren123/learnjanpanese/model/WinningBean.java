package com.example.yuanren123.learnjanpanese.model;

import java.util.List;

public class WinningBean {

    private RvBean rv;

    public RvBean getRv() {
        return rv;
    }

    public void setRv(RvBean rv) {
        this.rv = rv;
    }

    public static class RvBean {

        private String rule;
        /**
         * A string, so any comparison with another time needs parsing first; the class applies no
         * format.
         */
        private String end_time;
        /**
         * Free text; no set of alert kinds is defined here, so callers compare it as a string.
         */
        private String alert_type;
        /**
         * Wraps only an id string. It is null until set, so getNow_season_data().getId() fails on
         * an unset instance.
         */
        private NowSeasonDataBean now_season_data;
        private UserDataBean user_data;
        /**
         * Order is whatever was set; the class never sorts by energy, and as strings "90" would
         * sort after "100".
         */
        private List<RankDataBean> rank_data;
        private List<LastAwardDataBean> last_award_data;
        private List<PriceDataBean> price_data;

        public String getRule() {
            return rule;
        }

        public void setRule(String rule) {
            this.rule = rule;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public String getAlert_type() {
            return alert_type;
        }

        public void setAlert_type(String alert_type) {
            this.alert_type = alert_type;
        }

        public NowSeasonDataBean getNow_season_data() {
            return now_season_data;
        }

        public void setNow_season_data(NowSeasonDataBean now_season_data) {
            this.now_season_data = now_season_data;
        }

        public UserDataBean getUser_data() {
            return user_data;
        }

        public void setUser_data(UserDataBean user_data) {
            this.user_data = user_data;
        }

        public List<RankDataBean> getRank_data() {
            return rank_data;
        }

        public void setRank_data(List<RankDataBean> rank_data) {
            this.rank_data = rank_data;
        }

        public List<LastAwardDataBean> getLast_award_data() {
            return last_award_data;
        }

        public void setLast_award_data(List<LastAwardDataBean> last_award_data) {
            this.last_award_data = last_award_data;
        }

        public List<PriceDataBean> getPrice_data() {
            return price_data;
        }

        public void setPrice_data(List<PriceDataBean> price_data) {
            this.price_data = price_data;
        }

        public static class NowSeasonDataBean {

            private String id;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }
        }

        public static class UserDataBean {

            private String nickname;
            private String avatar;
            /**
             * energy and rank_num are strings, so ranking by energy needs parsing:
             * Integer.parseInt("120") > Integer.parseInt("95") holds, while "120".compareTo("95")
             * is negative.
             */
            private String energy;
            private String rank_num;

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

            public String getEnergy() {
                return energy;
            }

            public void setEnergy(String energy) {
                this.energy = energy;
            }

            public String getRank_num() {
                return rank_num;
            }

            public void setRank_num(String rank_num) {
                this.rank_num = rank_num;
            }
        }

        /**
         * Has the same three fields as UserDataBean but is a separate type, so a UserDataBean
         * cannot go into rank_data without copying its values.
         */
        public static class RankDataBean {

            private String nickname;
            private String avatar;
            private String energy;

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

            public String getEnergy() {
                return energy;
            }

            public void setEnergy(String energy) {
                this.energy = energy;
            }
        }

        public static class LastAwardDataBean {

            /**
             * The uid is kept beside the nickname, so two entries with the same nickname can still
             * be told apart.
             */
            private String uid;
            private String nickname;

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }
        }

        public static class PriceDataBean {

            private String name;
            /**
             * Stored as given; nothing checks that it is set.
             */
            private String prize_img;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPrize_img() {
                return prize_img;
            }

            public void setPrize_img(String prize_img) {
                this.prize_img = prize_img;
            }
        }
    }
}
