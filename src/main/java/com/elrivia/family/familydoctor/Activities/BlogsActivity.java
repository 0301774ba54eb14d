/*
 * Fetches the blog categories with a GET to "blogs", turns the JSON into ModelBlogs with Gson and
 * hands the categories to BlogsAdapter. This activity is the click listener for both adapters. A
 * post tap builds a FragmentBlog for that post and its category and swaps it into the container.
 */
package com.elrivia.family.familydoctor.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.elrivia.family.familydoctor.Adapters.BlogItemAdapter;
import com.elrivia.family.familydoctor.Adapters.BlogsAdapter;
import com.elrivia.family.familydoctor.DataService.DataService;
import com.elrivia.family.familydoctor.DataService.RestInterface;
import com.elrivia.family.familydoctor.Extras.Constants;
import com.elrivia.family.familydoctor.Fragments.FragmentBlog;
import com.elrivia.family.familydoctor.Models.ModelBlogs;
import com.elrivia.family.familydoctor.R;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Blog categories as expandable rows; a tapped post opens in FragmentBlog, and Back returns to
 * the list.
 */
public class BlogsActivity extends AppCompatActivity implements BlogsAdapter.OnItemClickListener, BlogItemAdapter.OnItemClickListener {

    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blogs);
        // The list gets its layout manager before the request starts, because a RecyclerView lays
        // out no rows without one.
        recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        new DataService(this, false, Constants.MESSAGE_LOADING, false, new RestInterface() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // Gson fills ModelBlogs by field name, so blog_categories must match the key in
                // the answer.
                ModelBlogs blogs = new Gson().fromJson(jsonObject.toString(), ModelBlogs.class);
                recyclerView.setAdapter(new BlogsAdapter(BlogsActivity.this, blogs.getBlog_categories(), BlogsActivity.this));
            }

            // On a failure, a bad response or an invalid token, no adapter is set and the list
            // stays empty.
            @Override
            public void onFailure(IOException e, Call call) {
            }

            @Override
            public void onBadResponse(Response response) {
            }

            @Override
            public void onInvalidToken(JSONObject jsonObject) {
            }
        }).getRequest("blogs");
    }

    // A category row expands in BlogsAdapter itself; only its posts open a page.
    @Override
    public void onItemClick(ModelBlogs.BlogCategoriesBean item, int position) {
    }

    @Override
    public void onBlogClick(String blogName, String category) {
        FragmentBlog fragment = new FragmentBlog();
        fragment.initObject(blogName, category);
        // replace drops whatever the container held, so a second post tap shows only the newer
        // post. Each tap adds its own back stack entry.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(null).commit();
    }
}
