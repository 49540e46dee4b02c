/*
 * Checks the step-ranking screen and the parent-phone screen against the test server's rows. This
 * includes a ranking load that fails and is then retried once the server address has been
 * restored.
 */
package com.lormetor.g3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.ListView;

import com.example.lormetor_andriod.Network;
import com.example.lormetor_andriod.R;
import com.lormetor.activity.HealthActivity;
import com.lormetor.activity.ParentsPhoneActivity;

import org.junit.Test;

public class HealthParentsTest extends G3Test {

    @Test
    public void stepRankingListsTheClassByStepsHighestFirst() {
        loggedIn();
        HealthActivity a = open(HealthActivity.class, new Intent());
        ListView list = a.findViewById(R.id.lv_babyrun);
        // Waiting for more than one row lets the list fill from the server before the rows are
        // counted. The first ranked entry, numbered 01, sits at row 1.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("01", text(row(list, 1), R.id.txt_babyrankings));
        assertEquals("刘小红", text(row(list, 1), R.id.txt_babynames));
        assertEquals("8800", text(row(list, 1), R.id.txt_babyrunnum));
        assertEquals("陈小刚", text(row(list, 3), R.id.txt_babynames));
    }

    @Test
    public void failedRankingOffersARetryThatLoadsIt() {
        loggedIn();
        // Port 1 on the loopback address takes no connections, so the ranking request fails and
        // the screen shows its failure toast and retry popup.
        System.setProperty(Network.SERVER_PROPERTY, "http://127.0.0.1:1");
        HealthActivity a = open(HealthActivity.class, new Intent());
        waitFor(() -> "网络请求失败！".equals(toast()));
        // The real address is put back before retry is tapped, so the reload reaches the server
        // and fills all four rows.
        System.setProperty(Network.SERVER_PROPERTY, server.url());
        popup().findViewById(R.id.txt_ok).performClick();
        ListView list = a.findViewById(R.id.lv_babyrun);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
    }

    private ListView parents;

    private ParentsPhoneActivity parents() {
        // Student 1001 has two stored parents. The helper keeps the list in a field and waits for
        // its adapter, because the rows arrive from the server.
        ParentsPhoneActivity a = open(ParentsPhoneActivity.class, new Intent().putExtra("studentId", 1001));
        parents = a.findViewById(R.id.lv_parents);
        waitFor(() -> parents.getAdapter() != null);
        return a;
    }

    @Test
    public void parentsOfTheStudentAreListed() {
        parents();
        assertEquals(2, parents.getAdapter().getCount());
        assertEquals("父亲", text(row(parents, 0), R.id.txt_parents_name));
        assertEquals("13700001001", text(row(parents, 0), R.id.txt_parents_phone));
    }

    @Test
    public void tappingAParentCallsThem() {
        ParentsPhoneActivity a = parents();
        parents.performItemClick(row(parents, 1), 1, 1);
        // Tapping the second parent starts a call intent whose data is that parent's number.
        Intent call = next(a);
        assertNotNull(call);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13700001002", call.getDataString());
    }

    @Test
    public void studentWithoutParentsSaysSo() {
        // Student 1003 has no parents, so the screen shows only a toast.
        open(ParentsPhoneActivity.class, new Intent().putExtra("studentId", 1003));
        waitFor(() -> "无家长电话".equals(toast()));
    }
}
