/*
 * The stand-in backend's methods for battles (combats). Table BATTLE holds the battles of each
 * course (ID, COURSE_ID, NAME, DESCRIPTION, PASSKEY: "" for an open battle, MAX_PARTICIPANTS,
 * NO_OF_QUESTIONS, TIME_IN_SECONDS, ENTRY_FEE, NEXT_ALLOWED, POSITIVE_MARKS, NEGATIVE_MARKS and the
 * four times REGISTRATION_START_TIME, COMBAT_START_TIME, COMBAT_END_TIME, RESULT_DECLARATION_TIME);
 * the seed gives the times as MINUTES_FROM_NOW, turned into dates when the server starts. Table
 * BATTLE_POOL holds the prizes by rank range (BATTLE_ID, MIN_INDEX, MAX_INDEX, INDIVIDUAL_PRICE).
 * Table BATTLE_LEARNER holds each paid entry (BATTLE_ID, LEARNER_ID, PAYMENT_ID, PAID_AMOUNT, ...,
 * FINISHED_TIME once battleFinished came). The winners are ranked on the MARKS and LEARNER_SECONDS
 * of each learner's answers (RESULT rows of TEST_TYPE "BATTLE") to the battle's questions
 * (QUESTION set "6:<ID>"), added up when asked: the app sends battleFinished alongside the last
 * answer, so it may arrive first.
 */
package standin;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class BattleMethods {

    static void register(BackendServer server) throws JSONException {
        Store store = server.store;
        long now = System.currentTimeMillis();
        for (JSONObject battle : store.table("BATTLE")) {
            JSONObject minutes = (JSONObject) battle.remove("MINUTES_FROM_NOW");
            for (Iterator<String> keys = minutes.keys(); keys.hasNext(); ) {
                String key = keys.next();
                battle.put(key, format().format(new Date(now + minutes.getLong(key) * 60000)));
            }
        }

        server.on("getUpcommingBattale", p -> listed(store, p, false));
        server.on("getComplitedBattale", p -> listed(store, p, true));

        // A private battle is found by its passkey among the course's battles not yet over.
        server.on("getUpcommingBattalePasskey", p -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject battle : store.where("BATTLE", "COURSE_ID", p.get("courseId"))) {
                if (!battle.getString("PASSKEY").isEmpty() && battle.getString("PASSKEY").equals(p.get("passkey"))
                        && !passed(battle, "COMBAT_END_TIME")) {
                    rows.add(view(store, battle));
                }
            }
            return rows.isEmpty() ? "Invalid passkey." : Store.array(rows);
        });

        server.on("checkBattaleLearner", p -> entry(store, p.get("LearnerId"), p.get("battleId")) != null ? "Paid" : "Not Paid");

        // Joining is open from the registration start until the combat starts, once per learner,
        // while the pool has room.
        server.on("checkBattaleStatus", p -> {
            JSONObject battle = store.find("BATTLE", "ID", p.get("battleId"));
            if (battle == null) {
                return "No such combat.";
            } else if (!passed(battle, "REGISTRATION_START_TIME")) {
                return "Registration has not started yet.";
            } else if (passed(battle, "COMBAT_START_TIME")) {
                return "Registration is closed.";
            } else if (entry(store, p.get("LearnerId"), p.get("battleId")) != null) {
                return "You have already joined this combat.";
            }
            return full(store, battle) ? "Combat pool size is full." : "OK";
        });

        server.on("checkBattalePoolSize", p -> full(store, store.find("BATTLE", "ID", p.get("battaleId"))) ? "FULL" : "GO");

        // Takes the payment addPaymentComplite recorded (a key is needed unless nothing was paid):
        // the learner enters the battle, the battle and its coupon leave the cart, the wallet pays
        // its part. A pool filled up meanwhile refunds the payment to the wallet instead.
        server.on("updateBattlePaid", p -> {
            String learnerId = p.get("learnerId");
            JSONObject battle = store.find("BATTLE", "ID", p.get("combatId"));
            JSONObject learner = store.find("LEARNER_MASTER", "ID", learnerId);
            List<JSONObject> paid = store.filter("PAYMENT", r -> Store.same(r.opt("LEARNER_ID"), learnerId)
                    && r.optString("STATUS").equals("PAID"));
            double amount = Double.parseDouble(p.get("paidAmount"));
            if (battle == null || learner == null) {
                return "no record";
            } else if (paid.isEmpty() || (amount > 0 && paid.get(paid.size() - 1).optString("PAYMENT_KEY").isEmpty())) {
                return "Payment not received";
            }
            JSONObject payment = paid.get(paid.size() - 1);
            payment.put("STATUS", "USED");
            payment.put("TOTAL", amount);
            store.table("CART").removeAll(store.filter("CART", i -> Store.same(i.opt("LEARNER_ID"), learnerId)
                    && (i.optString("ITEM_TYPE").equals("BATTLE") || i.optString("ITEM_TYPE").equals("PROMO_CODE"))));
            if (full(store, battle)) {
                learner.put("MY_WALLET", String.valueOf(Float.parseFloat(learner.getString("MY_WALLET")) + amount));
                CartMethods.transaction(store, learnerId, "Refund: combat pool full", amount);
                return "FULL";
            }
            JSONObject entry = new JSONObject();
            entry.put("BATTLE_ID", battle.getInt("ID"));
            entry.put("LEARNER_ID", learner.getInt("ID"));
            entry.put("PAYMENT_ID", p.get("paymentId"));
            entry.put("PAID_AMOUNT", amount);
            entry.put("JOINED_TIME", SignInMethods.now());
            store.insert("BATTLE_LEARNER", entry);
            if (!p.get("battleCouponId").equals("0")) {
                JSONObject used = new JSONObject();
                used.put("LEARNER_ID", learner.getInt("ID"));
                used.put("COUPON_ID", Integer.parseInt(p.get("battleCouponId")));
                used.put("DATE", SignInMethods.now());
                store.insert("COUPON_USED", used);
            }
            learner.put("MY_WALLET", String.valueOf(Float.parseFloat(p.get("walletRemaining"))));
            if (Double.parseDouble(p.get("usedWalletAmount")) > 0) {
                CartMethods.transaction(store, learnerId, "Used for a combat", -Double.parseDouble(p.get("usedWalletAmount")));
            }
            return "OK";
        });

        server.on("getPoolRecords", p -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject prize : store.where("BATTLE_POOL", "BATTLE_ID", p.get("battleId"))) {
                JSONObject row = new JSONObject(prize.toString());
                row.put("TOTAL_WINNER", prize.getInt("MAX_INDEX") - prize.getInt("MIN_INDEX") + 1);
                rows.add(row);
            }
            return rows.isEmpty() ? "no record found" : Store.array(rows);
        });

        server.on("battleFinished", p -> {
            JSONObject entry = entry(store, p.get("learnerId"), p.get("combatId"));
            if (entry == null) {
                return "Not joined.";
            }
            entry.put("FINISHED_TIME", SignInMethods.now());
            return "OK";
        });

        // The finished entries ranked by total marks, then by time; a rank wins the prize of the
        // pool row whose range holds it.
        server.on("getPoolWinners", p -> {
            JSONObject battle = store.find("BATTLE", "ID", p.get("battleId"));
            if (battle == null || !passed(battle, "RESULT_DECLARATION_TIME")) {
                return "Result is not declared yet.";
            }
            List<JSONObject> finished = new ArrayList<>();
            for (JSONObject e : store.where("BATTLE_LEARNER", "BATTLE_ID", p.get("battleId"))) {
                if (e.has("FINISHED_TIME")) {
                    finished.add(score(store, e));
                }
            }
            finished.sort(Comparator.comparingInt((JSONObject w) -> -w.optInt("POSITIVE_MARKS") - w.optInt("NEGATIVE_MARKS"))
                    .thenComparingInt(w -> w.optInt("TIME_REQUIRED_SECONDS")));
            List<JSONObject> winners = new ArrayList<>();
            for (int rank = 1; rank <= finished.size() && prize(store, p.get("battleId"), rank) != null; rank++) {
                JSONObject winner = finished.get(rank - 1);
                winner.put("RANK", rank);
                winner.put("PRICE_AMOUNT", prize(store, p.get("battleId"), rank).get("INDIVIDUAL_PRICE"));
                winners.add(winner);
            }
            return winners.isEmpty() ? "no record found" : Store.array(winners);
        });
    }

    /**
     * The entry's learner with the marks and seconds of the answers given to the battle's
     * questions; an answer taken back counts nothing.
     */
    private static JSONObject score(Store store, JSONObject entry) throws JSONException {
        int positive = 0, negative = 0, seconds = 0;
        for (JSONObject q : QuestionMethods.inSet(store, "6", entry.getString("BATTLE_ID"))) {
            JSONObject answer = QuestionMethods.result(store, entry.getString("LEARNER_ID"), q.getInt("ID"), "BATTLE");
            if (answer != null && !answer.optString("LEARNER_ANSWER1").isEmpty()) {
                int marks = (int) Math.round(answer.optDouble("MARKS", 0));
                positive += Math.max(marks, 0);
                negative += Math.min(marks, 0);
                seconds += answer.optInt("LEARNER_SECONDS");
            }
        }
        JSONObject score = new JSONObject();
        score.put("LEARNER_ID", entry.getInt("LEARNER_ID"));
        score.put("LEARNER_NAME", store.find("LEARNER_MASTER", "ID", entry.get("LEARNER_ID")).getString("NAME"));
        score.put("POSITIVE_MARKS", positive);
        score.put("NEGATIVE_MARKS", negative);
        score.put("TIME_REQUIRED_SECONDS", seconds);
        return score;
    }

    /**
     * The course's battles not yet over (or, for completed, over) that the learner may see: the
     * open ones and the private ones the learner joined.
     */
    private static String listed(Store store, Map<String, String> p, boolean completed) throws JSONException, ParseException {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject battle : store.where("BATTLE", "COURSE_ID", p.get("courseId"))) {
            boolean visible = battle.getString("PASSKEY").isEmpty() || entry(store, p.get("learnerId"), battle.get("ID")) != null;
            if (visible && passed(battle, "COMBAT_END_TIME") == completed) {
                rows.add(view(store, battle));
            }
        }
        return rows.isEmpty() ? "no record found" : Store.array(rows);
    }

    /** The battle as the app reads it: the passkey left out, the enrolled count added. */
    private static JSONObject view(Store store, JSONObject battle) throws JSONException {
        JSONObject row = new JSONObject(battle.toString());
        row.remove("PASSKEY");
        row.put("ENROLLED_PARTICIPANTS", store.where("BATTLE_LEARNER", "BATTLE_ID", battle.get("ID")).size());
        return row;
    }

    private static JSONObject entry(Store store, String learnerId, Object battleId) {
        for (JSONObject e : store.where("BATTLE_LEARNER", "BATTLE_ID", battleId)) {
            if (Store.same(e.opt("LEARNER_ID"), learnerId)) {
                return e;
            }
        }
        return null;
    }

    private static boolean full(Store store, JSONObject battle) throws JSONException {
        return store.where("BATTLE_LEARNER", "BATTLE_ID", battle.get("ID")).size() >= battle.getInt("MAX_PARTICIPANTS");
    }

    private static JSONObject prize(Store store, String battleId, int rank) {
        for (JSONObject prize : store.where("BATTLE_POOL", "BATTLE_ID", battleId)) {
            if (prize.optInt("MIN_INDEX") <= rank && rank <= prize.optInt("MAX_INDEX")) {
                return prize;
            }
        }
        return null;
    }

    /** Whether the battle's time (a column holding "yyyy-MM-ddTHH:mm:ss") has come. */
    private static boolean passed(JSONObject battle, String column) throws JSONException, ParseException {
        return format().parse(battle.getString(column)).getTime() <= System.currentTimeMillis();
    }

    private static SimpleDateFormat format() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
    }
}
