package com.lormetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.lormetor_andriod.Network;
import com.example.lormetor_andriod.UseCaseListener;
import com.example.lormetor_andriod.UrlBaseUsecase;
import com.lormetor.usecase.CheckClassTimeUsecase;
import com.lormetor.usecase.LoginUsecase;
import com.lormetor.util.MD5Util;

import org.json.JSONObject;
import org.junit.Test;

public class NetworkTest extends AppTest {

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

    private void login(String account, String password) {
        LoginUsecase usecase = new LoginUsecase(context(), account, MD5Util.string2MD5(password));
        new Network().send(usecase, 1);
        usecase.addListener(listener);
        waitFor(() -> result[0] != null || result[1] != null);
    }

    @Test
    public void rightAccountReachesOnSuccessWithStoredTeacher() throws Exception {
        login("13800000001", "123456");
        assertEquals(101, new JSONObject(result[0]).getJSONObject("data").getInt("userId"));
    }

    @Test
    public void wrongPasswordReachesOnFailedWithServerMsg() {
        login("13800000001", "654321");
        assertEquals("账号或密码错误", result[1]);
    }

    @Test
    public void unreachableServerReachesOnFailed() {
        System.setProperty(Network.SERVER_PROPERTY, "http://127.0.0.1:1");
        login("13800000001", "123456");
        assertEquals("网络请求失败！", result[1]);
    }

    @Test
    public void serverSettingReplacesSchemeHostAndPortOnly() {
        assertTrue(Network.serverUrl("http://203.0.113.1:8088/a/b?c=1").equals(server.url() + "/a/b?c=1"));
    }

    private void checkClassTime() {
        CheckClassTimeUsecase usecase = new CheckClassTimeUsecase(context(), 1001);
        new Network().send(usecase, 1);
        usecase.addListener(listener);
        waitFor(() -> result[0] != null || result[1] != null);
    }

    @Test
    public void signedFormCallReachesItsListener() throws Exception {
        checkClassTime();
        assertTrue(new JSONObject(result[0]).getJSONObject("data").has("flag"));
    }

    @Test
    public void formSignedWithAnotherSecretIsRefusedAsSubError() {
        String secret = UrlBaseUsecase.secret;
        UrlBaseUsecase.secret = "OTHER";
        try {
            checkClassTime();
        } finally {
            UrlBaseUsecase.secret = secret;
        }
        assertEquals("签名错误", result[1]);
    }
}
