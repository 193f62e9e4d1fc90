/*
 * Models one RvBean, not a list, that holds an int user_gold, an ad_img string and two lists. The
 * first list holds ShoppingDataBean items with id, name, img_url and gold_price, and the second
 * holds LessonCategorysBean key and value string pairs. Reading an item goes getRv, then
 * getShopping_data, then an element, and any step can be null if its setter was never called.
 */
package com.example.yuanren123.learnjanpanese.model;

import java.util.List;

public class ShopBean {

    private RvBean rv;

    public RvBean getRv() {
        return rv;
    }

    public void setRv(RvBean rv) {
        this.rv = rv;
    }

    public static class RvBean {

        /**
         * user_gold is an int that defaults to 0, while each item's gold_price is a String. To
         * test whether 150 gold covers a price of "120", parse the price to 120 and compare 150 >=
         * 120. Expect NumberFormatException on null or non-numeric text.
         */
        private int user_gold;
        private String ad_img;
        private List<ShoppingDataBean> shopping_data;
        private List<LessonCategorysBean> lesson_categorys;

        public int getUser_gold() {
            return user_gold;
        }

        public void setUser_gold(int user_gold) {
            this.user_gold = user_gold;
        }

        public String getAd_img() {
            return ad_img;
        }

        public void setAd_img(String ad_img) {
            this.ad_img = ad_img;
        }

        public List<ShoppingDataBean> getShopping_data() {
            return shopping_data;
        }

        public void setShopping_data(List<ShoppingDataBean> shopping_data) {
            this.shopping_data = shopping_data;
        }

        public List<LessonCategorysBean> getLesson_categorys() {
            return lesson_categorys;
        }

        public void setLesson_categorys(List<LessonCategorysBean> lesson_categorys) {
            this.lesson_categorys = lesson_categorys;
        }

        public static class ShoppingDataBean {

            private String id;
            private String name;
            private String img_url;
            private String gold_price;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getImg_url() {
                return img_url;
            }

            public void setImg_url(String img_url) {
                this.img_url = img_url;
            }

            public String getGold_price() {
                return gold_price;
            }

            public void setGold_price(String gold_price) {
                this.gold_price = gold_price;
            }
        }

        /**
         * Each LessonCategorysBean is one key and value pair. The list can hold repeated keys,
         * since nothing here checks for duplicates.
         */
        public static class LessonCategorysBean {

            private String key;
            private String value;

            public String getKey() {
                return key;
            }

            public void setKey(String key) {
                this.key = key;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }
    }
}
