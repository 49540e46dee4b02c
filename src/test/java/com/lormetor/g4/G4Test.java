package com.lormetor.g4;

import com.lormetor.AppTest;

import org.json.JSONException;
import org.json.JSONObject;

/** What the screen tests of this package share: the server's rows in conditions that cannot throw. */
abstract class G4Test extends AppTest {

    /** The server's row, for conditions that cannot throw. */
    JSONObject stored(String table, String key, Object value) {
        try {
            return server.row(table, key, value);
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }
}
