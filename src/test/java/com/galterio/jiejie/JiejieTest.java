/*
 * Robolectric tests that build the jiejie activity afresh for each test and call it as the native
 * game does, through withGold and initwithGold, and also press back on the game view, pause and
 * resume it, open the rating dialog and follow through Facebook. Results are read from what the
 * ad, analytics, Facebook and engine classes log, toast or start, mostly the last log line under a
 * tag. Helpers idle the main looper after each call so that work the activity posted there has run
 * before asserting.
 */
package com.galterio.jiejie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.score.TipScoreDialog;

import com.facebook.Session;
import com.google.ads.AdView;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The game screen's jobs, asked for as the native game asks for them. */
@RunWith(RobolectricTestRunner.class)
public class JiejieTest {

    /**
     * The lines AdView.loadAd logs: "loadAd", the unit, then the size name; the banner and the
     * rectangle use different units.
     */
    private static final String BANNER = "loadAd ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY BANNER";
    private static final String RECTANGLE = "loadAd ca-app-pub-XXXXXXXXXXXXXXXX/ZZZZZZZZZZ IAB_MRECT";

    /**
     * Kept so tests can take the activity through pause and resume.
     */
    private ActivityController<jiejie> controller;
    private jiejie game;

    @Before
    public void createGame() {
        controller = Robolectric.buildActivity(jiejie.class).setup();
        game = controller.get();
    }

    private ViewGroup content() {
        return game.findViewById(android.R.id.content);
    }

    /** The one ad view on the screen. */
    private AdView ad() {
        // The content must hold exactly the game view and one ad layout, so a layout left behind
        // by an earlier ad fails here.
        assertEquals(2, content().getChildCount());
        ViewGroup layout = (ViewGroup) content().getChildAt(1);
        assertEquals(1, layout.getChildCount());
        return (AdView) layout.getChildAt(0);
    }

    private static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        // Null when nothing was logged under the tag, else the message of the newest entry.
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    private void withGold(int id) {
        // The second argument is always 0 here; idling runs what the call posted to the main
        // thread.
        game.withGold(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void createdShowsTheGameViewWithTheBannerAtTheTopCentre() {
        // The view made by onCreateView is the first child, with the ad layout laid over it.
        assertSame(Cocos2dxGLSurfaceView.getInstance(), content().getChildAt(0));
        // getRules() is indexed by verb, and TRUE marks a rule set without an anchor.
        int[] rules = ((RelativeLayout.LayoutParams) ad().getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_TOP]);
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_HORIZONTAL]);
        assertEquals(BANNER, lastLog("AdView"));
        // The first UMGameAgent line being init means debug logging was switched on before init,
        // as nothing is logged otherwise.
        assertEquals("init com.galterio.jiejie.jiejie", ShadowLog.getLogsForTag("UMGameAgent").get(0).msg);
    }

    @Test
    public void withGoldShowsHidesAndSwitchesTheAds() {
        AdView banner = ad();
        // Code 2 shows the banner already there, the same instance.
        withGold(2);
        assertSame(banner, ad());
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Code 3 hides a visible banner.
        withGold(3);
        assertEquals(View.GONE, banner.getVisibility());
        // Hidden, the banner is rebuilt by the next 3.
        withGold(3);
        assertNotSame(banner, ad());
        assertEquals(View.VISIBLE, ad().getVisibility());
        assertEquals(BANNER, lastLog("AdView"));
        // Code 4 swaps in the rectangle and shows the interstitial of the rectangle's unit.
        withGold(4);
        assertEquals(RECTANGLE, lastLog("AdView"));
        assertEquals("show ca-app-pub-XXXXXXXXXXXXXXXX/ZZZZZZZZZZ", lastLog("InterstitialAd"));
        AdView rectangle = ad();
        // Code 2 after the rectangle builds a new visible banner in its place.
        withGold(2);
        assertNotSame(rectangle, ad());
        assertEquals(BANNER, lastLog("AdView"));
        assertEquals(View.VISIBLE, ad().getVisibility());
    }

    @Test
    public void withGoldOpensTheStudioPages() {
        // Code 1 opens the studio page with a page id and shows the banner unit's interstitial;
        // code 8 below opens the page without the id.
        withGold(1);
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://www.facebook.com/pages/Sample-Studio/000000000000000", page.getDataString());
        assertEquals("show ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY", lastLog("InterstitialAd"));
        withGold(8);
        page = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://www.facebook.com/pages/Sample-Studio", page.getDataString());
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlertDialog pressBack() {
        // Dispatched to the game view, whose back-key listener the activity set.
        Cocos2dxGLSurfaceView.getInstance().dispatchKeyEvent(
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The question mark is the full-width character U+FF1F.
        assertEquals("Are you sure to exit\uff1f", shadowOf(dialog).getMessage());
        return dialog;
    }

    @Test
    public void backKeyAsksBeforeExit() {
        AlertDialog dialog = pressBack();
        // A second press returns the same dialog object, so the activity reuses one dialog.
        assertSame(dialog, pressBack());
        assertTrue(dialog.isShowing());
        // The negative button only dismisses; the game keeps running.
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertFalse(game.isFinishing());
        click(pressBack(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(game.isFinishing());
    }

    @Test
    public void pauseShowsAndResumeHidesTheBanner() {
        // Analytics is told of each pause and resume, and the banner shows while paused and hides
        // on resume.
        controller.pause();
        assertEquals("onPause com.galterio.jiejie.jiejie", lastLog("UMGameAgent"));
        assertEquals(View.VISIBLE, ad().getVisibility());
        controller.resume();
        assertEquals("onResume com.galterio.jiejie.jiejie", lastLog("UMGameAgent"));
        assertEquals(View.GONE, ad().getVisibility());
    }

    @Test
    public void ratingPrompt() {
        TipScoreDialog tip = TipScoreDialog.GetSingleTon();
        tip.showRateScoreDialog();
        // With no context given yet, no dialog is shown.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        tip.addScoreContext((Context) jiejie.getInstance());
        tip.showRateScoreDialog();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you enjoy this game?", shadowOf(dialog).getMessage());
        // The positive button opens the game's Play Store page and dismisses the dialog.
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
        assertEquals("http://play.google.com/store/apps/details?id=com.galterio.jiejie",
                shadowOf(game).getNextStartedActivity().getDataString());

        // Shown again, it is the same dialog object; the negative button dismisses it and starts
        // nothing.
        tip.showRateScoreDialog();
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(game).getNextStartedActivity());

        // After destroyDialog a new context yields a new dialog that shows.
        tip.destroyDialog();
        tip.addScoreContext(game);
        tip.showRateScoreDialog();
        assertNotSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /** Follows through withGold(6) and returns the action id that reached the game. */
    private String follow() {
        // Code 6 follows; the game receives the new id, logged as "setActionId" and the id under
        // cocos2dcpp, which is cut off and returned.
        withGold(6);
        assertEquals("follow ok", ShadowToast.getTextOfLatestToast());
        String log = lastLog("cocos2dcpp");
        assertTrue(log.startsWith("setActionId "));
        return log.substring("setActionId ".length());
    }

    private void unfollow(String actionId) {
        // Code 7 comes through initwithGold with the action id to delete.
        game.initwithGold(7, actionId);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void followSignsInOnceAndSendsEachNewActionIdToTheGame() {
        String first = follow();
        assertTrue(Session.getActiveSession().isOpened());
        // The second follow adds one toast, "follow ok", with no sign-in toast since the session
        // is already open.
        int toasts = ShadowToast.shownToastCount();
        String second = follow();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        // Each follow posts a new action, so the ids differ.
        assertFalse(first.equals(second));
    }

    @Test
    public void unfollowDeletesTheActionAndTellsTheGame() {
        String first = follow();
        String second = follow();
        unfollow(first);
        assertEquals("follow del ok", ShadowToast.getTextOfLatestToast());
        // The game is told of the deletion by the "setupDateActionId" log.
        assertEquals("setupDateActionId", lastLog("cocos2dcpp"));

        // Signed out, it signs in first and then deletes the kept id.
        Session.getActiveSession().closeAndClearTokenInformation();
        unfollow(second);
        assertTrue(Session.getActiveSession().isOpened());
        assertEquals("follow del ok", ShadowToast.getTextOfLatestToast());

        // An action that the graph no longer holds: an error, so nothing is shown or sent.
        int toasts = ShadowToast.shownToastCount();
        int logs = ShadowLog.getLogsForTag("cocos2dcpp").size();
        // The first action was already deleted above, so this delete answers an error.
        unfollow(first);
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(logs, ShadowLog.getLogsForTag("cocos2dcpp").size());
    }

    @Test
    public void signInAndSignOutAreToasted() {
        withGold(6);
        assertTrue(ShadowToast.showedToast("login success"));
        // Closing the session reaches the status callback set at sign-in, which toasts the
        // sign-out.
        Session.getActiveSession().closeAndClearTokenInformation();
        assertEquals("Logged out", ShadowToast.getTextOfLatestToast());
    }
}
