/*
 * Gson fills the labels from the keys option_1 to option_5 and the ticks from option1 to option5;
 * the two sets of keys differ only by the underscore. The labels have no setters, while each tick
 * has one, so a screen can record a choice on the same object that was parsed. The subclasses add
 * nothing and exist only to give each question level its own type.
 */
package com.elrivia.family.familydoctor.Models;

/**
 * One options entry of a question: the labels option_1..option_5 (an empty label is an unused
 * slot) and the ticks option1..option5.
 */
public class ModelOptions {

    private String option_1;
    private String option_2;
    private String option_3;
    private String option_4;
    private String option_5;
    /**
     * A tick that is missing from the answer parses as false.
     */
    private boolean option1;
    private boolean option2;
    private boolean option3;
    private boolean option4;
    private boolean option5;

    public String getOption_1() {
        return option_1;
    }

    public String getOption_2() {
        return option_2;
    }

    public String getOption_3() {
        return option_3;
    }

    public String getOption_4() {
        return option_4;
    }

    public String getOption_5() {
        return option_5;
    }

    public boolean isOption1() {
        return option1;
    }

    public void setOption1(boolean option1) {
        this.option1 = option1;
    }

    public boolean isOption2() {
        return option2;
    }

    public void setOption2(boolean option2) {
        this.option2 = option2;
    }

    public boolean isOption3() {
        return option3;
    }

    public void setOption3(boolean option3) {
        this.option3 = option3;
    }

    public boolean isOption4() {
        return option4;
    }

    public void setOption4(boolean option4) {
        this.option4 = option4;
    }

    public boolean isOption5() {
        return option5;
    }

    public void setOption5(boolean option5) {
        this.option5 = option5;
    }
}
