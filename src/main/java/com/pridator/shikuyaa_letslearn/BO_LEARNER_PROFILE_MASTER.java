package com.pridator.shikuyaa_letslearn;

import android.content.Context;
import android.database.Cursor;

/**
 * Row of LEARNER_PROFILE_MASTER, read from the local store as the other BO_ classes read theirs.
 * Its only caller keeps whether a row is there and reads none of its columns.
 */
public class BO_LEARNER_PROFILE_MASTER {

    Context mContext;
    DBHandler mdb;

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
            Cursor cursor = mdb.getWritableDatabase().rawQuery("SELECT * FROM LEARNER_PROFILE_MASTER", null);
            if (cursor.moveToFirst()) {
                sot = new BO_LEARNER_PROFILE_MASTER(mContext);
            }
            cursor.close();
        } catch (Exception ex) {
            return null;
        }
        return sot;
    }
}
