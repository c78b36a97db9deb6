/*
 * The stand-in backend's methods for cart, coupons, payments and wallet. Table CART holds each
 * learner's items (LEARNER_ID, ITEM_ID, ITEM_NAME, ITEM_PRICE, ITEM_TYPE).
 */
package standin;

import org.json.JSONObject;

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

        server.on("removeCartItem", p -> {
            for (JSONObject item : cart(store, p.get("learnerId"))) {
                if (Store.same(item.opt("ITEM_ID"), p.get("itemId"))) {
                    store.table("CART").remove(item);
                }
            }
            return "OK-" + Store.array(cart(store, p.get("learnerId")));
        });
    }

    static List<JSONObject> cart(Store store, String learnerId) {
        return store.where("CART", "LEARNER_ID", learnerId);
    }
}
