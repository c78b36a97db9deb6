/*
 * Maps learner records between the LEARNER_MASTER SQLite table and plain Java objects. Each
 * instance carries one row's values in public fields with getters and setters. When built with a
 * Context, it also owns a DBHandler, through which it reads rows into fresh instances or writes
 * its own values back. Reads run raw SELECT queries and copy cursor columns by position. Writes
 * build ContentValues keyed by column name and either update or insert. Read methods turn any
 * exception into a null result, while insert errors are swallowed.
 */
package com.pridator.shikuyaa_letslearn;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class BO_LEARNER_MASTER {

    /**
     * Key value matched against the ID column in every lookup, update and insert; getMaxId
     * suggests the next one.
     */
    public int id;
    public String name;
    public String mobileNumber;
    /**
     * The verification, rooted, registered, archive, read-only and uploaded flags are kept as
     * strings and written unchanged, so their values are whatever the caller or the table
     * supplies.
     */
    public String isMobileVerified;
    public String emailId;
    public String isEmailVerified;
    public String cloudId;
    public String deviceId;
    public String isRooted;
    public String isRegistered;
    public String myRefCode;
    public int currentCourse;
    /**
     * Written through ContentValues as a float and read back with getFloat, so it holds float
     * precision only.
     */
    public float myWallet;
    public int clientId;
    public String createdModifiedDate;
    public String archiveFlag;
    public String readOnly;
    public String isUploaded;
    /**
     * Set only by the Context constructors. The no-argument constructor leaves this and mdb null,
     * so on such an instance the read methods return null, getMaxId returns 1, and add or
     * addDirect throw NullPointerException.
     */
    public Context mContext;
    /**
     * A new helper is created per instance, including every row object built by the read methods.
     */
    public DBHandler mdb;

    public BO_LEARNER_MASTER() {
    }

    public BO_LEARNER_MASTER(Context context) {
        this.mContext = context;
        mdb = new DBHandler(mContext);
    }

    /**
     * Fills every column field at once, ready for add or addDirect; the Context is needed because
     * the writes go through mdb.
     */
    public BO_LEARNER_MASTER(Context context, int id, String name, String mobileNumber, String isMobileVerified,
                             String emailId, String isEmailVerified, String cloudId, String deviceId,
                             String isRooted, String isRegistered, String myRefCode, int currentCourse,
                             float myWallet, int clientId, String createdModifiedDate, String archiveFlag,
                             String readOnly, String isUploaded) {
        this.mContext = context;
        mdb = new DBHandler(mContext);
        this.id = id;
        this.name = name;
        this.mobileNumber = mobileNumber;
        this.isMobileVerified = isMobileVerified;
        this.emailId = emailId;
        this.isEmailVerified = isEmailVerified;
        this.cloudId = cloudId;
        this.deviceId = deviceId;
        this.isRooted = isRooted;
        this.isRegistered = isRegistered;
        this.myRefCode = myRefCode;
        this.currentCourse = currentCourse;
        this.myWallet = myWallet;
        this.clientId = clientId;
        this.createdModifiedDate = createdModifiedDate;
        this.archiveFlag = archiveFlag;
        this.readOnly = readOnly;
        this.isUploaded = isUploaded;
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

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getIsMobileVerified() {
        return isMobileVerified;
    }

    public void setIsMobileVerified(String isMobileVerified) {
        this.isMobileVerified = isMobileVerified;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getIsEmailVerified() {
        return isEmailVerified;
    }

    public void setIsEmailVerified(String isEmailVerified) {
        this.isEmailVerified = isEmailVerified;
    }

    public String getCloudId() {
        return cloudId;
    }

    public void setCloudId(String cloudId) {
        this.cloudId = cloudId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getIsRooted() {
        return isRooted;
    }

    public void setIsRooted(String isRooted) {
        this.isRooted = isRooted;
    }

    public String getIsRegistered() {
        return isRegistered;
    }

    public void setIsRegistered(String isRegistered) {
        this.isRegistered = isRegistered;
    }

    public String getMyRefCode() {
        return myRefCode;
    }

    public void setMyRefCode(String myRefCode) {
        this.myRefCode = myRefCode;
    }

    public int getCurrentCourse() {
        return currentCourse;
    }

    public void setCurrentCourse(int currentCourse) {
        this.currentCourse = currentCourse;
    }

    public float getMyWallet() {
        return myWallet;
    }

    public void setMyWallet(float myWallet) {
        this.myWallet = myWallet;
    }

    public int getClientId() {
        return clientId;
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

    public String getCreatedModifiedDate() {
        return createdModifiedDate;
    }

    public void setCreatedModifiedDate(String createdModifiedDate) {
        this.createdModifiedDate = createdModifiedDate;
    }

    public String getArchiveFlag() {
        return archiveFlag;
    }

    public void setArchiveFlag(String archiveFlag) {
        this.archiveFlag = archiveFlag;
    }

    public String getReadOnly() {
        return readOnly;
    }

    public void setReadOnly(String readOnly) {
        this.readOnly = readOnly;
    }

    public String getIsUploaded() {
        return isUploaded;
    }

    public void setIsUploaded(String isUploaded) {
        this.isUploaded = isUploaded;
    }

    public BO_LEARNER_MASTER getDetails(int id) {

        // The id is spliced into the text between quotes, so id 5 gives SELECT * FROM
        // LEARNER_MASTER WHERE ID='5'.
        String selectQuery = "SELECT * FROM LEARNER_MASTER WHERE ID='" + String.valueOf(id) + "'";
        BO_LEARNER_MASTER sot = null;
        try {
            // A writable handle is taken even for this read, and it is left open here, unlike in
            // add and addDirect.
            SQLiteDatabase db = mdb.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);

            // Only the first matching row is read; with no match sot stays null. Columns are read
            // by position from SELECT *, so the table's column order must match these indices: 0
            // to 12 in field order, then 13 date, 14 read-only, 15 archive, 16 client and 17
            // uploaded.
            if (cursor.moveToFirst()) {
                sot = new BO_LEARNER_MASTER(mContext);
                sot.setId(cursor.getInt(0));
                sot.setName(cursor.getString(1));
                sot.setMobileNumber(cursor.getString(2));
                sot.setIsMobileVerified(cursor.getString(3));
                sot.setEmailId(cursor.getString(4));
                sot.setIsEmailVerified(cursor.getString(5));
                sot.setCloudId(cursor.getString(6));
                sot.setDeviceId(cursor.getString(7));
                sot.setIsRooted(cursor.getString(8));
                sot.setIsRegistered(cursor.getString(9));
                sot.setMyRefCode(cursor.getString(10));
                sot.setCurrentCourse(cursor.getInt(11));
                sot.setMyWallet(cursor.getFloat(12));
                // CLIENT_ID comes from index 16, after the three columns read next at 13 to 15, so
                // these setters do not run in column order.
                sot.setClientId(cursor.getInt(16));
                sot.setCreatedModifiedDate(cursor.getString(13));
                sot.setReadOnly(cursor.getString(14));
                sot.setArchiveFlag(cursor.getString(15));
                sot.setIsUploaded(cursor.getString(17));
            }
            cursor.close();
        } catch (Exception ex) {
            // Any failure, including a null mdb, yields null, so callers cannot tell an error from
            // a missing row.
            return null;
        }
        return sot;
    }

    /**
     * Returns the first row of LEARNER_MASTER in whatever order SQLite yields it, or null when the
     * table is empty or the read fails.
     */
    public BO_LEARNER_MASTER getDetails() {

        String selectQuery = "SELECT * FROM LEARNER_MASTER";
        BO_LEARNER_MASTER sot = null;
        try {
            SQLiteDatabase db = mdb.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);

            // Uses the same positional column mapping as the id lookup above.
            if (cursor.moveToFirst()) {
                sot = new BO_LEARNER_MASTER(mContext);
                sot.setId(cursor.getInt(0));
                sot.setName(cursor.getString(1));
                sot.setMobileNumber(cursor.getString(2));
                sot.setIsMobileVerified(cursor.getString(3));
                sot.setEmailId(cursor.getString(4));
                sot.setIsEmailVerified(cursor.getString(5));
                sot.setCloudId(cursor.getString(6));
                sot.setDeviceId(cursor.getString(7));
                sot.setIsRooted(cursor.getString(8));
                sot.setIsRegistered(cursor.getString(9));
                sot.setMyRefCode(cursor.getString(10));
                sot.setCurrentCourse(cursor.getInt(11));
                sot.setMyWallet(cursor.getFloat(12));
                sot.setClientId(cursor.getInt(16));
                sot.setCreatedModifiedDate(cursor.getString(13));
                sot.setReadOnly(cursor.getString(14));
                sot.setArchiveFlag(cursor.getString(15));
                sot.setIsUploaded(cursor.getString(17));
            }
            cursor.close();
        } catch (Exception ex) {
            return null;
        }
        return sot;
    }

    /**
     * Reads every row into a new instance in cursor order. An empty table gives an empty list,
     * while any exception gives null rather than a partial list.
     */
    public List<BO_LEARNER_MASTER> getAll() {

        try {
            List<BO_LEARNER_MASTER> sotList = new ArrayList<BO_LEARNER_MASTER>();
            String selectQuery = "SELECT * FROM LEARNER_MASTER";
            try {
                SQLiteDatabase db = mdb.getWritableDatabase();
                Cursor cursor = db.rawQuery(selectQuery, null);
                if (cursor.moveToFirst()) {
                    do {
                        // Each row gets its own instance and its own DBHandler built from
                        // mContext.
                        BO_LEARNER_MASTER sot = new BO_LEARNER_MASTER(mContext);
                        sot.setId(cursor.getInt(0));
                        sot.setName(cursor.getString(1));
                        sot.setMobileNumber(cursor.getString(2));
                        sot.setIsMobileVerified(cursor.getString(3));
                        sot.setEmailId(cursor.getString(4));
                        sot.setIsEmailVerified(cursor.getString(5));
                        sot.setCloudId(cursor.getString(6));
                        sot.setDeviceId(cursor.getString(7));
                        sot.setIsRooted(cursor.getString(8));
                        sot.setIsRegistered(cursor.getString(9));
                        sot.setMyRefCode(cursor.getString(10));
                        sot.setCurrentCourse(cursor.getInt(11));
                        sot.setMyWallet(cursor.getFloat(12));
                        sot.setClientId(cursor.getInt(16));
                        sot.setCreatedModifiedDate(cursor.getString(13));
                        sot.setReadOnly(cursor.getString(14));
                        sot.setArchiveFlag(cursor.getString(15));
                        sot.setIsUploaded(cursor.getString(17));
                        // Rows are appended in cursor order, so the list follows SQLite's row
                        // order for an unordered SELECT.
                        sotList.add(sot);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            } catch (Exception e1) {
                return null;
            }
            return sotList;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Upserts this object's values: if mdb.isRecordPresent reports a row whose ID equals getId(),
     * that row is updated; otherwise a new row is inserted.
     */
    public void add() {
        SQLiteDatabase db = mdb.getWritableDatabase();
        ContentValues values;
        if (mdb.isRecordPresent("LEARNER_MASTER", "ID=" + String.valueOf(getId()))) {
            // Bound to the ID=? placeholder of the update below.
            String[] updateValues = {String.valueOf(getId())};
            values = new ContentValues();
            // ID is left out of the update values because it is the key used to find the row;
            // every other column is overwritten, including with nulls from unset fields.
            values.put("NAME", getName());
            values.put("MOBILE_NUMBER", getMobileNumber());
            values.put("IS_MOBILE_VERIFIED", getIsMobileVerified());
            values.put("EMAIL_ID", getEmailId());
            values.put("IS_EMAIL_VERIFIED", getIsEmailVerified());
            values.put("CLOUD_ID", getCloudId());
            values.put("DEVICE_ID", getDeviceId());
            values.put("IS_ROOTED", getIsRooted());
            values.put("IS_REGISTERED", getIsRegistered());
            values.put("MY_REF_CODE", getMyRefCode());
            values.put("CURRENT_COURSE", getCurrentCourse());
            values.put("MY_WALLET", getMyWallet());
            values.put("CLIENT_ID", getClientId());
            values.put("CREATED_MODIFIED_DATE", getCreatedModifiedDate());
            values.put("READ_ONLY", getReadOnly());
            values.put("ARCHIVE_FLAG", getArchiveFlag());
            values.put("IS_UPLOADED", getIsUploaded());
            // Exceptions from update are not caught here and reach the caller.
            db.update("LEARNER_MASTER", values, "ID=?", updateValues);
        } else {
            values = new ContentValues();
            values.put("ID", getId());
            values.put("NAME", getName());
            values.put("MOBILE_NUMBER", getMobileNumber());
            values.put("IS_MOBILE_VERIFIED", getIsMobileVerified());
            values.put("EMAIL_ID", getEmailId());
            values.put("IS_EMAIL_VERIFIED", getIsEmailVerified());
            values.put("CLOUD_ID", getCloudId());
            values.put("DEVICE_ID", getDeviceId());
            values.put("IS_ROOTED", getIsRooted());
            values.put("IS_REGISTERED", getIsRegistered());
            values.put("MY_REF_CODE", getMyRefCode());
            values.put("CURRENT_COURSE", getCurrentCourse());
            values.put("MY_WALLET", getMyWallet());
            values.put("CLIENT_ID", getClientId());
            values.put("CREATED_MODIFIED_DATE", getCreatedModifiedDate());
            values.put("READ_ONLY", getReadOnly());
            values.put("ARCHIVE_FLAG", getArchiveFlag());
            values.put("IS_UPLOADED", getIsUploaded());
            try {
                // SQLiteDatabase.insert reports a constraint failure by returning -1 rather than
                // throwing. That return value is ignored, so a failed insert passes silently.
                db.insert("LEARNER_MASTER", null, values);
            } catch (Exception ex) {
                // The exception text is built but neither kept nor logged, so a thrown insert
                // error is dropped.
                ex.toString();
            }
        }
        // Closes the handle taken from mdb at the top, after either branch has run.
        db.close();
    }

    /**
     * Inserts without first checking for an existing ID, so it issues one statement where add
     * issues two. Whether a duplicate ID is rejected depends on the table's constraints, and a
     * rejection is ignored as in add.
     */
    public void addDirect() {
        SQLiteDatabase db = mdb.getWritableDatabase();
        ContentValues values;
        values = new ContentValues();
        values.put("ID", getId());
        values.put("NAME", getName());
        values.put("MOBILE_NUMBER", getMobileNumber());
        values.put("IS_MOBILE_VERIFIED", getIsMobileVerified());
        values.put("EMAIL_ID", getEmailId());
        values.put("IS_EMAIL_VERIFIED", getIsEmailVerified());
        values.put("CLOUD_ID", getCloudId());
        values.put("DEVICE_ID", getDeviceId());
        values.put("IS_ROOTED", getIsRooted());
        values.put("IS_REGISTERED", getIsRegistered());
        values.put("MY_REF_CODE", getMyRefCode());
        values.put("CURRENT_COURSE", getCurrentCourse());
        values.put("MY_WALLET", getMyWallet());
        values.put("CLIENT_ID", getClientId());
        values.put("CREATED_MODIFIED_DATE", getCreatedModifiedDate());
        values.put("READ_ONLY", getReadOnly());
        values.put("ARCHIVE_FLAG", getArchiveFlag());
        values.put("IS_UPLOADED", getIsUploaded());
        try {
            db.insert("LEARNER_MASTER", null, values);
        } catch (Exception ex) {
            ex.toString();
        }
        db.close();
    }

    /**
     * Suggests the next ID as the largest stored ID plus one; with stored IDs 1, 2 and 7 it
     * returns 8.
     */
    public int getMaxId() {

        String selectQuery = "SELECT MAX(ID) FROM LEARNER_MASTER";
        // Default returned when the query throws or yields no row.
        int sot = 1;

            try {
                SQLiteDatabase db = mdb.getWritableDatabase();
                Cursor cursor = db.rawQuery(selectQuery, null);
                if (cursor.moveToFirst()) {
                    // On an empty table MAX(ID) is NULL, which Android's SQLite cursor reads as 0
                    // through getInt, giving 1.
                    sot = cursor.getInt(0) + 1;
                }
                cursor.close();
            } catch (Exception ex) {
                // Errors leave sot at 1, so a failed read and an empty table give the same answer.
                ex.toString();
            }
            return sot;

    }
}
