/*
 * Models a row of the SQLite table SECTION_MASTER and runs the queries tied to it through a
 * DBHandler built from the Context. The list loaders build Section objects from the first three
 * columns. getChapterCount and getSectionPerformancePercentage read chapters and answered
 * questions for this object's id, and addSection writes the fields back. Methods that touch the
 * database need the Context constructor, since the no-argument one leaves mContext and mdb null.
 */
package com.pridator.shikuyaa_letslearn;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class Section {

    /**
     * totalQuestions, solvedQuestions, isBlocked and isCompleted are only set and read through
     * accessors; no query in this class fills them.
     */
    private int id, partId, totalQuestions, solvedQuestions;
    private String name, isBlocked, isCompleted, timeStamp;
    private char archiveFlag;
    Context mContext;
    DBHandler mdb;

    @Override
    public String toString() {
        return name;
    }

    /**
     * Leaves mContext and mdb null, so an object built this way only holds values; getSections()
     * builds its rows this way.
     */
    public Section() {
    }

    public Section(Context mContext) {
        this.mContext = mContext;
        this.mdb = new DBHandler(this.mContext);
    }

    /**
     * Returns every SECTION_MASTER row ordered by ID, reading columns 0, 1 and 2 as id, partId and
     * name, so it relies on the table's column order. No rows yield an empty list, and any
     * exception yields null. The rows come from the no-argument constructor and carry no database
     * handle.
     */
    public List<Section> getSections() {
        List<Section>  sectionList = null;
        try
        {
            sectionList = new ArrayList<>();
            String selectQuery = "SELECT * FROM SECTION_MASTER ORDER BY ID";

            SQLiteDatabase db = mdb.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);

            if (cursor.moveToFirst()) {
                do {
                    Section ob = new Section();
                    ob.setId(cursor.getInt(0));
                    ob.setPartId(cursor.getInt(1));
                    ob.setName(cursor.getString(2));
                    sectionList.add(ob);
                } while (cursor.moveToNext());
            }
            cursor.close();

        }catch(Exception ae){ sectionList = null; }
        return  sectionList;
    }

    /**
     * Uses the same mapping as getSections(), limited to the given part and to sections that have
     * at least one chapter referenced by QUESTION_MASTER. Here each row gets mContext and its own
     * DBHandler, so the results can run getChapterCount and the performance query.
     */
    public List<Section> getSections(int partId) {
        List<Section>  sectionList = null;
        try
        {
            sectionList = new ArrayList<>();
            String selectQuery = "SELECT * FROM SECTION_MASTER WHERE PART_ID='"+partId+"' AND ID IN (SELECT SECTION_ID FROM CHAPTER_MASTER WHERE  ID IN (SELECT CHAPTER_ID FROM QUESTION_MASTER) )  ORDER BY ID";

            SQLiteDatabase db = mdb.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);

            if (cursor.moveToFirst()) {
                do {
                    Section ob = new Section(mContext);
                    ob.setId(cursor.getInt(0));
                    ob.setPartId(cursor.getInt(1));
                    ob.setName(cursor.getString(2));
                    sectionList.add(ob);
                } while (cursor.moveToNext());
            }
            cursor.close();

        }catch(Exception ae){ sectionList = null; }
        return sectionList;
    }

    /**
     * Returns accuracy and score joined by $, each with two decimals, or an empty string on any
     * exception. Both passes count answered rows (IS_DONE='Y') for this section's chapters and
     * sort each correct answer, where ANSWER equals USER_ANSWER, by time. An answer is quick at no
     * more than a quarter of the allowed seconds and late above three quarters, and moderate
     * otherwise; for 60 allowed seconds, 15 or fewer is quick and over 45 is late.
     */
    public String getSectionPerformancePercentage() {

        String selectQuery;
        Cursor cursor;
        double TotalTrueAnsSec_C=0,TrueAnsSecond_C=0,Performance_All=0;
        int TrueAnsSecondQuickCount_C=0,TrueAnsSecondMoCount_C=0,TrueAnsSecondLateCount_C=0;
        float FINAL_SCORE_C=0;
        try {
            // First pass covers questions of type 2, whose allowed time comes from their
            // difficulty level.
            selectQuery = "SELECT ANSWER,USER_ANSWER,SECONDS,DIFFICULTY_LEVEL_ID FROM QUESTION_MASTER WHERE QUESTION_TYPE_ID='2' AND CHAPTER_ID IN (SELECT ID FROM CHAPTER_MASTER WHERE SECTION_ID ='" + getId() + "') AND IS_DONE='Y' ORDER BY ID";
            mdb = new DBHandler(mContext);
            SQLiteDatabase db = mdb.getWritableDatabase();
            cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    ++TotalTrueAnsSec_C;
                    if(cursor.getString(0).equals(cursor.getString(1))){
                        DifficultyLevel obj = new DifficultyLevel(mContext);
                        int TotalSec=obj.getDifficultyLevelSeconds(cursor.getInt(3));
                        ++TrueAnsSecond_C;

                        // Integer division truncates, so 50 allowed seconds gives a quick limit of
                        // 12 and a moderate limit of (int) 37.5 = 37.
                        int TotalSecQuick = TotalSec/4;
                        int TotalSecModerate= (int) ((float) TotalSec/4*3);

                        if(cursor.getInt(2)<= TotalSecQuick){
                            ++TrueAnsSecondQuickCount_C;
                        }else if(cursor.getInt(2)> TotalSecModerate){
                            ++TrueAnsSecondLateCount_C;
                        }else{
                            ++TrueAnsSecondMoCount_C;
                        }
                    }
                } while (cursor.moveToNext());

                // Quick and late correct answers count half toward the timing score
                float TotalCount_C=(int)TotalTrueAnsSec_C;
                float TrueAnsSecondQuickPer_C=TrueAnsSecondQuickCount_C/TotalCount_C*100/2;
                float TrueAnsSecondMoPer_C=TrueAnsSecondMoCount_C/TotalCount_C*100;
                float TrueAnsSecondLatePer_C=TrueAnsSecondLateCount_C/TotalCount_C*100/2;
                float TrueAnsSecondPer_C=(float)TrueAnsSecond_C/TotalCount_C*100;
                // Example: with 4 answered and 3 correct (1 quick, 1 moderate, 1 late), the parts
                // are quick 12.5, moderate 25 and late 12.5, so timing is 50 / 2 = 25. Accuracy is
                // 75, so the score is (25 + 75) / 2 = 50 and Performance_All is 75.
                float FINAL_SCORE_PER_C=(TrueAnsSecondQuickPer_C+TrueAnsSecondMoPer_C+TrueAnsSecondLatePer_C)/2;
                FINAL_SCORE_C=(FINAL_SCORE_PER_C+TrueAnsSecondPer_C)/2;
                Performance_All=TrueAnsSecond_C/TotalTrueAnsSec_C*100;
            }
            cursor.close();

            double TotalTrueAnsSec_T=0,TrueAnsSecond_T=0,Performance_T=0;
            int TrueAnsSecondQuickCount_T=0,TrueAnsSecondMoCount_T=0,TrueAnsSecondLateCount_T=0;
            float FINAL_SCORE_T=0;
            // Second pass covers test questions, which carry their own allowed seconds in
            // QUESTION_TIME; it reuses db after the first cursor is closed.
            selectQuery = "SELECT ANSWER,USER_ANSWER,SECONDS,QUESTION_TIME FROM TEST_QUESTION_MASTER WHERE CHAPTER_ID IN (SELECT ID FROM CHAPTER_MASTER WHERE SECTION_ID ='" + getId() + "') AND IS_DONE='Y' ORDER BY ID";
            cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    ++TotalTrueAnsSec_T;

                    if(cursor.getString(0).equals(cursor.getString(1))){
                        int TotalSec=cursor.getInt(3);
                        ++TrueAnsSecond_T;
                        int MulQuickSec = TotalSec/4;
                        int MulModerateSec= (int) ((float) TotalSec/4*3);
                        if(cursor.getInt(2)<= MulQuickSec){
                            ++TrueAnsSecondQuickCount_T;
                        }else if(cursor.getInt(2)> MulModerateSec){
                            ++TrueAnsSecondLateCount_T;
                        }else{
                            ++TrueAnsSecondMoCount_T;
                        }
                    }
                } while (cursor.moveToNext());

                float TotalCount_T=(int)TotalTrueAnsSec_T;
                float TrueAnsSecondQuickPer_T=TrueAnsSecondQuickCount_T/TotalCount_T*100/2;
                float TrueAnsSecondMoPer_T=TrueAnsSecondMoCount_T/TotalCount_T*100;
                float TrueAnsSecondLatePer_T=TrueAnsSecondLateCount_T/TotalCount_T*100/2;
                float TrueAnsSecondPer_T=(float)TrueAnsSecond_T/TotalCount_T*100;
                float FINAL_SCORE_PER_T=(TrueAnsSecondQuickPer_T+TrueAnsSecondMoPer_T+TrueAnsSecondLatePer_T)/2;
                FINAL_SCORE_T=(FINAL_SCORE_PER_T+TrueAnsSecondPer_T)/2;
                Performance_T=TrueAnsSecond_T/TotalTrueAnsSec_T*100;
            }
            cursor.close();
            // The two passes are averaged with equal weight only when the test table has answered
            // rows. If the first pass found none, its zeros still enter the average, so a test
            // accuracy of 80 gives 40.
            if(TotalTrueAnsSec_T>0)
            {
                Performance_All=(Performance_All+Performance_T)/2;
                FINAL_SCORE_C=(FINAL_SCORE_C+FINAL_SCORE_T)/2;
            }

            // String.format without a Locale uses the device default for the decimal separator.
            return String.format("%.2f",Performance_All)+"$"+String.format("%.2f",FINAL_SCORE_C);
        }catch (Exception ae){  return "";}

    }

    /**
     * Counts this section's chapters that have at least one question in QUESTION_MASTER. It needs
     * mdb, and any failure, including a null mdb, is caught and returns 0.
     */
    public Integer getChapterCount() {
        Integer count = 0;
        try
        {
            String selectQuery = "SELECT COUNT(*) FROM CHAPTER_MASTER WHERE SECTION_ID='" + id + "' AND ID IN (SELECT CHAPTER_ID FROM QUESTION_MASTER) ";
            SQLiteDatabase db = mdb.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);

            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        }catch(Exception ae){ }
        return count;
    }

    /**
     * Syncs this object into SECTION_MASTER by id. With archive flag T, an existing row is deleted
     * and a missing one is skipped. Otherwise an existing row gets PART_ID, NAME and TIMESTAMP
     * updated, and a missing one is inserted with its ID. Exceptions are not caught here, and the
     * database is closed at the end.
     */
    public void addSection() {
        SQLiteDatabase db = mdb.getWritableDatabase();
        ContentValues values;
        String table = "SECTION_MASTER";
        String[] IDarray = new String[1];

        boolean isRecordPresent = mdb.isRecordPresent(table, "ID=" + String.valueOf(getId()));
        if (isRecordPresent) {
            if (String.valueOf(getArchiveFlag()).equals("T")) {
                db.delete(table, "id=?", new String[]{String.valueOf(getId())});
            } else {
                IDarray[0] = String.valueOf(getId());
                values = new ContentValues();

                values.put("PART_ID", getPartId());
                values.put("NAME", getName());
                values.put("TIMESTAMP", getTimeStamp());

                db.update(table, values, "id=?", IDarray);
            }
        } else {
            if (!String.valueOf(getArchiveFlag()).equals("T")) {
                values = new ContentValues();

                values.put("ID", getId());
                values.put("PART_ID", getPartId());
                values.put("NAME", getName());
                values.put("TIMESTAMP", getTimeStamp());

                db.insert(table, null, values);
            }
        }
        db.close();
    }

    /**
     * Sets every field that addSection writes, plus the archiveFlag it branches on, and opens a
     * DBHandler for it.
     */
    public Section(Context mContext, int id, int partId, String name, String timeStamp, char archiveFlag) {
        this.mContext = mContext;
        this.mdb = new DBHandler(this.mContext);
        this.id = id;
        this.partId = partId;
        this.name = name;
        this.archiveFlag = archiveFlag;
        this.timeStamp = timeStamp;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPartId() {
        return partId;
    }

    public void setPartId(int partId) {
        this.partId = partId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public int getTotalQuestions() {
        return totalQuestions;
    }

    public void setTotalQuestions(int totalQuestions) {
        this.totalQuestions = totalQuestions;
    }

    public int getSolvedQuestions() {
        return solvedQuestions;
    }

    public void setSolvedQuestions(int solvedQuestions) {
        this.solvedQuestions = solvedQuestions;
    }

    public String getIsCompleted() {
        return isCompleted;
    }

    public void setIsCompleted(String isCompleted) {
        this.isCompleted = isCompleted;
    }

    public String getIsBlocked() {
        return isBlocked;
    }

    public void setIsBlocked(String isBlocked) {
        this.isBlocked = isBlocked;
    }


}
