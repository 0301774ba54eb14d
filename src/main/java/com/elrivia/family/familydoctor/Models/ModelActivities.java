/*
 * Gson targets for the activities answers. A user activity says who did which activity and when,
 * and holds the activity definitions, each split into sections of questions. ModelQuestion
 * supplies each question level's fields. Every level declares its own OptionsBean subclass of
 * ModelOptions, so Gson builds the options lists with concrete types. The nesting ends at
 * QuestionsBean, whose sub-questions stay as plain Object.
 */
package com.elrivia.family.familydoctor.Models;

import java.util.List;

/**
 * The user activities answer ({"user_activities": [...]}) and, through UserActivitiesBean, the
 * activities answer ({"activities": [...]}). A question has three levels: QuestionsBeanXX holds
 * QuestionsBeanX, which holds QuestionsBean. type, counter and display are kept by the screens.
 */
public class ModelActivities {

    /**
     * Null when the answer has no "user_activities" key, because Gson leaves missing fields at
     * their defaults.
     */
    private List<UserActivitiesBean> user_activities;

    public List<UserActivitiesBean> getUser_activities() {
        return user_activities;
    }

    public static class UserActivitiesBean {

        /**
         * Like every int field here, this stays 0 when its key is missing.
         */
        private int user_identity_id;
        private String activity_name;
        private String user_name;
        private String activity_created_at;
        private List<ActivitiesBean> activities;

        public int getUser_identity_id() {
            return user_identity_id;
        }

        public String getActivity_name() {
            return activity_name;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getActivity_created_at() {
            return activity_created_at;
        }

        public List<ActivitiesBean> getActivities() {
            return activities;
        }

        public static class ActivitiesBean {

            private int id;
            private String name;
            private List<SectionsBean> sections;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            /**
             * The only setter at this level, so a screen can change the name that
             * ActivityArrayAdapter shows for an activity.
             */
            public void setName(String name) {
                this.name = name;
            }

            public List<SectionsBean> getSections() {
                return sections;
            }

            public static class SectionsBean {

                private int id;
                private String name;
                private List<QuestionsBeanXX> questions;

                public int getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public List<QuestionsBeanXX> getQuestions() {
                    return questions;
                }

                /**
                 * The type arguments tie this level to its own OptionsBean and to the
                 * QuestionsBeanX below it, so getOptions and getQuestions return those types
                 * without casts.
                 */
                public static class QuestionsBeanXX extends ModelQuestion<QuestionsBeanXX.OptionsBean, QuestionsBeanXX.QuestionsBeanX> {

                    /**
                     * Only this first question level has a type field, and its setter lets it
                     * change after parsing; question_type has no setter.
                     */
                    private String type;

                    public String getType() {
                        return type;
                    }

                    public void setType(String type) {
                        this.type = type;
                    }

                    public static class OptionsBean extends ModelOptions {
                    }

                    public static class QuestionsBeanX extends ModelQuestion<QuestionsBeanX.OptionsBean, QuestionsBeanX.QuestionsBean> {

                        public static class OptionsBean extends ModelOptions {
                        }

                        /**
                         * Q is Object here, so any questions nested below this third level parse
                         * as generic maps and lists rather than beans.
                         */
                        public static class QuestionsBean extends ModelQuestion<QuestionsBean.OptionsBean, Object> {

                            public static class OptionsBean extends ModelOptions {
                            }
                        }
                    }
                }
            }
        }
    }
}
