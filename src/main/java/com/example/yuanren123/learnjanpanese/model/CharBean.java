/*
 * Nests RvBean and ReviewBean as static classes. Only ReviewBean has state: a list of wid strings
 * reached through its getter and setter.
 */
package com.example.yuanren123.learnjanpanese.model;

import java.util.List;

public class CharBean {
    public static class RvBean {
        public static class ReviewBean {

            private List<String> wid;

            public List<String> getWid() {
                return wid;
            }

            public void setWid(List<String> wid) {
                this.wid = wid;
            }
        }
    }
}
