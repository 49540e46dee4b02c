/*
 * Checks that a request signed with a secret other than the app's fails. The shared static secret
 * is swapped before the use case is built and sent. The listener records the outcome, and the test
 * waits for either callback, then restores the secret and checks the failure message.
 */
package com.lormetor;

import static org.junit.Assert.assertEquals;

import com.example.lormetor_andriod.Network;
import com.example.lormetor_andriod.UseCaseListener;
import com.example.lormetor_andriod.UrlBaseUsecase;
import com.lormetor.usecase.CheckClassTimeUsecase;

import org.junit.Test;

public class NetworkTest extends AppTest {

    /**
     * Index 0 holds a success response, index 1 a failure message.
     */
    private final String[] result = new String[2];

    private final UseCaseListener listener = new UseCaseListener() {
        @Override
        public void onSuccess(String response, int requestId) {
            result[0] = response;
        }

        @Override
        public void onFailed(String message, int requestId) {
            result[1] = message;
        }
    };

    @Test
    public void formSignedWithAnotherSecretIsRefusedAsSubError() {
        String secret = UrlBaseUsecase.secret;
        UrlBaseUsecase.secret = "OTHER";
        try {
            CheckClassTimeUsecase usecase = new CheckClassTimeUsecase(context(), 1001);
            new Network().send(usecase, 1);
            // Added after send but before waitFor runs the main looper, through which replies are
            // delivered.
            usecase.addListener(listener);
            waitFor(() -> result[0] != null || result[1] != null);
        } finally {
            // Restored in finally so a timeout does not leave the altered secret for later tests.
            UrlBaseUsecase.secret = secret;
        }
        assertEquals("签名错误", result[1]);
    }
}
