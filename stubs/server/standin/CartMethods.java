/*
 * The stand-in backend's methods for cart, coupons, payments and wallet. Tables: CART, each
 * learner's items (LEARNER_ID, ITEM_ID, ITEM_NAME, ITEM_PRICE, ITEM_TYPE); COUPON (NAME is the
 * code; COUPON_VALUE_TYPE "A" is a flat amount, anything else a percentage capped at
 * COUPON_MAX_VALUE; FOR_WHICH_PURPOSE, MIN_CART_VALUE, VALID_TILL) and COUPON_USED (LEARNER_ID,
 * COUPON_ID), a coupon being good once per learner; PAYMENT (LEARNER_ID, PAYMENT_KEY, STATUS
 * PAID, FAILED or USED once a purchase took it); WALLET_TRANSACTION (LEARNER_ID, DATE,
 * PERTICULAR, AMOUNT).
 */
package standin;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

class CartMethods {

    static void register(BackendServer server) {
        Store store = server.store;

        // isDelete "Y" (a promo code, a mock pack, a battle) replaces the learner's item of that type.
        server.on("addCartItem", p -> {
            String learnerId = p.get("learnerId");
            for (JSONObject item : cart(store, learnerId)) {
                boolean sameType = item.optString("ITEM_TYPE").equals(p.get("itemType"));
                if (sameType && (p.get("isDelete").equals("Y") || Store.same(item.opt("ITEM_ID"), p.get("itemId")))) {
                    store.table("CART").remove(item);
                }
            }
            JSONObject item = new JSONObject();
            item.put("LEARNER_ID", Integer.parseInt(learnerId));
            item.put("ITEM_ID", p.get("itemId"));
            item.put("ITEM_NAME", Store.text(p.get("itemName")));
            item.put("ITEM_PRICE", Double.parseDouble(p.get("itemPrice")));
            item.put("ITEM_TYPE", p.get("itemType"));
            store.insert("CART", item);
            return "OK-" + Store.array(cart(store, learnerId));
        });

        server.on("getMyCartItem", p -> {
            List<JSONObject> items = cart(store, p.get("learnerId"));
            return items.isEmpty() ? "Cart is empty" : Store.array(items);
        });

        // The item is known by its ID and name together: a coupon's ID may equal a course's.
        server.on("removeCartItem", p -> {
            for (JSONObject item : cart(store, p.get("learnerId"))) {
                if (Store.same(item.opt("ITEM_ID"), p.get("itemId")) && item.optString("ITEM_NAME").equals(Store.text(p.get("itemName")))) {
                    store.table("CART").remove(item);
                }
            }
            return "OK-" + Store.array(cart(store, p.get("learnerId")));
        });

        server.on("appalyCoupon", p -> {
            String code = Store.text(p.get("couponCode")).trim();
            List<JSONObject> found = store.filter("COUPON", c -> c.optString("NAME").equalsIgnoreCase(code));
            if (found.isEmpty() || found.get(0).getString("VALID_TILL").compareTo(SignInMethods.now()) < 0) {
                return "Invalid or expired coupon code";
            }
            JSONObject coupon = found.get(0);
            if (!coupon.getString("FOR_WHICH_PURPOSE").equals(p.get("forWhichPurpose"))) {
                return "This coupon is not for this purchase";
            }
            if (Double.parseDouble(p.get("minCartValue")) < coupon.getDouble("MIN_CART_VALUE")) {
                return "This coupon needs a cart of " + coupon.get("MIN_CART_VALUE") + " or more";
            }
            if (!store.filter("COUPON_USED", u -> Store.same(u.opt("LEARNER_ID"), p.get("learnerId"))
                    && Store.same(u.opt("COUPON_ID"), coupon.opt("ID"))).isEmpty()) {
                return "You have already used this coupon";
            }
            JSONObject reply = new JSONObject(coupon.toString());
            reply.put("COUPON_ID", coupon.getInt("ID"));
            return Store.array(Collections.singletonList(reply));
        });

        server.on("addPaymentComplite", p -> {
            payment(store, p.get("learnerId"), "PAID").put("PAYMENT_KEY", p.get("key"));
            return "OK";
        });

        server.on("addPaymentFAil", p -> {
            JSONObject payment = payment(store, p.get("learnerId"), "FAILED");
            payment.put("FAIL_CODE", p.get("failCode"));
            payment.put("FAIL_RESPONSE", Store.text(p.get("failResponse")));
            return "OK";
        });

        // Takes the payment addPaymentComplite recorded (a key is needed unless the total is 0) and
        // hands over the cart: courses subscribed, mock packs' mocks purchased, coupons spent.
        server.on("updateCourseIsPaidNew", p -> {
            String learnerId = p.get("learnerId");
            JSONObject learner = store.find("LEARNER_MASTER", "ID", learnerId);
            List<JSONObject> paid = store.filter("PAYMENT", r -> Store.same(r.opt("LEARNER_ID"), learnerId)
                    && r.optString("STATUS").equals("PAID"));
            double total = Double.parseDouble(p.get("total"));
            if (learner == null) {
                return "no record";
            }
            if (paid.isEmpty() || (total > 0 && paid.get(paid.size() - 1).optString("PAYMENT_KEY").isEmpty())) {
                return "Payment not received";
            }
            JSONObject payment = paid.get(paid.size() - 1);
            payment.put("STATUS", "USED");
            payment.put("TOTAL", total);
            String courseId = p.get("courseId");
            String mockCourse = courseId.isEmpty() ? learner.optString("CURRENT_COURSE") : courseId;
            if (!courseId.isEmpty()) {
                subscribe(store, learnerId, courseId);
            }
            List<JSONObject> items = cart(store, learnerId);
            for (JSONObject item : items) {
                String type = item.getString("ITEM_TYPE");
                if (type.equals("COURSE")) {
                    subscribe(store, learnerId, item.getString("ITEM_ID"));
                } else if (type.equals("MOCK_PACKAGE")) {
                    int count = Integer.parseInt(item.getString("ITEM_NAME").split(" ")[0]);
                    for (JSONObject mock : store.where("MOCK", "COURSE_ID", mockCourse)) {
                        if (count > 0 && purchaseMock(store, learnerId, mock.get("ID"))) {
                            count--;
                        }
                    }
                } else if (type.equals("MOCK")) {
                    for (String mockId : item.getString("ITEM_ID").split("_")) {
                        if (!mockId.isEmpty()) {
                            purchaseMock(store, learnerId, mockId);
                        }
                    }
                } else if (type.equals("PROMO_CODE")) {
                    JSONObject used = new JSONObject();
                    used.put("LEARNER_ID", Integer.parseInt(learnerId));
                    used.put("COUPON_ID", Integer.parseInt(item.getString("ITEM_ID")));
                    used.put("DATE", SignInMethods.now());
                    store.insert("COUPON_USED", used);
                }
            }
            store.table("CART").removeAll(items);
            learner.put("MY_WALLET", String.valueOf(Float.parseFloat(p.get("walletRemaining"))));
            double usedWallet = Double.parseDouble(p.get("wallet"));
            if (usedWallet > 0) {
                transaction(store, learnerId, "Used for a purchase", -usedWallet);
            }
            return "OK";
        });

        server.on("getMyWalletTransaction", p -> {
            List<JSONObject> rows = store.where("WALLET_TRANSACTION", "LEARNER_ID", p.get("learnerId"));
            rows.sort((a, b) -> b.optString("DATE").compareTo(a.optString("DATE")));
            return rows.isEmpty() ? "No wallet transaction yet" : Store.array(rows);
        });

        server.on("addWalletBalance", p -> {
            JSONObject learner = store.find("LEARNER_MASTER", "ID", p.get("learnerId"));
            if (learner == null || p.get("rpayKey").isEmpty()) {
                return "Payment not received";
            }
            int amount = Integer.parseInt(p.get("amt"));
            learner.put("MY_WALLET", String.valueOf(Float.parseFloat(learner.getString("MY_WALLET")) + amount));
            transaction(store, p.get("learnerId"), "Added to wallet", amount).put("PAYMENT_KEY", p.get("rpayKey"));
            return "OK";
        });
    }

    static List<JSONObject> cart(Store store, String learnerId) {
        return store.where("CART", "LEARNER_ID", learnerId);
    }

    private static JSONObject payment(Store store, String learnerId, String status) throws JSONException {
        JSONObject payment = new JSONObject();
        payment.put("LEARNER_ID", Integer.parseInt(learnerId));
        payment.put("STATUS", status);
        payment.put("DATE", SignInMethods.now());
        return store.insert("PAYMENT", payment);
    }

    static JSONObject transaction(Store store, String learnerId, String particular, double amount) throws JSONException {
        JSONObject row = new JSONObject();
        row.put("LEARNER_ID", Integer.parseInt(learnerId));
        row.put("DATE", SignInMethods.now());
        row.put("PERTICULAR", particular);
        row.put("AMOUNT", amount);
        return store.insert("WALLET_TRANSACTION", row);
    }

    private static void subscribe(Store store, String learnerId, String courseId) throws JSONException {
        JSONObject mapping = SignInMethods.mapping(store, learnerId, courseId);
        mapping.put("IS_SUBSCRIBED", "Y");
        mapping.put("SUBSCRIPTION_DATE", SignInMethods.now());
        mapping.put("CREATED_MODIFIED_DATE", SignInMethods.now());
    }

    /** Marks the mock purchased on the learner's MOCK_MAPPING row; false when it already was. */
    private static boolean purchaseMock(Store store, String learnerId, Object mockId) throws JSONException {
        List<JSONObject> rows = store.filter("MOCK_MAPPING", m -> Store.same(m.opt("LEARNER_ID"), learnerId)
                && Store.same(m.opt("MOCK_ID"), mockId));
        if (!rows.isEmpty() && rows.get(0).optString("IS_PURCHASED").equals("Y")) {
            return false;
        }
        JSONObject row = rows.isEmpty() ? new JSONObject() : rows.get(0);
        if (rows.isEmpty()) {
            row.put("LEARNER_ID", Integer.parseInt(learnerId));
            row.put("MOCK_ID", Integer.parseInt(String.valueOf(mockId)));
            row.put("IS_SOLVED", "N");
            store.insert("MOCK_MAPPING", row);
        }
        row.put("IS_PURCHASED", "Y");
        return true;
    }
}
