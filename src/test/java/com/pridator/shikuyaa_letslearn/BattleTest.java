/*
 * Runs the battle screens end to end under Robolectric: each test seeds the learner's local
 * records, opens the dashboard, lets TimerService fetch the server clock, and then opens
 * BattaleActivity. Rows are read from the activity's static adapters by finding the RecyclerView
 * that holds each adapter in the activity window, so every row lookup also advances the main
 * looper. What the app stored on the server is checked by reading server.store while holding its
 * monitor. Payments are simulated by calling onPaymentSuccess directly with a made-up payment id.
 */
package com.pridator.shikuyaa_letslearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

/**
 * Battles from the dashboard of Asha (learner 1, course 1) against the stand-in server's seed:
 * open battles 1 Quant Sprint (paid, started), 2 Reasoning Rally (registration open, 2 of 3
 * places taken), 3 English Duel (registration in 30 minutes), private battle 4 (passkey 4711),
 * completed battles 5 Aptitude Classic (result declared) and 6 Morning Blitz (result in 50 minutes).
 * The screen is tall enough to show every row at once.
 */
@Config(qualifiers = "h3000dp")
public class BattleTest extends AppTest {

    @Test
    public void listsComeFromTheServerAndPushesUpdateTheEntryCount() {
        openBattles();
        // Rows 0 to 2 of the upcoming list follow the seed order of battles 1, 2 and 3; row 1 is
        // battle 2, with 2 of 3 places taken and a fee of 50.0.
        assertEquals("Quant Sprint", text(BattaleActivity.upcommingAdapter, 0, R.id.tvName));
        assertEquals("Max 3", text(BattaleActivity.upcommingAdapter, 1, R.id.tvMaxParticipents));
        assertEquals("Participants 2", text(BattaleActivity.upcommingAdapter, 1, R.id.tvParticipants));
        assertEquals("Entry Fee ₹ 50.0", text(BattaleActivity.upcommingAdapter, 1, R.id.tvRemainingTime));
        assertEquals("Aptitude Classic", text(BattaleActivity.complitedAdapter, 0, R.id.tvName));

        // A COMBAT broadcast carries a combat id and a count. Battle 2 is row 1, so its count goes
        // from 2 to 3 once the receiver has run on the main looper.
        app.sendBroadcast(new Intent("COMBAT").putExtra("entryCount", "3").putExtra("combatId", "2"));
        waitFor("the pushed count", () -> text(BattaleActivity.upcommingAdapter, 1, R.id.tvParticipants).equals("Participants 3"));
    }

    @Test
    public void aPasskeyAddsItsPrivateBattleAtTheTop() {
        BattaleActivity battles = openBattles();
        passkey(battles, "");
        waitForToast("Plese enter passkey first");
        // The empty passkey only raises a toast and leaves the popup open.
        assertTrue(battles.popupWindow.isShowing());
        passkey(battles, "1234");
        waitForToast("Invalid passkey.");
        passkey(battles, "4711");
        // The private battle goes in at position 0, so the list grows from 3 to 4.
        waitFor("the private battle", () -> text(BattaleActivity.upcommingAdapter, 0, R.id.tvName).equals("Private Quant Cup"));
        assertEquals(4, BattaleActivity.listUpcomming.size());
    }

    @Test
    public void theButtonFollowsRegistrationAndPaymentAndThePoolOpens() {
        openBattles();
        // Battle 1 is paid and started, so it shows Start Combat. Battle 2 is open for
        // registration, so it shows Join Now.
        waitFor("the labels", () -> label(0).equals("Start Combat") && label(1).equals("Join Now"));
        // With 30 minutes to go, the countdown's leading field is 00.
        assertTrue(label(2), label(2).startsWith("Registration start in (00:"));
        // Before registration opens a tap does nothing.
        View notOpen = view(BattaleActivity.upcommingAdapter, 2, R.id.tvJoinNow);
        notOpen.performClick();
        // Lets any work posted by the click run before checking that nothing started.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(notOpen.isEnabled());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Opening the pool of row 0 loads its prize rows into the nested rvPool list.
        view(BattaleActivity.upcommingAdapter, 0, R.id.llPool).performClick();
        RecyclerView.Adapter<?> pool = ((RecyclerView) view(BattaleActivity.upcommingAdapter, 0, R.id.rvPool)).getAdapter();
        waitFor("the prize pool", () -> text(pool, 1, R.id.tvRenge).equals("2-5"));
        assertEquals("1-1 300 1", text(pool, 0, R.id.tvRenge) + " " + text(pool, 0, R.id.tvPrice) + " " + text(pool, 0, R.id.tvTotal));
        // The place counts match the range widths: 1-1 is 1 - 1 + 1 = 1 place, 2-5 is 5 - 2 + 1 =
        // 4.
        assertEquals("50 4", text(pool, 1, R.id.tvPrice) + " " + text(pool, 1, R.id.tvTotal));
    }

    @Test
    public void joinNowPutsTheBattleInTheCartAndOnlyAPaymentEntersIt() {
        openBattles();
        waitFor("Join Now", () -> label(1).equals("Join Now"));
        view(BattaleActivity.upcommingAdapter, 1, R.id.tvJoinNow).performClick();
        // The toast comes once the cart holds the battle; only then does the pay screen start and
        // the battles screen finish.
        waitForToast("added");
        Intent pay = nextStarted();
        assertEquals(PayNowActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("2", pay.getStringExtra("battleId"));
        assertTrue(pay.getBooleanExtra("isBattale", false) && BattaleActivity.activity.isFinishing());
        // The cart row is typed BATTLE and priced at the 50.0 entry fee.
        assertEquals("BATTLE 50.0", row("CART", "ITEM_ID", "2").optString("ITEM_TYPE") + " " + row("CART", "ITEM_ID", "2").optDouble("ITEM_PRICE"));

        PayNowActivity payNow = launch(PayNowActivity.class, pay);
        waitFor("the cart", () -> ((TextView) payNow.findViewById(R.id.tvTotalAmt)).getText().toString().equals("50.0"));
        click(payNow, R.id.btnBuyNow);
        // The button turns enabled again once the billing request has been answered; at that point
        // there is still no battle entry.
        waitFor("the billing's answer", () -> payNow.findViewById(R.id.btnBuyNow).isEnabled());
        assertNull(entry("1", "2"));

        payNow.onPaymentSuccess("pay_test_1");
        waitFor("the payment dialog", () -> "Your Payment Is Completed.".equals(message(ShadowDialog.getLatestDialog())));
        // The entry carries the payment id, and the cart row is gone.
        assertEquals("pay_test_1", entry("1", "2").optString("PAYMENT_ID"));
        assertNull(row("CART", "ITEM_ID", "2"));
    }

    @Test
    public void aFullPoolRefusesJoiningAndPaying() throws Exception {
        openBattles();
        waitFor("Join Now", () -> label(1).equals("Join Now"));
        // Learner 92 is the third taker of battle 2, which has 3 places, so the pool fills after
        // Join Now was shown.
        JSONObject other = new JSONObject().put("BATTLE_ID", 2).put("LEARNER_ID", 92);
        synchronized (server.store) {
            server.store.insert("BATTLE_LEARNER", other);
        }
        view(BattaleActivity.upcommingAdapter, 1, R.id.tvJoinNow).performClick();
        waitForToast("Combat pool size is full.");
        assertNull(row("CART", "ITEM_ID", "2"));

        // The pool filled up after the battle went into the cart.
        JSONObject item = new JSONObject().put("LEARNER_ID", 1).put("ITEM_ID", "2").put("ITEM_NAME", "Reasoning Rally")
                .put("ITEM_PRICE", 50.0).put("ITEM_TYPE", "BATTLE");
        synchronized (server.store) {
            server.store.insert("CART", item);
        }
        PayNowActivity payNow = launch(PayNowActivity.class, new Intent().putExtra("isBattale", true).putExtra("battleId", "2"));
        waitFor("the cart", () -> ((TextView) payNow.findViewById(R.id.tvTotalAmt)).getText().toString().equals("50.0"));
        click(payNow, R.id.btnBuyNow);
        waitFor("the full pool", () -> message(ShadowDialog.getLatestDialog()).endsWith("Combat Pool Size Is Full."));

        // Paid while the pool filled: refunded to the wallet.
        payNow.onPaymentSuccess("pay_test_2");
        waitFor("the refund", () -> message(ShadowDialog.getLatestDialog()).startsWith("Combat pool size is full. Your paid amount"));
        assertNull(entry("1", "2"));
        // The seeded wallet of 500 plus the refunded fee of 50 gives 550.0.
        assertEquals("550.0", row("LEARNER_MASTER", "ID", 1).optString("MY_WALLET"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(payNow.isFinishing());
    }

    @Test
    public void aPaidLearnerPlaysTheBattleToTheEnd() {
        openBattles();
        waitFor("Start Combat", () -> label(0).equals("Start Combat"));
        view(BattaleActivity.upcommingAdapter, 0, R.id.tvJoinNow).performClick();
        Intent play = nextStarted();
        // The extras name battle 1, a visible Next button, 4 marks for a right answer and -1 for a
        // wrong one.
        assertEquals("1 Y 4 -1", play.getStringExtra("battleId") + " " + play.getStringExtra("isNextVisible") + " "
                + play.getStringExtra("positiveMarks") + " " + play.getStringExtra("negativeMarks"));
        TestBattleActivity battle = launch(TestBattleActivity.class, play);

        // The options are driven by touch events through tap, not by performClick.
        tap(battle, R.id.btn_option2); // 12 x 12 = 144: right
        click(battle, R.id.btn_next);
        // The progress bar's maximum is the current question's seconds.
        assertEquals(20, ((ProgressBar) battle.findViewById(R.id.progressbar)).getMax()); // the second question's 20 seconds
        tap(battle, R.id.btn_option1); // 15% of 200 = 20: wrong
        // 21 seconds passes the 20-second limit, so the screen moves on to the 40-second third
        // question.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21)); // its time runs out
        assertEquals(40, ((ProgressBar) battle.findViewById(R.id.progressbar)).getMax());
        tap(battle, R.id.btn_option2); // 23 and 29 are prime: right
        // The third question takes two answers, B and D.
        tap(battle, R.id.btn_option4);
        click(battle, R.id.btn_next);
        Dialog finished = ShadowDialog.getLatestDialog();
        assertTrue(message(finished).startsWith("Result Declaration Date:"));

        // FINISHED_TIME on the entry marks the battle as ended; answer 903 is the last one sent.
        waitFor("the answers on the server", () -> entry("1", "1").has("FINISHED_TIME") && answer(903) != null);
        assertEquals("B 4", answer(901).optString("LEARNER_ANSWER1") + " " + answer(901).optString("MARKS"));
        // The timed-out answer keeps A, scores -1 and records the full 20 seconds.
        assertEquals("A -1 20", answer(902).optString("LEARNER_ANSWER1") + " " + answer(902).optString("MARKS") + " " + answer(902).optInt("LEARNER_SECONDS"));
        assertEquals("B D 4", answer(903).optString("LEARNER_ANSWER1") + " " + answer(903).optString("LEARNER_ANSWER2") + " " + answer(903).optString("MARKS"));
        ((AlertDialog) finished).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(battle.isFinishing());
    }

    @Test
    public void endingTheBattleWithBackSendsTheShownAnswer() {
        TestBattleActivity battle = startBattle();
        tap(battle, R.id.btn_option2);
        // The option picked but never submitted with Next is still sent when the battle is ended
        // this way.
        battle.onBackPressed();
        AlertDialog end = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to end this battale?", message(end));
        end.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the answer on the server", () -> answer(901) != null);
        assertEquals("B 4", answer(901).optString("LEARNER_ANSWER1") + " " + answer(901).optString("MARKS"));
    }

    @Test
    public void theBattleEndsOnTimeWithoutAConnection() {
        startBattle();
        // offline only removes the mobile and wifi network infos; the 25 minutes below are the
        // battle's remaining time on the main looper's clock.
        offline();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(25)); // the battle's end
        assertTrue(message(ShadowDialog.getLatestDialog()).startsWith("Result Declaration Date:"));
    }

    @Test
    public void theLeaderboardShowsTheOtherWinnersAndTheLearnersOwnEntryInItsHeader() {
        openBattles();
        RecyclerView.Adapter<?> completed = BattaleActivity.complitedAdapter;
        // Battle 5 has a declared result and shows Leaderboard. Battle 6 is still counting down.
        waitFor("the labels", () -> text(completed, 0, R.id.llPool).equals("Leaderboard"));
        assertTrue(text(completed, 1, R.id.llPool).startsWith("Result Declared in (00:"));
        view(completed, 1, R.id.llPool).performClick();
        // Tapping a row whose result is not yet declared leaves its pool hidden.
        assertEquals(View.GONE, view(completed, 1, R.id.rlPool).getVisibility());

        view(completed, 0, R.id.llPool).performClick();
        RecyclerView.Adapter<?> winners = ((RecyclerView) view(completed, 0, R.id.rvPool)).getAdapter();
        waitFor("the winners", () -> text(winners, 2, R.id.tvName).equals("Imran Ali"));
        // The header of row 0 holds the learner's own result: rank 2, 3 marks in 70 seconds, 40
        // won.
        assertEquals("# 2 Asha Rao 3 (70s) ₹ 40", text(completed, 0, R.id.tvRank) + " " + text(completed, 0, R.id.tvLearnerName)
                + " " + text(completed, 0, R.id.tvMarks) + " " + text(completed, 0, R.id.tvAmount));
        assertEquals("# 1 Kavya Nair 8 (110s) ₹ 150", text(winners, 0, R.id.tvRank) + " " + text(winners, 0, R.id.tvName)
                + " " + text(winners, 0, R.id.tvMarks) + " " + text(winners, 0, R.id.tvAmount));
        assertEquals(View.VISIBLE, view(winners, 0, R.id.llLayout).getVisibility());
        // The learner's own entry stands in the header only.
        assertEquals("Asha Rao", text(winners, 1, R.id.tvName));
        assertEquals(View.GONE, view(winners, 1, R.id.llLayout).getVisibility());
        assertEquals(View.VISIBLE, view(winners, 2, R.id.llLayout).getVisibility());
        // There are 3 items, but the learner's own item at position 1 is hidden, so 2 rows show.
        assertEquals(3, winners.getItemCount());
    }

    @Test
    public void theServerClockKeepsRunningWhenTheTimeIsFetchedAgain() {
        // mCalendar is static. Each create fetches the time and puts a new Calendar object in its
        // place.
        Calendar before = TimerService.mCalendar;
        Robolectric.buildService(TimerService.class).create();
        Calendar first = clockAfter(before);
        Robolectric.buildService(TimerService.class).create();
        Calendar second = clockAfter(first);
        long set = second.getTimeInMillis();
        // The newest Calendar must gain at least 1000 ms within waitFor's 15 seconds, so the
        // service keeps ticking after a second fetch.
        waitFor("the clock to tick", () -> second.getTimeInMillis() >= set + 1000);
    }

    /** Asha's dashboard with its server clock, then its battle button. */
    private BattaleActivity openBattles() {
        // Local records for learner 1 with a wallet of 500, course 1 and the mapping between them;
        // the dashboard reads these.
        new BO_LEARNER_MASTER(app, 1, "Asha Rao", "9876543210", "Y", "asha@example.com", "Y", "tok", DEVICE_ID,
                "N", "Y", "SHK1001", 1, 500f, 1, "2026-01-05", "N", "F", "N").add();
        new BO_COURSE_MASTER(app, 1, "Bank Exams", "Bank exams", "2026-01-01", "2027-12-31", 999f, "Y", "", "", 1,
                "2026-01-01", "F", "N", "N", "Y", "Y", "Y").add();
        new BO_LEARENR_COURSE_MAPPING(app, 1, 1, 1, "Y", 120, "2026-01-10", "Y", "2026-01-05", 1, "2026-01-10", "F", "N", "N").add();
        DashboardActivity dashboard = launch(DashboardActivity.class);
        // Started services are only recorded, not run. Other services are skipped until
        // TimerService turns up; if it never turns up, the loop ends in a NullPointerException.
        Intent service = shadowOf(app).getNextStartedService();
        while (!service.getComponent().getClassName().equals(TimerService.class.getName())) {
            service = shadowOf(app).getNextStartedService();
        }
        Calendar before = TimerService.mCalendar;
        // Creates the service with the dashboard's own intent, then waits for the clock it
        // fetches.
        Robolectric.buildService(TimerService.class, service).create();
        clockAfter(before);
        click(dashboard, R.id.ic_battle);
        BattaleActivity battles = launch(BattaleActivity.class, nextStarted());
        // Waits for the last row of each list, position 2 upcoming and position 1 completed, so
        // both lists are fully loaded.
        waitFor("both lists", () -> text(BattaleActivity.upcommingAdapter, 2, R.id.tvName).equals("English Duel")
                && text(BattaleActivity.complitedAdapter, 1, R.id.tvName).equals("Morning Blitz"));
        return battles;
    }

    /** The battles screen, then Start Combat on the first battle: its test screen. */
    private TestBattleActivity startBattle() {
        openBattles();
        waitFor("Start Combat", () -> label(0).equals("Start Combat"));
        view(BattaleActivity.upcommingAdapter, 0, R.id.tvJoinNow).performClick();
        return launch(TestBattleActivity.class, nextStarted());
    }

    private Calendar clockAfter(Calendar old) {
        // Compares references, so any newly fetched Calendar counts, even one holding the same
        // time.
        waitFor("the server time", () -> TimerService.mCalendar != null && TimerService.mCalendar != old);
        return TimerService.mCalendar;
    }

    private static void passkey(BattaleActivity battles, String passkey) {
        // Each call reopens the popup by clicking the icon, then submits et_otp through
        // btn_checkOtp.
        click(battles, R.id.icPasskey);
        View popup = battles.popupWindow.getContentView();
        ((TextView) popup.findViewById(R.id.et_otp)).setText(passkey);
        popup.findViewById(R.id.btn_checkOtp).performClick();
    }

    private static String label(int position) {
        return text(BattaleActivity.upcommingAdapter, position, R.id.tvJoinNow);
    }

    private static void tap(TestBattleActivity battle, int option) {
        View view = battle.findViewById(option);
        // Down and up at (1, 1) with times 0 reach the view's touch handling as a press and a
        // release.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private static String message(Dialog dialog) {
        // Gives "" for no dialog or no message view, so the startsWith and endsWith checks inside
        // waitFor never meet null.
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    /** The text of a view in a shown row of the list with that adapter ("" while not shown). */
    private static String text(RecyclerView.Adapter<?> adapter, int position, int id) {
        View view = view(adapter, position, id);
        return view == null ? "" : ((TextView) view).getText().toString();
    }

    private static View view(RecyclerView.Adapter<?> adapter, int position, int id) {
        // Every lookup first runs 20 ms of the main looper, so a list that just changed is laid
        // out before its rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // a frame: the lists lay out
        RecyclerView list = listOf(BattaleActivity.activity.getWindow().getDecorView(), adapter);
        // findViewHolderForAdapterPosition gives null for rows that are not laid out; the tall
        // screen set in the Config lets every row be laid out.
        RecyclerView.ViewHolder row = list == null ? null : list.findViewHolderForAdapterPosition(position);
        return row == null ? null : row.itemView.findViewById(id);
    }

    /**
     * Depth-first search from the decor view, returning the first RecyclerView whose adapter is
     * the same object.
     */
    private static RecyclerView listOf(View view, RecyclerView.Adapter<?> adapter) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() == adapter) {
            return (RecyclerView) view;
        }
        // The loop condition rechecks ViewGroup, so a leaf view that is not a match ends the
        // search at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView list = listOf(((ViewGroup) view).getChildAt(i), adapter);
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    private JSONObject row(String table, String column, Object value) {
        synchronized (server.store) {
            return server.store.find(table, column, value);
        }
    }

    private JSONObject entry(String learnerId, String battleId) {
        synchronized (server.store) {
            // LEARNER_ID is compared as a string through optString, so the number 92 and the
            // string "1" match the same way.
            for (JSONObject e : server.store.where("BATTLE_LEARNER", "BATTLE_ID", battleId)) {
                if (e.optString("LEARNER_ID").equals(learnerId)) {
                    return e;
                }
            }
            return null;
        }
    }

    private JSONObject answer(int questionId) {
        synchronized (server.store) {
            // Keeps learner 1's battle answers to the given question and returns the first one, or
            // null if there are none.
            List<JSONObject> rows = server.store.filter("RESULT", r -> r.optString("LEARNER_ID").equals("1")
                    && r.optInt("MAPPING_ID") == questionId && r.optString("TEST_TYPE").equals("BATTLE"));
            return rows.isEmpty() ? null : rows.get(0);
        }
    }
}
