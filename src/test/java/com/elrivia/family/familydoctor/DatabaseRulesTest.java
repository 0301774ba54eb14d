package com.elrivia.family.familydoctor;

import com.elrivia.family.familydoctor.Database.DB;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The local store's rules the lists, forms and sync rest on. */
public class DatabaseRulesTest extends AppHarness {

    @Test
    public void formsAreKeptOncePerRemoteIdAndFilteredByStatus() {
        DB db = db();
        db.insertForms(5, "{\"id\":5,\"name\":\"A\"}", "doctors", true);
        assertEquals(0, db.insertForms(5, "{\"id\":5,\"name\":\"A again\"}", "doctors", true));
        assertEquals("A again", db.getForms("doctors", 1).get(0).optString("name"));
        db.insertForms(0, "{\"name\":\"B\"}", "doctors", false);
        db.insertForms(0, "{\"name\":\"C\"}", "doctors", false);
        assertEquals(3, db.getForms("doctors", 3).size());
        assertEquals(1, db.getForms("doctors", 1).size());
        assertEquals(2, db.getForms("doctors", 0).size());

        db.updateStatus("{\"name\":\"B\"}", "doctors", DB.Key_Data, true);
        assertEquals("C", db.getForms("doctors", 0).get(0).optString("name"));
    }

    @Test
    public void questionnairesAreInsertedOfflineAndUpdatedBySyncedIdentity() {
        DB db = db();
        db.insertQuestionaire("{\"offline\":1}", 0, "A", "x", false);
        db.insertQuestionaire("{\"offline\":2}", 0, "A", "x", false);
        db.insertQuestionaire("{\"v\":1}", 7, "A", "", true);
        db.insertQuestionaire("{\"v\":2}", 7, "A", "", true);
        assertEquals(0, db.insertQuestionaire("{\"v\":3}", 8, "A", "", false));
        assertEquals(3, db.getOfflineQuestionaires(3).size());
        assertEquals(2, db.getOfflineQuestionaires(0).size());
        assertEquals("{\"v\":2}", db.getOfflineQuestionaires(1).get(0).getJson());
    }

    @Test
    public void latestLocationWinsAndNoneReadsAsZero() {
        DB db = db();
        assertEquals(0.0, db.getLocation().getLatitude(), 0);
        db.insertLocation(10.0, 20.0);
        db.insertLocation(11.0, 21.0);
        assertEquals(11.0, db.getLocation().getLatitude(), 0);
        assertEquals(21.0, db.getLocation().getLongitude(), 0);
    }
}
