package com.elrivia.family.familydoctor.Models;

import java.util.List;

/**
 * Fields shared by the question beans of every level: O is the level's options bean, Q the bean
 * of its nested questions (Object at the last level, which the screens do not open). counter and
 * display are kept by the screens.
 */
public class ModelQuestion<O extends ModelOptions, Q> {

    private int id;
    private String name;
    private String question_type;
    private String answer;
    private List<O> options;
    private List<Q> questions;
    private int user_activity_edit_id;
    private int counter;
    private boolean display;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQuestion_type() {
        return question_type;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public List<O> getOptions() {
        return options;
    }

    public List<Q> getQuestions() {
        return questions;
    }

    public int getUser_activity_edit_id() {
        return user_activity_edit_id;
    }

    public int getCounter() {
        return counter;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    public boolean isDisplay() {
        return display;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }
}
