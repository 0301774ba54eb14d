/*
 * Shows one blog post by loading its page from the server into a WebView. initObject must run
 * before the view is created. The URL is SERVER_ROOT + "blogs/" + category + "/" + blogName, so
 * category "health" and name "flu" give blogs/health/flu.
 */
package com.elrivia.family.familydoctor.Fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.elrivia.family.familydoctor.Extras.Constants;
import com.elrivia.family.familydoctor.Models.ModelBlogDescription;
import com.elrivia.family.familydoctor.R;
import com.google.gson.Gson;

public class FragmentBlog extends Fragment {

    private WebView browser;
    String blogName = "";
    private String category = "";
    View view;
    ModelBlogDescription modelBlogDescription;
    Gson gson;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_blog, container, false);
        gson = new Gson();

        browser = view.findViewById(R.id.webview);
        WebSettings settings = browser.getSettings();
        // Sends "Android" as the user agent for every page this WebView loads.
        settings.setUserAgentString("Android");

        // Nothing is loaded only when both values are empty; with only the name set, the path gets
        // an empty segment, e.g. blogs//flu.
        if (!category.isEmpty() || !blogName.isEmpty()) {
            String url = Constants.SERVER_ROOT + "blogs/" + category + "/" + blogName;
            browser.loadUrl(url);
        }
        return view;
    }

    public void initObject(String blogName, String category) {
        this.blogName = blogName;
        this.category = category;
    }
}
