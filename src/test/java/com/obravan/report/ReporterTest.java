/*
 * Checks how Reporter builds its report JSON and which events reach a local TestSupport.Server at
 * /report. Each test starts from TestSupport.reset, opens a fresh server and closes it afterwards.
 * sent takes the next request recorded at /report and parses its body, and the closing empty-queue
 * checks prove no other request arrived. ConfigManager values, the static user fields of
 * GameActivity, the current GameUserProfile, preferences and Settings.Secure feed the fields under
 * test.
 */
package com.obravan.report;

import android.os.Looper;
import android.provider.Settings;

import com.obravan.TestSupport;
import com.obravan.account.GameUserProfile;
import com.obravan.app.App;
import com.obravan.app.GameActivity;
import com.obravan.app.GameApplication;
import com.obravan.app.GameStatistics;
import com.obravan.config.ConfigManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReporterTest {
    private TestSupport.Server server;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        server = new TestSupport.Server();
    }

    @After
    public void tearDown() {
        server.close();
    }

    private JSONObject sent() throws Exception {
        return server.take("/report").json();
    }

    /**
     * Sets the user inputs Reporter reads and returns mid, rd and ld joined by commas; opt gives
     * null for a missing key, which the concatenation prints as "null".
     */
    private static String user(String uid, int rd, int ld, GameUserProfile profile) throws Exception {
        GameActivity.s_uid = uid;
        GameActivity.s_registerDays = rd;
        GameActivity.s_loginDays = ld;
        GameUserProfile.setCurrentProfile(profile);
        JSONObject j = Reporter.getReportJson(1);
        return j.opt("mid") + "," + j.opt("rd") + "," + j.opt("ld");
    }

    @Test
    public void reportNowOverloadsReachTheServerUnlessDisabled() throws Exception {
        // Event 7 is listed as disabled, so none of the four overloads may send it, and the first
        // request taken must be event 5.
        ConfigManager.getConfig().put("REPORT_DISABLED_EVENTS", new JSONArray().put(7));
        Reporter.reportNow(7);
        Reporter.reportNow(7, new JSONObject());
        Reporter.reportNow(7, 1, 2);
        Reporter.reportNow(7, new JSONArray());
        Reporter.reportNow(5);
        JSONObject j = sent();
        assertEquals(5, j.getInt("eid"));
        // An event reported without parameters carries neither po nor pa.
        assertFalse(j.has("po") || j.has("pa"));

        Reporter.reportNow(6, new JSONObject().put("k", "v"));
        assertEquals("{\"k\":\"v\"}", sent().getJSONObject("po").toString());
        Reporter.reportNow(8, 1, 2);
        assertEquals("[1,2]", sent().getJSONArray("pa").toString());
        Reporter.reportNow(9, new JSONArray().put("x"));
        j = sent();
        assertEquals(9, j.getInt("eid"));
        assertEquals("[\"x\"]", j.getJSONArray("pa").toString());
        // An empty queue shows that no request for event 7 arrived later either.
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void reportJsonFields() throws Exception {
        JSONObject j = Reporter.getReportJson(4);
        // With no ANDROID_ID, no updater preferences and no GAME_VERSION, vc and vg both read 1
        // and the keys checked below stay out.
        assertEquals("4,hw_a,35,1,1", j.get("eid") + "," + j.get("cid") + "," + j.get("osv") + "," + j.get("vc") + "," + j.get("vg"));
        assertEquals(App.getSessionId(), j.getString("sid"));
        for (String key : new String[] {"did", "vo", "vr", "mid", "rd", "ld"}) {
            assertFalse(key, j.has(key));
        }

        GameApplication app = GameApplication.getInstance();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "d1");
        app.getSharedPreferences("updater", 0).edit().putString("ota_version", "3").putString("res_version", "5").commit();
        ConfigManager.getConfig().put("GAME_VERSION", 4);
        j = Reporter.getReportJson(4);
        // did comes from ANDROID_ID, vo from ota_version, vg from GAME_VERSION and vr from
        // res_version.
        assertEquals("d1,1,3,4,5", j.get("did") + "," + j.get("vc") + "," + j.get("vo") + "," + j.get("vg") + "," + j.get("vr"));
        ConfigManager.getConfig().put("GAME_VERSION", 5);
        // With GAME_VERSION 4, res_version 5 is reported as vr; once GAME_VERSION reaches 5, vr is
        // left out.
        assertFalse(Reporter.getReportJson(4).has("vr"));
    }

    @Test
    public void reportJsonUserRules() throws Exception {
        // Expected per case: a uid with no profile reports its own values; uid 10000 reports none;
        // a profile with the same id 20001 replaces rd with 5 while ld stays 2; a profile with
        // another id is ignored; an empty uid takes mid and rd from the profile and drops its ld
        // of -1; an rd of -1 is dropped; uid 9 with a profile of id 10000 reports none.
        assertEquals("20001,3,2", user("20001", 3, 2, null));
        assertEquals("null,null,null", user("10000", 3, 2, null));
        assertEquals("20001,5,2", user("20001", 3, 2, new GameUserProfile(20001, 5, 1)));
        assertEquals("20001,3,2", user("20001", 3, 2, new GameUserProfile(30001, 9, 9)));
        assertEquals("30001,4,null", user("", 3, 2, new GameUserProfile(30001, 4, -1)));
        assertEquals("20001,null,2", user("20001", -1, 2, null));
        assertEquals("null,null,null", user("9", 3, 2, new GameUserProfile(10000, 1, 1)));
    }

    @Test
    public void exitEventCarriesStatistics() throws Exception {
        Field total = GameStatistics.class.getDeclaredField("sPreviousTotal");
        total.setAccessible(true);
        // sPreviousTotal is private, so reflection sets it to 100000; the looper clock is then
        // advanced 65432 ms.
        total.set(null, 100000L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(65432));
        ConfigManager.getConfig().put("REPORT_DISABLED_EVENTS", new JSONArray().put(2));

        Reporter.reportExitEvent();
        JSONObject j = sent();
        assertEquals(2, j.getInt("eid"));
        // (100000 + 65432) / 1000 = 165 and 65432 / 1000 = 65, both rounded down; the exit event
        // is sent even though event 2 is listed as disabled.
        assertEquals("[1,165,65]", j.getJSONArray("pa").toString());
    }

    @Test
    public void adEventsAreFilteredOffsetAndCarryParams() throws Exception {
        for (int event = 0; event < 8; event++) {
            // Events 0 to 7 are reported; only 0, 1, 3, 4 and 6 are expected at the server, with
            // eid offset by 200, and null params become 0, 0 and an empty message.
            Reporter.reportAdEvent(5, event, 7, "id", null);
        }
        for (int event : new int[] {0, 1, 3, 4, 6}) {
            JSONObject j = sent();
            assertEquals(200 + event, j.getInt("eid"));
            assertEquals("[5,7,0,0,\"id\",\"\"]", j.getJSONArray("pa").toString());
        }
        // An empty queue proves events 2, 5 and 7 were dropped.
        assertTrue(server.requests.isEmpty());

        // Params with no codes and an empty message give null.
        assertNull(Reporter.getAdEventParams(null, null, ""));
        // A 100-character message of 99 zeros and a final 1; the report keeps only its first 96
        // characters.
        String msg = String.format("%0100d", 1);
        Reporter.reportAdEvent(5, 3, 7, "id", Reporter.getAdEventParams(9, 11, msg));
        JSONArray pa = sent().getJSONArray("pa");
        assertEquals("[5,7,9,11,\"id\",\"" + msg.substring(0, 96) + "\"]", pa.toString());
    }
}
