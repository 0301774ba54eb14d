package com.elrivia.family.familydoctor.Models;

import java.util.List;

/**
 * One activity as the section-by-section adapters read it: its sections, each with one level of
 * questions.
 */
public class ModelActivityPath {

    public static class ActivitiesBean {

        public static class SectionsBean {

            private int id;
            private String name;
            private List<QuestionsBeanX> questions;

            public String getName() {
                return name;
            }

            public List<QuestionsBeanX> getQuestions() {
                return questions;
            }

            public static class QuestionsBeanX extends ModelQuestion<QuestionsBeanX.OptionsBean, Object> {

                public static class OptionsBean extends ModelOptions {
                }
            }
        }
    }
}
