package com.pridator.shikuyaa_letslearn;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Row of LEARNER_PROFILE_MASTER, read from the local store as the other BO_ classes read theirs.
 */
public class BO_LEARNER_PROFILE_MASTER {

    Context mContext;
    DBHandler mdb;

    int id;
    int learnerId;
    String address1;
    String address2;
    String city;
    String pincode;
    String dob;
    String gender;
    String about;
    String profileUrl;
    String learnerLocation;
    String locationLongitude;
    String locationLatitude;
    String createdModifiedDate;
    String readOnly;
    String archiveFlag;
    int clientId;
    String isUploaded;

    public BO_LEARNER_PROFILE_MASTER(Context context) {
        this.mContext = context;
        mdb = new DBHandler(mContext);
    }

    /**
     * Returns the first row of LEARNER_PROFILE_MASTER, or null if the table is empty or the query
     * fails.
     */
    public BO_LEARNER_PROFILE_MASTER getDetails() {
        BO_LEARNER_PROFILE_MASTER sot = null;
        try {
            SQLiteDatabase db = mdb.getWritableDatabase();
            Cursor cursor = db.rawQuery("SELECT * FROM LEARNER_PROFILE_MASTER", null);
            if (cursor.moveToFirst()) {
                sot = new BO_LEARNER_PROFILE_MASTER(mContext);
                sot.id = cursor.getInt(0);
                sot.learnerId = cursor.getInt(1);
                sot.address1 = cursor.getString(2);
                sot.address2 = cursor.getString(3);
                sot.city = cursor.getString(4);
                sot.pincode = cursor.getString(5);
                sot.dob = cursor.getString(6);
                sot.gender = cursor.getString(7);
                sot.about = cursor.getString(8);
                sot.profileUrl = cursor.getString(9);
                sot.learnerLocation = cursor.getString(10);
                sot.locationLongitude = cursor.getString(11);
                sot.locationLatitude = cursor.getString(12);
                sot.createdModifiedDate = cursor.getString(13);
                sot.readOnly = cursor.getString(14);
                sot.archiveFlag = cursor.getString(15);
                sot.clientId = cursor.getInt(16);
                sot.isUploaded = cursor.getString(17);
            }
            cursor.close();
        } catch (Exception ex) {
            return null;
        }
        return sot;
    }
}
