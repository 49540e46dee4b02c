// Stand-in for the school platform's server: the paths of server-api/g4.md.
package com.lormetor.server;

final class G4Api {

    private G4Api() {
    }

    static void register(StubServer s) {
    }
}
