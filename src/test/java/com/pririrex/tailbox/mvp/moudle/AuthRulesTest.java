/*
 * Tests drive OnceManagerAuthMoudle with face, finger and password answers built by Gson from
 * JSON. Each test builds a fresh module through module(), whose Page subclass and OnAuthCallback
 * write every page call and outcome into the shared seen list, so each assertion compares the
 * joined labels in the order they happened. The door test caches an open rule in CacheConfig and
 * calls the presenter's inner MyAuthCall by reflection. That test gathers the message types posted
 * on RxBus into sent, and tearDown unsubscribes from RxBus. The lock-out test counts failures on
 * the finger and PIN helpers directly.
 */
package com.pririrex.tailbox.mvp.moudle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.draratra.aland_public_module.dbBean.TimeOpSetInfo;
import com.draratra.aland_public_module.iso.bean.UserAuthPassBean;
import com.draratra.aland_public_module.web_entity.BaseEntity;
import com.draratra.aland_public_module.web_entity.ResultAuthEntity;
import com.draratra.aland_public_module.web_entity.ResultDoorOpenRule;
import com.draratra.aland_public_module.web_entity.ResultFaceAuthEntity;
import com.draratra.aland_public_module.web_entity.ResultFingerAuthEntity;
import com.draratra.aland_public_module.web_entity.ResultPasswordAuthEntity;
import com.draratra.mvpbaselibrary.basic.rxbus.RxBus;
import com.google.gson.Gson;
import com.pririrex.tailbox.auth.AuthModeType;
import com.pririrex.tailbox.auth.AuthUserManager;
import com.pririrex.tailbox.auth.GroupMode;
import com.pririrex.tailbox.auth.UserTypeEnum;
import com.pririrex.tailbox.auth.filter.AuthResult;
import com.pririrex.tailbox.auth.filter.AuthUserDouble;
import com.pririrex.tailbox.app.config.CacheConfig;
import com.pririrex.tailbox.callback.OnAuthCallback;
import com.pririrex.tailbox.callback.OnFinglerCountCall;
import com.pririrex.tailbox.callback.OnPinCountCall;
import com.pririrex.tailbox.helper.FinglerCountHelper;
import com.pririrex.tailbox.helper.PinCountHelper;
import com.pririrex.tailbox.mvp.persenter.MainAuthPersenter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The rules the auth page rests on: per-person modes, group rules, stored answers, door branches, lock-outs. */
@RunWith(RobolectricTestRunner.class)
public class AuthRulesTest {
    /** what the module asked of the page */
    private final List<String> seen = new ArrayList<>();
    /**
     * Filled by the RxBus subscriber in doorOpenBranchesByTagRuleAndWay with getMsgType of each
     * BaseEntity, in arrival order, so the asserted list follows the order of the door() calls.
     */
    private final List<Integer> sent = new ArrayList<>();

    /**
     * Each overridden page hook becomes one label in seen; onFinger records nothing, so finger
     * status never enters a comparison.
     */
    private class Page extends MainAuthPersenter {
        @Override public void showPasswordDialog(ResultAuthEntity r) { seen.add("dialog"); }
        /**
         * The label carries the person number, e.g. "user 7", so a test can tell which person the
         * module reported.
         */
        @Override public void onUserPass(UserAuthPassBean b, List<UserAuthPassBean> l) { seen.add("user " + b.getNumber()); }
        @Override public void onPassword(boolean pass) { seen.add("password " + pass); }
        @Override public void hidePassWord() { seen.add("locked"); }
        @Override public void onFinger(int status) { }
    }

    /**
     * A negative groupMode hands the module a null rule, the "no rule" case that group tests reach
     * with -1; otherwise the rule gets groupMode and num unchanged.
     */
    private OnceManagerAuthMoudle module(int tag, int groupMode, int num) {
        ResultDoorOpenRule.OpenRule rule = null;
        if (groupMode >= 0) {
            rule = new ResultDoorOpenRule.OpenRule();
            rule.setGroupMode(groupMode);
            rule.setNum(num);
        }
        Page page = new Page();
        // The page and the module get the same tag; per the tests below, tags 6 and 7 are duress
        // tags and tag 5 selects non-operating hours.
        page.setTag(tag, null);
        OnceManagerAuthMoudle m = new OnceManagerAuthMoudle(page, rule);
        m.setAuth_tag(tag);
        // The outcomes go into the same seen list as the page labels, so "PASS", "error" and
        // "invalid" interleave with them in call order.
        m.setAuthCallback(new OnAuthCallback() {
            @Override public void onResultError() { seen.add("error"); }
            @Override public void onAuthPass(List<UserAuthPassBean> all, List<UserAuthPassBean> pass) { seen.add("PASS"); }
            @Override public void unVaildUser(String code) { seen.add("invalid"); }
        });
        return m;
    }

    /**
     * Builds one result with passCount 1 and userVaildTime true; json("7", 3, 2, 1, "7g1") gives
     * status 1, mode 3, userType 2, number "7".
     */
    private static String json(String number, int mode, int userType, int status, String str) {
        return "{\"passCount\":1,\"results\":[{\"status\":" + status + ",\"mode\":" + mode + ",\"userType\":" + userType
                + ",\"number\":\"" + number + "\",\"rsultStr\":\"" + str + "\",\"userVaildTime\":true}]}";
    }

    /** factor f(ace) g (finger) p(assword), person number, mode, userType, status */
    private static void answer(OnceManagerAuthMoudle m, char factor, String number, int mode, int type, int status) {
        // The result string joins number, factor and status, e.g. "7f1", so each person, factor
        // and outcome gets its own string.
        String j = json(number, mode, type, status, number + factor + status);
        Gson g = new Gson();
        // Any factor other than 'f' or 'g' takes the password path.
        if (factor == 'f') m.onFaceAuthResult(g.fromJson(j, ResultFaceAuthEntity.class));
        else if (factor == 'g') m.onFingerAuthResult(g.fromJson(j, ResultFingerAuthEntity.class));
        else m.onPasswordAuthResult(g.fromJson(j, ResultPasswordAuthEntity.class));
    }

    /** runs the factors one person (type 2) gives, returns what the page saw */
    private String person(int tag, int mode, String factors) {
        // Group mode 1 with num 1, one type-2 person "7" and status 1 for every factor, so only
        // the tag and the auth mode decide the outcome.
        seen.clear();
        OnceManagerAuthMoudle m = module(tag, 1, 1);
        // Factors are answered in string order: "fgp" sends face, then finger, then password.
        for (char c : factors.toCharArray()) answer(m, c, "7", mode, 2, 1);
        return String.join(",", seen);
    }

    @Test
    public void eachAuthModeWithAndWithoutDuress() {
        // mode: 1 face or finger, 2 face, 3 face+finger, 4 face+password, 5 finger, 6 finger+password, 7 all
        assertEquals("user 7,PASS", person(1, 1, "g"));
        // Mode 2 is face only, so a finger alone leaves seen empty: no user and no PASS.
        assertEquals("", person(1, 2, "g"));
        assertEquals("user 7,PASS", person(1, 2, "f"));
        assertEquals("user 7,PASS", person(1, 3, "fg"));
        // Where a password is needed, the dialog is asked for first, then the password result, and
        // only then the user and PASS.
        assertEquals("dialog,password true,user 7,PASS", person(1, 4, "fp"));
        assertEquals("", person(1, 5, "f"));
        assertEquals("dialog,password true,user 7,PASS", person(1, 6, "gp"));
        assertEquals("dialog,password true,user 7,PASS", person(1, 7, "fgp"));
        // duress tags 6 and 7 add the password to every mode
        assertEquals("dialog,password true,user 7,PASS", person(6, 1, "fp"));
        assertEquals("dialog,password true,user 7,PASS", person(7, 2, "fp"));
        assertEquals("dialog,password true,user 7,PASS", person(6, 5, "gp"));
        assertEquals("dialog,password true,user 7,PASS", person(6, 3, "fgp"));
    }

    @Test
    public void aFingerBeforeTheFaceAsksForTheFace() {
        // ShadowLog keeps entries across calls, so clearing it first limits the check to this one
        // answer.
        ShadowLog.clear();
        // Mode 3 needs face and finger; the finger comes first, and the Logger output must hold
        // the first prompt text and not the second.
        answer(module(1, 1, 1), 'g', "7", 3, 2, 1);
        String logs = ShadowLog.getLogsForTag("Logger").toString();
        assertTrue(logs.contains("请验证人脸") && !logs.contains("请验证指纹"));
    }

    @Test
    public void personFiltersWithAPasswordModeFail() {
        // Both filters are called directly: under faceAndPassword a face or a finger alone gives
        // FailureAuthentication, for several managers and for a single one.
        AuthUserDouble two = new AuthUserDouble(GroupMode.managerMore, AuthModeType.faceAndPassword);
        assertEquals(AuthResult.FailureAuthentication, two.PassUserFace(UserTypeEnum.Manager, "7"));
        assertEquals(AuthResult.FailureAuthentication, two.PassUserFinger(UserTypeEnum.Manager, "7"));
        AuthUserManager one = new AuthUserManager();
        // Init must report true before the Pass calls mean anything.
        assertTrue(one.Init(GroupMode.managerSingle, AuthModeType.faceAndPassword));
        assertEquals(AuthResult.FailureAuthentication, one.PassUserFace(UserTypeEnum.Manager, "7"));
        assertEquals(AuthResult.FailureAuthentication, one.PassUserFinger(UserTypeEnum.Manager, "7"));
    }

    /** persons of the given userTypes pass by face (mode 1) under the rule */
    private boolean group(int tag, int groupMode, int num, TimeOpSetInfo info, int... types) {
        // Persons are numbered "n0", "n1", … and all answer by face in mode 1, so only the rule,
        // the tag, the info and the userTypes decide.
        seen.clear();
        OnceManagerAuthMoudle m = module(tag, groupMode, num);
        ((MainAuthPersenter) m.getP()).isoNonOperating = info;
        for (int i = 0; i < types.length; i++) answer(m, 'f', "n" + i, 1, types[i], 1);
        // Only whether PASS was ever recorded counts; page labels are ignored.
        return seen.contains("PASS");
    }

    @Test
    public void groupModesAndCounts() {
        // Group mode 1: a type-3 person alone fails, while types 3 and 4 together pass.
        assertFalse(group(1, 1, 0, null, 3));
        assertTrue(group(1, 1, 0, null, 3, 4));
        // Group mode 2 with num 2: one person fails and two pass, but the same two fail when num
        // is 0.
        assertFalse(group(1, 2, 2, null, 1));
        assertTrue(group(1, 2, 2, null, 1, 2));
        assertFalse(group(1, 2, 0, null, 1, 2));
        // Group mode 3 with num 3: types 2 and 3 fail and 2, 3, 3 pass; with num 2, two type-2
        // persons still fail.
        assertFalse(group(1, 3, 3, null, 2, 3));
        assertTrue(group(1, 3, 3, null, 2, 3, 3));
        assertFalse(group(1, 3, 2, null, 2, 2));
        assertFalse(group(1, 4, 1, null, 1, 2));
        // no rule for now: only arm (3) and disarm (4) pass
        assertFalse(group(1, -1, 0, null, 2));
        assertTrue(group(3, -1, 0, null, 3));
        // non-operating hours count from TimeOpSetInfo (1 admin without it; type 1 is no admin here)
        assertTrue(group(5, 1, 0, null, 2));
        TimeOpSetInfo info = new TimeOpSetInfo();
        info.setAdminCount(1);
        info.setBankTellerCount(1);
        // With one admin and one bank teller required, types 1 and 3 fail but types 4 and 3 pass.
        assertFalse(group(5, 1, 0, info, 1, 3));
        assertTrue(group(5, 1, 0, info, 4, 3));
    }

    @Test
    public void storedAnswersMergeAndAbnormalOnes() {
        seen.clear();
        // Group mode 2 with num 2 needs two persons, so persons a, b and c share one module and no
        // one passes alone.
        OnceManagerAuthMoudle m = module(1, 2, 2);
        answer(m, 'f', "a", 2, 2, 0);           // a failed face blocks that person's later faces
        answer(m, 'f', "a", 2, 2, 1);
        // Neither face answer for "a" reaches the page or the callback.
        assertEquals(Collections.emptyList(), seen);
        answer(m, 'p', "b", 4, 2, 1);          // a passed password is kept over a later wrong one
        answer(m, 'p', "b", 4, 2, 0);
        answer(m, 'f', "b", 4, 2, 1);
        // b's passed password is kept, so the later face reports user b despite the wrong password
        // in between; PASS waits for a second person.
        assertEquals("password true,password false,user b", String.join(",", seen));
        seen.clear();
        // c passes by finger under mode 5 and becomes the second person, so PASS follows at once.
        answer(m, 'g', "c", 5, 2, 1);
        assertEquals("user c,PASS", String.join(",", seen));

        seen.clear();
        m = module(1, 1, 1);
        // These results carry only status and number under passCount 2; together with z's normal
        // face answer, the sequence records one "error" and no user or PASS.
        m.onFaceAuthResult(new Gson().fromJson("{\"passCount\":2,\"results\":[{\"status\":1,\"number\":\"x\"},{\"status\":1,\"number\":\"y\"}]}", ResultFaceAuthEntity.class));
        m.onFaceAuthResult(new Gson().fromJson(json("z", 1, 2, 1, "z"), ResultFaceAuthEntity.class));
        assertEquals("error", String.join(",", seen));   // paused after the abnormal answer
        seen.clear();
        m = module(1, 1, 1);
        // The only "true}" in json's output ends userVaildTime, so the replace sets it to false
        // and the finger answer yields only "invalid".
        m.onFingerAuthResult(new Gson().fromJson(json("z", 1, 2, 1, "z").replace("true}", "false}"), ResultFingerAuthEntity.class));
        assertEquals("invalid", String.join(",", seen));
    }

    @Test
    public void passwordErrorLimitLocksWithoutAnotherAnswer() {
        seen.clear();
        OnceManagerAuthMoudle m = module(1, 1, 1);
        // Of five wrong passwords, the first four each report password false, and the fifth
        // reports only locked.
        for (int i = 0; i < 5; i++) answer(m, 'p', "p", 4, 2, 0);
        assertEquals("password false,password false,password false,password false,locked", String.join(",", seen));
    }

    /**
     * Caches the rule list in CacheConfig (an empty list when openMode is negative) and gives the
     * presenter a TimeOpSetInfo whose wxgOpenarkWay is set only for a non-null way. It then calls
     * onAuthPass on MyAuthCall, whatever that posts landing in sent.
     */
    private void door(int tag, int openMode, Integer way) throws Exception {
        ResultDoorOpenRule rules = new ResultDoorOpenRule();
        List<ResultDoorOpenRule.OpenRule> list = new ArrayList<>();
        if (openMode >= 0) {
            ResultDoorOpenRule.OpenRule r = new ResultDoorOpenRule.OpenRule();
            r.setOpenMode(openMode);
            r.setTimeFrameOfDayDic(new java.util.HashMap<>());
            // Day keys "0" to "6" each get one frame from "0:00" to "24:00", so the rule holds at
            // any time of any day in the map.
            for (int d = 0; d < 7; d++) {
                ResultDoorOpenRule.TimeFrame f = new ResultDoorOpenRule.TimeFrame();
                f.setStartTime("0:00");
                f.setEndTime("24:00");
                r.getTimeFrameOfDayDic().put(String.valueOf(d), Collections.singletonList(f));
            }
            list.add(r);
        }
        rules.setDoorOpenRule(list);
        // The cache is process-wide, so each door() call replaces the previous call's rule.
        CacheConfig.cacheOpenRule(rules);
        MainAuthPersenter p = new MainAuthPersenter();
        TimeOpSetInfo info = new TimeOpSetInfo();
        if (way != null) info.setWxgOpenarkWay(way);
        p.setTag(tag, info);
        // MyAuthCall is an inner class, so its constructor takes the outer MainAuthPersenter as
        // the parameter.
        Object call = ReflectionHelpers.callConstructor(Class.forName(MainAuthPersenter.class.getName() + "$MyAuthCall"),
                ReflectionHelpers.ClassParameter.from(MainAuthPersenter.class, p));
        ((OnAuthCallback) call).onAuthPass(new ArrayList<>(), new ArrayList<>());
    }

    @Test
    public void doorOpenBranchesByTagRuleAndWay() throws Exception {
        com.pririrex.tailbox.app.config.AppConfig.setRegister(true);
        // Every BaseEntity posted from here on adds its message type to sent.
        RxBus.getBus().registerBus(this, BaseEntity.class, e -> sent.add(e.getMsgType()));
        door(1, 0, null);     // open directly
        door(6, 2, null);     // check first
        door(1, 100, null);   // not allowed
        door(1, -1, null);    // no rule for now
        door(3, -1, null);
        door(4, -1, null);
        door(2, -1, null);
        door(5, -1, 2);
        door(7, -1, 1);
        // Nine calls give seven entries, so two cases post nothing; the first and last entries are
        // 7 and the five between are 12.
        assertEquals("[7, 12, 12, 12, 12, 12, 7]", sent.toString());
    }

    @Test
    public void fingerAndPinLockOuts() {
        List<String> calls = new ArrayList<>();
        FinglerCountHelper finger = new FinglerCountHelper();
        finger.setOnFinglerCountCall(new OnFinglerCountCall() {
            @Override public void onAstrict(long time) { calls.add("finger locked"); }
            @Override public void onforbid(long time) { calls.add("finger forbid"); }
        });
        PinCountHelper pin = new PinCountHelper();
        pin.setOnPinCountCall(new OnPinCountCall() {
            @Override public void onAstrict(long time) { calls.add("pin locked"); }
            @Override public void onforbid(long time) { calls.add("pin forbid"); }
        });
        // Four failures on each helper leave both usable and fire no callback.
        for (int i = 0; i < 4; i++) {
            finger.onFailedCount();
            pin.onFailedCount();
        }
        assertTrue(finger.isUse() && pin.isUse() && calls.isEmpty());
        // Calls alternate between the helpers, so the fifth failure locks finger, then pin, and
        // the sixth forbids them in the same order.
        finger.onFailedCount();
        pin.onFailedCount();
        finger.onFailedCount();
        pin.onFailedCount();
        assertEquals("[finger locked, pin locked, finger forbid, pin forbid]", calls.toString());
        assertFalse(finger.isUse() || pin.isUse());
        // Once forbidden, neither helper is usable and both report remaining time above zero.
        assertTrue(finger.surplusTime() > 0 && pin.surplusTime() > 0);
    }

    @After
    public void tearDown() {
        // Removes this instance's RxBus subscription, added in the door test, so it does not
        // outlive the test.
        RxBus.getBus().unSubscribe(this);
    }
}
