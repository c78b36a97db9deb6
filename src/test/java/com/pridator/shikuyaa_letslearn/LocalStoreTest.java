/*
 * Checks the local store's record types directly, without screens. Learners and courses are keyed
 * by id, so a second add with the same id replaces the first. Campus tests are filtered by their
 * completed and archive flags, and their questions are queried by test and section. Each record
 * type is built with a context alone for queries, or with all its fields for an add.
 */
package com.pridator.shikuyaa_letslearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;


import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The local store that sign-in, the dashboards and the campus tests rest on. */
@RunWith(RobolectricTestRunner.class)
public class LocalStoreTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @org.junit.Test
    public void learnerIsSavedReadBackAndUpdatedById() {
        // With no learner added yet, getDetails returns null.
        assertNull(new BO_LEARNER_MASTER(context).getDetails());
        new BO_LEARNER_MASTER(context, 7, "Asha", "9876543210", "Y", "asha@example.com", "Y", "tok", "dev1",
                "N", "Y", "REF7", 2, 150f, 1, "2026-01-01", "N", "N", "Y").add();
        // The same id 7 with a new name, course and wallet updates the row, leaving one learner.
        new BO_LEARNER_MASTER(context, 7, "Asha K", "9876543210", "Y", "asha@example.com", "Y", "tok", "dev1",
                "N", "Y", "REF7", 5, 90f, 1, "2026-01-02", "N", "N", "Y").add();

        assertEquals(1, new BO_LEARNER_MASTER(context).getAll().size());
        BO_LEARNER_MASTER learner = new BO_LEARNER_MASTER(context).getDetails();
        assertEquals(7, learner.getId());
        assertEquals("Asha K", learner.getName());
        assertEquals(5, learner.getCurrentCourse());
        assertEquals(90f, learner.getMyWallet(), 0.001);
        assertEquals(1, learner.getClientId());
        assertEquals("Y", learner.getIsUploaded());
        // With only id 7 stored, getMaxId gives 8, one past the highest id.
        assertEquals(8, learner.getMaxId());
    }

    @org.junit.Test
    public void courseIsSavedAndReadBackById() {
        new BO_COURSE_MASTER(context, 3, "Aptitude", "All of it", "2026-01-01", "2026-12-31", 499f, "Y",
                "img", "vid", 1, "2026-01-01", "N", "N", "Y", "Y", "N", "Y").add();
        new BO_COURSE_MASTER(context, 4, "Reasoning", "Puzzles", "2026-01-01", "2026-12-31", 299f, "Y",
                "img", "vid", 1, "2026-01-01", "N", "N", "Y", "N", "Y", "N").add();
        // Re-adding id 3 replaces its name and fee, so two courses remain.
        new BO_COURSE_MASTER(context, 3, "Aptitude II", "All of it", "2026-01-01", "2026-12-31", 599f, "Y",
                "img", "vid", 1, "2026-01-01", "N", "N", "Y", "Y", "N", "Y").add();

        assertEquals(2, new BO_COURSE_MASTER(context).getAll().size());
        BO_COURSE_MASTER course = new BO_COURSE_MASTER(context).getDetails(3);
        assertEquals("Aptitude II", course.getName());
        assertEquals(599f, course.getCourseFee(), 0.001);
        assertEquals("Y", course.getIsMockPurchasable());
        assertEquals("Puzzles", new BO_COURSE_MASTER(context).getDetails(4).getDescription());
        // An id never added gives null.
        assertNull(new BO_COURSE_MASTER(context).getDetails(99));
    }

    @org.junit.Test
    public void campusTestAndItsQuestionsAreStoredAndQueriedBySection() {
        // Test 11 is added twice, test 12 first completed and then with archive flag T; only test
        // 11 counts as active, once, and getDetails(12) gives null.
        newTest(11, "N", "N").addTest();
        newTest(12, "Y", "N").addTest();
        newTest(11, "N", "N").addTest();
        Test archived = newTest(12, "N", "N");
        archived.setArchiveFlag("T");
        archived.addTest();

        List<Test> active = new Test(context).getActiveTests();
        assertEquals(1, active.size());
        assertEquals("Test 11", new Test(context).getDetails(11).getName());
        assertNull(new Test(context).getDetails(12));

        // Questions 1 to 3 belong to test 11 across Quant and Coding; question 4 belongs to test
        // 12 and stays out of every query on test 11.
        question(1, 11, 1, "Quant", 1).addDirectTestQuestion();
        question(2, 11, 2, "Coding", 3).addDirectTestQuestion();
        question(3, 11, 1, "Quant", 2).addDirectTestQuestion();
        question(4, 12, 1, "Quant", 1).addDirectTestQuestion();

        TestQuestion tq = new TestQuestion(context);
        List<Section> sections = tq.getTestSections(11);
        // Three questions give two distinct sections, with Quant first.
        assertEquals(2, sections.size());
        assertEquals("Quant", sections.get(0).getName());
        assertEquals("Coding", sections.get(1).getName());
        List<TestQuestion> quant = tq.getTestQuestionsSectionWise(11, "Quant");
        assertEquals(2, quant.size());
        // Within Quant, question 3 (serial number 2) comes after question 1.
        assertEquals(3, quant.get(1).getId());
        assertEquals(3, tq.getTestQuestions(11).size());
        // Each question allows 60 seconds, so 3 questions give 3 × 60 = 180.
        assertEquals(180, tq.getTestTotalSeconds(11));

        TestQuestion answered = quant.get(0);
        answered.setUserAnswer("B");
        answered.setSeconds(42);
        // Saving an answer and 42 seconds on one question makes it the only one pending upload and
        // brings test 11's completed seconds to 42.
        answered.updateCompletedIntermediate();
        List<TestQuestion> pending = tq.getTestQuestionsPendingUpload();
        assertEquals(1, pending.size());
        assertEquals("B", pending.get(0).getUserAnswer());
        assertEquals(42, tq.getTestCompletedSeconds(11));
    }

    /**
     * Builds test id with 100 + id as its second value; completed and terminated are the flags
     * each call varies.
     */
    private Test newTest(int id, String completed, String terminated) {
        return new Test(context, id, 100 + id, 1, "ABC123", "N", "", "", "Y", "M", 1, "Test " + id,
                "Read carefully", 3, "60", 3, "desc", "ts", "N", "N", completed, terminated, 0,
                "A", 0, "N", "N", "N", "N", "N", "");
    }

    /**
     * Each question allows 60 seconds with answer A, and is placed in section part (partId) at
     * serial number srNo.
     */
    private TestQuestion question(int id, int testId, int partId, String part, int srNo) {
        return new TestQuestion(context, id, testId, "", "", "Q" + id, "", "1", "", "2", "", "3", "",
                "4", "", "A", "", "N", "", 0, 60, "Y", partId, part, "N", srNo, 0);
    }
}
