// Stand-in for the school platform's server: the paths of server-api/g3.md.
package com.lormetor.server;

import org.json.JSONObject;

final class G3Api {

    private G3Api() {
    }

    static final String ZHIYU = "/zhiyu-baseplatform-web/teacherApp";

    static void register(StubServer s) {
        s.on(ZHIYU + "/login", r -> {
            JSONObject t = s.row("teachers", "account", r.s("loginAccount"));
            if (t == null || !t.getString("password").equalsIgnoreCase(r.s("loginPassword"))) {
                return StubServer.fail("账号或密码错误");
            }
            return StubServer.ok(new JSONObject().put("userId", t.getInt("userId")).put("class", t.getBoolean("class"))
                    .put("grade", t.getBoolean("grade")).put("userAccessId", t.getInt("userAccessId"))
                    .put("userAccessName", t.getString("userAccessName")).put("schoolId", t.getInt("schoolId")));
        });
        s.on(ZHIYU + "/getAppVersion", r -> {
            JSONObject v = s.row("appVersions", "typeId", r.i("typeId"));
            return StubServer.ok(new JSONObject().put("descrs", v.getString("descrs")).put("path", v.getString("path"))
                    .put("versionNo", v.getString("versionNo")).put("size", v.getString("size")));
        });
    }
}
