/*
 * Nested holder: the outer object keeps a list of RvBean groups, each group has a category_name
 * and its own list of RowsBean entries. All leaf values are Strings, even those named as counts,
 * so a caller needing numbers must parse them and handle null or non-numeric text. Lists and
 * strings are null until set, and a group with no rows may hold null rather than an empty list.
 */
package com.example.yuanren123.learnjanpanese.model;

import java.util.List;

public class addBookPlanBean {

    /**
     * Null until setRv is called; callers iterating it should check for null first.
     */
    private List<RvBean> rv;

    public List<RvBean> getRv() {
        return rv;
    }

    public void setRv(List<RvBean> rv) {
        this.rv = rv;
    }

    /**
     * One group: category_name labels the list of rows it owns.
     */
    public static class RvBean {

        private String category_name;
        /**
         * The setter stores the caller's list reference, so changes made later to that list are
         * seen through getRows.
         */
        private List<RowsBean> rows;

        public String getCategory_name() {
            return category_name;
        }

        public void setCategory_name(String category_name) {
            this.category_name = category_name;
        }

        public List<RowsBean> getRows() {
            return rows;
        }

        public void setRows(List<RowsBean> rows) {
            this.rows = rows;
        }

        /**
         * One entry within a group; all eight fields are Strings with plain accessors.
         */
        public static class RowsBean {

            private String name;
            private String id;
            /**
             * wcount, lcount and learned_user_count are text, not numbers; for example "120" must
             * be parsed before any arithmetic.
             */
            private String wcount;
            private String plan_type;
            private String lcount;
            private String introdution;
            private String learned_user_count;
            private String image;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getWcount() {
                return wcount;
            }

            public void setWcount(String wcount) {
                this.wcount = wcount;
            }

            public String getPlan_type() {
                return plan_type;
            }

            public void setPlan_type(String plan_type) {
                this.plan_type = plan_type;
            }

            public String getLcount() {
                return lcount;
            }

            public void setLcount(String lcount) {
                this.lcount = lcount;
            }

            public String getIntrodution() {
                return introdution;
            }

            public void setIntrodution(String introdution) {
                this.introdution = introdution;
            }

            public String getLearned_user_count() {
                return learned_user_count;
            }

            public void setLearned_user_count(String learned_user_count) {
                this.learned_user_count = learned_user_count;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }
        }
    }
}
