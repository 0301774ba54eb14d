package com.elrivia.family.familydoctor.Models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The user target answer: score, rank among all volunteers, four weekly targets and the counts
 * of today, this week and in total. The counts' readable JSON keys are mapped to the getter
 * names the screen calls.
 */
public class ModelUserTarget {

    private int score;
    private int rank;
    private int total_volunteers;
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

    public static class TodayBean {

        @SerializedName("0_5_years")
        private int _$_05Years283;

        @SerializedName("6_15_years")
        private int _$_615Years7;

        @SerializedName("pregnant_women")
        private int _$PregnantWomen33;

        @SerializedName("fever_cases")
        private int _$FeverCases266;

        @SerializedName("doctors_added")
        private int _$NoOfDoctorsAdded154;

        @SerializedName("donors_added")
        private int _$NoOfDonorsAdded212;

        @SerializedName("labs_added")
        private int _$NoOfLabsAdded244;

        public int get_$_05Years283() {
            return _$_05Years283;
        }

        public int get_$_615Years7() {
            return _$_615Years7;
        }

        public int get_$PregnantWomen33() {
            return _$PregnantWomen33;
        }

        public int get_$FeverCases266() {
            return _$FeverCases266;
        }

        public int get_$NoOfDoctorsAdded154() {
            return _$NoOfDoctorsAdded154;
        }

        public int get_$NoOfDonorsAdded212() {
            return _$NoOfDonorsAdded212;
        }

        public int get_$NoOfLabsAdded244() {
            return _$NoOfLabsAdded244;
        }
    }

    public static class ThisWeekBean {

        @SerializedName("0_5_years")
        private int _0_5_years;

        @SerializedName("6_15_years")
        private int _6_15_years;

        @SerializedName("pregnant_women")
        private int _$PregnantWomen323;

        @SerializedName("fever_cases")
        private int _$FeverCases138;

        @SerializedName("doctors_added")
        private int _$NoOfDoctorsAdded209;

        @SerializedName("donors_added")
        private int _$NoOfDonorsAdded167;

        @SerializedName("labs_added")
        private int _$NoOfLabsAdded188;

        public int get_0_5_years() {
            return _0_5_years;
        }

        public int get_6_15_years() {
            return _6_15_years;
        }

        public int get_$PregnantWomen323() {
            return _$PregnantWomen323;
        }

        public int get_$FeverCases138() {
            return _$FeverCases138;
        }

        public int get_$NoOfDoctorsAdded209() {
            return _$NoOfDoctorsAdded209;
        }

        public int get_$NoOfDonorsAdded167() {
            return _$NoOfDonorsAdded167;
        }

        public int get_$NoOfLabsAdded188() {
            return _$NoOfLabsAdded188;
        }
    }

    public static class TotalBean {

        @SerializedName("0_5_years")
        private int _$_05Years241;

        @SerializedName("6_15_years")
        private int _$_615Years316;

        @SerializedName("pregnant_women")
        private int _$PregnantWomen272;

        @SerializedName("fever_cases")
        private int _$FeverCases257;

        @SerializedName("doctors_added")
        private int _$NoOfDoctorsAdded95;

        @SerializedName("donors_added")
        private int _$NoOfDonorsAdded273;

        @SerializedName("labs_added")
        private int _$NoOfLabsAdded71;

        public int get_$_05Years241() {
            return _$_05Years241;
        }

        public int get_$_615Years316() {
            return _$_615Years316;
        }

        public int get_$PregnantWomen272() {
            return _$PregnantWomen272;
        }

        public int get_$FeverCases257() {
            return _$FeverCases257;
        }

        public int get_$NoOfDoctorsAdded95() {
            return _$NoOfDoctorsAdded95;
        }

        public int get_$NoOfDonorsAdded273() {
            return _$NoOfDonorsAdded273;
        }

        public int get_$NoOfLabsAdded71() {
            return _$NoOfLabsAdded71;
        }
    }
}
