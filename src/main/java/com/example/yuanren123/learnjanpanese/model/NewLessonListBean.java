/*
 * Models a lesson catalog: RvBean carries three lists, one of LessonDataBean, one of
 * ActiveLessonDataBean (which adds buy_count and wide_image), and one of AdListBean with an image,
 * link and tag. Both lesson kinds hold a lid, title, the strings oprice and dprice, a protocol_url
 * and a list of tag names, each in its own nested TagDataBean. Everything is a String or a List
 * passed through plain getters and setters, so readers walk from rv to the list they need to each
 * entry, checking for null at every step.
 */
package com.example.yuanren123.learnjanpanese.model;

import java.util.List;

public class NewLessonListBean {

    private RvBean rv;

    public RvBean getRv() {
        return rv;
    }

    public void setRv(RvBean rv) {
        this.rv = rv;
    }

    public static class RvBean {

        /**
         * Each list is set on its own, so one can be null or empty while the others hold entries.
         */
        private List<LessonDataBean> lesson_data;
        private List<ActiveLessonDataBean> active_lesson_data;
        private List<AdListBean> ad_list;

        public List<LessonDataBean> getLesson_data() {
            return lesson_data;
        }

        public void setLesson_data(List<LessonDataBean> lesson_data) {
            this.lesson_data = lesson_data;
        }

        public List<ActiveLessonDataBean> getActive_lesson_data() {
            return active_lesson_data;
        }

        public void setActive_lesson_data(List<ActiveLessonDataBean> active_lesson_data) {
            this.active_lesson_data = active_lesson_data;
        }

        public List<AdListBean> getAd_list() {
            return ad_list;
        }

        public void setAd_list(List<AdListBean> ad_list) {
            this.ad_list = ad_list;
        }

        public static class LessonDataBean {

            private String lid;
            private String title;
            private String tag;
            private String service;
            /**
             * oprice and dprice are strings, so any difference between them needs both parsed as
             * numbers: "100" and "80" give 100 and 80, a difference of 20, while a non-numeric
             * value makes the parse throw.
             */
            private String oprice;
            private String dprice;
            private String protocol_url;
            /**
             * Holds LessonDataBean.TagDataBean, which is a different type from
             * ActiveLessonDataBean.TagDataBean even though both have only tag_name, so a list of
             * one cannot be passed to the other's setter.
             */
            private List<TagDataBean> tag_data;

            public String getLid() {
                return lid;
            }

            public void setLid(String lid) {
                this.lid = lid;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getTag() {
                return tag;
            }

            public void setTag(String tag) {
                this.tag = tag;
            }

            public String getService() {
                return service;
            }

            public void setService(String service) {
                this.service = service;
            }

            public String getOprice() {
                return oprice;
            }

            public void setOprice(String oprice) {
                this.oprice = oprice;
            }

            public String getDprice() {
                return dprice;
            }

            public void setDprice(String dprice) {
                this.dprice = dprice;
            }

            public String getProtocol_url() {
                return protocol_url;
            }

            public void setProtocol_url(String protocol_url) {
                this.protocol_url = protocol_url;
            }

            public List<TagDataBean> getTag_data() {
                return tag_data;
            }

            public void setTag_data(List<TagDataBean> tag_data) {
                this.tag_data = tag_data;
            }

            /**
             * Nested per lesson kind, so code that handles tags from both lists needs two branches
             * or must copy tag_name across.
             */
            public static class TagDataBean {

                private String tag_name;

                public String getTag_name() {
                    return tag_name;
                }

                public void setTag_name(String tag_name) {
                    this.tag_name = tag_name;
                }
            }
        }

        /**
         * Shares lid, title, oprice, dprice, protocol_url and tag_data with LessonDataBean but is
         * not a subtype of it, so the two kinds cannot go into one typed list without conversion.
         */
        public static class ActiveLessonDataBean {

            private String lid;
            private String title;
            /**
             * buy_count is a string, and sorting by it as text puts "10" before "9", so parse it
             * before comparing.
             */
            private String buy_count;
            private String wide_image;
            private String oprice;
            private String dprice;
            private String protocol_url;
            private List<TagDataBean> tag_data;

            public String getLid() {
                return lid;
            }

            public void setLid(String lid) {
                this.lid = lid;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getBuy_count() {
                return buy_count;
            }

            public void setBuy_count(String buy_count) {
                this.buy_count = buy_count;
            }

            public String getWide_image() {
                return wide_image;
            }

            public void setWide_image(String wide_image) {
                this.wide_image = wide_image;
            }

            public String getOprice() {
                return oprice;
            }

            public void setOprice(String oprice) {
                this.oprice = oprice;
            }

            public String getDprice() {
                return dprice;
            }

            public void setDprice(String dprice) {
                this.dprice = dprice;
            }

            public String getProtocol_url() {
                return protocol_url;
            }

            public void setProtocol_url(String protocol_url) {
                this.protocol_url = protocol_url;
            }

            public List<TagDataBean> getTag_data() {
                return tag_data;
            }

            public void setTag_data(List<TagDataBean> tag_data) {
                this.tag_data = tag_data;
            }

            /**
             * Same shape as the other TagDataBean, but changing one class does not change the
             * other.
             */
            public static class TagDataBean {

                private String tag_name;

                public String getTag_name() {
                    return tag_name;
                }

                public void setTag_name(String tag_name) {
                    this.tag_name = tag_name;
                }
            }
        }

        /**
         * Ads carry their own tag field, which is a plain string rather than a list of
         * TagDataBean.
         */
        public static class AdListBean {

            private String ad_img;
            /**
             * link_url is stored as given, and nothing here checks that it is well formed.
             */
            private String link_url;
            private String tag;

            public String getAd_img() {
                return ad_img;
            }

            public void setAd_img(String ad_img) {
                this.ad_img = ad_img;
            }

            public String getLink_url() {
                return link_url;
            }

            public void setLink_url(String link_url) {
                this.link_url = link_url;
            }

            public String getTag() {
                return tag;
            }

            public void setTag(String tag) {
                this.tag = tag;
            }
        }
    }
}
