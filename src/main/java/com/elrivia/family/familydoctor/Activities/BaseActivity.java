package com.elrivia.family.familydoctor.Activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.elrivia.family.familydoctor.Database.DB;

/**
 * Gives the questionnaire screens the activity itself as ctx and the local database as db.
 */
public class BaseActivity extends AppCompatActivity {

    protected Activity ctx;
    protected DB db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        db = new DB(this);
    }
}
