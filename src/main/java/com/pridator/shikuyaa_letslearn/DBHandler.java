/*
 * Keeps the app's local SQLite store: it creates learner, course, profile and test tables, clears
 * some of them, and reads and writes sync timestamps as fixed-width "yyyyMMddHHmmss" text. Most
 * readers open a writable database, run one query, fall back to "20000101000000" when there is no
 * row, a null value or a read error, then close the cursor. Upload and stream timestamps flow
 * through MYTIMESTAMP, NOTIFICATION_TIMESTAMP and DB_VERSION, which callers update after reading.
 * Table names and conditions are pasted into the SQL text, while single values are bound as
 * parameters.
 */
package com.pridator.shikuyaa_letslearn;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DBHandler extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 37;
    /**
     * The version number is part of the file name, so raising DATABASE_VERSION opens a new file
     * such as "Shikuyaa37" and runs onCreate on it, rather than onUpgrade on the old file.
     */
    private static final String DATABASE_NAME = "Shikuyaa" + DATABASE_VERSION;
    Context context;
    public static final String CLIENT_ID = "1";
    public static final String VERSION_ID = "1";

    public DBHandler(Context context) {
        // A null cursor factory gives the platform's default cursors.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A single try covers every CREATE, so the first failing statement skips all later tables
        // and the error is only printed.
        try {

            // No table declares a primary key or uniqueness, so the same ID can be stored more
            // than once.
            String CREATE_LEARNER_MASTER = "CREATE TABLE LEARNER_MASTER (ID INTEGER,NAME TEXT,MOBILE_NUMBER TEXT,IS_MOBILE_VERIFIED TEXT,EMAIL_ID TEXT,IS_EMAIL_VERIFIED TEXT,CLOUD_ID TEXT,DEVICE_ID TEXT,IS_ROOTED TEXT,IS_REGISTERED TEXT,MY_REF_CODE TEXT,CURRENT_COURSE INTEGER,MY_WALLET TEXT,CREATED_MODIFIED_DATE TEXT,READ_ONLY TEXT,ARCHIVE_FLAG TEXT,CLIENT_ID INTEGER,IS_UPLOADED TEXT)";
            db.execSQL(CREATE_LEARNER_MASTER);


            String CREATE_COURSE_MASTER = "CREATE TABLE COURSE_MASTER (ID INTEGER,NAME TEXT,DESCRIPTION TEXT,START_DATE TEXT,END_DATE TEXT,COURSE_FEE TEXT,IS_ACTIVE TEXT,PROMO_IMG_URL TEXT,PROMO_VIDEO_URL TEXT,CREATED_MODIFIED_DATE TEXT,READ_ONLY TEXT,ARCHIVE_FLAG TEXT,CLIENT_ID INTEGER,IS_UPLOADED TEXT,IS_MOCK_AVAILABLE text,IS_FREE_TRIAL_AVAILABLE text,IS_MOCK_PURCHASABLE text)";
            db.execSQL(CREATE_COURSE_MASTER);


            String CREATE_LEARENR_COURSE_MAPPING = "CREATE TABLE LEARENR_COURSE_MAPPING (ID INTEGER,LEARNER_ID INTEGER,COURSE_ID INTEGER,IS_SUBSCRIBED TEXT,POINTS INTEGER,SUBSCRIPTION_DATE TEXT,IS_FREE_TRIAL_TAKEN TEXT,FREE_TRIAL_DATE TEXT,CREATED_MODIFIED_DATE TEXT,READ_ONLY TEXT,ARCHIVE_FLAG TEXT,CLIENT_ID INTEGER,IS_UPLOADED TEXT)";
            db.execSQL(CREATE_LEARENR_COURSE_MAPPING);


            String CREATE_LEARNER_PROFILE_MASTER = "CREATE TABLE LEARNER_PROFILE_MASTER (ID INTEGER,LEARNER_ID INTEGER,ADDRESS_1 TEXT,ADDRESS_2 TEXT,CITY TEXT,PINCODE TEXT,DOB TEXT,GENDER TEXT,ABOUT TEXT,PROFILE_URL TEXT,LEARNER_LOCATION TEXT,LOCATION_LONGITUDE TEXT,LOCATION_LATITUDE TEXT,CREATED_MODIFIED_DATE TEXT,READ_ONLY TEXT,ARCHIVE_FLAG TEXT,CLIENT_ID INTEGER,IS_UPLOADED TEXT)";
            db.execSQL(CREATE_LEARNER_PROFILE_MASTER);

            //DEMO TABLE

            String CREATE_STUDENT_MASTER = "CREATE TABLE STUDENT (ID INTEGER,NAME TEXT,EMAIL TEXT,DATA1 TEXT,DATA2 TEXT)";
            db.execSQL(CREATE_STUDENT_MASTER);

            //TEST DATA
            String CREATE_TEST_MASTER = "CREATE TABLE TEST_MASTER (ID INTEGER,TEST_ID INTEGER,BATCH_ID INTEGER,PASSKEY TEXT,IS_TIMEBOUND TEXT,START_TIME TEXT,DISABLE_TIME TEXT,IS_ACTIVE TEXT,TEST_PLATFORM TEXT,DESIGN_PATTERN INTEGER,NAME TEXT,INSTRUCTION TEXT,TERMINATION_COUNT INTEGER,TOTAL_TIME TEXT,TOTAL_QUESTIONS INTEGER,DESCRIPTION TEXT,TIMESTAMP TEXT,IS_STARTED TEXT,IS_COMPLETED TEXT,VIOLATION_COUNT INTEGER,IS_TERMINATED TEXT,TEST_STATUS TEXT,RESUME_COUNT INTEGER,IS_UPDATED TEXT,SECTION_SHUFFLING_ENABLED TEXT,SECTIONWISE_TIMER TEXT,FORCE_COMPLETION_ENABLED TEXT,RESULT_SHARING_ON TEXT,STARTED_TIME TEXT,ENDED_TIME TEXT,IS_BACK TEXT,RESULT_SHARING_TIME TEXT)";
            db.execSQL(CREATE_TEST_MASTER);

            String CREATE_TEST_QUESTION_MASTER = "CREATE TABLE TEST_QUESTION_MASTER (ID INTEGER,TEST_ID INTEGER,DIRECTION TEXT,DESCRIPTION TEXT,QUESTION TEXT,QUESTION_ATTACHMENT TEXT," +
                    "OPTION1 TEXT,OPTION1_ATTACHMENT TEXT,OPTION2 TEXT,OPTION2_ATTACHMENT TEXT," +
                    "OPTION3 TEXT,OPTION3_ATTACHMENT TEXT,OPTION4 TEXT,OPTION4_ATTACHMENT TEXT," +
                    "ANSWER TEXT,EXPLANATION TEXT,IS_DONE TEXT,USER_ANSWER TEXT," +
                    "SECONDS INTEGER,QUESTION_TIME INTEGER,IS_UPLOADED TEXT,PART_ID INTEGER,PART_NAME TEXT,MARKED TEXT,SR_NO INTEGER,CHAPTER_ID INTEGER)";
            db.execSQL(CREATE_TEST_QUESTION_MASTER);

            String CREATE_SECTION_MASTER = "CREATE TABLE SECTION_MASTER (ID INTEGER,PART_ID INTEGER,NAME TEXT,TIMESTAMP TEXT)";
            db.execSQL(CREATE_SECTION_MASTER);

            String CREATE_CHAPTER_MASTER = "CREATE TABLE CHAPTER_MASTER (ID INTEGER,SECTION_ID INTEGER,NAME TEXT,TIMESTAMP TEXT)";
            db.execSQL(CREATE_CHAPTER_MASTER);

            String CREATE_QUESTION_MASTER = "CREATE TABLE QUESTION_MASTER (ID INTEGER,CHAPTER_ID INTEGER,QUESTION_TYPE_ID INTEGER,DIFFICULTY_LEVEL_ID INTEGER,DIRECTION TEXT,DESCRIPTION TEXT,QUESTION TEXT,QUESTION_ATTACHMENT TEXT," +
                    "OPTION1 TEXT,OPTION1_ATTACHMENT TEXT,OPTION2 TEXT,OPTION2_ATTACHMENT TEXT," +
                    "OPTION3 TEXT,OPTION3_ATTACHMENT TEXT,OPTION4 TEXT,OPTION4_ATTACHMENT TEXT," +
                    "ANSWER TEXT,EXPLANATION TEXT,TIMESTAMP TEXT,IS_DONE TEXT,USER_ANSWER TEXT," +
                    "SECONDS INTEGER,IS_UPLOADED TEXT)";
            db.execSQL(CREATE_QUESTION_MASTER);

            String CREATE_DIFFICULTY_LEVEL_MASTER = "CREATE TABLE DIFFICULTY_LEVEL_MASTER (ID INTEGER,NAME TEXT,SECONDS INTEGER,TIMESTAMP TEXT)";
            db.execSQL(CREATE_DIFFICULTY_LEVEL_MASTER);


        } catch (Exception e) {
            System.out.print(e);
        }

    }

    /**
     * Empties the learner, course and learner–course mapping tables but keeps their schema;
     * profile and test tables are left as they are.
     */
    public void delete() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from LEARNER_MASTER");
        db.execSQL("delete from COURSE_MASTER");
        db.execSQL("delete from LEARENR_COURSE_MAPPING");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


    }

    // Turns a yyyyMMdd... timestamp into dd/mon/yyyy
    public String getDateForUpload(String datetime) {
        try {
            // Example: "20240315103000" gives dt "20240315", month "03" becomes "mar", and the
            // result is "15/mar/2024".
            String dt = datetime.substring(0, 8);
            String date = "";
            String month = "";
            month = dt.substring(4, 6);
            // A month outside "01".."12" matches no case and leaves date empty, so "20241315"
            // yields "15//2024".
            switch (month) {
                case "01":
                    date = "jan";
                    break;
                case "02":
                    date = "feb";
                    break;
                case "03":
                    date = "mar";
                    break;
                case "04":
                    date = "apr";
                    break;
                case "05":
                    date = "may";
                    break;
                case "06":
                    date = "jun";
                    break;
                case "07":
                    date = "jul";
                    break;
                case "08":
                    date = "aug";
                    break;
                case "09":
                    date = "sep";
                    break;
                case "10":
                    date = "oct";
                    break;
                case "11":
                    date = "nov";
                    break;
                case "12":
                    date = "dec";
                    break;
            }
            return dt.substring(6, 8) + "/" + date + "/" + dt.substring(0, 4);
        } catch (Exception e) {
            // Input shorter than eight characters, or null, throws here and returns "".
            return "";
        }
    }

    public String getNotyTimeStamp() {
        String timestamp = null;
        try {
            timestamp = "20000101000000";
        } catch (Exception e) {
            timestamp = "20000101000000";
        }
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT CREATED_MODIFIED_DATE FROM NOTIFICATION_TIMESTAMP",
                null);
        // No row, a null value or a read error all insert the default value as a new row and
        // return it, so the next call can read it back.
        if (cursor.moveToFirst()) {
            try {
                if (cursor.getString(0) == null) {
                    timestamp = "20000101000000";
                    // The value is inlined into the SQL text, which only works because it is this
                    // fixed literal.
                    String insert = "INSERT INTO NOTIFICATION_TIMESTAMP VALUES('" + timestamp + "')";
                    db.execSQL(insert);
                } else {
                    timestamp = cursor.getString(0);
                }
            } catch (Exception e) {
                timestamp = "20000101000000";
                String insert = "INSERT INTO NOTIFICATION_TIMESTAMP VALUES('" + timestamp + "')";
                db.execSQL(insert);
            }
        } else {
            timestamp = "20000101000000";
            String insert = "INSERT INTO NOTIFICATION_TIMESTAMP VALUES('" + timestamp + "')";
            db.execSQL(insert);
        }
        cursor.close();
        return timestamp;
    }


    public Integer getDBVersion() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Only the first row's ID is read.
        Cursor cursor = db.rawQuery("SELECT ID FROM DB_VERSION", null);
        if (cursor.moveToFirst()) {
            int version = cursor.getInt(0);
            cursor.close();
            return version;
        } else {
            cursor.close();
            // When the table is empty, a row with ID 3 is seeded, yet this call returns 0; the
            // stored 3 is returned only from the next call onward.
            String insert = "INSERT INTO DB_VERSION VALUES('3')";
            db.execSQL(insert);
            return 0;
        }
    }

    public void updateDBVersion(String version) {
        // Without a WHERE clause, every row in DB_VERSION takes the new value.
        String query = "UPDATE DB_VERSION SET ID=?";
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(query, new Object[]{version});
    }

    public void updateNotyTimeStamp(String timestamp) {
        // Without a WHERE clause, every row is overwritten, so the table is treated as holding one
        // value.
        String query = "UPDATE NOTIFICATION_TIMESTAMP SET CREATED_MODIFIED_DATE=?";
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(query, new Object[]{timestamp});
    }

    /**
     * Callers pass the whole tail of the SQL in condition, including any "WHERE" keyword, because
     * it is appended after the table name with only a space; an empty string reads the whole
     * table.
     */
    public String getTimeStamp(String tableName, String condition) {
        String localTimeStamp = null;
        try {
            localTimeStamp = "20000101000000";
        } catch (Exception e) {
            localTimeStamp = "20000101000000";
        }
        // MAX compares text, which matches time order only while every value has the same
        // "yyyyMMddHHmmss" width.
        String query = "SELECT MAX(CREATED_MODIFIED_DATE) FROM " + tableName + " " + condition;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            try {
                // MAX over no matching rows still returns one row whose value is null, so this
                // branch, not the else below, handles an empty table.
                if (cursor.getString(0) == null) {
                    localTimeStamp = "20000101000000";
                } else {
                    localTimeStamp = cursor.getString(0);
                }
            } catch (Exception e) {
                localTimeStamp = "20000101000000";
            }
        } else {
            localTimeStamp = "20000101000000";
        }

        cursor.close();
        return localTimeStamp;
    }

    /**
     * Same fallback rules as getTimeStamp, but it reads the largest RESULT_TIMESTAMP instead of
     * CREATED_MODIFIED_DATE.
     */
    public String getResultTimeStamp(String tableName, String condition) {
        String localTimeStamp = null;
        try {
            localTimeStamp = "20000101000000";
        } catch (Exception e) {
            localTimeStamp = "20000101000000";
        }
        String query = "SELECT MAX(RESULT_TIMESTAMP) FROM " + tableName + " " + condition;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            try {
                if (cursor.getString(0) == null) {
                    localTimeStamp = "20000101000000";
                } else {
                    localTimeStamp = cursor.getString(0);
                }
            } catch (Exception e) {
                localTimeStamp = "20000101000000";
            }
        } else {
            localTimeStamp = "20000101000000";
        }

        cursor.close();
        return localTimeStamp;
    }

    private String getDate(long timeStamp) {
        // The pattern gives the same fixed-width form the other timestamps use; the Calendar uses
        // the device's default time zone, so 0 ms prints the local time at the epoch.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeStamp);
        return sdf.format(cal.getTime());
    }

    /**
     * Joins each row as column 2, "*", then column 1, and separates the rows with commas. The
     * parameter is bound to STREAM. No rows gives "".
     */
    public String getAllTimeStamp(String stream) {
        new SimpleDateFormat("dd/MMM/yyyy HH:mm:ss");
        String query = "SELECT * FROM MYTIMESTAMP WHERE STREAM=?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{stream});
        String streamTimeStamp = "";
        // Columns are read by position, so the result depends on the column order of MYTIMESTAMP.
        if (cursor.moveToFirst()) {
            try {
                do {
                    streamTimeStamp = streamTimeStamp + cursor.getString(2) + "*"
                            + cursor.getString(1) + ",";
                } while (cursor.moveToNext());
                // Removes the trailing comma left by the loop; for two rows it gives
                // "b1*a1,b2*a2", where a is column 1 and b is column 2.
                streamTimeStamp = streamTimeStamp.substring(0, streamTimeStamp.length() - 1);

            } catch (Exception e) {

            }

        }

        cursor.close();
        return streamTimeStamp;

    }

    /**
     * Acts as an upsert keyed by stream: an existing stream has UPDATE_TIME replaced on every
     * matching row, otherwise a new row is inserted.
     */
    public Boolean updateTimeStamp(String timeStamp, String stream) {
        try {
            String query = "SELECT * FROM MYTIMESTAMP WHERE STREAM=?";
            SQLiteDatabase db = this.getWritableDatabase();

            Cursor cursor = db.rawQuery(query, new String[]{stream});
            // The cursor is closed before writing, because only whether a row exists matters.
            boolean found = cursor.moveToFirst();
            cursor.close();
            if (found) {
                query = "UPDATE MYTIMESTAMP SET UPDATE_TIME=? WHERE stream=?";
                db.execSQL(query, new Object[]{timeStamp, stream});
                return true;

            } else {
                query = "INSERT INTO MYTIMESTAMP (UPDATE_TIME,STREAM) VALUES(?,?)";
                db.execSQL(query, new Object[]{timeStamp, stream});
                return true;
            }
        } catch (Exception e) {
            return false;
        }

    }


    /**
     * Unlike getTimeStamp, condition is only the predicate, and " WHERE " is added here when it is
     * not empty.
     */
    public boolean isRecordPresent(String tableName, String condition) {
        boolean ret = false;
        try {
            String query = "SELECT * FROM " + tableName.toString();
            // A null condition throws here, and the catch below turns that into false.
            if (!condition.equals("")) {
                query += " WHERE " + condition;
            }
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(query, null);
            // True when at least one row matches; a bad table name or bad SQL is swallowed,
            // leaving false.
            ret = cursor.moveToFirst();
            cursor.close();

        } catch (Exception e) {

        }
        return ret;
    }
}
