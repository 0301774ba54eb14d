/*
 * Gson target for the pharmacies answer: each pharmacy is a ModelContact plus the pharmacist's
 * name and a fever-cases flag.
 */
package com.elrivia.family.familydoctor.Models;

import java.util.List;

public class ModelPharmacy {

    private List<PharmaciesBean> pharmacies;

    public List<PharmaciesBean> getPharmacies() {
        return pharmacies;
    }

    public static class PharmaciesBean extends ModelContact {

        private String name_of_pharmacist;
        /**
         * False when the key is missing.
         */
        private boolean interested_in_fever_cases;

        public String getName_of_pharmacist() {
            return name_of_pharmacist;
        }

        public boolean isInterested_in_fever_cases() {
            return interested_in_fever_cases;
        }
    }
}
