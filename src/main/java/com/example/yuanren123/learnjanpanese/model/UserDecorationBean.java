/*
 * Models a response that splits items into two lists, is_have and no_have, held in an RvBean next
 * to an int rc. Entries in is_have carry an is_active flag that no_have entries lack; otherwise
 * both item types share an id, a name, two image strings and a comment. Nothing ties the two lists
 * together, so the same decoration_id could appear in both, and lookups should scan each list
 * separately.
 */
package com.example.yuanren123.learnjanpanese.model;

import java.util.List;

public class UserDecorationBean {

    private int rc;
    /**
     * This is null until setRv runs, so callers must check it before calling getIs_have or
     * getNo_have.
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
         * Both lists start null rather than empty, so iterate only after a null check. The setters
         * keep the caller's list reference instead of copying it, so later changes to that list
         * show through the getters.
         */
        private List<IsHaveBean> is_have;
        private List<NoHaveBean> no_have;

        public List<IsHaveBean> getIs_have() {
            return is_have;
        }

        public void setIs_have(List<IsHaveBean> is_have) {
            this.is_have = is_have;
        }

        public List<NoHaveBean> getNo_have() {
            return no_have;
        }

        public void setNo_have(List<NoHaveBean> no_have) {
            this.no_have = no_have;
        }

        /**
         * Entry type for is_have. Every field is a String, including decoration_id and is_active,
         * so comparisons use equals on text and any numeric use needs parsing first.
         */
        public static class IsHaveBean {
            private String decoration_id;
            private String is_active;
            private String name;
            private String list_image;
            private String show_image;
            private String comment;

            public String getDecoration_id() {
                return decoration_id;
            }

            public void setDecoration_id(String decoration_id) {
                this.decoration_id = decoration_id;
            }

            public String getIs_active() {
                return is_active;
            }

            public void setIs_active(String is_active) {
                this.is_active = is_active;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getList_image() {
                return list_image;
            }

            public void setList_image(String list_image) {
                this.list_image = list_image;
            }

            public String getShow_image() {
                return show_image;
            }

            public void setShow_image(String show_image) {
                this.show_image = show_image;
            }

            public String getComment() {
                return comment;
            }

            public void setComment(String comment) {
                this.comment = comment;
            }
        }

        /**
         * Entry type for no_have. It has the same fields as IsHaveBean minus is_active, so the two
         * classes are not interchangeable, and code that handles both must map each type
         * separately.
         */
        public static class NoHaveBean {
            private String decoration_id;
            private String name;
            private String list_image;
            private String show_image;
            private String comment;

            public String getDecoration_id() {
                return decoration_id;
            }

            public void setDecoration_id(String decoration_id) {
                this.decoration_id = decoration_id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getList_image() {
                return list_image;
            }

            public void setList_image(String list_image) {
                this.list_image = list_image;
            }

            public String getShow_image() {
                return show_image;
            }

            public void setShow_image(String show_image) {
                this.show_image = show_image;
            }

            public String getComment() {
                return comment;
            }

            public void setComment(String comment) {
                this.comment = comment;
            }
        }
    }
}
