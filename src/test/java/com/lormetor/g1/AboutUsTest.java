/*
 * Checks the three rows of AboutUsActivity. opened taps one row on a fresh activity and returns
 * the class name from the Intent it starts; two tests then open that target on its own and read
 * its bar title.
 */
package com.lormetor.g1;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.example.lormetor_andriod.R;
import com.lormetor.activity.AboutUsActivity;
import com.lormetor.activity.NormalProblemActivity;
import com.lormetor.activity.OfficialNetActivity;
import com.lormetor.activity.WxActivity;

import org.junit.Test;

/** 关于我们: its three rows open the official site, the WeChat page and the FAQ. */
public class AboutUsTest extends G1Test {

    /**
     * Each call builds a new AboutUsActivity, so no test depends on another's screen; next gives
     * the started Intent, whose component names the target class.
     */
    private String opened(int row) {
        AboutUsActivity a = open(AboutUsActivity.class, new Intent());
        tap(a, row);
        return next(a).getComponent().getClassName();
    }

    @Test
    public void officialSiteRowOpensTheSite() {
        assertEquals(OfficialNetActivity.class.getName(), opened(R.id.gf));
    }

    @Test
    public void wechatRowOpensTheAccountPage() {
        assertEquals(WxActivity.class.getName(), opened(R.id.wx));
        assertEquals("微信公众号", text(open(WxActivity.class, new Intent()), R.id.tvBarTitle));
    }

    @Test
    public void faqRowOpensTheQuestions() {
        assertEquals(NormalProblemActivity.class.getName(), opened(R.id.qa));
        assertEquals("常见问题", text(open(NormalProblemActivity.class, new Intent()), R.id.tvBarTitle));
    }
}
