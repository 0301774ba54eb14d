/*
 * Has a getter and setter for each column, so code that reads the table can fill a record field by
 * field. json and endpoint are plain strings, and dateTime is text, not a parsed date.
 */
package com.elrivia.family.familydoctor.Models;

/**
 * One row of the json_questionaire table.
 */
public class ModelOfflineRecord {

    private int id;
    private String json;
    /**
     * Each row carries its own endpoint, so records in the same table can name different
     * endpoints.
     */
    private String endpoint;
    private String activityName;
    private int activity_id;
    private String dateTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public int getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(int activity_id) {
        this.activity_id = activity_id;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
}
