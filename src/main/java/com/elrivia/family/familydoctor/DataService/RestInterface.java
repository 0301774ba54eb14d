/*
 * Callback contract used by DataService, with one method each for a network failure, a parsed JSON
 * body, a non-2xx reply and a body whose status field is 401.
 */
package com.elrivia.family.familydoctor.DataService;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public interface RestInterface {

    void onFailure(IOException e, Call call);

    void onResponse(JSONObject jsonObject);

    void onBadResponse(Response response);

    void onInvalidToken(JSONObject jsonObject);
}
