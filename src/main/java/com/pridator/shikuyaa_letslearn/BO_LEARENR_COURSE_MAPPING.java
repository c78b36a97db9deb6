/*
 * Maps rows of the LEARENR_COURSE_MAPPING SQLite table to objects that hold a learner's
 * subscription, trial, points and sync flags for one course. Objects built with a Context get
 * their own DBHandler. The read methods run raw SELECTs and fill new objects by column position,
 * while add and addDirect write the current object's fields back through ContentValues. add
 * updates or inserts by ID and also subscribes the device to a Firebase Cloud Messaging topic for
 * the course; getMaxId supplies an ID for new rows. Objects from the no-argument constructor have
 * no DBHandler, so database calls on them fail.
 */
package com.pridator.shikuyaa_letslearn;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.List;

public class BO_LEARENR_COURSE_MAPPING {

    public Context mContext;
    /**
     * Database helper used by every query and write method; it stays null when the no-argument
     * constructor is used, which makes the read methods return null and add or addDirect throw.
     */
    public DBHandler mdb;

    //Variable Declaration

    public int id;
    public int learnerId;
    public int courseId;
    /**
     * Flag-like values are kept as strings and written and read as text; nothing in this class
     * checks which values they hold.
     */
    public String isSubscribed;
    public int points;
    public String subscriptionDate;
    public String isFreeTrialTaken;
    public String freeTrialDate;
    public int clientId;
    public String createdModifiedDate;
    public String archiveFlag;
    public String readOnly;
    public String isUploaded;

    /**
     * Leaves mContext and mdb null, so such an object can only carry values, not reach the
     * database.
     */
    public  BO_LEARENR_COURSE_MAPPING(){

    }

    /**
     * Used by the read methods for each object they build, so every returned row opens its own
     * DBHandler.
     */
    public BO_LEARENR_COURSE_MAPPING(Context mContext) {
        this.mContext = mContext;
        mdb=new DBHandler(this.mContext);
    }

    /**
     * Arguments follow field order, not table column order: clientId comes before
     * createdModifiedDate here but sits at column 11 in the cursor, and archiveFlag comes before
     * readOnly though the columns run READ_ONLY then ARCHIVE_FLAG.
     */
    public BO_LEARENR_COURSE_MAPPING(Context cl, int id,int learnerId, int courseId, String isSubscribed, int points, String subscriptionDate, String isFreeTrialTaken, String freeTrialDate,
                                     int clientId, String createdModifiedDate, String archiveFlag, String readOnly, String isUploaded) {
        mContext=cl;
        mdb=new DBHandler(mContext);
        this.id = id;
        this.learnerId = learnerId;
        this.courseId = courseId;
        this.isSubscribed = isSubscribed;
        this.points = points;
        this.subscriptionDate = subscriptionDate;
        this.isFreeTrialTaken = isFreeTrialTaken;
        this.freeTrialDate = freeTrialDate;
        this.clientId = clientId;
        this.createdModifiedDate = createdModifiedDate;
        this.archiveFlag = archiveFlag;
        this.readOnly = readOnly;
        this.isUploaded = isUploaded;
    }

    /////////////////////////////////////////// Getter Setter Starts///////////////////////////////////////

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLearnerId() {
        return learnerId;
    }

    public void setLearnerId(int learnerId) {
        this.learnerId = learnerId;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public String getIsSubscribed() {
        return isSubscribed;
    }

    public void setIsSubscribed(String isSubscribed) {
        this.isSubscribed = isSubscribed;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public String getSubscriptionDate() {
        return subscriptionDate;
    }

    public void setSubscriptionDate(String subscriptionDate) {
        this.subscriptionDate = subscriptionDate;
    }

    public String getIsFreeTrialTaken() {
        return isFreeTrialTaken;
    }

    public void setIsFreeTrialTaken(String isFreeTrialTaken) {
        this.isFreeTrialTaken = isFreeTrialTaken;
    }

    public String getFreeTrialDate() {
        return freeTrialDate;
    }

    public void setFreeTrialDate(String freeTrialDate) {
        this.freeTrialDate = freeTrialDate;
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

    public BO_LEARENR_COURSE_MAPPING getDetails(int id){
        BO_LEARENR_COURSE_MAPPING vo=null;
        try{
            // The id is joined into the SQL text, but as an int it can only add digits and a sign.
            String sql="SELECT * FROM LEARENR_COURSE_MAPPING WHERE ID='"+String.valueOf(id)+"'";
            SQLiteDatabase db=mdb.getWritableDatabase();
            Cursor cursor = db.rawQuery(sql, null);
            // Only the first matching row is read; with no match vo stays null.
            if (cursor.moveToFirst()) {
                vo=new BO_LEARENR_COURSE_MAPPING(mContext);
                vo.setId(cursor.getInt(0));
                vo.setLearnerId(cursor.getInt(1));
                vo.setCourseId(cursor.getInt(2));
                vo.setIsSubscribed(cursor.getString(3));
                vo.setPoints(cursor.getInt(4));
                vo.setSubscriptionDate(cursor.getString(5));
                vo.setIsFreeTrialTaken(cursor.getString(6));
                vo.setFreeTrialDate(cursor.getString(7));
                // Column indexes do not follow setter order: 8 is the created/modified date, 9
                // read-only, 10 archive flag, 11 client ID and 12 the upload flag, so a schema
                // change must update these positions in all three read methods.
                vo.setClientId(cursor.getInt(11));
                vo.setCreatedModifiedDate(cursor.getString(8));
                vo.setReadOnly(cursor.getString(9));
                vo.setArchiveFlag(cursor.getString(10));
                vo.setIsUploaded(cursor.getString(12));
            }
            cursor.close();

        }
        catch(Exception ex){
            // A database error returns null, the same as "not found", so callers cannot tell the
            // two apart.
            vo=null;
        }
        return vo;
    }


    /**
     * Matches on COURSE_ID and returns only the first row; with several learners mapped to one
     * course, which row comes first is left to SQLite since there is no ORDER BY.
     */
    public BO_LEARENR_COURSE_MAPPING getCourseDetails(int courseID){
        BO_LEARENR_COURSE_MAPPING vo=null;
        try{
            String sql="SELECT * FROM LEARENR_COURSE_MAPPING WHERE COURSE_ID="+String.valueOf(courseID);
            SQLiteDatabase db=mdb.getWritableDatabase();
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                vo=new BO_LEARENR_COURSE_MAPPING(mContext);
                vo.setId(cursor.getInt(0));
                vo.setLearnerId(cursor.getInt(1));
                vo.setCourseId(cursor.getInt(2));
                vo.setIsSubscribed(cursor.getString(3));
                vo.setPoints(cursor.getInt(4));
                vo.setSubscriptionDate(cursor.getString(5));
                vo.setIsFreeTrialTaken(cursor.getString(6));
                vo.setFreeTrialDate(cursor.getString(7));
                vo.setClientId(cursor.getInt(11));
                vo.setCreatedModifiedDate(cursor.getString(8));
                vo.setReadOnly(cursor.getString(9));
                vo.setArchiveFlag(cursor.getString(10));
                vo.setIsUploaded(cursor.getString(12));
            }
            cursor.close();

        }
        catch(Exception ex){
            vo=null;
        }
        return vo;
    }
    /**
     * Returns an empty list for an empty table and null if any step throws.
     */
    public List<BO_LEARENR_COURSE_MAPPING> getAll(){
        List<BO_LEARENR_COURSE_MAPPING> list=null;
        try{
            list=new ArrayList<BO_LEARENR_COURSE_MAPPING>();
            String sql="SELECT * FROM LEARENR_COURSE_MAPPING";
            SQLiteDatabase db=mdb.getWritableDatabase();
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                // do-while because moveToFirst has already placed the cursor on the first row,
                // which must be read before advancing.
                do {
                    BO_LEARENR_COURSE_MAPPING vo=new BO_LEARENR_COURSE_MAPPING(mContext);
                    vo.setId(cursor.getInt(0));
                    vo.setLearnerId(cursor.getInt(1));
                    vo.setCourseId(cursor.getInt(2));
                    vo.setIsSubscribed(cursor.getString(3));
                    vo.setPoints(cursor.getInt(4));
                    vo.setSubscriptionDate(cursor.getString(5));
                    vo.setIsFreeTrialTaken(cursor.getString(6));
                    vo.setFreeTrialDate(cursor.getString(7));
                    vo.setClientId(cursor.getInt(11));
                    vo.setCreatedModifiedDate(cursor.getString(8));
                    vo.setReadOnly(cursor.getString(9));
                    vo.setArchiveFlag(cursor.getString(10));
                    vo.setIsUploaded(cursor.getString(12));
                    list.add(vo);

                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        catch(Exception ex){
            list=null;
        }
        return list;
    }
    // Updates the record if its ID exists, otherwise inserts it; subscribes to the course topic either way
    public void add(){
        SQLiteDatabase db=mdb.getWritableDatabase();
        // Existence is judged by ID alone; a row with the same ID but other learner or course
        // values is still overwritten.
        String condition="ID="+String.valueOf(getId());
        if(mdb.isRecordPresent("LEARENR_COURSE_MAPPING",condition)){
            // The update path binds the ID as an argument instead of joining it into the text.
            String where="ID" + "=?";
            String[] whereArgs = new String[] { String.valueOf(getId()) };

            ContentValues cv = new ContentValues();
            cv.put("LEARNER_ID", getLearnerId());
            cv.put("COURSE_ID", getCourseId());
            cv.put("IS_SUBSCRIBED", getIsSubscribed());
            cv.put("POINTS", getPoints());
            cv.put("SUBSCRIPTION_DATE", getSubscriptionDate());
            cv.put("IS_FREE_TRIAL_TAKEN", getIsFreeTrialTaken());
            cv.put("FREE_TRIAL_DATE", getFreeTrialDate());
            cv.put("CLIENT_ID", getClientId());
            cv.put("CREATED_MODIFIED_DATE", getCreatedModifiedDate());
            cv.put("READ_ONLY", getReadOnly());
            cv.put("ARCHIVE_FLAG", getArchiveFlag());
            cv.put("IS_UPLOADED", getIsUploaded());

            // Every column except ID is rewritten, so any string field left unset on this object
            // replaces the stored value with NULL.
            db.update("LEARENR_COURSE_MAPPING", cv, where, whereArgs);

            try {
                // The topic name is "course_" plus the course ID, e.g. course 42 gives
                // "course_42"; errors are ignored so a messaging failure does not stop the local
                // save.
                FirebaseMessaging.getInstance().subscribeToTopic("course_"+getCourseId());
            }
            catch (Exception e){}
        }
        else{
            ContentValues cv = new ContentValues();
            cv.put("ID", getId());
            cv.put("LEARNER_ID", getLearnerId());
            cv.put("COURSE_ID", getCourseId());
            cv.put("IS_SUBSCRIBED", getIsSubscribed());
            cv.put("POINTS", getPoints());
            cv.put("SUBSCRIPTION_DATE", getSubscriptionDate());
            cv.put("IS_FREE_TRIAL_TAKEN", getIsFreeTrialTaken());
            cv.put("FREE_TRIAL_DATE", getFreeTrialDate());
            cv.put("CLIENT_ID", getClientId());
            cv.put("CREATED_MODIFIED_DATE", getCreatedModifiedDate());
            cv.put("READ_ONLY", getReadOnly());
            cv.put("ARCHIVE_FLAG", getArchiveFlag());
            cv.put("IS_UPLOADED", getIsUploaded());
            // On the insert path the subscription happens before the row is written, so the topic
            // is joined even if the insert then fails.
            try {
                FirebaseMessaging.getInstance().subscribeToTopic("course_"+getCourseId());
            }
            catch (Exception e){}
            try{
                // SQLiteDatabase.insert returns -1 on a constraint failure rather than throwing;
                // that result is not checked, so a failed insert goes unnoticed.
                db.insert("LEARENR_COURSE_MAPPING",null,cv);
            }
            catch(Exception ex){
                ex.toString();
            }
        }
        // Closes the handle from this object's DBHandler after either branch.
        db.close();
    }

    // Inserts the record without checking whether it already exists
    public void addDirect(){
        // Unlike add, this neither checks for an existing ID nor subscribes to the course topic,
        // so callers must take care of both.
        SQLiteDatabase db=mdb.getWritableDatabase();


            ContentValues cv = new ContentValues();
            cv.put("ID", getId());
            cv.put("LEARNER_ID", getLearnerId());
            cv.put("COURSE_ID", getCourseId());
            cv.put("IS_SUBSCRIBED", getIsSubscribed());
            cv.put("POINTS", getPoints());
            cv.put("SUBSCRIPTION_DATE", getSubscriptionDate());
            cv.put("IS_FREE_TRIAL_TAKEN", getIsFreeTrialTaken());
            cv.put("FREE_TRIAL_DATE", getFreeTrialDate());
            cv.put("CLIENT_ID", getClientId());
            cv.put("CREATED_MODIFIED_DATE", getCreatedModifiedDate());
            cv.put("READ_ONLY", getReadOnly());
            cv.put("ARCHIVE_FLAG", getArchiveFlag());
            cv.put("IS_UPLOADED", getIsUploaded());
            try{
                // If the table's constraints reject a duplicate ID, insert returns -1 and the row
                // is simply not written.
                db.insert("LEARENR_COURSE_MAPPING",null,cv);
            }
            catch(Exception ex){
                ex.toString();
            }

        db.close();
    }
    // Returns the next free ID, or 1 if none can be read
    public int getMaxId(){
        // Starts at 1 so an error or an unreadable result still yields a usable first ID.
        int max=1;
        try {
            String sql="SELECT MAX(ID) FROM LEARENR_COURSE_MAPPING";
            SQLiteDatabase db=mdb.getWritableDatabase();
            Cursor cursor = db.rawQuery(sql, null);
            if(cursor.moveToFirst()){
                // MAX over an empty table gives NULL, which getInt reads as 0, so the result
                // becomes 1; with IDs 1 to 7 present it reads 7 and returns 8.
                max= cursor.getInt(0);
                max=max+1;
            }
            cursor.close();
        }
        catch (Exception ex){

        }
       // Two rows created before either is saved would get the same value, since nothing reserves
       // the returned ID.
       return max;
    }


}
