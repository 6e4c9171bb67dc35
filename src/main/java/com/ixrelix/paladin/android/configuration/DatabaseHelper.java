package com.ixrelix.paladin.android.configuration;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixrelix.paladin.android.PaladinLog;
import com.ixrelix.paladin.common.dao.organization.Organization;
import com.ixrelix.paladin.common.error.PaladinException;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * Opens the "paladin" database. The static methods take a handle from the caller and never open or
 * close it. Each replace or read runs inside its own transaction.
 */
public class DatabaseHelper extends SQLiteOpenHelper
{
	// database versioning
	private static final int DATABASE_VERSION = 1;
	public static final String DATABASE_NAME = "paladin";
	private static final String TAG = "DatabaseHelper";

	public static final String TABLE_CONFIG_NAME = "config";
	public static final String TABLE_CONFIG_COLUMN_NAME = "uri";
	
	public static final String TABLE_ORGANIZATIONS_NAME = "organizations";
	public static final String TABLE_ORGANIZATIONS_COLUMN_NAME = "name";

	public static final String TABLE_USAGE_NAME = "usage";
	public static final String TABLE_USAGE_COLUMN_NAME_RECEIVED = "received";
	public static final String TABLE_USAGE_COLUMN_NAME_SENT = "sent";
	
	public static final String TABLE_SETTINGS_NAME = "settings";
	public static final String TABLE_SETTINGS_COLUMN_NAME_NAME = "name";
	public static final String TABLE_SETTINGS_COLUMN_NAME_VALUE = "value";

	/*
	 * Constructor
	 */
	
	public DatabaseHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public void onCreate(SQLiteDatabase db)
	{
		PaladinLog.d(TAG, "creating tables");
		// No table has a key or unique constraint, so nothing stops duplicate setting names or
		// several usage rows. The put methods delete before inserting to keep a single copy.
		db.execSQL("CREATE TABLE " + TABLE_SETTINGS_NAME + "(" + TABLE_SETTINGS_COLUMN_NAME_NAME + " STRING, " + TABLE_SETTINGS_COLUMN_NAME_VALUE + " STRING );");
		db.execSQL("CREATE TABLE " + TABLE_USAGE_NAME + "(" + TABLE_USAGE_COLUMN_NAME_RECEIVED + " LONG, " + TABLE_USAGE_COLUMN_NAME_SENT + " LONG);");
		db.execSQL("CREATE TABLE " + TABLE_ORGANIZATIONS_NAME + "(" + TABLE_ORGANIZATIONS_COLUMN_NAME + " STRING );");
		db.execSQL("CREATE TABLE " + TABLE_CONFIG_NAME + "(" + TABLE_CONFIG_COLUMN_NAME + " STRING );");
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		PaladinLog.w(TAG, "upgrading database from version " + oldVersion + " to " + newVersion);
		// Any version change drops all four tables, losing settings, usage totals, organizations
		// and the URI.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SETTINGS_NAME + ";");
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_USAGE_NAME + ";");
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_ORGANIZATIONS_NAME + ";");
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONFIG_NAME + ";");
		onCreate(db);
	}
	
	@Override
	public void close()
	{
		// A failure while closing is only printed, never passed to the caller.
		try
		{
			super.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void setURI(SQLiteDatabase db, String uri) throws PaladinException
	{
		try
		{
			// Delete first so the config table holds at most one row, the one getURI reads.
			db.execSQL("DELETE FROM " + TABLE_CONFIG_NAME );
			ContentValues values = new ContentValues();
			values.clear();
			values.put(TABLE_CONFIG_COLUMN_NAME, uri);
			db.insert(TABLE_CONFIG_NAME, null, values);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
			throw new PaladinException("DATABASE");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new PaladinException("INTERNAL");
		}
	}
	
	/**
	 * Returns null when no URI has been stored.
	 */
	public String getURI(SQLiteDatabase db) throws PaladinException
	{
		String uri = null;
		
		ContentValues result = new ContentValues();
		result.clear();
		try
		{
			// retrieve all values
			String query = "SELECT  * FROM " + TABLE_CONFIG_NAME;
	        Cursor cursor = db.rawQuery(query, null);
	 
	        // move to the first row
	        if(cursor != null)
	        {
	        		cursor.moveToFirst();
	        }
	 
	        // check if we have any uri at all
	        if(cursor.getCount() > 0)
	        {
	        		// Column 0 is uri, the only column of the config table.
	        		uri = cursor.getString(0);
	        }
	        cursor.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new PaladinException("INTERNAL");
		}
		// return the result
		return uri;
	}
	
	/*
	 * Methods to store and retrieve settings
	 */
	
	public static ContentValues getSettings(SQLiteDatabase db) throws PaladinException
	{
		// define the output
		ContentValues result = new ContentValues();
		result.clear();
		// define an auxiliary structure
		Cursor cursor = null;
		// Each row becomes one entry, with both name and value as strings. If a name appears in
		// several rows, the last row read wins because put replaces it. An empty table yields an
		// empty result.
		try
		{
			// define the columns to retrieve
			String[] cols =
			{
				TABLE_SETTINGS_COLUMN_NAME_NAME,
				TABLE_SETTINGS_COLUMN_NAME_VALUE
			};
			
			// start transacting with the database
			db.beginTransaction();
			
			// retrieve all values
			cursor = db.query(TABLE_SETTINGS_NAME, cols, null, null, null, null, null);
			
			PaladinLog.d(TAG, "found " + cursor.getColumnCount() + " columns");
			PaladinLog.d(TAG, "found " + cursor.getCount() + " rows");

			// move to the first row
			if(cursor != null && cursor.moveToFirst())
			{
				// run through all the rows
				while(!cursor.isAfterLast())
				{
					PaladinLog.d(TAG, "adding [" + cursor.getString(cursor.getColumnIndex(TABLE_SETTINGS_COLUMN_NAME_NAME)) + ", " + cursor.getString(cursor.getColumnIndex(TABLE_SETTINGS_COLUMN_NAME_VALUE)) + "]");
					result.put(cursor.getString(cursor.getColumnIndex(TABLE_SETTINGS_COLUMN_NAME_NAME)), cursor.getString(cursor.getColumnIndex(TABLE_SETTINGS_COLUMN_NAME_VALUE)));
					// move to the next row
					cursor.moveToNext();
				}
				cursor.close();
			}
			else
			{
				// get rid of the cursor
				if (cursor != null)
				{
					cursor.close();
				}
				// notice
				PaladinLog.d(TAG, "could not find information");
			}
			
			// finish transacting with the database
			db.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			// give the error feedback
			e.printStackTrace();
			throw new PaladinException("INTERNAL");		
		}
		finally
		{
			// make sure to end the transaction
			if(db != null)
			{
				// endTransaction only runs when beginTransaction succeeded. Without
				// setTransactionSuccessful it rolls back, which for a read changes nothing.
				if(db.inTransaction())
				{
					db.endTransaction();
				}
			}
		}
		// return the result
		return result;
	}
	
	/**
	 * Replaces every setting in one transaction: if any insert fails, the delete is rolled back as
	 * well and the old settings remain. Values are stored through toString, so their type is lost.
	 * A null value throws NullPointerException and ends as INTERNAL.
	 */
	public static void putContext(SQLiteDatabase db, ContentValues configuration) throws PaladinException
	{
		try
		{
			// start the transaction
			db.beginTransaction();

			// clear the table
			db.execSQL("DELETE FROM " + TABLE_SETTINGS_NAME);
		
			// get the values
			Iterator<Map.Entry<String, Object>> iterator = configuration.valueSet().iterator();
			
			// process all the key value sets
			ContentValues setting = new ContentValues();
			while(iterator.hasNext())
			{
				// transfer the entry
				setting.clear();
				Map.Entry<String, Object> entry = iterator.next();
				setting.put(DatabaseHelper.TABLE_SETTINGS_COLUMN_NAME_NAME, entry.getKey().toString());
				setting.put(DatabaseHelper.TABLE_SETTINGS_COLUMN_NAME_VALUE, entry.getValue().toString());
				long id = db.insertOrThrow(DatabaseHelper.TABLE_SETTINGS_NAME, null, setting);
				// insertOrThrow already throws on failure, and a row id is otherwise at least 1.
				if(id <= 0)
				{
					throw new PaladinException("DATABASE");
				}
				PaladinLog.d(TAG, "Added values at row " + id);				
			}
			
			// finish transacting with the database
			if(db != null)
			{
				db.setTransactionSuccessful();
			}
		}
		catch(PaladinException e)
		{
			// hand off exception
			throw new PaladinException(e.getMessage());
		}
		catch(SQLException e)
		{
			e.printStackTrace();
			throw new PaladinException("DATABASE");
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new PaladinException("INTERNAL");
		}
		finally
		{
			// make sure to end the transaction
			if(db != null)
			{
				if(db.inTransaction())
				{
					db.endTransaction();
				}
			}
		}
	}
	
	/**
	 * Replaces the organization list in one transaction, storing only names. A null collection
	 * fails after the transaction begins, rolls back and leaves the old list.
	 */
	public static void putOrganizations(SQLiteDatabase db, Collection<Organization> organizations) throws PaladinException
	{
		try
		{
			// start the transaction
			db.beginTransaction();

			// clear the table
			db.execSQL("DELETE FROM " + TABLE_ORGANIZATIONS_NAME);
		
			// get the values
			Iterator<Organization> iterator = organizations.iterator();
			
			// process all the organizations
			ContentValues organization = new ContentValues();
			while(iterator.hasNext())
			{
				// transfer the entry
				organization.clear();
				organization.put(TABLE_ORGANIZATIONS_COLUMN_NAME, iterator.next().getName());
				long id = db.insertOrThrow(TABLE_ORGANIZATIONS_NAME, null, organization);
				if(id <= 0)
				{
					throw new PaladinException("DATABASE");
				}
				PaladinLog.d(TAG, "Added values at row " + id);				
			}
			
			// finish transacting with the database
			if(db != null)
			{
				db.setTransactionSuccessful();
			}
		}
		catch(PaladinException e)
		{
			// hand off exception
			throw new PaladinException(e.getMessage());
		}
		catch(SQLException e)
		{
			e.printStackTrace();
			throw new PaladinException("DATABASE");
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new PaladinException("INTERNAL");
		}
		finally
		{
			// make sure to end the transaction
			if(db != null)
			{
				if(db.inTransaction())
				{
					db.endTransaction();
				}
			}
		}
	}
	
	public static Collection<Organization> getOrganizations(SQLiteDatabase db) throws PaladinException
	{
		// define the output
		Collection<Organization> result = new LinkedList<Organization>();
		
		// define an auxiliary structure
		Cursor cursor = null;
		try
		{
			// define the columns to retrieve
			String[] cols =
			{
				TABLE_ORGANIZATIONS_COLUMN_NAME
			};
			
			// start transacting with the database
			db.beginTransaction();
			
			// retrieve all values
			cursor = db.query(TABLE_ORGANIZATIONS_NAME, cols, null, null, null, null, null);
			
			PaladinLog.d(TAG, "found " + cursor.getColumnCount() + " columns");
			PaladinLog.d(TAG, "found " + cursor.getCount() + " rows");

			// move to the first row
			if(cursor != null && cursor.moveToFirst())
			{
				// run through all the rows
				while(!cursor.isAfterLast())
				{
					PaladinLog.d(TAG, "adding organization: " + cursor.getString(cursor.getColumnIndex(TABLE_ORGANIZATIONS_COLUMN_NAME)));
					// Only the name is restored, and the second constructor argument is always
					// null here. The query has no ORDER BY, so the order is whatever SQLite
					// returns.
					result.add(new Organization(cursor.getString(cursor.getColumnIndex(TABLE_ORGANIZATIONS_COLUMN_NAME)), null));
					// move to the next row
					cursor.moveToNext();
				}
				cursor.close();
			}
			else
			{
				// get rid of the cursor
				if (cursor != null)
				{
					cursor.close();
				}
				// notice
				PaladinLog.d(TAG, "could not find information");
			}
			
			// finish transacting with the database
			db.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			// give the error feedback
			e.printStackTrace();
			throw new PaladinException("INTERNAL");		
		}
		finally
		{
			// make sure to end the transaction
			if(db != null)
			{
				if(db.inTransaction())
				{
					db.endTransaction();
				}
			}
		}
		// return the result
		return result;
	}

	/**
	 * Adds the given counters to the stored totals and writes them back as the single usage row.
	 * For example, stored received 100 plus given 40 stores 140. A null counter keeps the stored
	 * value. The passed object is updated to hold the new totals.
	 */
	public static void putUsage(SQLiteDatabase db, PaladinUsage usage) throws PaladinException
	{
		// read the usage stored so far
		PaladinUsage stored = getUsage(db);
		// getUsage has already run and ended its own transaction, so the read and this write are
		// not one atomic step.
		try
		{
			// start the transaction
			db.beginTransaction();

			// define an object containing the values
			ContentValues usageValues = new ContentValues();
			
			// prepare and store the values
			if(usage.getReceived() != null)
			{
				// stored.getReceived() is never null because getUsage always sets both fields.
				usage.setReceived(usage.getReceived() + stored.getReceived());
			}
			else
			{
				usage.setReceived(stored.getReceived());
			}
			usageValues.put(TABLE_USAGE_COLUMN_NAME_RECEIVED, usage.getReceived());
			if(usage.getSent() != null)
			{
				usage.setSent(usage.getSent() + stored.getSent());
			}
			else
			{
				usage.setSent(stored.getSent());
			}
			usageValues.put(TABLE_USAGE_COLUMN_NAME_SENT, usage.getSent());
			// show this in the log file
			PaladinLog.d(TAG, "inserting values " + usageValues.toString());
			
			// clear the table
			db.execSQL("DELETE FROM " + TABLE_USAGE_NAME);
			
			// store the values
			long id = db.insertOrThrow(TABLE_USAGE_NAME, null, usageValues);
			if(id <= 0)
			{
				throw new PaladinException("DATABASE");
			}
			PaladinLog.d(TAG, "Added values at row " + id);			
			
			// finish transacting with the database
			if(db != null)
			{
				db.setTransactionSuccessful();
			}
		}
		catch(PaladinException e)
		{
			// hand off exception
			throw new PaladinException(e.getMessage());
		}
		catch(SQLException e)
		{
			e.printStackTrace();
			throw new PaladinException("DATABASE");
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new PaladinException("INTERNAL");
		}
		finally
		{
			// make sure to end the transaction
			if(db != null)
			{
				if(db.inTransaction())
				{
					db.endTransaction();
				}
			}
		}
	}
	
	/**
	 * Returns the totals from the first usage row, or 0 for both when the table is empty. Errors
	 * are not printed, only mapped to INTERNAL.
	 */
	public static PaladinUsage getUsage(SQLiteDatabase db) throws PaladinException
	{
		// define the output
		PaladinUsage usage = new PaladinUsage();
		
		// define an auxiliary structure
		Cursor cursor = null;
		try
		{
			// define the columns to retrieve
			String[] cols =
			{
				TABLE_USAGE_COLUMN_NAME_RECEIVED,
				TABLE_USAGE_COLUMN_NAME_SENT
			};

			// start transacting with the database
			db.beginTransaction();
			
			// retrieve all values
			cursor = db.query(TABLE_USAGE_NAME, cols, null, null, null, null, null);

			PaladinLog.d(TAG, "found " + cursor.getColumnCount() + " columns");
			PaladinLog.d(TAG, "found " + cursor.getCount() + " rows");

			// move to the first row
			if(cursor != null && cursor.moveToFirst())
			{
				usage.setReceived(cursor.getLong(cursor.getColumnIndex(TABLE_USAGE_COLUMN_NAME_RECEIVED)));
				usage.setSent(cursor.getLong(cursor.getColumnIndex(TABLE_USAGE_COLUMN_NAME_SENT)));
			}
			else
			{
				usage.setReceived(0l);
				usage.setSent(0l);
				// notice
				PaladinLog.d(TAG, "could not find information");
			}
			
			// finish transacting with the database
			db.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			throw new PaladinException("INTERNAL");		
		}
		finally
		{
			// close the cursor
			if(cursor != null)
			{
				cursor.close();
			}
			// make sure to end the transaction
			if(db != null && db.isOpen())
			{
				// The isOpen check keeps endTransaction off a closed handle.
				if(db.inTransaction())
				{
					db.endTransaction();
				}
			}
		}
		// return the result
		return usage;
	}
	
	/**
	 * Removes all usage rows, since the where clause "1" is true for every row. Afterwards
	 * getUsage returns 0 for both totals and putUsage counts from zero.
	 */
	public static void clearUsage(SQLiteDatabase db) throws PaladinException
	{
		try
		{
			// start the transaction
			db.beginTransaction();
			
			// remove all rows
			db.delete(TABLE_USAGE_NAME, "1", null);

			// finish transacting with the database
			if(db != null)
			{
				db.setTransactionSuccessful();
			}
		}
		catch(SQLException e)
		{
			e.printStackTrace();
			throw new PaladinException("DATABASE");
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new PaladinException("INTERNAL");
		}
		finally
		{
			// make sure to end the transaction
			if(db != null)
			{
				if(db.inTransaction())
				{
					db.endTransaction();
				}
			}
		}
	}
}
