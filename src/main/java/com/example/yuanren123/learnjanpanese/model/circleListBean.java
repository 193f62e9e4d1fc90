/*
 * Models a response holding two lists of circle entries, recommend_circles and attention_circles,
 * inside an RvBean next to an int rc. The two entry classes carry the same eight String fields in
 * a different declaration order, yet they are separate types. Code that shows both lists must
 * therefore either handle each type or copy fields across. getRv() and both list getters return
 * null until their setters run.
 */
package com.example.yuanren123.learnjanpanese.model;

import java.util.List;

public class circleListBean {

    private int rc;
    /**
     * This is null on a fresh instance; check it before reaching into the lists.
     */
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
        /**
         * The setter keeps the list reference passed in rather than a copy, so a caller that
         * changes its list afterwards also changes what getRecommend_circles returns.
         */
        private List<RecommendCirclesBean> recommend_circles;
        /**
         * This has the same null default and shared reference as recommend_circles. An empty list
         * and a null one are different states, and a caller must handle both.
         */
        private List<AttentionCirclesBean> attention_circles;

        public List<RecommendCirclesBean> getRecommend_circles() {
            return recommend_circles;
        }

        public void setRecommend_circles(List<RecommendCirclesBean> recommend_circles) {
            this.recommend_circles = recommend_circles;
        }

        public List<AttentionCirclesBean> getAttention_circles() {
            return attention_circles;
        }

        public void setAttention_circles(List<AttentionCirclesBean> attention_circles) {
            this.attention_circles = attention_circles;
        }

        /**
         * Every field is a String, including circle_id, user_count and article_count, so counts
         * must be parsed before sorting or adding. For example, comparing "9" and "10" as text
         * puts "9" after "10".
         */
        public static class RecommendCirclesBean {
            private String circle_id;
            private String cover_img;
            /**
             * big_cover_img and small_cover_img sit beside cover_img as three independent strings;
             * nothing here falls back from one to another when one is null.
             */
            private String big_cover_img;
            private String small_cover_img;
            private String circle_name;
            /**
             * Renaming this field also means renaming getIntrodution and setIntrodution and every
             * caller of them.
             */
            private String introdution;
            private String user_count;
            private String article_count;

            public String getCircle_id() {
                return circle_id;
            }

            public void setCircle_id(String circle_id) {
                this.circle_id = circle_id;
            }

            public String getCover_img() {
                return cover_img;
            }

            public void setCover_img(String cover_img) {
                this.cover_img = cover_img;
            }

            public String getBig_cover_img() {
                return big_cover_img;
            }

            public void setBig_cover_img(String big_cover_img) {
                this.big_cover_img = big_cover_img;
            }

            public String getSmall_cover_img() {
                return small_cover_img;
            }

            public void setSmall_cover_img(String small_cover_img) {
                this.small_cover_img = small_cover_img;
            }

            public String getCircle_name() {
                return circle_name;
            }

            public void setCircle_name(String circle_name) {
                this.circle_name = circle_name;
            }

            public String getIntrodution() {
                return introdution;
            }

            public void setIntrodution(String introdution) {
                this.introdution = introdution;
            }

            public String getUser_count() {
                return user_count;
            }

            public void setUser_count(String user_count) {
                this.user_count = user_count;
            }

            public String getArticle_count() {
                return article_count;
            }

            public void setArticle_count(String article_count) {
                this.article_count = article_count;
            }
        }

        /**
         * Holds the same eight String fields as RecommendCirclesBean, with introdution declared
         * last. The two classes share no common type, so a helper that reads either one needs a
         * separate overload for each.
         */
        public static class AttentionCirclesBean {
            private String circle_id;
            private String cover_img;
            private String big_cover_img;
            private String small_cover_img;
            private String circle_name;
            /**
             * user_count and article_count are text here as well. Parse them with care, since a
             * null or non-numeric value makes Integer.parseInt throw NumberFormatException.
             */
            private String user_count;
            private String article_count;
            private String introdution;

            public String getCircle_id() {
                return circle_id;
            }

            public void setCircle_id(String circle_id) {
                this.circle_id = circle_id;
            }

            public String getCover_img() {
                return cover_img;
            }

            public void setCover_img(String cover_img) {
                this.cover_img = cover_img;
            }

            public String getBig_cover_img() {
                return big_cover_img;
            }

            public void setBig_cover_img(String big_cover_img) {
                this.big_cover_img = big_cover_img;
            }

            public String getSmall_cover_img() {
                return small_cover_img;
            }

            public void setSmall_cover_img(String small_cover_img) {
                this.small_cover_img = small_cover_img;
            }

            public String getCircle_name() {
                return circle_name;
            }

            public void setCircle_name(String circle_name) {
                this.circle_name = circle_name;
            }

            public String getUser_count() {
                return user_count;
            }

            public void setUser_count(String user_count) {
                this.user_count = user_count;
            }

            public String getArticle_count() {
                return article_count;
            }

            public void setArticle_count(String article_count) {
                this.article_count = article_count;
            }

            public String getIntrodution() {
                return introdution;
            }

            public void setIntrodution(String introdution) {
                this.introdution = introdution;
            }
        }
    }
}
