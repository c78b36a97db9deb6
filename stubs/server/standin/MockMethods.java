/*
 * The stand-in backend's methods for mock tests. Table MOCK holds each course's mocks (ID,
 * COURSE_ID, TITLE, VIDEO_SOLUTION_URL); table MOCK_MAPPING holds whether a learner has purchased
 * and solved a mock (LEARNER_ID, MOCK_ID, IS_PURCHASED, IS_SOLVED). A mock's questions are the
 * QUESTION rows of set "5:<mock ID>", its answers the RESULT rows of TEST_TYPE "MOCK".
 */
package standin;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

class MockMethods {

    static void register(BackendServer server) {
        Store store = server.store;

        server.on("getMockList", p -> {
            List<JSONObject> reply = new ArrayList<>();
            for (JSONObject mock : store.where("MOCK", "COURSE_ID", p.get("courseId"))) {
                JSONObject mapping = mapping(store, p.get("lernerId"), mock.get("ID"));
                JSONObject row = new JSONObject(mock.toString());
                row.put("IS_PURCHASED", mapping == null ? "N" : mapping.optString("IS_PURCHASED", "N"));
                row.put("IS_SOLVED", mapping == null ? "N" : mapping.optString("IS_SOLVED", "N"));
                reply.add(row);
            }
            return reply.isEmpty() ? "No mock test in this course yet" : Store.array(reply);
        });

        server.on("updateMockComplited", p -> {
            JSONObject mapping = mapping(store, p.get("lernerId"), p.get("mockMappingId"));
            if (mapping == null || !mapping.optString("IS_PURCHASED").equals("Y")) {
                return "no record";
            }
            mapping.put("IS_SOLVED", "Y");
            mapping.put("SOLVED_DATE", SignInMethods.now());
            return "OK";
        });

        // Takes the mock pack out of the learner's cart: the course is then bought without one.
        server.on("removePack", p -> {
            String learnerId = p.get("learnerId");
            store.table("CART").removeAll(store.filter("CART", item -> Store.same(item.opt("LEARNER_ID"), learnerId)
                    && item.optString("ITEM_TYPE").equals("MOCK_PACKAGE")));
            return "OK-" + Store.array(CartMethods.cart(store, learnerId));
        });
    }

    /** The learner's MOCK_MAPPING row of the mock, or null. */
    static JSONObject mapping(Store store, String learnerId, Object mockId) {
        for (JSONObject m : store.where("MOCK_MAPPING", "LEARNER_ID", learnerId)) {
            if (Store.same(m.opt("MOCK_ID"), mockId)) {
                return m;
            }
        }
        return null;
    }
}
