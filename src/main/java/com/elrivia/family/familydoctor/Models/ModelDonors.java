/*
 * Gson target for the donors answer: each donor is a ModelContact plus a blood group as text.
 */
package com.elrivia.family.familydoctor.Models;

import java.util.List;

public class ModelDonors {

    private List<DonorsBean> donors;

    public List<DonorsBean> getDonors() {
        return donors;
    }

    public static class DonorsBean extends ModelContact {

        private String blood_group;

        public String getBlood_group() {
            return blood_group;
        }
    }
}
