// Stand-in for the school platform's server: the paths of server-api/g5.md.
package com.lormetor.server;

final class G5Api {

    private G5Api() {
    }

    static void register(StubServer s) {
    }
}
