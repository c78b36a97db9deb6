/*
 * Maps one row of the COURSE_MASTER SQLite table to a plain object and back. An instance built
 * with a Context carries its own DBHandler. The read methods use it to rebuild objects from rows
 * by fixed column position, and the write methods use it to store every field. getMaxId proposes
 * the next ID, getDetails and getAll read rows, add updates the row with the same ID or inserts
 * one, and addDirect inserts without checking. Both write methods close the database handle when
 * done.
 */
package com.pridator.shikuyaa_letslearn;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class BO_COURSE_MASTER {
	/**
	 * Set only by the Context constructors. On an instance made with the no-argument constructor
	 * it stays null, so getMaxId then answers 1, getDetails and getAll answer null, and add and
	 * addDirect throw.
	 */
	public DBHandler mdb;
	public Context mContext;
	public int id;
	/**
	 * Dates are kept as strings exactly as they are read from or written to the table; no parsing
	 * or format check happens here.
	 */
	public String name, description, startDate, endDate;
	public float courseFee;
	/**
	 * These flags, like those declared further down, are plain strings copied to and from their
	 * columns without interpretation.
	 */
	public String isActive, promoImgUrl, promoVideoUrl;
	public int clientId;

	public String getIsMockPurchasable() {
		return isMockPurchasable;
	}

	public void setIsMockPurchasable(String isMockPurchasable) {
		this.isMockPurchasable = isMockPurchasable;
	}

	/**
	 * Each of these maps to a column of the same name in upper snake case, as used by add and
	 * addDirect.
	 */
	public String createdModifiedDate, archiveFlag, readOnly, isUploaded,isMockAvailable,isFreeTrialAvailable,isMockPurchasable;

	public String getIsFreeTrialAvailable() {
		return isFreeTrialAvailable;
	}

	public void setIsFreeTrialAvailable(String isFreeTrialAvailable) {
		this.isFreeTrialAvailable = isFreeTrialAvailable;
	}

	public String getIsMockAvailable() {
		return isMockAvailable;
	}

	public void setIsMockAvailable(String isMockAvailable) {
		this.isMockAvailable = isMockAvailable;
	}

	/**
	 * Leaves mContext and mdb null, so the object can only hold data and cannot run any query
	 * itself.
	 */
	public BO_COURSE_MASTER() {

	}

	public BO_COURSE_MASTER(Context context) {
		mContext = context;
		mdb = new DBHandler(mContext);
	}

	/**
	 * Builds a complete row in one call, ready for add or addDirect. It also creates its own
	 * DBHandler from the given context.
	 */
	public BO_COURSE_MASTER(Context context, int id, String name,
			String description, String startDate, String endDate,
			float courseFee, String isActive, String promoImgUrl,
			String promoVideoUrl, int clientId, String createdModifiedDate,
			String archiveFlag, String readOnly, String isUploaded,
			String isMockAvailable,String isFreeTrialAvailable,String isMockPurchasable) {
		super();
		mContext = context;
		mdb = new DBHandler(context);
		this.id = id;
		this.name = name;
		this.description = description;
		this.startDate = startDate;
		this.endDate = endDate;
		this.courseFee = courseFee;
		this.isActive = isActive;
		this.promoImgUrl = promoImgUrl;
		this.promoVideoUrl = promoVideoUrl;
		this.clientId = clientId;
		this.createdModifiedDate = createdModifiedDate;
		this.archiveFlag = archiveFlag;
		this.readOnly = readOnly;
		this.isUploaded = isUploaded;
		this.isMockAvailable=isMockAvailable;
		this.isFreeTrialAvailable=isFreeTrialAvailable;
		this.isMockPurchasable=isMockPurchasable;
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public float getCourseFee() {
		return courseFee;
	}

	public void setCourseFee(float courseFee) {
		this.courseFee = courseFee;
	}

	public String getIsActive() {
		return isActive;
	}

	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}

	public String getPromoImgUrl() {
		return promoImgUrl;
	}

	public void setPromoImgUrl(String promoImgUrl) {
		this.promoImgUrl = promoImgUrl;
	}

	public String getPromoVideoUrl() {
		return promoVideoUrl;
	}

	public void setPromoVideoUrl(String promoVideoUrl) {
		this.promoVideoUrl = promoVideoUrl;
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

	/**
	 * Returns one more than the largest stored ID; for example, IDs 3, 7 and 9 give 10. MAX over
	 * an empty table still yields one row holding NULL, which the cursor reads as 0, so the result
	 * is 1. Any error also gives 1.
	 */
	public int getMaxId() {
		Cursor cursor = null;
		try {
			String sql = "SELECT MAX(ID) FROM COURSE_MASTER";
			SQLiteDatabase db = mdb.getWritableDatabase();
			cursor = db.rawQuery(sql, null);
			if (cursor.moveToFirst())
				return 1 + cursor.getInt(0);
			else
				return 1;

		} catch (Exception e) {
			return 1;
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * Returns the row with this ID, or null when no row matches or the query throws.
	 */
	public BO_COURSE_MASTER getDetails(int id) {
		Cursor cursor = null;
		try {
			String sql = "SELECT * FROM COURSE_MASTER " + "WHERE ID="
					+ String.valueOf(id);
			// A writable handle is requested even though this method only reads.
			SQLiteDatabase db = mdb.getWritableDatabase();

			cursor = db.rawQuery(sql, null);

			// Columns are read by position from SELECT *, so these indexes depend on the table's
			// physical column order. Client ID sits at 12, while the date and flags occupy 9 to 11
			// and 13 to 16. Adding or reordering columns shifts every index here and in getAll.
			if (cursor.moveToFirst()) {
				// Each result gets its own DBHandler through the Context constructor, so a
				// returned object can call add directly.
				BO_COURSE_MASTER mObject = new BO_COURSE_MASTER(mContext);
				mObject.setId(cursor.getInt(0));
				mObject.setName(cursor.getString(1));
				mObject.setDescription(cursor.getString(2));
				mObject.setStartDate(cursor.getString(3));
				mObject.setEndDate(cursor.getString(4));
				mObject.setCourseFee(cursor.getFloat(5));
				mObject.setIsActive(cursor.getString(6));
				mObject.setPromoImgUrl(cursor.getString(7));
				mObject.setPromoVideoUrl(cursor.getString(8));

				mObject.setClientId(cursor.getInt(12));
				mObject.setCreatedModifiedDate(cursor.getString(9));

				mObject.setReadOnly(cursor.getString(10));
				mObject.setArchiveFlag(cursor.getString(11));

				mObject.setIsUploaded(cursor.getString(13));
				mObject.setIsMockAvailable(cursor.getString(14));
				mObject.setIsFreeTrialAvailable(cursor.getString(15));

				mObject.setIsMockPurchasable(cursor.getString(16));

				return mObject;
			}
		} catch (Exception excep) {
			return null;
		} finally {
			if (cursor != null)
				cursor.close();
		}
		// Reached only when the cursor holds no row, meaning no course has this ID.
		return null;
	}

	/**
	 * Lists every course with the highest ID first. An empty table gives an empty list, while a
	 * failure gives null, so callers must handle both cases.
	 */
	public List<BO_COURSE_MASTER> getAll() {
		Cursor cursor = null;
		try {
			List<BO_COURSE_MASTER> objList = new ArrayList<BO_COURSE_MASTER>();
			String sql = "SELECT * FROM COURSE_MASTER order by ID desc";
			SQLiteDatabase db = mdb.getWritableDatabase();

			cursor = db.rawQuery(sql, null);
			// The moveToFirst check guards the do-while loop, which would otherwise read from an
			// empty cursor before testing moveToNext.
			if (cursor.moveToFirst()) {
				do {
					BO_COURSE_MASTER mObject = new BO_COURSE_MASTER(mContext);
					mObject.setId(cursor.getInt(0));
					mObject.setName(cursor.getString(1));
					mObject.setDescription(cursor.getString(2));
					mObject.setStartDate(cursor.getString(3));
					mObject.setEndDate(cursor.getString(4));
					mObject.setCourseFee(cursor.getFloat(5));
					mObject.setIsActive(cursor.getString(6));
					mObject.setPromoImgUrl(cursor.getString(7));
					mObject.setPromoVideoUrl(cursor.getString(8));

					mObject.setClientId(cursor.getInt(12));
					mObject.setCreatedModifiedDate(cursor.getString(9));

					mObject.setReadOnly(cursor.getString(10));
					mObject.setArchiveFlag(cursor.getString(11));

					mObject.setIsUploaded(cursor.getString(13));
					mObject.setIsMockAvailable(cursor.getString(14));
					mObject.setIsFreeTrialAvailable(cursor.getString(15));
					mObject.setIsMockPurchasable(cursor.getString(16));
					objList.add(mObject);

				} while (cursor.moveToNext());
			}
			return objList;
		} catch (Exception e) {
			return null;
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * Upsert keyed on ID. When a row with this ID exists, every other column is overwritten from
	 * this object's fields. Otherwise a new row is inserted with the ID this object holds, so
	 * callers set the ID first, for example from getMaxId.
	 */
	public void add() {
		SQLiteDatabase db = mdb.getWritableDatabase();

		// The presence check receives the ID inside a where string, while the update below binds
		// it through whereArgs instead.
		if (mdb.isRecordPresent("COURSE_MASTER", "ID=" + String.valueOf(getId())))
		{
			String whereClause = "ID=?";
			String whereArgs[] = { String.valueOf(getId()) };

			// ID is left out of the update values because it only selects which row to change.
			ContentValues c = new ContentValues();

			c.put("NAME", getName());
			c.put("DESCRIPTION", getDescription());
			c.put("START_DATE", getStartDate());
			c.put("END_DATE", getEndDate());
			c.put("COURSE_FEE", getCourseFee());
			c.put("IS_ACTIVE", getIsActive());
			c.put("PROMO_IMG_URL", getPromoImgUrl());
			c.put("PROMO_VIDEO_URL", getPromoVideoUrl());
			c.put("CLIENT_ID", getClientId());
			c.put("CREATED_MODIFIED_DATE", getCreatedModifiedDate());
			c.put("READ_ONLY", getReadOnly());
			c.put("ARCHIVE_FLAG", getArchiveFlag());
			c.put("IS_UPLOADED", getIsUploaded());
			c.put("IS_MOCK_AVAILABLE", getIsMockAvailable());
			c.put("IS_FREE_TRIAL_AVAILABLE", getIsFreeTrialAvailable());
			c.put("IS_MOCK_PURCHASABLE", getIsMockPurchasable());

			db.update("COURSE_MASTER", c, whereClause, whereArgs);
		} else
		{

			// The insert branch lists the same columns as the update, plus ID.
			ContentValues c = new ContentValues();

			c.put("ID", getId());
			c.put("NAME", getName());
			c.put("DESCRIPTION", getDescription());
			c.put("START_DATE", getStartDate());
			c.put("END_DATE", getEndDate());
			c.put("COURSE_FEE", getCourseFee());
			c.put("IS_ACTIVE", getIsActive());
			c.put("PROMO_IMG_URL", getPromoImgUrl());
			c.put("PROMO_VIDEO_URL", getPromoVideoUrl());
			c.put("CLIENT_ID", getClientId());
			c.put("CREATED_MODIFIED_DATE", getCreatedModifiedDate());
			c.put("READ_ONLY", getReadOnly());
			c.put("ARCHIVE_FLAG", getArchiveFlag());
			c.put("IS_UPLOADED", getIsUploaded());
			c.put("IS_MOCK_AVAILABLE", getIsMockAvailable());
			c.put("IS_FREE_TRIAL_AVAILABLE", getIsFreeTrialAvailable());
			c.put("IS_MOCK_PURCHASABLE", getIsMockPurchasable());

			try
			{
				db.insert("COURSE_MASTER", null, c);
				 
				
			}catch(Exception excep)
			{
				
				excep.toString();
				
			}
		}
		// The handle is closed after either branch, so each later method has to fetch a handle
		// again through getWritableDatabase.
		db.close();
	}
	
	/**
	 * Inserts without the presence check that add performs. It suits callers that already know the
	 * ID is not in the table. The row takes the ID this object holds.
	 */
	public void addDirect() {
		
			SQLiteDatabase db = mdb.getWritableDatabase();
 
			ContentValues c = new ContentValues();

			c.put("ID", getId());
			c.put("NAME", getName());
			c.put("DESCRIPTION", getDescription());
			c.put("START_DATE", getStartDate());
			c.put("END_DATE", getEndDate());
			c.put("COURSE_FEE", getCourseFee());
			c.put("IS_ACTIVE", getIsActive());
			c.put("PROMO_IMG_URL", getPromoImgUrl());
			c.put("PROMO_VIDEO_URL", getPromoVideoUrl());
			c.put("CLIENT_ID", getClientId());
			c.put("CREATED_MODIFIED_DATE", getCreatedModifiedDate());
			c.put("READ_ONLY", getReadOnly());
			c.put("ARCHIVE_FLAG", getArchiveFlag());
			c.put("IS_UPLOADED", getIsUploaded());
			c.put("IS_MOCK_AVAILABLE", getIsMockAvailable());
			c.put("IS_FREE_TRIAL_AVAILABLE", getIsFreeTrialAvailable());
			c.put("IS_MOCK_PURCHASABLE", getIsMockPurchasable());

			try
			{
				db.insert("COURSE_MASTER", null, c);
				 
				
			}catch(Exception excep)
			{
				
				excep.toString();
				
			}
		
		// Closed as in add, after the insert attempt whether or not it succeeded.
		db.close();
	}
}
