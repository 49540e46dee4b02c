/*
 * Covers login and password change against the test server. A successful login stores the teacher
 * and school ids in shared preferences and sets the static MainActivity.tab, which is reset after
 * each test. Empty fields are refused with a toast. A password change clears the stored teacher
 * only when the server accepts it.
 */
package com.lormetor.g3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.ab.util.AbSharedUtil;
import com.example.lormetor_andriod.Network;
import com.example.lormetor_andriod.R;
import com.lormetor.activity.LoginActivity;
import com.lormetor.activity.MainActivity;
import com.lormetor.activity.PasswordActivity;
import com.lormetor.util.MD5Util;

import org.junit.After;
import org.junit.Test;

public class LoginPasswordTest extends G3Test {

    @After
    public void resetTab() {
        MainActivity.tab = 0;
    }

    private LoginActivity login(String account, String password) {
        // islogin "1" is the extra the class tab sends, and after a successful login
        // MainActivity.tab ends up as 1.
        LoginActivity a = open(LoginActivity.class, new Intent().putExtra("islogin", "1"));
        type(a, R.id.edt_phone, account);
        type(a, R.id.edt_password, password);
        tap(a, R.id.txt_login);
        return a;
    }

    @Test
    public void loginStoresTheTeacherAndOpensTheTabAskedFor() {
        LoginActivity a = login("13800000001", "123456");
        waitFor(a::isFinishing);
        assertEquals(101, AbSharedUtil.getInt(a, "teacherId"));
        assertEquals(1, AbSharedUtil.getInt(a, "schoolId"));
        assertEquals(1, MainActivity.tab);
        assertEquals(a.getString(R.string.login_success), toast());
    }

    @Test
    public void wrongPasswordShowsTheServerMessage() {
        LoginActivity a = login("13800000001", "000000");
        // The server's error text is shown as is. No teacher id is stored, so the default 0 is
        // read back.
        waitFor(() -> "账号或密码错误".equals(toast()));
        assertFalse(a.isFinishing());
        assertEquals(0, AbSharedUtil.getInt(a, "teacherId"));
    }

    @Test
    public void emptyAccountOrPasswordIsNotSent() {
        LoginActivity a = login("", "123456");
        // The toast is read right after the tap, with no wait, so the empty account is refused
        // without waiting on the server. The same holds for an empty password.
        assertEquals(a.getString(R.string.fillin_the_phoneNumber), toast());
        type(a, R.id.edt_phone, "13800000001");
        type(a, R.id.edt_password, "");
        tap(a, R.id.txt_login);
        assertEquals(a.getString(R.string.fillin_the_password), toast());
    }

    @Test
    public void changedPasswordIsStoredAndNeededAtTheNextLogin() throws Exception {
        loggedIn();
        PasswordActivity a = open(PasswordActivity.class, new Intent());
        type(a, R.id.edt_oldpassword, "123456");
        type(a, R.id.edt_newpassword, "abc789");
        tap(a, R.id.txt_passwordok);
        waitFor(a::isFinishing);
        // The server keeps the MD5 of the new password and the stored teacher id is cleared, so
        // the teacher is logged out. The new password then logs in again as teacher 101.
        assertEquals(MD5Util.string2MD5("abc789"), server.row("teachers", "userId", 101).getString("password"));
        assertEquals(0, AbSharedUtil.getInt(a, "teacherId"));
        LoginActivity l = login("13800000001", "abc789");
        waitFor(l::isFinishing);
        assertEquals(101, AbSharedUtil.getInt(l, "teacherId"));
    }

    @Test
    public void emptyNewOrOldPasswordIsNotSent() {
        loggedIn();
        PasswordActivity a = open(PasswordActivity.class, new Intent());
        type(a, R.id.edt_oldpassword, "123456");
        tap(a, R.id.txt_passwordok);
        // When each field in turn is left empty, it gets its own message.
        assertEquals(a.getString(R.string.newPassword_cannot_be_empty), toast());
        type(a, R.id.edt_oldpassword, "");
        type(a, R.id.edt_newpassword, "abc789");
        tap(a, R.id.txt_passwordok);
        assertEquals(a.getString(R.string.oldPassword_cannot_be_empty), toast());
    }

    @Test
    public void unreachableServerKeepsTheUserLoggedIn() {
        loggedIn();
        // Loopback port 1 refuses the connection, so the change fails and teacher id 101 stays
        // stored.
        System.setProperty(Network.SERVER_PROPERTY, "http://127.0.0.1:1");
        PasswordActivity a = open(PasswordActivity.class, new Intent());
        type(a, R.id.edt_oldpassword, "123456");
        type(a, R.id.edt_newpassword, "abc789");
        tap(a, R.id.txt_passwordok);
        waitFor(() -> "网络请求失败！".equals(toast()));
        assertEquals(101, AbSharedUtil.getInt(a, "teacherId"));
    }
}
