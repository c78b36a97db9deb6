/*
 * Each object is both one row of TEST_QUESTION_MASTER and the access point for that table. An
 * instance built with a Context owns a DBHandler. Its query methods map each result row, by column
 * position, into a new Context-built TestQuestion, so returned items can themselves run updates.
 * The update methods write this object's own fields back to the row with its ID. Questions are
 * flagged with IS_UPLOADED 'N' by the answer and time updates, collected by
 * getTestQuestionsPendingUpload, and switched back to 'Y' by updateUploaded or updateUploaded5.
 */
package com.pridator.shikuyaa_letslearn;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * An object made with the no-argument constructor has a null mdb, so only its getters and setters
 * work; every database method here dereferences mdb and needs one of the Context constructors.
 */
public class TestQuestion {
    /**
     * Kept so each row object created by a query can be given the same Context and open its own
     * DBHandler.
     */
    Context mContext;
    DBHandler mdb;
    private int id,testId;
    /**
     * isDone and isUploaded hold the 'Y'/'N' text that the update SQL below writes; userAnswer
     * becomes an empty string when updateUnMarkedIntermediate clears it.
     */
    private String direction,description,question,questionAttachment,option1,option1Attachment,option2,option2Attachment,option3,option3Attachment,option4,option4Attachment,answer,explanation,isDone,userAnswer;
    /**
     * seconds is what getTestCompletedSeconds sums and what the update methods write to SECONDS;
     * questionTime is what getTestTotalSeconds sums from QUESTION_TIME.
     */
    private int seconds,questionTime;
    private String isUploaded;
    private int partId;
    private String partName;
    private String marked;
    /**
     * srNo feeds SR_NO, which orders every list query, so it decides the sequence in which
     * questions are returned.
     */
    private int srNo,chapterId;

    /**
     * Leaves mContext and mdb null; suited to plain data holders only.
     */
    public TestQuestion() {
    }

    /**
     * Gives the object its own DBHandler, which the query and update methods need.
     */
    public TestQuestion(Context context){
        this.mContext=context;
        mdb = new DBHandler(mContext);
    }


    /**
     * Arguments follow the same order as the table columns that the query methods read by index 0
     * to 25, and a DBHandler is created as well.
     */
    public TestQuestion(Context mContext, int id, int testId, String direction, String description, String question, String questionAttachment, String option1, String option1Attachment, String option2, String option2Attachment, String option3, String option3Attachment, String option4, String option4Attachment, String answer, String explanation, String isDone, String userAnswer, int seconds, int questionTime, String isUploaded, int partId, String partName, String marked, int srNo, int chapterId) {
        this.mContext = mContext;
        this.mdb = new DBHandler(mContext);
        this.id = id;
        this.testId = testId;
        this.direction = direction;
        this.description = description;
        this.question = question;
        this.questionAttachment = questionAttachment;
        this.option1 = option1;
        this.option1Attachment = option1Attachment;
        this.option2 = option2;
        this.option2Attachment = option2Attachment;
        this.option3 = option3;
        this.option3Attachment = option3Attachment;
        this.option4 = option4;
        this.option4Attachment = option4Attachment;
        this.answer = answer;
        this.explanation = explanation;
        this.isDone = isDone;
        this.userAnswer = userAnswer;
        this.seconds = seconds;
        this.questionTime = questionTime;
        this.isUploaded = isUploaded;
        this.partId = partId;
        this.partName = partName;
        this.marked = marked;
        this.srNo = srNo;
        this.chapterId = chapterId;
    }

    /**
     * Returns every question of every test ordered by SR_NO. If there are no rows the result is an
     * empty list; if any step throws, the result is null, so callers must handle both.
     */
    public List<TestQuestion> getTestQuestions() {
        List<TestQuestion> TestQuestion = null;
        Cursor c = null;

        try {
            TestQuestion = new ArrayList<>();
            // A writable handle is used even for reads; the same pattern repeats in every query
            // below.
            SQLiteDatabase db = mdb.getWritableDatabase();

            String selectQuery = "SELECT * FROM TEST_QUESTION_MASTER ORDER BY SR_NO";

            c = db.rawQuery(selectQuery, null);
            // moveToFirst returns false for an empty result, which skips the do-while; without
            // this guard the first getInt would fail on a cursor with no row.
            if (c.moveToFirst()) {
                do {
                    // Every row object gets its own DBHandler from the shared Context, so items in
                    // the list can call updateCompleted and the other writers directly.
                    TestQuestion rd = new TestQuestion(mContext);

                    // Indexes are positional against SELECT *, from 0 as ID to 25 as CHAPTER_ID;
                    // adding or reordering table columns shifts every value after the change.
                    rd.setId(c.getInt(0));
                    rd.setTestId(c.getInt(1));
                    rd.setDirection(c.getString(2));
                    rd.setDescription(c.getString(3));
                    rd.setQuestion(c.getString(4));
                    rd.setQuestionAttachment(c.getString(5));
                    rd.setOption1(c.getString(6));
                    rd.setOption1Attachment(c.getString(7));
                    rd.setOption2(c.getString(8));
                    rd.setOption2Attachment(c.getString(9));
                    rd.setOption3(c.getString(10));
                    rd.setOption3Attachment(c.getString(11));
                    rd.setOption4(c.getString(12));
                    rd.setOption4Attachment(c.getString(13));
                    rd.setAnswer(c.getString(14));
                    rd.setExplanation(c.getString(15));
                    rd.setIsDone(c.getString(16));
                    rd.setUserAnswer(c.getString(17));
                    rd.setSeconds(c.getInt(18));
                    rd.setQuestionTime(c.getInt(19));
                    rd.setIsUploaded(c.getString(20));
                    rd.setPartId(c.getInt(21));
                    rd.setPartName(c.getString(22));
                    rd.setMarked(c.getString(23));
                    rd.setSrNo(c.getInt(24));
                    rd.setChapterId(c.getInt(25));

                    TestQuestion.add(rd);
                } while (c.moveToNext());
            }

            // The finally block still runs after this return, so the cursor is closed before the
            // list reaches the caller.
            return TestQuestion;

        } catch (Exception ex) {
            // A partly filled list is thrown away here, so the caller never receives half of a
            // test.
            TestQuestion = null;
        } finally {
            if (c != null) c.close();
        }

        return TestQuestion;
    }

    /**
     * Removes every question row of the given test in one statement; the int is concatenated
     * straight into the SQL and nothing is returned about how many rows went.
     */
    public void deleteData(int testId) {
        SQLiteDatabase db = mdb.getWritableDatabase();
        db.execSQL("delete from TEST_QUESTION_MASTER where TEST_ID="+testId);
    }

    /**
     * Collects questions from all tests whose IS_UPLOADED is 'N', in SR_NO order. A row with NULL
     * in IS_UPLOADED does not equal 'N' in SQL, so it is not returned. Empty and failure cases
     * match getTestQuestions: an empty list or null.
     */
    public List<TestQuestion> getTestQuestionsPendingUpload() {
        List<TestQuestion> TestQuestion = null;
        Cursor c = null;

        try {
            TestQuestion = new ArrayList<>();
            SQLiteDatabase db = mdb.getWritableDatabase();

            String selectQuery = "SELECT * FROM TEST_QUESTION_MASTER WHERE IS_UPLOADED='N' ORDER BY SR_NO";

            c = db.rawQuery(selectQuery, null);
            if (c.moveToFirst()) {
                do {
                    TestQuestion rd = new TestQuestion(mContext);

                    rd.setId(c.getInt(0));
                    rd.setTestId(c.getInt(1));
                    rd.setDirection(c.getString(2));
                    rd.setDescription(c.getString(3));
                    rd.setQuestion(c.getString(4));
                    rd.setQuestionAttachment(c.getString(5));
                    rd.setOption1(c.getString(6));
                    rd.setOption1Attachment(c.getString(7));
                    rd.setOption2(c.getString(8));
                    rd.setOption2Attachment(c.getString(9));
                    rd.setOption3(c.getString(10));
                    rd.setOption3Attachment(c.getString(11));
                    rd.setOption4(c.getString(12));
                    rd.setOption4Attachment(c.getString(13));
                    rd.setAnswer(c.getString(14));
                    rd.setExplanation(c.getString(15));
                    rd.setIsDone(c.getString(16));
                    rd.setUserAnswer(c.getString(17));
                    rd.setSeconds(c.getInt(18));
                    rd.setQuestionTime(c.getInt(19));
                    rd.setIsUploaded(c.getString(20));
                    rd.setPartId(c.getInt(21));
                    rd.setPartName(c.getString(22));
                    rd.setMarked(c.getString(23));
                    rd.setSrNo(c.getInt(24));
                    rd.setChapterId(c.getInt(25));

                    TestQuestion.add(rd);
                } while (c.moveToNext());
            }

            return TestQuestion;

        } catch (Exception ex) {
            TestQuestion = null;
        } finally {
            if (c != null) c.close();
        }

        return TestQuestion;
    }

    /**
     * Selects every row of the given test in SR_NO order; apart from TEST_ID there is no filter on
     * done, upload or any other state. The id is bound as a parameter, and a null testId is bound
     * as the text "null" by String.valueOf, which matches no row.
     */
    public List<TestQuestion> getTestQuestionsPendingNotification(String testId) {
        List<TestQuestion> TestQuestion = null;

        try {
            TestQuestion = new ArrayList<>();
            SQLiteDatabase db = mdb.getWritableDatabase();

            String selectQuery = "SELECT * FROM TEST_QUESTION_MASTER WHERE TEST_ID=? ORDER BY SR_NO";

            Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(testId)});
            if (c.moveToFirst()) {
                do {
                    TestQuestion rd = new TestQuestion(mContext);

                    rd.setId(c.getInt(0));
                    rd.setTestId(c.getInt(1));
                    rd.setDirection(c.getString(2));
                    rd.setDescription(c.getString(3));
                    rd.setQuestion(c.getString(4));
                    rd.setQuestionAttachment(c.getString(5));
                    rd.setOption1(c.getString(6));
                    rd.setOption1Attachment(c.getString(7));
                    rd.setOption2(c.getString(8));
                    rd.setOption2Attachment(c.getString(9));
                    rd.setOption3(c.getString(10));
                    rd.setOption3Attachment(c.getString(11));
                    rd.setOption4(c.getString(12));
                    rd.setOption4Attachment(c.getString(13));
                    rd.setAnswer(c.getString(14));
                    rd.setExplanation(c.getString(15));
                    rd.setIsDone(c.getString(16));
                    rd.setUserAnswer(c.getString(17));
                    rd.setSeconds(c.getInt(18));
                    rd.setQuestionTime(c.getInt(19));
                    rd.setIsUploaded(c.getString(20));
                    rd.setPartId(c.getInt(21));
                    rd.setPartName(c.getString(22));
                    rd.setMarked(c.getString(23));
                    rd.setSrNo(c.getInt(24));
                    rd.setChapterId(c.getInt(25));

                    TestQuestion.add(rd);
                } while (c.moveToNext());
            }
            // The cursor is closed here rather than in a finally block; when mapping throws, the
            // catch returns null.
            c.close();

            return TestQuestion;

        } catch (Exception ex) {
            TestQuestion = null;
        }

        return TestQuestion;
    }

    /**
     * count(*) always yields exactly one row, so the result is 0 for an unknown test rather than
     * an error. There is no catch here, so a database failure reaches the caller.
     */
    public int getTestQuestionCount(int testId) {
        int cnt = 0;
        SQLiteDatabase db = mdb.getWritableDatabase();

        String selectQuery = "SELECT count(*) FROM TEST_QUESTION_MASTER WHERE TEST_ID='"+testId+"'";

        Cursor c = db.rawQuery(selectQuery, null);
        try {
            if (c.moveToFirst()) {
                cnt = c.getInt(0);
            }
        } finally {
            c.close();
        }
        return cnt;
    }

    /**
     * Same mapping as getTestQuestions but limited to one test; an empty list means the test has
     * no rows, and null means a failure.
     */
    public List<TestQuestion> getTestQuestions(int testId) {
        List<TestQuestion> TestQuestion = null;
        Cursor c = null;

        try {
            TestQuestion = new ArrayList<>();
            SQLiteDatabase db = mdb.getWritableDatabase();

            String selectQuery = "SELECT * FROM TEST_QUESTION_MASTER WHERE TEST_ID='"+testId+"' ORDER BY SR_NO";

            c = db.rawQuery(selectQuery, null);
            if (c.moveToFirst()) {
                do {
                    TestQuestion rd = new TestQuestion(mContext);

                    rd.setId(c.getInt(0));
                    rd.setTestId(c.getInt(1));
                    rd.setDirection(c.getString(2));
                    rd.setDescription(c.getString(3));
                    rd.setQuestion(c.getString(4));
                    rd.setQuestionAttachment(c.getString(5));
                    rd.setOption1(c.getString(6));
                    rd.setOption1Attachment(c.getString(7));
                    rd.setOption2(c.getString(8));
                    rd.setOption2Attachment(c.getString(9));
                    rd.setOption3(c.getString(10));
                    rd.setOption3Attachment(c.getString(11));
                    rd.setOption4(c.getString(12));
                    rd.setOption4Attachment(c.getString(13));
                    rd.setAnswer(c.getString(14));
                    rd.setExplanation(c.getString(15));
                    rd.setIsDone(c.getString(16));
                    rd.setUserAnswer(c.getString(17));
                    rd.setSeconds(c.getInt(18));
                    rd.setQuestionTime(c.getInt(19));
                    rd.setIsUploaded(c.getString(20));
                    rd.setPartId(c.getInt(21));
                    rd.setPartName(c.getString(22));
                    rd.setMarked(c.getString(23));
                    rd.setSrNo(c.getInt(24));
                    rd.setChapterId(c.getInt(25));

                    TestQuestion.add(rd);
                } while (c.moveToNext());
            }

            return TestQuestion;

        } catch (Exception ex) {
            TestQuestion = null;
        } finally {
            if (c != null) c.close();
        }

        return TestQuestion;
    }

    /**
     * Narrows one test to the rows whose PART_NAME equals partName, which is bound as a parameter.
     * For example, test 7 with partName "Reasoning" returns only that section's questions in SR_NO
     * order. A null partName is bound as the text "null".
     */
    public List<TestQuestion> getTestQuestionsSectionWise(int testId,String partName) {
        List<TestQuestion> TestQuestion = null;
        Cursor c = null;

        try {
            TestQuestion = new ArrayList<>();
            SQLiteDatabase db = mdb.getWritableDatabase();

            String selectQuery = "SELECT * FROM TEST_QUESTION_MASTER WHERE TEST_ID='"+testId+"' AND PART_NAME=? ORDER BY SR_NO";

            c = db.rawQuery(selectQuery, new String[]{String.valueOf(partName)});
            if (c.moveToFirst()) {
                do {
                    TestQuestion rd = new TestQuestion(mContext);

                    rd.setId(c.getInt(0));
                    rd.setTestId(c.getInt(1));
                    rd.setDirection(c.getString(2));
                    rd.setDescription(c.getString(3));
                    rd.setQuestion(c.getString(4));
                    rd.setQuestionAttachment(c.getString(5));
                    rd.setOption1(c.getString(6));
                    rd.setOption1Attachment(c.getString(7));
                    rd.setOption2(c.getString(8));
                    rd.setOption2Attachment(c.getString(9));
                    rd.setOption3(c.getString(10));
                    rd.setOption3Attachment(c.getString(11));
                    rd.setOption4(c.getString(12));
                    rd.setOption4Attachment(c.getString(13));
                    rd.setAnswer(c.getString(14));
                    rd.setExplanation(c.getString(15));
                    rd.setIsDone(c.getString(16));
                    rd.setUserAnswer(c.getString(17));
                    rd.setSeconds(c.getInt(18));
                    rd.setQuestionTime(c.getInt(19));
                    rd.setIsUploaded(c.getString(20));
                    rd.setPartId(c.getInt(21));
                    rd.setPartName(c.getString(22));
                    rd.setMarked(c.getString(23));
                    rd.setSrNo(c.getInt(24));
                    rd.setChapterId(c.getInt(25));

                    TestQuestion.add(rd);
                } while (c.moveToNext());
            }

            return TestQuestion;

        } catch (Exception ex) {
            TestQuestion = null;
        } finally {
            if (c != null) c.close();
        }

        return TestQuestion;
    }

    /**
     * Builds one Section per distinct (PART_ID, PART_NAME) pair in the test. Each section's id is
     * its position, counting 0, 1, 2, and not the PART_ID column. Each section starts with
     * isCompleted and isBlocked set to "N". Two parts sharing a name but with different PART_IDs
     * give two sections with the same name.
     */
    public List<Section> getTestSections(int testId) {
        List<Section> Section = null;
        int id =0;
        try {
            Section = new ArrayList<>();
            SQLiteDatabase db = mdb.getWritableDatabase();

            String selectQuery = "SELECT DISTINCT PART_ID,PART_NAME FROM TEST_QUESTION_MASTER WHERE TEST_ID='"+testId+"' ORDER BY SR_NO";

            Cursor c = db.rawQuery(selectQuery, null);
            if (c.moveToFirst()) {
                do {
                    Section rd = new Section(mContext);

                    // The counter is raised once per cursor row. For example, parts A and B in
                    // that row order get ids 0 and 1.
                    rd.setId(id);
                    id++;
                    // Only column 1, PART_NAME, is read; PART_ID is selected only so it takes part
                    // in DISTINCT.
                    rd.setName(c.getString(1));
                    rd.setIsCompleted("N");
                    rd.setIsBlocked("N");

                    Section.add(rd);
                } while (c.moveToNext());
            }
            c.close();

            return Section;

        } catch (Exception ex) {
            Section = null;
        }

        return Section;
    }

    /**
     * Adds up QUESTION_TIME over the test's rows. For example, three questions with 60, 90 and 30
     * give 180. Any exception leaves the starting value, so 0 is returned.
     */
    public int getTestTotalSeconds(int testId){
        int seconds=0;
        try {
            SQLiteDatabase db = mdb.getWritableDatabase();
            String selectQuery = "SELECT SUM(QUESTION_TIME) FROM TEST_QUESTION_MASTER WHERE TEST_ID='" + testId+ "'";

            Cursor c = db.rawQuery(selectQuery, null);
            try {
                if (c.moveToFirst()) {
                    seconds=c.getInt(0);
                }
            } finally {
                c.close();
            }
        } catch(Exception ex){

        }
        return seconds;
    }

    /**
     * Adds up the SECONDS column that the update methods write for each question, giving the
     * test-wide total to compare with getTestTotalSeconds. For example, 40 + 0 + 25 gives 65.
     */
    public int getTestCompletedSeconds(int testId){
        int seconds=0;
        try {
            SQLiteDatabase db = mdb.getWritableDatabase();
            String selectQuery = "SELECT SUM(SECONDS) FROM TEST_QUESTION_MASTER WHERE TEST_ID='" + testId+ "'";

            Cursor c = db.rawQuery(selectQuery, null);
            try {
                if (c.moveToFirst()) {
                    seconds=c.getInt(0);
                }
            } finally {
                c.close();
            }
        } catch(Exception ex){

        }
        return seconds;
    }

    /**
     * Section version of getTestTotalSeconds: it filters by test and by the bound PART_NAME and
     * returns 0 if anything throws.
     */
    public int getSectionTotalSeconds(int testId,String partName){
        int seconds=0;
        try {
            SQLiteDatabase db = mdb.getWritableDatabase();
            String selectQuery = "SELECT SUM(QUESTION_TIME) FROM TEST_QUESTION_MASTER WHERE TEST_ID='" + testId+ "' AND PART_NAME=?";

            Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(partName)});
            try {
                if (c.moveToFirst()) {
                    seconds=c.getInt(0);
                }
            } finally {
                c.close();
            }
        } catch(Exception ex){

        }
        return seconds;
    }

    /**
     * Section version of getTestCompletedSeconds, summing SECONDS only for rows whose PART_NAME
     * matches, and 0 on failure.
     */
    public int getSectionCompletedSeconds(int testId,String partName){
        int seconds=0;
        try {
            SQLiteDatabase db = mdb.getWritableDatabase();
            String selectQuery = "SELECT SUM(SECONDS) FROM TEST_QUESTION_MASTER WHERE TEST_ID='" + testId+ "' AND PART_NAME=?";

            Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(partName)});
            try {
                if (c.moveToFirst()) {
                    seconds=c.getInt(0);
                }
            } finally {
                c.close();
            }
        } catch(Exception ex){

        }
        return seconds;
    }

    /**
     * Writes this object's current field values as a new row, with the ID taken from getId and not
     * generated. Every column the query methods read is filled from the matching getter.
     */
    public void addDirectTestQuestion() {
        SQLiteDatabase db = mdb.getWritableDatabase();

        try {
            ContentValues values = new ContentValues();

            // Keys are column names, so unlike the readers this mapping does not depend on column
            // order.
            values.put("ID", getId());
            values.put("TEST_ID", getTestId());
            values.put("DIRECTION", getDirection());
            values.put("DESCRIPTION", getDescription());
            values.put("QUESTION", getQuestion());
            values.put("QUESTION_ATTACHMENT",getQuestionAttachment());
            values.put("OPTION1",getOption1());
            values.put("OPTION1_ATTACHMENT",getOption1Attachment());
            values.put("OPTION2",getOption2());
            values.put("OPTION2_ATTACHMENT",getOption2Attachment());
            values.put("OPTION3",getOption3());
            values.put("OPTION3_ATTACHMENT",getOption3Attachment());
            values.put("OPTION4",getOption4());
            values.put("OPTION4_ATTACHMENT",getOption4Attachment());
            values.put("ANSWER",getAnswer());
            values.put("EXPLANATION",getExplanation());
            values.put("IS_DONE",getIsDone());
            values.put("USER_ANSWER",getUserAnswer());
            values.put("SECONDS",getSeconds());
            values.put("QUESTION_TIME",getQuestionTime());
            values.put("IS_UPLOADED",getIsUploaded());
            values.put("PART_ID",getPartId());
            values.put("PART_NAME",getPartName());
            values.put("MARKED",getMarked());
            values.put("SR_NO",getSrNo());
            values.put("CHAPTER_ID",getChapterId());

            db.insert("TEST_QUESTION_MASTER", null, values);

        } finally {
            // The database handle is closed in finally after the insert, whether or not the insert
            // succeeded.
            db.close();
        }
    }

    /**
     * Records an answer for the row with this object's ID: IS_DONE becomes 'Y', USER_ANSWER the
     * bound userAnswer, and SECONDS the current seconds. IS_UPLOADED is left unchanged. A null
     * userAnswer is stored as the text "null" because of String.valueOf.
     */
    public void updateCompleted() {
        try {
            SQLiteDatabase sqlDB = mdb.getWritableDatabase();
            String strSql = "UPDATE TEST_QUESTION_MASTER SET IS_DONE='Y',USER_ANSWER=?,SECONDS='"+ String.valueOf(getSeconds()) +"' WHERE ID ='" + String.valueOf(getId()) + "'";
            // The statement has a single placeholder, for USER_ANSWER, so it is bound at index 1;
            // the other values are already in the SQL text.
            SQLiteStatement s = sqlDB.compileStatement(strSql);
            try {
                s.bindString(1, String.valueOf(getUserAnswer()));
                s.executeUpdateDelete();
            } finally {
                s.close();
            }

        } catch (Exception ex) {
            // The exception text is built and dropped, so no failure reaches the caller and
            // nothing signals whether the row was found.
            String str = ex.toString();
        }
    }

    /**
     * Same as updateCompleted but also sets IS_UPLOADED to 'N'. That puts the row back into
     * getTestQuestionsPendingUpload until updateUploaded or updateUploaded5 marks it 'Y'.
     */
    public void updateCompletedIntermediate() {
        try {
            SQLiteDatabase sqlDB = mdb.getWritableDatabase();
            String strSql = "UPDATE TEST_QUESTION_MASTER SET IS_DONE='Y',IS_UPLOADED='N',USER_ANSWER=?,SECONDS='"+ String.valueOf(getSeconds()) +"' WHERE ID ='" + String.valueOf(getId()) + "'";
            SQLiteStatement s = sqlDB.compileStatement(strSql);
            try {
                s.bindString(1, String.valueOf(getUserAnswer()));
                s.executeUpdateDelete();
            } finally {
                s.close();
            }

        } catch (Exception ex) {
            String str = ex.toString();
        }
    }

    /**
     * Saves only the elapsed seconds and sets IS_UPLOADED to 'N', leaving IS_DONE and USER_ANSWER
     * untouched, so time spent on an unanswered question is still queued for upload.
     */
    public void updateTimeOnly() {
        try {
            SQLiteDatabase sqlDB = mdb.getWritableDatabase();
            String strSql = "UPDATE TEST_QUESTION_MASTER SET IS_UPLOADED='N',SECONDS='"+ String.valueOf(getSeconds()) +"' WHERE ID ='" + String.valueOf(getId()) + "'";
            SQLiteStatement s = sqlDB.compileStatement(strSql);
            try {
                s.executeUpdateDelete();
            } finally {
                s.close();
            }

        } catch (Exception ex) {
            String str = ex.toString();
        }
    }

    /**
     * Writes only the MARKED column from getMarked; a null value is stored as the text "null". Any
     * failure is caught below and not reported.
     */
    public void updateMarked() {
        try {
            SQLiteDatabase sqlDB = mdb.getWritableDatabase();
            String strSql = "UPDATE TEST_QUESTION_MASTER SET MARKED=? WHERE ID ='" + String.valueOf(getId()) + "'";
            SQLiteStatement s = sqlDB.compileStatement(strSql);
            s.bindString(1, String.valueOf(getMarked()));
            s.executeUpdateDelete();
            s.close();

        } catch (Exception ex) {
            String str = ex.toString();
        }
    }

    /**
     * Undoes an answer: IS_DONE returns to 'N', USER_ANSWER becomes an empty string, and
     * IS_UPLOADED becomes 'N' so the change is uploaded. SECONDS and MARKED are not touched by
     * this statement.
     */
    public void updateUnMarkedIntermediate() {
        try {
            SQLiteDatabase sqlDB = mdb.getWritableDatabase();
            String strSql = "UPDATE TEST_QUESTION_MASTER SET IS_DONE='N',IS_UPLOADED='N',USER_ANSWER='' WHERE ID ='" + String.valueOf(getId()) + "'";
            SQLiteStatement s = sqlDB.compileStatement(strSql);
            s.executeUpdateDelete();
            s.close();

        } catch (Exception ex) {
            String str = ex.toString();
        }
    }


    /**
     * Sets IS_UPLOADED to 'Y' for the one row whose ID equals qid, which is bound as text. An id
     * that matches no row changes nothing and raises no error.
     */
    public void updateUploaded(String qid) {
        try {
            SQLiteDatabase sqlDB = mdb.getWritableDatabase();
            String strSql = "UPDATE TEST_QUESTION_MASTER SET IS_UPLOADED='Y' WHERE ID=?";
            SQLiteStatement s = sqlDB.compileStatement(strSql);
            s.bindString(1, String.valueOf(qid));
            s.executeUpdateDelete();
            s.close();

        } catch (Exception ex) {
            String str = ex.toString();
        }
    }

    // qid is a comma-separated list of question ids
    public void updateUploaded5(String qid) {
        // For example, "12, 15,20" splits into "12", " 15", "20", builds "?,?,?" and binds the
        // trimmed values, so all three rows become 'Y' in one statement. An empty qid gives one
        // empty id that matches no row. A null qid throws inside the try, and so does a list
        // longer than SQLite's host-parameter limit; in both cases the catch absorbs the error and
        // nothing is updated.
        try {
            SQLiteDatabase sqlDB = mdb.getWritableDatabase();
            String[] ids = qid.split(",");
            StringBuilder placeholders = new StringBuilder();
            // Appends exactly one placeholder per split element, with commas only between them, so
            // the count always equals the number of values bound below.
            for (int i = 0; i < ids.length; i++) {
                if (i > 0) {
                    placeholders.append(",");
                }
                placeholders.append("?");
            }
            String strSql = "UPDATE TEST_QUESTION_MASTER SET IS_UPLOADED='Y' WHERE ID in ("+placeholders+")";
            SQLiteStatement s = sqlDB.compileStatement(strSql);
            // SQLite parameter indexes start at 1, hence i + 1; the trim lets ids written with
            // spaces after commas still match.
            for (int i = 0; i < ids.length; i++) {
                s.bindString(i + 1, ids[i].trim());
            }
            s.executeUpdateDelete();
            s.close();

        } catch (Exception ex) {
            String str = ex.toString();
        }
    }

    /**
     * The ID read here is the key every update method uses in its WHERE clause, so it must be set
     * before any of them is called.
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

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getQuestionAttachment() {
        return questionAttachment;
    }

    public void setQuestionAttachment(String questionAttachment) {
        this.questionAttachment = questionAttachment;
    }

    public String getOption1() {
        return option1;
    }

    public void setOption1(String option1) {
        this.option1 = option1;
    }

    public String getOption1Attachment() {
        return option1Attachment;
    }

    public void setOption1Attachment(String option1Attachment) {
        this.option1Attachment = option1Attachment;
    }

    public String getOption2() {
        return option2;
    }

    public void setOption2(String option2) {
        this.option2 = option2;
    }

    public String getOption2Attachment() {
        return option2Attachment;
    }

    public void setOption2Attachment(String option2Attachment) {
        this.option2Attachment = option2Attachment;
    }

    public String getOption3() {
        return option3;
    }

    public void setOption3(String option3) {
        this.option3 = option3;
    }

    public String getOption3Attachment() {
        return option3Attachment;
    }

    public void setOption3Attachment(String option3Attachment) {
        this.option3Attachment = option3Attachment;
    }

    public String getOption4() {
        return option4;
    }

    public void setOption4(String option4) {
        this.option4 = option4;
    }

    public String getOption4Attachment() {
        return option4Attachment;
    }

    public void setOption4Attachment(String option4Attachment) {
        this.option4Attachment = option4Attachment;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getExplanation() {
        return explanation;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    /**
     * Holds 'Y' or 'N' as loaded from IS_DONE; the update methods set the column directly and do
     * not change this field.
     */
    public String getIsDone() {
        return isDone;
    }

    public void setIsDone(String isDone) {
        this.isDone = isDone;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    /**
     * The value the update methods write into SECONDS, so set it before calling updateCompleted,
     * updateCompletedIntermediate or updateTimeOnly.
     */
    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public int getQuestionTime() {
        return questionTime;
    }

    public void setQuestionTime(int questionTime) {
        this.questionTime = questionTime;
    }

    /**
     * Reflects IS_UPLOADED only as of the query that built this object; later updates change the
     * row, not this field.
     */
    public String getIsUploaded() {
        return isUploaded;
    }

    public void setIsUploaded(String isUploaded) {
        this.isUploaded = isUploaded;
    }

    public int getPartId() {
        return partId;
    }

    public void setPartId(int partId) {
        this.partId = partId;
    }

    public String getPartName() {
        return partName;
    }

    public void setPartName(String partName) {
        this.partName = partName;
    }

    /**
     * updateMarked stores this value as given, so whatever text the caller sets here is what the
     * column holds.
     */
    public String getMarked() {
        return marked;
    }

    public void setMarked(String marked) {
        this.marked = marked;
    }

    /**
     * Sets the position used by every ORDER BY SR_NO query above; equal values leave the relative
     * order of those rows to SQLite.
     */
    public int getSrNo() {
        return srNo;
    }

    public void setSrNo(int srNo) {
        this.srNo = srNo;
    }

    public int getChapterId() {
        return chapterId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }
}
