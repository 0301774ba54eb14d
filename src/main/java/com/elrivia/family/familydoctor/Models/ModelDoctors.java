/*
 * Gson target for the doctors answer; each doctor adds specialization, price and capacity to the
 * ModelContact fields.
 */
package com.elrivia.family.familydoctor.Models;

import java.util.List;

public class ModelDoctors {

    private List<DoctorsBean> doctors;

    public List<DoctorsBean> getDoctors() {
        return doctors;
    }

    public static class DoctorsBean extends ModelContact {

        private String specialization;
        /**
         * An int, so a fractional price in the answer fails to parse.
         */
        private int price;
        private int capacity;

        public String getSpecialization() {
            return specialization;
        }

        public int getPrice() {
            return price;
        }

        public int getCapacity() {
            return capacity;
        }
    }
}
