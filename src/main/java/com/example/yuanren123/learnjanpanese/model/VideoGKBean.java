package com.example.yuanren123.learnjanpanese.model;

import java.util.List;

public class VideoGKBean {

    private List<RvBean> rv;

    public List<RvBean> getRv() {
        return rv;
    }

    public void setRv(List<RvBean> rv) {
        this.rv = rv;
    }

    public static class RvBean {

        private String chapter_id;
        private String title;
        /**
         * Both times are strings with no enforced format. Comparing them as text only orders
         * correctly when they have equal length; for example "99" sorts after "100".
         */
        private String limit_open_time;
        private String open_time;
        /**
         * A flag held as text. The class never derives it from the sections, so it can disagree
         * with their is_complete values.
         */
        private String test_is_pass;
        private String courseware_url;
        private List<SectionsBean> sections;

        public String getChapter_id() {
            return chapter_id;
        }

        public void setChapter_id(String chapter_id) {
            this.chapter_id = chapter_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getLimit_open_time() {
            return limit_open_time;
        }

        public void setLimit_open_time(String limit_open_time) {
            this.limit_open_time = limit_open_time;
        }

        public String getOpen_time() {
            return open_time;
        }

        public void setOpen_time(String open_time) {
            this.open_time = open_time;
        }

        public String getTest_is_pass() {
            return test_is_pass;
        }

        public void setTest_is_pass(String test_is_pass) {
            this.test_is_pass = test_is_pass;
        }

        public String getCourseware_url() {
            return courseware_url;
        }

        public void setCourseware_url(String courseware_url) {
            this.courseware_url = courseware_url;
        }

        public List<SectionsBean> getSections() {
            return sections;
        }

        public void setSections(List<SectionsBean> sections) {
            this.sections = sections;
        }

        public static class SectionsBean {

            private String section_id;
            private String title;
            private String video_url;
            /**
             * duration and view_count are strings, so summing them needs parsing: joining "12" and
             * "3" as strings gives "123", not 15.
             */
            private String duration;
            private String view_count;
            /**
             * is_unlock and is_complete are separate strings with no rule between them, so a
             * section may be marked complete while not unlocked.
             */
            private String is_unlock;
            private String is_complete;

            public String getSection_id() {
                return section_id;
            }

            public void setSection_id(String section_id) {
                this.section_id = section_id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getVideo_url() {
                return video_url;
            }

            public void setVideo_url(String video_url) {
                this.video_url = video_url;
            }

            public String getDuration() {
                return duration;
            }

            public void setDuration(String duration) {
                this.duration = duration;
            }

            public String getView_count() {
                return view_count;
            }

            public void setView_count(String view_count) {
                this.view_count = view_count;
            }

            public String getIs_unlock() {
                return is_unlock;
            }

            public void setIs_unlock(String is_unlock) {
                this.is_unlock = is_unlock;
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
