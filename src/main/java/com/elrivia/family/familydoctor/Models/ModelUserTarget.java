/*
 * Gson target for the user target answer. The three periods share CountsBean's fields and differ
 * only by class, so today, this_week and total parse with the same keys. Keys that start with a
 * digit are not valid Java names, so SerializedName maps them onto fields prefixed with an
 * underscore.
 */
package com.elrivia.family.familydoctor.Models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The user target answer: score, rank among all volunteers, four weekly targets and the counts
 * of today, this week and in total, each count under its JSON key.
 */
public class ModelUserTarget {

    private int score;
    /**
     * Read together with total_volunteers to give a position such as 3 of 40.
     */
    private int rank;
    private int total_volunteers;
    /**
     * A list, each entry holding all four week targets and a completed count.
     */
    private List<WeeklyTargetBean> weekly_target;
    private TodayBean today;
    private ThisWeekBean this_week;
    private TotalBean total;

    public int getScore() {
        return score;
    }

    public int getRank() {
        return rank;
    }

    public int getTotal_volunteers() {
        return total_volunteers;
    }

    public List<WeeklyTargetBean> getWeekly_target() {
        return weekly_target;
    }

    public TodayBean getToday() {
        return today;
    }

    public ThisWeekBean getThis_week() {
        return this_week;
    }

    public TotalBean getTotal() {
        return total;
    }

    public static class WeeklyTargetBean {

        private int week_1_target;
        private int week_2_target;
        private int week_3_target;
        private int week_4_target;
        /**
         * completed_target sits beside the four targets; nothing in this class ties it to a
         * particular week.
         */
        private int completed_target;

        public int getWeek_1_target() {
            return week_1_target;
        }

        public int getWeek_2_target() {
            return week_2_target;
        }

        public int getWeek_3_target() {
            return week_3_target;
        }

        public int getWeek_4_target() {
            return week_4_target;
        }

        public int getCompleted_target() {
            return completed_target;
        }
    }

    /** The counts of one period, each under its JSON key. */
    public static class CountsBean {

        /**
         * Without the annotation, Gson would look for the key "_0_5_years" and leave the count at
         * 0.
         */
        @SerializedName("0_5_years")
        private int _0_5_years;

        @SerializedName("6_15_years")
        private int _6_15_years;

        private int pregnant_women;
        private int fever_cases;
        private int doctors_added;
        private int donors_added;
        private int labs_added;

        public int get_0_5_years() {
            return _0_5_years;
        }

        public int get_6_15_years() {
            return _6_15_years;
        }

        public int getPregnant_women() {
            return pregnant_women;
        }

        public int getFever_cases() {
            return fever_cases;
        }

        public int getDoctors_added() {
            return doctors_added;
        }

        public int getDonors_added() {
            return donors_added;
        }

        public int getLabs_added() {
            return labs_added;
        }
    }

    /**
     * These empty subclasses give each period its own type; all their fields and getters come from
     * CountsBean.
     */
    public static class TodayBean extends CountsBean {
    }

    public static class ThisWeekBean extends CountsBean {
    }

    public static class TotalBean extends CountsBean {
    }
}
