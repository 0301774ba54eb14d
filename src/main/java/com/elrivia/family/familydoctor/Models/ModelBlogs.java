/*
 * Gson target for the blog categories answer; BlogsActivity gives the categories to BlogsAdapter,
 * and a category's post names go to BlogItemAdapter.
 */
package com.elrivia.family.familydoctor.Models;

import java.util.List;

/**
 * The blog categories answer: each category with the names of its posts.
 */
public class ModelBlogs {

    private List<BlogCategoriesBean> blog_categories;

    public List<BlogCategoriesBean> getBlog_categories() {
        return blog_categories;
    }

    public static class BlogCategoriesBean {

        private String category;
        /**
         * Post names; a post is opened by its name together with its category.
         */
        private List<String> sub_categories;
        /**
         * Gson leaves this false unless the answer has an "extended" key, so every row starts
         * collapsed.
         */
        private boolean extended;

        public String getCategory() {
            return category;
        }

        public List<String> getSub_categories() {
            return sub_categories;
        }

        public boolean isExtended() {
            return extended;
        }

        public void setExtended(boolean extended) {
            this.extended = extended;
        }
    }
}
