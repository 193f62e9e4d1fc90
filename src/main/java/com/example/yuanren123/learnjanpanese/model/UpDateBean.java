package com.example.yuanren123.learnjanpanese.model;

import java.util.List;

public class UpDateBean {

    private RvBean rv;

    public RvBean getRv() {
        return rv;
    }

    public void setRv(RvBean rv) {
        this.rv = rv;
    }

    public static class RvBean {

        /**
         * A plain string, so equals only says same or different, and string ordering puts "10"
         * before "9".
         */
        private String version;
        private List<ListBean> list;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            /**
             * An int that reads 0 when never set, so a 0 cannot mark a real record apart from a
             * missing one.
             */
            private int wid;
            private String word;
            private String type;
            private String wordTranslation;
            private String image;
            private String exampleText;
            private String exampleTranslate;
            private String wordsound;
            /**
             * wordsound and exampleSound are independent strings, and either may be null.
             */
            private String exampleSound;
            /**
             * Kept as text next to image; nothing here links the two or limits its values.
             */
            private String imgtype;

            public int getWid() {
                return wid;
            }

            public void setWid(int wid) {
                this.wid = wid;
            }

            public String getWord() {
                return word;
            }

            public void setWord(String word) {
                this.word = word;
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
