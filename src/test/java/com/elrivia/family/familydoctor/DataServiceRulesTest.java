package com.elrivia.family.familydoctor;

import com.elrivia.family.familydoctor.DataService.DataService;
import com.elrivia.family.familydoctor.DataService.RestInterface;

import org.json.JSONObject;
import org.junit.Test;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;

/** The request rules every screen and the sync rest on. */
public class DataServiceRulesTest extends AppHarness {

    @Test
    public void serviceContextGetsItsAnswerAndAFailedRequestEndsAtBadResponse() throws Exception {
        List<String> heard = new CopyOnWriteArrayList<>();
        DataService service = new DataService(app(), false, "Loading...", true, new RestInterface() {
            @Override
            public void onFailure(IOException e, Call call) {
                heard.add("failure");
            }

            @Override
            public void onResponse(JSONObject jsonObject) {
                heard.add("response " + jsonObject.optString("status"));
            }

            @Override
            public void onBadResponse(Response response) {
                heard.add("bad " + response.code());
            }

            @Override
            public void onInvalidToken(JSONObject jsonObject) {
                heard.add("invalid token");
            }
        });
        service.getRequest("activities");
        waitFor("the activities", () -> heard.size() == 1);
        service.getRequest("no_such_path");
        waitFor("the bad response", () -> heard.size() == 2);
        long settled = System.currentTimeMillis() + 500;
        waitFor("any later call", () -> System.currentTimeMillis() > settled);
        assertEquals("[response , bad 400]", heard.toString());
    }
}
