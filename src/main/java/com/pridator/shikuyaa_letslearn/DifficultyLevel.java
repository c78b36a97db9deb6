/*
 * Maps rows of the DIFFICULTY_LEVEL_MASTER table to objects and back. getDifficultyLevels reads
 * every row in ID order into new objects, and getDifficultyLevelSeconds looks up one row's
 * SECONDS. addDifficultyLevel writes this object's fields as an insert, update or delete, chosen
 * by whether its id already has a row and by its archive flag. The database methods need the
 * DBHandler that only the two Context constructors create.
 */
package com.pridator.shikuyaa_letslearn;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DifficultyLevel {
    private int id;
    private String name;
    private int seconds;
    private String timeStamp;
    /**
     * Only the value 'T' has meaning: it makes addDifficultyLevel delete an existing row, or skip
     * the insert when there is none. Any other value, including the default char, keeps or writes
     * the row.
     */
    private char archiveFlag;
    Context mContext;
    DBHandler mdb;

    /**
     * Leaves mdb null, so objects built here carry data only. A database call on one throws a
     * NullPointerException, which getDifficultyLevels turns into null and
     * getDifficultyLevelSeconds into 0.
     */
    public DifficultyLevel() {
    }

    public DifficultyLevel(Context mContext) {
        this.mContext = mContext;
        mdb = new DBHandler(this.mContext);
    }

    /**
     * Returns an empty list when the table has no rows and null when the query or any read fails,
     * so callers must handle both.
     */
    public List<DifficultyLevel> getDifficultyLevels() {
        try {
            List<DifficultyLevel> attemptList = new ArrayList<DifficultyLevel>();
            String selectQuery = "SELECT * FROM DIFFICULTY_LEVEL_MASTER ORDER BY ID";
            SQLiteDatabase db = mdb.getWritableDatabase();
            Cursor c = db.rawQuery(selectQuery, null);
            try {
            if (c.moveToFirst()) {
                do {
                    DifficultyLevel lv = new DifficultyLevel();
                    // Columns are read by position, so SELECT * relies on the first three columns
                    // being ID, NAME and SECONDS; TIMESTAMP and the archive flag are left unset.
                    lv.setId(c.getInt(0));
                    lv.setName(c.getString(1));
                    lv.setSeconds(c.getInt(2));
                    attemptList.add(lv);
                } while (c.moveToNext());
            }
            } finally {
                c.close();
            }
            return attemptList;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Yields 0 when no row matches the id or the query fails; if several rows matched, the loop
     * would keep the last one's SECONDS.
     */
    public int getDifficultyLevelSeconds(int difficultyId) {
        int seconds = 0;
        try {
            List<DifficultyLevel> difficultyLevelList = new ArrayList<DifficultyLevel>();
            String selectQuery = "SELECT SECONDS FROM DIFFICULTY_LEVEL_MASTER WHERE ID='" + difficultyId + "'";
            SQLiteDatabase db = mdb.getWritableDatabase();
            Cursor c = db.rawQuery(selectQuery, null);
            try {
            if (c.moveToFirst()) {
                do {
                    seconds = c.getInt(0);
                } while (c.moveToNext());
            }
            } finally {
                c.close();
            }
        } catch (Exception e) {
        }
        return seconds;
    }

    /**
     * With an existing row for this id, flag 'T' deletes it and any other flag updates NAME,
     * SECONDS and TIMESTAMP. With no row, flag 'T' writes nothing and any other flag inserts all
     * four columns. For example, id 3 with flag 'T' and no row leaves the table unchanged.
     */
    public void addDifficultyLevel() {
        SQLiteDatabase db = mdb.getWritableDatabase();
        if (mdb.isRecordPresent("DIFFICULTY_LEVEL_MASTER", "ID=" + String.valueOf(this.getId())) == true) {
            if (String.valueOf(this.getArchiveFlag()).equals("T")) {
                String[] tcondition = {String.valueOf(this.getId())};
                db.delete("DIFFICULTY_LEVEL_MASTER", "id=?", tcondition);
            } else {
                String[] tcondition = {String.valueOf(this.getId())};
                ContentValues cv = new ContentValues();
                cv.put("NAME", this.getName());
                cv.put("SECONDS", this.getSeconds());
                cv.put("TIMESTAMP", this.getTimeStamp());
                db.update("DIFFICULTY_LEVEL_MASTER", cv, "id=?", tcondition);
            }
        } else {
            if (!String.valueOf(this.getArchiveFlag()).equals("T")) {
                ContentValues cv = new ContentValues();
                cv.put("ID", this.getId());
                cv.put("NAME", this.getName());
                cv.put("SECONDS", this.getSeconds());
                cv.put("TIMESTAMP", this.getTimeStamp());
                db.insert("DIFFICULTY_LEVEL_MASTER", null, cv);
            }
        }
        // Reached on every path that completes normally, including the one that writes nothing.
        db.close();
    }

    public DifficultyLevel(Context mContext, int id, String name, int seconds, String timeStamp, char archiveFlag) {
        this.mContext = mContext;
        mdb = new DBHandler(this.mContext);
        this.id = id;
        this.name = name;
        this.seconds = seconds;
        this.archiveFlag = archiveFlag;
        this.timeStamp = timeStamp;
    }

    @Override
    public String toString() {
        return name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public char getArchiveFlag() {
        return archiveFlag;
    }

    public void setArchiveFlag(char archiveFlag) {
        this.archiveFlag = archiveFlag;
    }

}
