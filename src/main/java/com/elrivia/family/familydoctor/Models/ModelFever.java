/*
 * Gson target for the answer under the key "fevercases". Each case adds a temperature, a PHC
 * number, a doctor's name, a source and a fever flag to ModelContact.
 */
package com.elrivia.family.familydoctor.Models;

import java.util.List;

public class ModelFever {

    private List<FevercasesBean> fevercases;

    public List<FevercasesBean> getFevercases() {
        return fevercases;
    }

    public static class FevercasesBean extends ModelContact {

        /**
         * An int, so a decimal temperature in the answer fails to parse.
         */
        private int temperature;
        private String phc_number;
        private String doctor_name;
        private String source;
        private boolean fever;

        public int getTemperature() {
            return temperature;
        }

        public String getPhc_number() {
            return phc_number;
        }

        public String getDoctor_name() {
            return doctor_name;
        }

        public String getSource() {
            return source;
        }

        public boolean isFever() {
            return fever;
        }
    }
}
