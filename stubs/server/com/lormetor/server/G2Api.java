// Stand-in for the school platform's server: the paths of server-api/g2.md.
package com.lormetor.server;

final class G2Api {

    private G2Api() {
    }

    static void register(StubServer s) {
    }
}
