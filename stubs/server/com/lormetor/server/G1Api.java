// Stand-in for the school platform's server: the paths of server-api/g1.md.
package com.lormetor.server;

import org.json.JSONObject;

final class G1Api {

    private G1Api() {
    }

    static void register(StubServer s) {
        s.onMethod(G3Api.ZHIYU, "teacher.checkClassTime", r -> {
            JSONObject student = s.row("students", "studentId", r.s("studentId"));
            String now = new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date());
            for (JSONObject t : s.rows("classTimes", "classId", student.getInt("classId"))) {
                if (now.compareTo(t.getString("begindate")) >= 0 && now.compareTo(t.getString("enddate")) < 0) {
                    return StubServer.ok(new JSONObject(t.toString()).put("flag", 0));
                }
            }
            return StubServer.ok(new JSONObject().put("flag", 1).put("begindate", "").put("enddate", ""));
        });
    }
}
