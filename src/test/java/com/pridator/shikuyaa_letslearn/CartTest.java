/*
 * Robolectric tests for buying courses: the cart, checkout, coupons and the wallet, with billing
 * always answering unpaid. Each test stores a learner from the fake server's rows the way sign-in
 * leaves them and opens the cart or wallet screen. Successful payments are simulated by calling
 * onPaymentSuccess directly. The server store is then checked for payments, mappings, cart rows
 * and wallet balances, and the local tables for the subscription.
 */
package com.pridator.shikuyaa_letslearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The cart from Buy Now to a completed purchase, coupons, the wallet; billing always answers unpaid. */
public class CartTest extends AppTest {

    @Test
    public void dashboardBuyNowFillsTheCartAndAnUnpaidCheckoutLeavesPayUsable() throws Exception {
        signedIn(80);
        click(launch(DashboardActivity.class), R.id.btnBuyNow);
        Intent intent = nextStarted();
        assertEquals(PayNowActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("courseId"));
        PayNowActivity pay = launch(PayNowActivity.class, intent);
        waitFor("the cart", () -> pay.list.size() == 1);
        assertEquals("499.0", text(pay, R.id.tvTotalAmt));

        click(pay, R.id.btnBuyNow);
        // Billing answers unpaid, so checkout must record a FAILED payment with code 2.
        waitFor("the failed payment recorded", () -> !payments(80, "FAILED").isEmpty());
        assertEquals("2", payments(80, "FAILED").get(0).getString("FAIL_CODE"));
        // After a failed payment the pay button stays enabled, the course stays unsubscribed and
        // the cart is kept.
        assertTrue(pay.btnPayNow.isEnabled());
        assertEquals("N", mapping(80, 2).getString("IS_SUBSCRIBED"));
        assertEquals(1, server.store.where("CART", "LEARNER_ID", 80).size());
    }

    @Test
    public void courseWithAMockPackIsPaidAndSubscribedOnTheServerAndLocally() throws Exception {
        signedIn(80, 1);
        for (int i = 1; i <= 4; i++) {
            // Four mock rows for course 1 give the mock selection screen something to list.
            server.store.insert("MOCK", new JSONObject().put("COURSE_ID", 1).put("TITLE", "Cart mock " + i));
        }
        click(launch(CourseDetailsActivity.class, new Intent().putExtra("id", 1)), R.id.btnByeNow);
        Intent intent = nextStarted();
        assertEquals(MockSelectionActivity.class.getName(), intent.getComponent().getClassName());
        MockSelectionActivity packs = launch(MockSelectionActivity.class, intent);
        click(packs, R.id.cvS);
        click(packs, R.id.btnBuyNow);
        intent = nextStarted();
        assertEquals("1", intent.getStringExtra("courseId"));
        PayNowActivity pay = launch(PayNowActivity.class, intent);
        waitFor("the course and the pack", () -> pay.list.size() == 2);
        // 1119 is the course's 999 plus 120 for the pack picked with cvS.
        assertEquals("1119.0", text(pay, R.id.tvTotalAmt));

        // Called directly to stand for a completed payment with this key.
        pay.onPaymentSuccess("pay_80_course1");
        AlertDialog done = dialog("Please restart Your Application.");
        assertEquals("Y", mapping(80, 1).getString("IS_SUBSCRIBED"));
        // Three of the four mocks must be marked purchased for learner 80.
        assertEquals(3, server.store.filter("MOCK_MAPPING", m -> m.optInt("LEARNER_ID") == 80 && m.optString("IS_PURCHASED").equals("Y")).size());
        assertEquals(0, server.store.where("CART", "LEARNER_ID", 80).size());
        assertEquals("pay_80_course1", payments(80, "USED").get(0).getString("PAYMENT_KEY"));
        // The wallet keeps its 1000 because this purchase was paid for in full.
        assertEquals("1000.0", learner(80).getString("MY_WALLET"));
        assertEquals("Y", new BO_LEARENR_COURSE_MAPPING(app).getCourseDetails(1).getIsSubscribed());
        assertEquals(1000f, new BO_LEARNER_MASTER(app).getDetails().getMyWallet(), 0);
        // performClick returns true only when the button has a listener; confirming restarts at
        // the splash screen.
        assertTrue(done.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
        assertEquals(SplashActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void couponsAreFlatOrACappedPercentageByTheServersRules() throws Exception {
        PayNowActivity pay = cart(80, 1, "Bank Exams", 999);
        coupon(pay, "NEWYEAR25");
        // Three rejections come from the server's rules: an unknown code, a code for another kind
        // of purchase, and one already used by learner 1 below.
        waitForToast("Invalid or expired coupon code");
        coupon(pay, "MOCK10");
        waitForToast("This coupon is not for this purchase");
        coupon(pay, "save20");
        // 20% of 999 would be 199.8, capped at 150, giving 849; lowercase input is accepted, and
        // the button shows the code uppercased.
        waitFor("20% capped at 150", () -> text(pay, R.id.tvTotalAmt).equals("849.0"));
        assertEquals("Remove SAVE20", text(pay, R.id.btnVoucher));
        click(pay, R.id.btnVoucher);
        waitFor("the coupon removed", () -> text(pay, R.id.tvTotalAmt).equals("999.0"));
        // Removing the coupon restores 999 and leaves the cart row itself in place.
        assertEquals("Bank Exams", server.store.find("CART", "LEARNER_ID", 80).getString("ITEM_NAME"));
        coupon(pay, "FLAT100");
        // A flat coupon takes 100 off 999, giving 899.
        waitFor("100 off", () -> text(pay, R.id.tvTotalAmt).equals("899.0"));

        PayNowActivity asha = cart(1, 9, "Government Exams", 799);
        coupon(asha, "SAVE20");
        waitForToast("You have already used this coupon");
    }

    @Test
    public void walletPaysUpToItsBalanceAndAZeroTotalCompletesWithoutPayment() throws Exception {
        PayNowActivity pay = cart(80, 2, "Placement Aptitude", 499);
        useWallet(pay, "1500");
        // Asking for 1500 is cut back to the 1000 balance.
        assertEquals("1000.0", pay.etOtpPopup.getText().toString());
        click(pay.customView1, R.id.btn_checkOtp);
        // 499 minus 1000 gives -501; checkout then refuses a total that is not above zero.
        assertEquals("-501.0", text(pay, R.id.tvTotalAmt));
        click(pay, R.id.btnBuyNow);
        assertEquals("Cart Amount must be greater than 0", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.btnPayNow.isEnabled());

        // Applying 499 of the wallet brings the total to exactly zero, which completes without a
        // payment.
        useWallet(pay, "499");
        assertEquals("0.0", text(pay, R.id.tvTotalAmt));
        click(pay, R.id.btnBuyNow);
        dialog("Please restart Your Application.");
        assertEquals("Y", mapping(80, 2).getString("IS_SUBSCRIBED"));
        // 1000 minus 499 leaves 501 on the server and locally, and no failed payment is recorded.
        assertEquals("501.0", learner(80).getString("MY_WALLET"));
        // Index 1 is the learner's second transaction, after the single seeded one.
        assertEquals(-499.0, server.store.where("WALLET_TRANSACTION", "LEARNER_ID", 80).get(1).getDouble("AMOUNT"), 0);
        assertEquals(501f, new BO_LEARNER_MASTER(app).getDetails().getMyWallet(), 0);
        assertTrue(payments(80, "FAILED").isEmpty());
    }

    @Test
    public void walletShowsItsTransactionsAndAnUnpaidTopUpFails() throws Exception {
        signedIn(80);
        assertTrue(launch(DashboardActivity.class).cvWallet.performClick());
        WalletBalanceActivity wallet = launch(WalletBalanceActivity.class, nextStarted());
        assertEquals("1000.0", text(wallet, R.id.tvMyBal));
        waitFor("the transactions", () -> wallet.list.size() == 1);
        click(wallet, R.id.btnWidrow);
        assertEquals("Coming soon..", ShadowToast.getTextOfLatestToast());

        click(wallet, R.id.btnAdd);
        wallet.etOtpPopup.setText("99999999999");
        click(wallet.customView1, R.id.btn_checkOtp);
        // Amounts above 10000 are refused on the phone with a toast.
        assertEquals("Your amount not greater than 10000", ShadowToast.getTextOfLatestToast());
        wallet.etOtpPopup.setText("250");
        click(wallet.customView1, R.id.btn_checkOtp);
        waitForToast("Failed To Add wallet Balance.");
        // The unpaid top-up leaves the seeded balance, stored as 1000 without a decimal,
        // untouched.
        assertEquals("1000", learner(80).getString("MY_WALLET"));

        wallet.onPaymentSuccess("pay_80_wallet");
        waitFor("the new transaction", () -> wallet.list.size() == 2);
        // 1000 plus 250 gives 1250, now stored as 1250.0, and the newest transaction is listed
        // first.
        assertEquals("1250.0", learner(80).getString("MY_WALLET"));
        assertEquals("Added to wallet", wallet.list.get(0).getString("PERTICULAR"));
        assertEquals("1250.0", text(wallet, R.id.tvMyBal));
    }

    // ---- helpers

    /** The learner and the courses (the current one first, with its mapping) stored as sign-in leaves them. */
    private void signedIn(int learnerId, int... otherCourses) throws Exception {
        // Builds the local rows from the server's copy, so the two sides agree when the screen
        // starts.
        JSONObject l = learner(learnerId);
        int current = l.getInt("CURRENT_COURSE");
        new BO_LEARNER_MASTER(app, learnerId, l.getString("NAME"), l.getString("MOBILE_NUMBER"), "Y", l.getString("EMAIL_ID"),
                "Y", "", DEVICE_ID, "N", "Y", l.getString("MY_REF_CODE"), current, Float.parseFloat(l.getString("MY_WALLET")),
                1, "2026-01-05", "F", "N", "N").add();
        JSONObject m = mapping(learnerId, current);
        new BO_LEARENR_COURSE_MAPPING(app, m.getInt("ID"), learnerId, current, m.getString("IS_SUBSCRIBED"), 0, "",
                m.getString("IS_FREE_TRIAL_TAKEN"), "", 1, "2026-01-05", "F", "N", "N").add();
        // The current course is put first, followed by any extra course ids the caller passes.
        int[] courses = new int[otherCourses.length + 1];
        courses[0] = current;
        System.arraycopy(otherCourses, 0, courses, 1, otherCourses.length);
        for (int id : courses) {
            JSONObject c = server.store.find("COURSE_MASTER", "ID", id);
            new BO_COURSE_MASTER(app, id, c.getString("NAME"), c.getString("DESCRIPTION"), c.getString("START_DATE"),
                    c.getString("END_DATE"), Float.parseFloat(c.getString("COURSE_FEE")), "Y", "", "", 1, "2026-01-01", "F", "N", "N",
                    c.getString("IS_MOCK_AVAILABLE"), c.getString("IS_FREE_TRIAL_AVAILABLE"), c.getString("IS_MOCK_PURCHASABLE")).add();
        }
    }

    /** The cart screen of a learner whose cart holds the course, as Buy Now leaves it. */
    private PayNowActivity cart(int learnerId, int courseId, String name, double fee) throws Exception {
        // Clears the local database first, so one test can open carts for two learners in turn.
        new DBHandler(app).delete();
        signedIn(learnerId);
        // The cart row is placed on the server directly, in the shape Buy Now stores it.
        server.store.insert("CART", new JSONObject().put("LEARNER_ID", learnerId).put("ITEM_ID", "" + courseId)
                .put("ITEM_NAME", name).put("ITEM_PRICE", fee).put("ITEM_TYPE", "COURSE"));
        Intent intent = new Intent(app, PayNowActivity.class).putExtra("isCourse", true).putExtra("courseId", "" + courseId);
        PayNowActivity pay = launch(PayNowActivity.class, intent);
        waitFor("the cart", () -> pay.list.size() == 1);
        return pay;
    }

    private static void coupon(PayNowActivity pay, String code) {
        // With a coupon applied, this same button removes it instead of opening the popup.
        click(pay, R.id.btnVoucher);
        pay.etOtpPopup.setText(code);
        click(pay.customView1, R.id.btn_checkOtp);
    }

    private static void useWallet(PayNowActivity pay, String amount) {
        click(pay, R.id.btnWalletBalance);
        // The wallet popup must be open before its amount field is typed into.
        assertTrue(PayNowActivity.popupWindow1.isShowing());
        pay.etOtpPopup.setText(amount);
        click(pay.customView1, R.id.btn_checkOtp);
    }

    private AlertDialog dialog(String message) {
        // Waits for an AlertDialog whose message matches exactly, not merely for any dialog.
        waitFor("the dialog " + message, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().equals(message));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private JSONObject learner(int id) {
        return server.store.find("LEARNER_MASTER", "ID", id);
    }

    private JSONObject mapping(int learnerId, int courseId) {
        // get(0) throws if the server has no mapping for the pair.
        return server.store.filter("LEARENR_COURSE_MAPPING", r -> r.optInt("LEARNER_ID") == learnerId && r.optInt("COURSE_ID") == courseId).get(0);
    }

    private List<JSONObject> payments(int learnerId, String status) {
        return server.store.filter("PAYMENT", r -> r.optInt("LEARNER_ID") == learnerId && r.optString("STATUS").equals(status));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(View parent, int id) {
        // performClick returns true only when the view has a click listener, so a dead button
        // fails here.
        assertTrue(parent.findViewById(id).performClick());
    }
}
