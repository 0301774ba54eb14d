package com.elrivia.family.familydoctor.Models;

/**
 * A blog post's description. FragmentBlog declares one; the post itself is loaded as a page.
 */
public class ModelBlogDescription {
}
