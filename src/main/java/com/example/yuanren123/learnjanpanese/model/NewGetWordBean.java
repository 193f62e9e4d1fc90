/*
 * Holds one batch of vocabulary: RvBean pairs a bid string with a list of ListBean words. Each
 * word carries its text, translation, an example with its translation, image and sound references
 * and type markers, all as strings with plain accessors. A reader goes from rv to list to each
 * word, and any link in that chain can be null until set. getList returns the stored list itself.
 */
package com.example.yuanren123.learnjanpanese.model;

import java.util.List;

public class NewGetWordBean {

    private RvBean rv;

    public RvBean getRv() {
        return rv;
    }

    public void setRv(RvBean rv) {
        this.rv = rv;
    }

    public static class RvBean {

        /**
         * bid sits beside the list rather than on each word, so every word in one RvBean shares
         * it.
         */
        private String bid;
        private List<ListBean> list;

        public String getBid() {
            return bid;
        }

        public void setBid(String bid) {
            this.bid = bid;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            private String wid;
            private String text;
            /**
             * type and imgtype are separate strings: setting one never changes the other, and
             * neither is limited to a fixed set of values here.
             */
            private String type;
            private String wordTranslation;
            private String image;
            private String exampleText;
            private String exampleTranslate;
            /**
             * wordsound and exampleSound are separate fields, so the word and its example each
             * have their own sound reference, and either may be null alone.
             */
            private String wordsound;
            private String exampleSound;
            private String imgtype;

            public String getWid() {
                return wid;
            }

            public void setWid(String wid) {
                this.wid = wid;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getWordTranslation() {
                return wordTranslation;
            }

            public void setWordTranslation(String wordTranslation) {
                this.wordTranslation = wordTranslation;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getExampleText() {
                return exampleText;
            }

            public void setExampleText(String exampleText) {
                this.exampleText = exampleText;
            }

            public String getExampleTranslate() {
                return exampleTranslate;
            }

            public void setExampleTranslate(String exampleTranslate) {
                this.exampleTranslate = exampleTranslate;
            }

            public String getWordsound() {
                return wordsound;
            }

            public void setWordsound(String wordsound) {
                this.wordsound = wordsound;
            }

            public String getExampleSound() {
                return exampleSound;
            }

            public void setExampleSound(String exampleSound) {
                this.exampleSound = exampleSound;
            }

            public String getImgtype() {
                return imgtype;
            }

            public void setImgtype(String imgtype) {
                this.imgtype = imgtype;
            }
        }
    }
}
