/*
 * Gson target for the labs answer: each lab is a ModelContact plus the pathologist's name and the
 * tests taken, both as plain text.
 */
package com.elrivia.family.familydoctor.Models;

import java.util.List;

public class ModelLabs {

    private List<LabsBean> labs;

    public List<LabsBean> getLabs() {
        return labs;
    }

    public static class LabsBean extends ModelContact {

        private String name_of_pathologist;
        private String tests_taken;

        public String getName_of_pathologist() {
            return name_of_pathologist;
        }

        public String getTests_taken() {
            return tests_taken;
        }
    }
}
