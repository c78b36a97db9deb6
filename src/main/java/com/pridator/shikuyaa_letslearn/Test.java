/*
 * Represents one row of the local TEST_MASTER table and holds the SQLite code that reads and
 * changes those rows. The row loaders run a SELECT, copy each column by position into a fresh
 * Test, and return a list, or null on any exception. The mark methods write status letters, flags
 * and timestamps to the row whose ID equals this object's id, and addTest inserts, updates or
 * deletes that row from the object's fields. getStats adds up answers and times from
 * TEST_QUESTION_MASTER for the same id. Every database method needs an instance built with a
 * Context, and the row-targeted ones need id set first.
 */
package com.pridator.shikuyaa_letslearn;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.format.DateFormat;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds one test's settings and progress flags and reaches the database through its own DBHandler.
 * The Y/N flags are kept as strings, exactly as they are stored in the table.
 */
public class Test {

    /**
     * Kept so that each Test a loader builds can open its own DBHandler from the same Context.
     */
    Context mContext;
    /**
     * Null when the no-argument constructor was used, so any database method on such an instance
     * throws. In the methods that catch exceptions, that turns into a null result or a call that
     * does nothing.
     */
    DBHandler mdb;

    /**
     * Local row key. Every UPDATE, DELETE and getStats query matches on this value, not on testId.
     */
    private int id;
    /**
     * Stored in the TEST_ID column of TEST_MASTER. No query in this class filters on it.
     */
    private int testId;
    private int batchId;
    private String passkey;
    private String isTimeBound;
    private String startTime;
    private String disableTime;
    private String isActive;
    private String testPlatform;
    private int designPattern;
    private String name;
    private String instruction;
    private int terminationCount;
    /**
     * Kept as text, exactly as it is read from and written to the table.
     */
    private String totalTime;
    private int totalQuestions;
    private String description;
    private String timeStamp;
    /**
     * Read only by addTest, where "T" means the row is deleted or never inserted. No loader fills
     * it, so it stays null on loaded objects.
     */
    private String archiveFlag;
    private String isStarted;
    private String isCompleted;
    private String isTerminated;
    /**
     * Stored in the VIOLATION_COUNT column. markViolated raises it in the table but does not
     * change this field.
     */
    private int userViolationCount;
    /**
     * Single-letter status written by the mark methods: S for started, R for resumed, V for
     * violated, T for terminated, C for completed.
     */
    private String testStatus;
    private int resumeCount;
    /**
     * markCompleted sets the IS_UPDATED column to 'Y', which takes the row out of
     * getUpCommingTests.
     */
    private String isUpdated;
    private String sectionShufflingEnabled;
    private String sectionwiseTimer;
    private String forceCompletionEnbled;
    /**
     * Changed in the table by markResultShared. getTests leaves this field null because it does
     * not read column position 27.
     */
    private String resultSharingOn;
    private String resultSharingTime;
    private String startedTime;
    private String endedTime;
    /**
     * The IS_BACK column is set to 'Y' by every mark method except markUpdatedOverServer, which
     * sets it to 'N'. getUpdatedTests selects on 'Y'. No loader reads it into this field.
     */
    private String isBack;

    /**
     * The display text is the name alone, so a Test with no name gives null.
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * Leaves mContext and mdb null, so only the getters and setters can be used on this object.
     */
    public Test() {
    }

    /**
     * Each call opens a new DBHandler, so the loaders below create one handler for every row they
     * return.
     */
    public Test(Context context) {
        mContext = context;
        mdb = new DBHandler(mContext);
    }

    /**
     * Reads every TEST_MASTER row in ID order. It returns an empty list when the table is empty
     * and null if anything throws.
     */
    public List<Test> getTests() {
        try {

            List<Test> testList = new ArrayList<Test>();
            String selectQuery = "SELECT * FROM TEST_MASTER ORDER BY ID";
            SQLiteDatabase db = mdb.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            // The finally block closes the cursor on both the normal return and the exception
            // path, before the outer catch turns the exception into null.
            try {

            // moveToFirst is false when there are no rows, so the loop is skipped and the empty
            // list is returned.
            if (cursor.moveToFirst()) {
                do {
                    Test test = new Test(mContext);
                    // Columns are read by position, so these indexes follow the table's column
                    // order. Changing that order, or adding a column before position 31, moves
                    // every value read below.
                    test.setId(cursor.getInt(0));
                    test.setTestId(cursor.getInt(1));
                    test.setBatchId(cursor.getInt(2));
                    test.setPasskey(cursor.getString(3));
                    test.setIsTimeBound(cursor.getString(4));
                    test.setStartTime(cursor.getString(5));
                    test.setDisableTime(cursor.getString(6));
                    test.setIsActive(cursor.getString(7));
                    test.setTestPlatform(cursor.getString(8));
                    test.setDesignPattern(cursor.getInt(9));
                    test.setName(cursor.getString(10));
                    test.setInstruction(cursor.getString(11));
                    test.setTerminationCount(cursor.getInt(12));
                    test.setTotalTime(cursor.getString(13));
                    test.setTotalQuestions(cursor.getInt(14));
                    test.setDescription(cursor.getString(15));
                    test.setTimeStamp(cursor.getString(16));
                    test.setIsStarted(cursor.getString(17));
                    test.setIsCompleted(cursor.getString(18));
                    // The violation count is at position 19 and the terminated flag at 20, which
                    // is the reverse of the field order. addTest's ContentValues list keeps the
                    // same order.
                    test.setUserViolationCount(cursor.getInt(19));
                    test.setIsTerminated(cursor.getString(20));
                    test.setTestStatus(cursor.getString(21));
                    test.setResumeCount(cursor.getInt(22));
                    test.setIsUpdated(cursor.getString(23));
                    test.setSectionShufflingEnabled(cursor.getString(24));
                    test.setSectionwiseTimer(cursor.getString(25));
                    test.setForceCompletionEnbled(cursor.getString(26));
                    // Positions 27 to 30 are skipped here, so resultSharingOn, startedTime and
                    // endedTime stay null on objects from this method. Only position 31 is read.
                    test.setResultSharingTime(cursor.getString(31));
                    testList.add(test);
                } while (cursor.moveToNext());
            }
            // Returning inside the inner try still runs the finally block, so the cursor is closed
            // before the list reaches the caller.
            return testList;
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            // Callers have to tell a failed query (null) apart from an empty table (an empty
            // list).
            return null;
        }
    }

    // Returns "attempted,correct,wrong,h:m:s,correctPercent,weightedPercent" for this test's questions
    public String getStats() {
        // Every exception, including a null answer column or a missing mdb, makes the method
        // return null instead of a partial string.
        try {
            String styles;
            String query;

            new ArrayList<>();

            // Matches TEST_QUESTION_MASTER.TEST_ID against this object's local id, not testId.
            // Rows come back in SR_NO order, which does not affect the totals.
            query = "SELECT * FROM TEST_QUESTION_MASTER WHERE TEST_ID='" + String.valueOf(getId()) + "' ORDER BY SR_NO";

            // All counters start at zero. fast, medium and slow are counted only for correct
            // answers, and time_taken adds up the seconds for every question.
            int total_qstn = 0, attempted_qstn = 0, corrct_qstn = 0, wrong_qstn = 0, fast_qstn = 0, medium_qstn = 0, slow_qstn = 0, time_taken = 0;

            SQLiteDatabase db = mdb.getWritableDatabase();
            Cursor cursor = db.rawQuery(query, null);
            try {

            if (cursor.moveToFirst()) {

                do {
                    total_qstn++;

                    // A single space in column 17 marks an unanswered question. Its time in column
                    // 18 still counts. If column 17 is SQL NULL, getString returns null, equals
                    // throws, and the method returns null.
                    if (cursor.getString(17).equals(" ")) {
                        time_taken = time_taken + cursor.getInt(18);
                    } else {
                        time_taken = time_taken + cursor.getInt(18);
                        attempted_qstn++;

                        // An answer is correct only when the text in column 14 matches column 17
                        // exactly, with the same case and spacing.
                        if (cursor.getString(14).equals(cursor.getString(17))) {
                            corrct_qstn++;

                            // Answered within a quarter of the allotted time is fast, beyond three quarters is slow
                            int fastcounter = cursor.getInt(19) / 4;

                            // The slow cutoff uses float division and is then truncated. For 10
                            // allotted seconds the fast cutoff is 10/4 = 2 and this value is
                            // (2.5×3) = 7.5, cast to 7, so 0–2 is fast, 3–7 is medium and 8 or
                            // more is slow.
                            int mediumCounter = (int) ((cursor.getInt(19) / 4.0f) * 3);

                            // A correct answer lands in exactly one of fast, medium or slow, so
                            // these three counts add up to corrct_qstn.
                            if (cursor.getInt(18) <= fastcounter) {
                                fast_qstn++;
                            } else if (cursor.getInt(18) > mediumCounter) {
                                slow_qstn++;
                            } else {
                                medium_qstn++;
                            }
                        } else {
                            wrong_qstn++;
                        }
                    }
                } while (cursor.moveToNext());
            }
            } finally {
                cursor.close();
            }

            // time_taken is treated as seconds. For example, 3725 becomes hours 1, minutes 62 % 60
            // = 2 and seconds 5, giving "1:2:5" with no zero padding.
            long sec = time_taken;
            long seconds = sec % 60;
            long minutes = sec / 60;
            long hours = minutes / 60;
            String time = hours + ":" + (minutes % 60) + ":" + seconds % 60;

            // Each share is divided by all questions, not just the attempted ones. When total_qstn
            // is 0, 0/0f gives NaN, and the formatted strings read "NaN".
            float fen = (fast_qstn / (float) total_qstn) * 100;
            float men = (medium_qstn / (float) total_qstn) * 100;
            float sen = (slow_qstn / (float) total_qstn) * 100;
            float pen = (corrct_qstn / (float) total_qstn) * 100;
            // Formatted with the device's default locale, so the decimal separator follows the
            // device setting. This is the plain correct percentage, taken before the halving
            // below.
            String ans = String.format("%.2f", pen);

            // The fast and slow shares and the correct share are halved, but the medium share is
            // not. That gives medium answers more weight in full_per.
            fen = fen / 2;
            sen = sen / 2;
            pen = pen / 2;

            // Worked example: 10 questions, 8 correct, of which 4 fast, 2 medium and 2 slow, give
            // fen 20, men 20, sen 10 and pen 40, so (50/2)+40 = 65.00. If all answers are correct
            // and medium the result is 100, and if all are correct and fast it is 75.
            float full_per = ((fen + men + sen) / 2) + pen;
            String fullpercent = String.format("%.2f", full_per);

            // Fields are joined with commas in a fixed order, so a caller that splits the string
            // relies on this order and on the six-field count.
            styles = String.valueOf(attempted_qstn) + "," + String.valueOf(corrct_qstn) + "," + String.valueOf(wrong_qstn) + "," + time + "," + ans + "," + fullpercent;

            return styles;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Deletes the TEST_MASTER row whose ID equals the argument, whatever this object's id is.
     * Question rows in TEST_QUESTION_MASTER are not touched.
     */
    public void deleteData(String sr_no) {
        SQLiteDatabase sqLiteDatabase = mdb.getWritableDatabase();
        sqLiteDatabase.delete("TEST_MASTER", "ID=?", new String[]{String.valueOf(sr_no)});
    }

    /**
     * Records the start with the local date and time as "yyyy-MM-dd HH:mm:ss" and sets status S.
     * IS_BACK='Y' puts the row into getUpdatedTests until markUpdatedOverServer runs. The fields
     * of this object are not changed.
     */
    public void markStarted() {
        String timeStamp = (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date());

        // Each mark method catches every exception and only keeps its text in a local variable, so
        // the caller is never told whether the update ran.
        try {
            mdb.getWritableDatabase().compileStatement("UPDATE TEST_MASTER SET IS_BACK='Y',STARTED_TIME='" + timeStamp + "',IS_STARTED='Y',TEST_STATUS='S' WHERE ID ='" + String.valueOf(getId()) + "'").executeUpdateDelete();
        } catch (Exception e) {
            String sff = e.toString();
        }
    }

    /**
     * RESUME_COUNT is raised inside SQL from the stored value, so the resumeCount field here can
     * fall behind until the row is loaded again.
     */
    public void markResumed() {
        try {
            // Does not touch IS_STARTED or STARTED_TIME, so the time recorded by markStarted is
            // kept.
            mdb.getWritableDatabase().compileStatement("UPDATE TEST_MASTER SET IS_BACK='Y',TEST_STATUS='R',RESUME_COUNT=RESUME_COUNT+1 WHERE ID ='" + String.valueOf(getId()) + "'").executeUpdateDelete();
        } catch (Exception e) {
            String sff = e.toString();
        }
    }

    /**
     * Raises VIOLATION_COUNT in the table and sets status V. Nothing here compares the count with
     * terminationCount, so any limit check has to happen in the caller.
     */
    public void markViolated() {
        try {
            mdb.getWritableDatabase().compileStatement("UPDATE TEST_MASTER SET IS_BACK='Y',VIOLATION_COUNT=VIOLATION_COUNT+1,TEST_STATUS='V' WHERE ID ='" + String.valueOf(getId()) + "'").executeUpdateDelete();
        } catch (Exception e) {
            String sff = e.toString();
        }
    }

    /**
     * Sets the end time, IS_TERMINATED='Y' and status T. The row then leaves getActiveTests and
     * getOngoingTests and appears in getCompletedTests.
     */
    public void markTerminated() {
        String timeStamp = (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date());

        try {
            mdb.getWritableDatabase().compileStatement("UPDATE TEST_MASTER SET IS_BACK='Y',ENDED_TIME='" + timeStamp + "',IS_TERMINATED='Y',TEST_STATUS='T' WHERE ID ='" + String.valueOf(getId()) + "'").executeUpdateDelete();
        } catch (Exception e) {
            String sff = e.toString();
        }
    }

    /**
     * Runs the same UPDATE as markTerminated, so either method leaves the row in the same state.
     */
    public void markTerminated2() {
        String timeStamp = (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date());

        try {
            mdb.getWritableDatabase().compileStatement("UPDATE TEST_MASTER SET IS_BACK='Y',ENDED_TIME='" + timeStamp + "',IS_TERMINATED='Y',TEST_STATUS='T' WHERE ID ='" + String.valueOf(getId()) + "'").executeUpdateDelete();
        } catch (Exception e) {
            String sff = e.toString();
        }
    }

    /**
     * Differs from markCompleted2 in two ways: it also sets IS_UPDATED='Y', which drops the row
     * from getUpCommingTests, and it flags all of the test's question rows as uploaded.
     */
    public void markCompleted() {
        String timeStamp = (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date());

        try {
            // The ID is compared without quotes here, unlike in the other mark methods.
            mdb.getWritableDatabase().compileStatement("UPDATE TEST_MASTER SET IS_BACK='Y',ENDED_TIME='" + timeStamp + "',IS_COMPLETED='Y',IS_UPDATED='Y',TEST_STATUS='C' WHERE ID =" + String.valueOf(getId())).executeUpdateDelete();

            // This is a separate statement with no transaction around it, so if it throws, the
            // TEST_MASTER change above stays committed.
            mdb.getWritableDatabase().compileStatement("UPDATE TEST_QUESTION_MASTER SET IS_UPLOADED='Y' WHERE TEST_ID=" + String.valueOf(getId())).executeUpdateDelete();
        } catch (Exception e) {
            String sff = e.toString();
        }
    }

    /**
     * Marks the test completed with an end time and status C, but leaves IS_UPDATED and the
     * question rows as they are.
     */
    public void markCompleted2() {
        String timeStamp = (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date());

        try {
            mdb.getWritableDatabase().compileStatement("UPDATE TEST_MASTER SET IS_BACK='Y',ENDED_TIME='" + timeStamp + "',IS_COMPLETED='Y',TEST_STATUS='C' WHERE ID ='" + String.valueOf(getId()) + "'").executeUpdateDelete();
        } catch (Exception e) {
            String sff = e.toString();
        }
    }

    /**
     * Sets IS_BACK to 'N', which removes the row from getUpdatedTests. No other column is changed.
     */
    public void markUpdatedOverServer() {
        try {
            mdb.getWritableDatabase().compileStatement("UPDATE TEST_MASTER SET IS_BACK='N' WHERE ID ='" + String.valueOf(getId()) + "'").executeUpdateDelete();
        } catch (Exception e) {
            String sff = e.toString();
        }
    }

    /**
     * The status is bound as a parameter, not joined into the SQL. String.valueOf turns a null
     * status into the text "null", so bindString never gets null.
     */
    public void markResultShared(String status) {
        try {
            SQLiteStatement statement = mdb.getWritableDatabase().compileStatement("UPDATE TEST_MASTER SET RESULT_SHARING_ON=? WHERE ID ='" + String.valueOf(getId()) + "'");
            statement.bindString(1, String.valueOf(status));
            statement.executeUpdateDelete();
        } catch (Exception e) {
            String sff = e.toString();
        }
    }

    /**
     * Returns active rows that are neither completed nor terminated, whether started or not. It
     * returns null on any exception.
     */
    public List<Test> getActiveTests() {
        try {

            List<Test> testList = new ArrayList<Test>();
            String selectQuery = "SELECT * FROM TEST_MASTER WHERE IS_ACTIVE='Y' AND IS_COMPLETED='N' AND IS_TERMINATED='N' ORDER BY ID";
            SQLiteDatabase db = mdb.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            try {

            if (cursor.moveToFirst()) {
                do {
                    Test test = new Test(mContext);
                    test.setId(cursor.getInt(0));
                    test.setTestId(cursor.getInt(1));
                    test.setBatchId(cursor.getInt(2));
                    test.setPasskey(cursor.getString(3));
                    test.setIsTimeBound(cursor.getString(4));
                    test.setStartTime(cursor.getString(5));
                    test.setDisableTime(cursor.getString(6));
                    test.setIsActive(cursor.getString(7));
                    test.setTestPlatform(cursor.getString(8));
                    test.setDesignPattern(cursor.getInt(9));
                    test.setName(cursor.getString(10));
                    test.setInstruction(cursor.getString(11));
                    test.setTerminationCount(cursor.getInt(12));
                    test.setTotalTime(cursor.getString(13));
                    test.setTotalQuestions(cursor.getInt(14));
                    test.setDescription(cursor.getString(15));
                    test.setTimeStamp(cursor.getString(16));
                    test.setIsStarted(cursor.getString(17));
                    test.setIsCompleted(cursor.getString(18));
                    test.setUserViolationCount(cursor.getInt(19));
                    test.setIsTerminated(cursor.getString(20));
                    test.setTestStatus(cursor.getString(21));
                    test.setResumeCount(cursor.getInt(22));
                    test.setIsUpdated(cursor.getString(23));
                    test.setSectionShufflingEnabled(cursor.getString(24));
                    test.setSectionwiseTimer(cursor.getString(25));
                    test.setForceCompletionEnbled(cursor.getString(26));
                    // Unlike getTests, this loader also reads positions 27 to 29, so result
                    // sharing and the started and ended times are filled in.
                    test.setResultSharingOn(cursor.getString(27));
                    test.setStartedTime(cursor.getString(28));
                    test.setEndedTime(cursor.getString(29));
                    test.setResultSharingTime(cursor.getString(31));
                    testList.add(test);
                } while (cursor.moveToNext());
            }
            return testList;
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the rows with IS_BACK='Y', meaning a mark method has changed them since the last
     * markUpdatedOverServer or addTest.
     */
    public List<Test> getUpdatedTests() {
        try {

            List<Test> testList = new ArrayList<Test>();
            String selectQuery = "SELECT * FROM TEST_MASTER where IS_BACK='Y' ORDER BY ID";
            SQLiteDatabase db = mdb.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            try {

            if (cursor.moveToFirst()) {
                do {
                    Test test = new Test(mContext);
                    test.setId(cursor.getInt(0));
                    test.setTestId(cursor.getInt(1));
                    test.setBatchId(cursor.getInt(2));
                    test.setPasskey(cursor.getString(3));
                    test.setIsTimeBound(cursor.getString(4));
                    test.setStartTime(cursor.getString(5));
                    test.setDisableTime(cursor.getString(6));
                    test.setIsActive(cursor.getString(7));
                    test.setTestPlatform(cursor.getString(8));
                    test.setDesignPattern(cursor.getInt(9));
                    test.setName(cursor.getString(10));
                    test.setInstruction(cursor.getString(11));
                    test.setTerminationCount(cursor.getInt(12));
                    test.setTotalTime(cursor.getString(13));
                    test.setTotalQuestions(cursor.getInt(14));
                    test.setDescription(cursor.getString(15));
                    test.setTimeStamp(cursor.getString(16));
                    test.setIsStarted(cursor.getString(17));
                    test.setIsCompleted(cursor.getString(18));
                    test.setUserViolationCount(cursor.getInt(19));
                    test.setIsTerminated(cursor.getString(20));
                    test.setTestStatus(cursor.getString(21));
                    test.setResumeCount(cursor.getInt(22));
                    test.setIsUpdated(cursor.getString(23));
                    test.setSectionShufflingEnabled(cursor.getString(24));
                    test.setSectionwiseTimer(cursor.getString(25));
                    test.setForceCompletionEnbled(cursor.getString(26));
                    test.setResultSharingOn(cursor.getString(27));
                    test.setStartedTime(cursor.getString(28));
                    test.setEndedTime(cursor.getString(29));
                    test.setResultSharingTime(cursor.getString(31));
                    testList.add(test);
                } while (cursor.moveToNext());
            }
            return testList;
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns active rows whose IS_UPDATED is still 'N'. The row drops out after markCompleted,
     * but not after markCompleted2.
     */
    public List<Test> getUpCommingTests() {
        try {

            List<Test> testList = new ArrayList<Test>();
            String selectQuery = "SELECT * FROM TEST_MASTER where IS_ACTIVE='Y' and IS_UPDATED='N' ORDER BY ID";
            SQLiteDatabase db = mdb.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            try {

            if (cursor.moveToFirst()) {
                do {
                    Test test = new Test(mContext);
                    test.setId(cursor.getInt(0));
                    test.setTestId(cursor.getInt(1));
                    test.setBatchId(cursor.getInt(2));
                    test.setPasskey(cursor.getString(3));
                    test.setIsTimeBound(cursor.getString(4));
                    test.setStartTime(cursor.getString(5));
                    test.setDisableTime(cursor.getString(6));
                    test.setIsActive(cursor.getString(7));
                    test.setTestPlatform(cursor.getString(8));
                    test.setDesignPattern(cursor.getInt(9));
                    test.setName(cursor.getString(10));
                    test.setInstruction(cursor.getString(11));
                    test.setTerminationCount(cursor.getInt(12));
                    test.setTotalTime(cursor.getString(13));
                    test.setTotalQuestions(cursor.getInt(14));
                    test.setDescription(cursor.getString(15));
                    test.setTimeStamp(cursor.getString(16));
                    test.setIsStarted(cursor.getString(17));
                    test.setIsCompleted(cursor.getString(18));
                    test.setUserViolationCount(cursor.getInt(19));
                    test.setIsTerminated(cursor.getString(20));
                    test.setTestStatus(cursor.getString(21));
                    test.setResumeCount(cursor.getInt(22));
                    test.setIsUpdated(cursor.getString(23));
                    test.setSectionShufflingEnabled(cursor.getString(24));
                    test.setSectionwiseTimer(cursor.getString(25));
                    test.setForceCompletionEnbled(cursor.getString(26));
                    test.setResultSharingOn(cursor.getString(27));
                    test.setStartedTime(cursor.getString(28));
                    test.setEndedTime(cursor.getString(29));
                    test.setResultSharingTime(cursor.getString(31));
                    testList.add(test);
                } while (cursor.moveToNext());
            }
            return testList;
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Selects rows whose PASSKEY is empty or NULL, whatever their active or progress flags, with
     * the highest ID first.
     */
    public List<Test> getUpCommingTestsMatpo() {
        try {

            List<Test> testList = new ArrayList<Test>();
            String selectQuery = "SELECT * FROM TEST_MASTER where PASSKEY='' or PASSKEY is null ORDER BY ID desc";
            SQLiteDatabase db = mdb.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            try {

            if (cursor.moveToFirst()) {
                do {
                    Test test = new Test(mContext);
                    test.setId(cursor.getInt(0));
                    test.setTestId(cursor.getInt(1));
                    test.setBatchId(cursor.getInt(2));
                    test.setPasskey(cursor.getString(3));
                    test.setIsTimeBound(cursor.getString(4));
                    test.setStartTime(cursor.getString(5));
                    test.setDisableTime(cursor.getString(6));
                    test.setIsActive(cursor.getString(7));
                    test.setTestPlatform(cursor.getString(8));
                    test.setDesignPattern(cursor.getInt(9));
                    test.setName(cursor.getString(10));
                    test.setInstruction(cursor.getString(11));
                    test.setTerminationCount(cursor.getInt(12));
                    test.setTotalTime(cursor.getString(13));
                    test.setTotalQuestions(cursor.getInt(14));
                    test.setDescription(cursor.getString(15));
                    test.setTimeStamp(cursor.getString(16));
                    test.setIsStarted(cursor.getString(17));
                    test.setIsCompleted(cursor.getString(18));
                    test.setUserViolationCount(cursor.getInt(19));
                    test.setIsTerminated(cursor.getString(20));
                    test.setTestStatus(cursor.getString(21));
                    test.setResumeCount(cursor.getInt(22));
                    test.setIsUpdated(cursor.getString(23));
                    test.setSectionShufflingEnabled(cursor.getString(24));
                    test.setSectionwiseTimer(cursor.getString(25));
                    test.setForceCompletionEnbled(cursor.getString(26));
                    test.setResultSharingOn(cursor.getString(27));
                    test.setStartedTime(cursor.getString(28));
                    test.setEndedTime(cursor.getString(29));
                    test.setResultSharingTime(cursor.getString(31));
                    testList.add(test);
                } while (cursor.moveToNext());
            }
            return testList;
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Adds IS_STARTED='Y' to the filter used by getActiveTests, so tests that were never started
     * are left out.
     */
    public List<Test> getOngoingTests() {
        try {

            List<Test> testList = new ArrayList<Test>();
            String selectQuery = "SELECT * FROM TEST_MASTER WHERE IS_ACTIVE='Y' AND "
                    + "IS_STARTED='Y' AND "
                    + "IS_COMPLETED='N' AND "
                    + "IS_TERMINATED='N' ORDER BY ID";
            SQLiteDatabase db = mdb.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            try {

            if (cursor.moveToFirst()) {
                do {
                    Test test = new Test(mContext);
                    test.setId(cursor.getInt(0));
                    test.setTestId(cursor.getInt(1));
                    test.setBatchId(cursor.getInt(2));
                    test.setPasskey(cursor.getString(3));
                    test.setIsTimeBound(cursor.getString(4));
                    test.setStartTime(cursor.getString(5));
                    test.setDisableTime(cursor.getString(6));
                    test.setIsActive(cursor.getString(7));
                    test.setTestPlatform(cursor.getString(8));
                    test.setDesignPattern(cursor.getInt(9));
                    test.setName(cursor.getString(10));
                    test.setInstruction(cursor.getString(11));
                    test.setTerminationCount(cursor.getInt(12));
                    test.setTotalTime(cursor.getString(13));
                    test.setTotalQuestions(cursor.getInt(14));
                    test.setDescription(cursor.getString(15));
                    test.setTimeStamp(cursor.getString(16));
                    test.setIsStarted(cursor.getString(17));
                    test.setIsCompleted(cursor.getString(18));
                    test.setUserViolationCount(cursor.getInt(19));
                    test.setIsTerminated(cursor.getString(20));
                    test.setTestStatus(cursor.getString(21));
                    test.setResumeCount(cursor.getInt(22));
                    test.setIsUpdated(cursor.getString(23));
                    test.setSectionShufflingEnabled(cursor.getString(24));
                    test.setSectionwiseTimer(cursor.getString(25));
                    test.setForceCompletionEnbled(cursor.getString(26));
                    test.setResultSharingOn(cursor.getString(27));
                    test.setStartedTime(cursor.getString(28));
                    test.setEndedTime(cursor.getString(29));
                    test.setResultSharingTime(cursor.getString(31));
                    testList.add(test);
                } while (cursor.moveToNext());
            }
            return testList;
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns every row that is completed or terminated, whether active or not.
     */
    public List<Test> getCompletedTests() {
        try {

            List<Test> testList = new ArrayList<Test>();
            String selectQuery = "SELECT * FROM TEST_MASTER WHERE "
                    + " IS_COMPLETED='Y' OR "
                    + "IS_TERMINATED='Y' ORDER BY ID";
            SQLiteDatabase db = mdb.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            try {

            if (cursor.moveToFirst()) {
                do {
                    Test test = new Test(mContext);
                    test.setId(cursor.getInt(0));
                    test.setTestId(cursor.getInt(1));
                    test.setBatchId(cursor.getInt(2));
                    test.setPasskey(cursor.getString(3));
                    test.setIsTimeBound(cursor.getString(4));
                    test.setStartTime(cursor.getString(5));
                    test.setDisableTime(cursor.getString(6));
                    test.setIsActive(cursor.getString(7));
                    test.setTestPlatform(cursor.getString(8));
                    test.setDesignPattern(cursor.getInt(9));
                    test.setName(cursor.getString(10));
                    test.setInstruction(cursor.getString(11));
                    test.setTerminationCount(cursor.getInt(12));
                    test.setTotalTime(cursor.getString(13));
                    test.setTotalQuestions(cursor.getInt(14));
                    test.setDescription(cursor.getString(15));
                    test.setTimeStamp(cursor.getString(16));
                    test.setIsStarted(cursor.getString(17));
                    test.setIsCompleted(cursor.getString(18));
                    test.setUserViolationCount(cursor.getInt(19));
                    test.setIsTerminated(cursor.getString(20));
                    test.setTestStatus(cursor.getString(21));
                    test.setResumeCount(cursor.getInt(22));
                    test.setIsUpdated(cursor.getString(23));
                    test.setSectionShufflingEnabled(cursor.getString(24));
                    test.setSectionwiseTimer(cursor.getString(25));
                    test.setForceCompletionEnbled(cursor.getString(26));
                    test.setResultSharingOn(cursor.getString(27));
                    // Positions 28 to 30 are not read here, so startedTime and endedTime stay null
                    // on these objects.
                    test.setResultSharingTime(cursor.getString(31));
                    testList.add(test);
                } while (cursor.moveToNext());
            }
            return testList;
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Looks up by the local ID column, despite the parameter's name. Only the first matching row
     * is used, and a missing row or any error gives null.
     */
    public Test getDetails(int testId) {
        try {

            String selectQuery = "SELECT * FROM TEST_MASTER WHERE ID='" + testId + "'";
            SQLiteDatabase db = mdb.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            try {

            if (cursor.moveToFirst()) {

                Test test = new Test(mContext);
                test.setId(cursor.getInt(0));
                test.setTestId(cursor.getInt(1));
                test.setBatchId(cursor.getInt(2));
                test.setPasskey(cursor.getString(3));
                test.setIsTimeBound(cursor.getString(4));
                test.setStartTime(cursor.getString(5));
                test.setDisableTime(cursor.getString(6));
                test.setIsActive(cursor.getString(7));
                test.setTestPlatform(cursor.getString(8));
                test.setDesignPattern(cursor.getInt(9));
                test.setName(cursor.getString(10));
                test.setInstruction(cursor.getString(11));
                test.setTerminationCount(cursor.getInt(12));
                test.setTotalTime(cursor.getString(13));
                test.setTotalQuestions(cursor.getInt(14));
                test.setDescription(cursor.getString(15));
                test.setTimeStamp(cursor.getString(16));
                test.setIsStarted(cursor.getString(17));
                test.setIsCompleted(cursor.getString(18));
                test.setUserViolationCount(cursor.getInt(19));
                test.setIsTerminated(cursor.getString(20));
                test.setTestStatus(cursor.getString(21));
                test.setResumeCount(cursor.getInt(22));
                test.setIsUpdated(cursor.getString(23));
                test.setSectionShufflingEnabled(cursor.getString(24));
                test.setSectionwiseTimer(cursor.getString(25));
                test.setForceCompletionEnbled(cursor.getString(26));
                test.setResultSharingOn(cursor.getString(27));
                test.setStartedTime(cursor.getString(28));
                test.setEndedTime(cursor.getString(29));
                test.setResultSharingTime(cursor.getString(31));
                return test;
            }
            // Reached when moveToFirst fails, meaning no row has this ID. The finally block still
            // closes the cursor.
            return null;
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    // Archived tests ("T") are removed; others are updated in place or inserted
    public void addTest() {

        // The handle opened here is closed at the end of the method, and there is no catch, so a
        // database error reaches the caller.
        SQLiteDatabase sqLiteDatabase = mdb.getWritableDatabase();

        // Branches on mdb.isRecordPresent for this id, which decides between the delete-or-update
        // branch and the insert branch.
        if (mdb.isRecordPresent("TEST_MASTER", "ID=" + String.valueOf(getId()))) {
            // String.valueOf turns a null archive flag into "null", so only an exact "T" counts as
            // archived.
            if (String.valueOf(getArchiveFlag()).equals("T")) {
                sqLiteDatabase.delete("TEST_MASTER", "id=?", new String[]{String.valueOf(getId())});
            } else {
                // Every column except ID is overwritten from this object's fields, so values the
                // mark methods wrote earlier are replaced by whatever the fields now hold.
                String[] whereArgs = {String.valueOf(getId())};
                ContentValues cv = new ContentValues();
                cv.put("TEST_ID", getTestId());
                cv.put("BATCH_ID", getBatchId());
                cv.put("PASSKEY", getPasskey());
                cv.put("IS_TIMEBOUND", getIsTimeBound());
                cv.put("START_TIME", getStartTime());
                cv.put("DISABLE_TIME", getDisableTime());
                cv.put("IS_ACTIVE", getIsActive());
                cv.put("TEST_PLATFORM", getTestPlatform());
                cv.put("DESIGN_PATTERN", getDesignPattern());
                cv.put("NAME", getName());
                cv.put("INSTRUCTION", getInstruction());
                cv.put("TERMINATION_COUNT", getTerminationCount());
                cv.put("TOTAL_TIME", getTotalTime());
                cv.put("TOTAL_QUESTIONS", getTotalQuestions());
                cv.put("DESCRIPTION", getDescription());
                cv.put("TIMESTAMP", getTimeStamp());
                cv.put("IS_STARTED", getIsStarted());
                cv.put("IS_COMPLETED", getIsCompleted());
                cv.put("VIOLATION_COUNT", getUserViolationCount());
                cv.put("IS_TERMINATED", getIsTerminated());
                cv.put("TEST_STATUS", getTestStatus());
                cv.put("RESUME_COUNT", getResumeCount());
                cv.put("IS_UPDATED", getIsUpdated());
                cv.put("SECTION_SHUFFLING_ENABLED", getSectionShufflingEnabled());
                cv.put("SECTIONWISE_TIMER", getSectionwiseTimer());
                cv.put("FORCE_COMPLETION_ENABLED", getForceCompletionEnbled());
                cv.put("RESULT_SHARING_ON", getResultSharingOn());
                // STARTED_TIME and ENDED_TIME are cleared and IS_BACK is set to 'N' on every
                // update, which drops the row from getUpdatedTests.
                cv.put("STARTED_TIME", "");
                cv.put("ENDED_TIME", "");
                cv.put("IS_BACK", "N");
                cv.put("RESULT_SHARING_TIME", getResultSharingTime());
                sqLiteDatabase.update("TEST_MASTER", cv, "id=?", whereArgs);
            }
        } else {
            // If the record is archived and absent, nothing is written. Any other flag inserts a
            // new row with the id as its key.
            if (String.valueOf(getArchiveFlag()).equals("T")) {
            } else {
                ContentValues cv = new ContentValues();
                // ID is written explicitly, so the local key matches the one later used by the
                // mark methods and getDetails.
                cv.put("ID", getId());
                cv.put("TEST_ID", getTestId());
                cv.put("BATCH_ID", getBatchId());
                cv.put("PASSKEY", getPasskey());
                cv.put("IS_TIMEBOUND", getIsTimeBound());
                cv.put("START_TIME", getStartTime());
                cv.put("DISABLE_TIME", getDisableTime());
                cv.put("IS_ACTIVE", getIsActive());
                cv.put("TEST_PLATFORM", getTestPlatform());
                cv.put("DESIGN_PATTERN", getDesignPattern());
                cv.put("NAME", getName());
                cv.put("INSTRUCTION", getInstruction());
                cv.put("TERMINATION_COUNT", getTerminationCount());
                cv.put("TOTAL_TIME", getTotalTime());
                cv.put("TOTAL_QUESTIONS", getTotalQuestions());
                cv.put("DESCRIPTION", getDescription());
                cv.put("TIMESTAMP", getTimeStamp());
                cv.put("IS_STARTED", getIsStarted());
                cv.put("IS_COMPLETED", getIsCompleted());
                cv.put("VIOLATION_COUNT", getUserViolationCount());
                cv.put("IS_TERMINATED", getIsTerminated());
                cv.put("TEST_STATUS", getTestStatus());
                cv.put("RESUME_COUNT", getResumeCount());
                cv.put("IS_UPDATED", getIsUpdated());
                cv.put("SECTION_SHUFFLING_ENABLED", getSectionShufflingEnabled());
                cv.put("SECTIONWISE_TIMER", getSectionwiseTimer());
                cv.put("FORCE_COMPLETION_ENABLED", getForceCompletionEnbled());
                cv.put("RESULT_SHARING_ON", getResultSharingOn());
                cv.put("STARTED_TIME", "");
                cv.put("ENDED_TIME", "");
                cv.put("IS_BACK", "N");
                cv.put("RESULT_SHARING_TIME", getResultSharingTime());
                sqLiteDatabase.insert("TEST_MASTER", null, cv);
            }
        }
        // Runs after every branch, including the archived-and-absent case where nothing was
        // written.
        sqLiteDatabase.close();
    }


    /**
     * Builds a fully populated object with its own DBHandler, including the archive flag that
     * addTest checks. The violation count comes after isTerminated in the parameter list.
     */
    public Test(Context context, int id, int test_id, int batch_id, String passkey, String is_timebound, String start_time, String disable_time, String is_active, String test_platform, int designPattern, String name, String instruction, int termination_count, String total_time, int total_questions, String description, String timestamp, String archive_flag, String isStarted, String isCompleted, String isTerminated, int violationcount, String testStatus, int resumeCount, String isUpdated, String section_shuffling_enabled, String section_wise_timer, String force_completion_enabled, String result_sharing_on, String resultSharingTime) {
        mContext = context;
        mdb = new DBHandler(mContext);
        this.id = id;
        this.testId = test_id;
        this.batchId = batch_id;
        this.passkey = passkey;
        this.isTimeBound = is_timebound;
        this.startTime = start_time;
        this.disableTime = disable_time;
        this.isActive = is_active;
        this.testPlatform = test_platform;
        this.designPattern = designPattern;
        this.name = name;
        this.instruction = instruction;
        this.terminationCount = termination_count;
        this.totalTime = total_time;
        this.totalQuestions = total_questions;
        this.description = description;
        this.timeStamp = timestamp;
        this.archiveFlag = archive_flag;
        this.isStarted = isStarted;
        this.isCompleted = isCompleted;
        this.isTerminated = isTerminated;
        this.userViolationCount = violationcount;
        this.testStatus = testStatus;
        this.resumeCount = resumeCount;
        this.isUpdated = isUpdated;
        this.sectionShufflingEnabled = section_shuffling_enabled;
        this.sectionwiseTimer = section_wise_timer;
        this.forceCompletionEnbled = force_completion_enabled;
        this.resultSharingOn = result_sharing_on;
        this.resultSharingTime = resultSharingTime;
        // startedTime, endedTime and isBack are set to the same "", "" and "N" values that addTest
        // writes to the table.
        this.startedTime = "";
        this.endedTime = "";
        this.isBack = "N";
    }

    /**
     * The key that every row-targeted query in this class uses. It is zero until it is set.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTestId() {
        return testId;
    }

    public void setTestId(int testId) {
        this.testId = testId;
    }

    public int getBatchId() {
        return batchId;
    }

    public void setBatchId(int batchId) {
        this.batchId = batchId;
    }

    public String getPasskey() {
        return passkey;
    }

    public void setPasskey(String passkey) {
        this.passkey = passkey;
    }

    public String getIsTimeBound() {
        return isTimeBound;
    }

    public void setIsTimeBound(String isTimeBound) {
        this.isTimeBound = isTimeBound;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getDisableTime() {
        return disableTime;
    }

    public void setDisableTime(String disableTime) {
        this.disableTime = disableTime;
    }

    public String getIsActive() {
        return isActive;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    public String getTestPlatform() {
        return testPlatform;
    }

    public void setTestPlatform(String testPlatform) {
        this.testPlatform = testPlatform;
    }

    public int getDesignPattern() {
        return designPattern;
    }

    public void setDesignPattern(int designPattern) {
        this.designPattern = designPattern;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public int getTerminationCount() {
        return terminationCount;
    }

    public void setTerminationCount(int terminationCount) {
        this.terminationCount = terminationCount;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    public int getTotalQuestions() {
        return totalQuestions;
    }

    public void setTotalQuestions(int totalQuestions) {
        this.totalQuestions = totalQuestions;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getStartedTime() {
        return startedTime;
    }

    public void setStartedTime(String startedTime) {
        this.startedTime = startedTime;
    }

    public String getEndedTime() {
        return endedTime;
    }

    public void setEndedTime(String endedTime) {
        this.endedTime = endedTime;
    }

    /**
     * The only input addTest uses to choose between deleting and writing a row.
     */
    public String getArchiveFlag() {
        return archiveFlag;
    }

    public void setArchiveFlag(String archiveFlag) {
        this.archiveFlag = archiveFlag;
    }

    public String getIsStarted() {
        return isStarted;
    }

    public void setIsStarted(String isStarted) {
        this.isStarted = isStarted;
    }

    public String getIsCompleted() {
        return isCompleted;
    }

    public void setIsCompleted(String isCompleted) {
        this.isCompleted = isCompleted;
    }

    public String getIsTerminated() {
        return isTerminated;
    }

    public void setIsTerminated(String isTerminated) {
        this.isTerminated = isTerminated;
    }

    public int getUserViolationCount() {
        return userViolationCount;
    }

    public void setUserViolationCount(int userViolationCount) {
        this.userViolationCount = userViolationCount;
    }

    /**
     * Null on objects from the loaders, which never read it, and "N" on objects from the full
     * constructor.
     */
    public String getIsBack() {
        return isBack;
    }

    public void setIsBack(String isBack) {
        this.isBack = isBack;
    }

    public String getTestStatus() {
        return testStatus;
    }

    public void setTestStatus(String testStatus) {
        this.testStatus = testStatus;
    }

    public int getResumeCount() {
        return resumeCount;
    }

    public void setResumeCount(int resumeCount) {
        this.resumeCount = resumeCount;
    }

    public String getResultSharingTime() {
        return resultSharingTime;
    }

    public void setResultSharingTime(String resultSharingTime) {
        this.resultSharingTime = resultSharingTime;
    }

    public String getIsUpdated() {
        return isUpdated;
    }

    public void setIsUpdated(String isUpdated) {
        this.isUpdated = isUpdated;
    }

    public String getSectionShufflingEnabled() {
        return sectionShufflingEnabled;
    }

    public void setSectionShufflingEnabled(String sectionShufflingEnabled) {
        this.sectionShufflingEnabled = sectionShufflingEnabled;
    }

    public String getSectionwiseTimer() {
        return sectionwiseTimer;
    }

    public void setSectionwiseTimer(String sectionwiseTimer) {
        this.sectionwiseTimer = sectionwiseTimer;
    }

    /**
     * The name is spelled this way. addTest writes the value to the FORCE_COMPLETION_ENABLED
     * column.
     */
    public String getForceCompletionEnbled() {
        return forceCompletionEnbled;
    }

    public void setForceCompletionEnbled(String forceCompletionEnbled) {
        this.forceCompletionEnbled = forceCompletionEnbled;
    }

    /**
     * Null on objects from getTests, which skips position 27. The other loaders fill it in.
     */
    public String getResultSharingOn() {
        return resultSharingOn;
    }

    public void setResultSharingOn(String resultSharingOn) {
        this.resultSharingOn = resultSharingOn;
    }


}
