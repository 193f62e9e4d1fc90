/*
 * Models one nested result: HomeBean holds a single RvBeanXXXXX, which groups four parts,
 * learn_data, lesson_data, live_data and user_data, each its own static nested class.
 * LearnDataBean and LessonDataBean each wrap a list beside an int rc, and LiveDataBean wraps a
 * list alone. UserDataBean wraps one RvBean with only a nickname. A caller walks getRv(), then the
 * part getter, then that part's getRv(), and any level may be null when unset. Nothing here
 * computes, validates or links the parts to each other.
 */
package com.example.yuanren123.learnjanpanese.model;

import java.util.List;

public class HomeBean {

    /**
     * The top level holds a single object, not a list, so each HomeBean has exactly one group of
     * the four parts.
     */
    private RvBeanXXXXX rv;

    public RvBeanXXXXX getRv() {
        return rv;
    }

    public void setRv(RvBeanXXXXX rv) {
        this.rv = rv;
    }

    /**
     * Static nested, so it can be created without a HomeBean instance. It only holds references to
     * the four parts and never creates them, so each getter returns null until its setter is
     * called.
     */
    public static class RvBeanXXXXX {

        private LearnDataBean learn_data;
        private LessonDataBean lesson_data;
        private LiveDataBean live_data;
        private UserDataBean user_data;

        public LearnDataBean getLearn_data() {
            return learn_data;
        }

        public void setLearn_data(LearnDataBean learn_data) {
            this.learn_data = learn_data;
        }

        public LessonDataBean getLesson_data() {
            return lesson_data;
        }

        public void setLesson_data(LessonDataBean lesson_data) {
            this.lesson_data = lesson_data;
        }

        public LiveDataBean getLive_data() {
            return live_data;
        }

        public void setLive_data(LiveDataBean live_data) {
            this.live_data = live_data;
        }

        public UserDataBean getUser_data() {
            return user_data;
        }

        public void setUser_data(UserDataBean user_data) {
            this.user_data = user_data;
        }

        /**
         * Pairs an int rc with a list of RvBean. rc defaults to 0 when unset, and nothing here
         * keeps it consistent with the list, for example equal to its size.
         */
        public static class LearnDataBean {

            private int rc;
            private List<RvBean> rv;

            public int getRc() {
                return rc;
            }

            public void setRc(int rc) {
                this.rc = rc;
            }

            /**
             * Returns the same list that was set, so changes made through it are seen by every
             * holder of this bean.
             */
            public List<RvBean> getRv() {
                return rv;
            }

            public void setRv(List<RvBean> rv) {
                this.rv = rv;
            }

            /**
             * This is HomeBean.RvBeanXXXXX.LearnDataBean.RvBean, a different type from the RvBean
             * inside UserDataBean, so code outside must qualify the name or import the right one.
             */
            public static class RvBean {

                /**
                 * Flags come in both forms here: isset is a String while iscomplete is an int, so
                 * checks on isset compare text and checks on iscomplete compare numbers.
                 */
                private String isset;
                private String name;
                /**
                 * count and words are Strings while checkCount is an int, so mixing them in
                 * arithmetic needs count parsed first and guarded against null.
                 */
                private String count;
                private String words;
                private int checkCount;
                private String lesson_title;
                /**
                 * As ints, iscomplete and lesson_id read 0 when never set, which a caller cannot
                 * tell apart from a real 0.
                 */
                private int iscomplete;
                private int lesson_id;
                private String bid;

                public String getIsset() {
                    return isset;
                }

                public void setIsset(String isset) {
                    this.isset = isset;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getCount() {
                    return count;
                }

                public void setCount(String count) {
                    this.count = count;
                }

                public String getWords() {
                    return words;
                }

                public void setWords(String words) {
                    this.words = words;
                }

                public int getCheckCount() {
                    return checkCount;
                }

                public void setCheckCount(int checkCount) {
                    this.checkCount = checkCount;
                }

                public String getLesson_title() {
                    return lesson_title;
                }

                public void setLesson_title(String lesson_title) {
                    this.lesson_title = lesson_title;
                }

                public int getIscomplete() {
                    return iscomplete;
                }

                public void setIscomplete(int iscomplete) {
                    this.iscomplete = iscomplete;
                }

                public int getLesson_id() {
                    return lesson_id;
                }

                public void setLesson_id(int lesson_id) {
                    this.lesson_id = lesson_id;
                }

                public String getBid() {
                    return bid;
                }

                public void setBid(String bid) {
                    this.bid = bid;
                }
            }
        }

        /**
         * Pairs an int rc with a list of RvBeanXXX entries; as with LearnDataBean, nothing ties rc
         * to the list's size.
         */
        public static class LessonDataBean {

            private int rc;
            private List<RvBeanXXX> rv;

            public int getRc() {
                return rc;
            }

            public List<RvBeanXXX> getRv() {
                return rv;
            }

            public void setRv(List<RvBeanXXX> rv) {
                this.rv = rv;
            }

            /**
             * Holds lid, title, image, is_buy, oprice, dprice and category. That is the same set
             * as GetAdListBean2's ParamBean plus image and category, but it is a separate type, so
             * values move between the two only by copying each field.
             */
            public static class RvBeanXXX {

                private String lid;
                private String title;
                private String image;
                /**
                 * A String, not a boolean, so checks compare text and need a null guard.
                 */
                private String is_buy;
                /**
                 * oprice and dprice are Strings, so comparing or computing prices requires parsing
                 * them first.
                 */
                private String oprice;
                private String dprice;
                private String category;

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

                public String getImage() {
                    return image;
                }

                public void setImage(String image) {
                    this.image = image;
                }

                public String getIs_buy() {
                    return is_buy;
                }

                public void setIs_buy(String is_buy) {
                    this.is_buy = is_buy;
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

                public String getCategory() {
                    return category;
                }

                public void setCategory(String category) {
                    this.category = category;
                }
            }
        }

        /**
         * Unlike the learn and lesson parts, this one has only a list, with no rc field.
         */
        public static class LiveDataBean {

            private List<RvBeanXXXX> rv;

            public List<RvBeanXXXX> getRv() {
                return rv;
            }

            public void setRv(List<RvBeanXXXX> rv) {
                this.rv = rv;
            }

            /**
             * Mixes types: start_time, user_count and reserve_count are ints, while room_id,
             * live_type, is_reserve, title, teacher_name, teacher_avatar and student_code are
             * Strings.
             */
            public static class RvBeanXXXX {

                private String room_id;
                /**
                 * An int, unlike the String times in GameHomeBean, so it needs no parsing but
                 * reads 0 when unset; this class does not fix its unit.
                 */
                private int start_time;
                private String live_type;
                /**
                 * A String flag, so tests on it compare text and must allow null.
                 */
                private String is_reserve;
                private String title;
                /**
                 * user_count and reserve_count default to 0, and nothing here keeps them
                 * non-negative or related to each other.
                 */
                private int user_count;
                private int reserve_count;
                private String teacher_name;
                private String teacher_avatar;
                private String student_code;

                public String getRoom_id() {
                    return room_id;
                }

                public void setRoom_id(String room_id) {
                    this.room_id = room_id;
                }

                public int getStart_time() {
                    return start_time;
                }

                public void setStart_time(int start_time) {
                    this.start_time = start_time;
                }

                public String getLive_type() {
                    return live_type;
                }

                public void setLive_type(String live_type) {
                    this.live_type = live_type;
                }

                public String getIs_reserve() {
                    return is_reserve;
                }

                public void setIs_reserve(String is_reserve) {
                    this.is_reserve = is_reserve;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public int getUser_count() {
                    return user_count;
                }

                public void setUser_count(int user_count) {
                    this.user_count = user_count;
                }

                public int getReserve_count() {
                    return reserve_count;
                }

                public void setReserve_count(int reserve_count) {
                    this.reserve_count = reserve_count;
                }

                public String getTeacher_name() {
                    return teacher_name;
                }

                public void setTeacher_name(String teacher_name) {
                    this.teacher_name = teacher_name;
                }

                public String getTeacher_avatar() {
                    return teacher_avatar;
                }

                public void setTeacher_avatar(String teacher_avatar) {
                    this.teacher_avatar = teacher_avatar;
                }

                public String getStudent_code() {
                    return student_code;
                }

                public void setStudent_code(String student_code) {
                    this.student_code = student_code;
                }
            }
        }

        /**
         * Wraps one RvBean rather than a list, so the user part has a single entry.
         */
        public static class UserDataBean {

            private RvBean rv;

            /**
             * Returns the held RvBean, so calling getRv().getNickname() on an unset part throws a
             * NullPointerException.
             */
            public RvBean getRv() {
                return rv;
            }

            public void setRv(RvBean rv) {
                this.rv = rv;
            }

            /**
             * This is HomeBean.RvBeanXXXXX.UserDataBean.RvBean. It shares its simple name with the
             * entry type in LearnDataBean but holds only a nickname, so the two are not
             * interchangeable.
             */
            public static class RvBean {

                private String nickname;

                public String getNickname() {
                    return nickname;
                }

                public void setNickname(String nickname) {
                    this.nickname = nickname;
                }
            }
        }
    }
}
