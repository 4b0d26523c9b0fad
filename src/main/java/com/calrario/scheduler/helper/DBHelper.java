/*
 * Stores alarm records in one SQLite table and maps them to and from ContactModel. Each method
 * gets a readable or writable database from the helper and runs one statement. Insert, update and
 * the full read close the connection afterwards. getAllRecords reads columns by position, so it
 * depends on the column order in onCreate.
 */
package com.calrario.scheduler.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DBHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "AlarmsWhatsapp.db";
    public static final String ALARM_TABLE_NAME = "whatsappAlarms";


    /**
     * These values equal the matching Constants keys, so the same name identifies a field in
     * Intents and in the table.
     */
    public static final String ALARM_COLUMN_ID = "id";
    public static final String ALARM_COLUMN_NAME = "name";
    public static final String ALARM_COLUMN_NUMBER = "number";
    public static final String ALARM_COLUMN_MESSAGE = "message";
    public static final String ALARM_COLUMN_ALARMTIME = "alarmtime";
    public static final String ALARM_COLUMN_PENDINGINTENT = "pendingintent";
    public static final String ALARM_COLUMN_ENABLED = "enabled";

    /**
     * Raising this number triggers onUpgrade, which drops the table and loses every stored row.
     */
    private static final int DATABASE_VERSION = 1;



    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    //note that SQLite will not create the table unless you make this call getWritableDatabase().
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every field, enabled and pendingintent included, is TEXT. Column positions 0 to 6 (id,
        // name, number, message, alarmtime, pendingintent, enabled) are what getAllRecords relies
        // on.
        String CREATE_CONTACTS_TABLE = "CREATE TABLE " + ALARM_TABLE_NAME + "(" +
                ALARM_COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + ALARM_COLUMN_NAME + " TEXT, "
                + ALARM_COLUMN_NUMBER + " TEXT, " + ALARM_COLUMN_MESSAGE + " TEXT, " + ALARM_COLUMN_ALARMTIME + " TEXT, "+ALARM_COLUMN_PENDINGINTENT+" TEXT, " + ALARM_COLUMN_ENABLED + " TEXT)";

        db.execSQL(CREATE_CONTACTS_TABLE);
    }

    /**
     * There is no migration: the table is dropped and recreated, so all existing records are lost.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + ALARM_TABLE_NAME);

        // Create tables again
        onCreate(db);
    }

    // This method is used to insert a new contact record into database
    public void insertContact(ContactModel contact) {
        // id is not put into the values, so AUTOINCREMENT assigns it. The new id is not returned,
        // so callers see it only by reading the rows again.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put(ALARM_COLUMN_NAME, contact.getName());
        cv.put(ALARM_COLUMN_NUMBER, contact.getNumber());
        cv.put(ALARM_COLUMN_MESSAGE, contact.getMessage());
        cv.put(ALARM_COLUMN_ALARMTIME, contact.getAlarmTime());
        cv.put(ALARM_COLUMN_ENABLED, contact.getEnabled());
        cv.put(ALARM_COLUMN_PENDINGINTENT, contact.getPendingintent());

        db.insert(ALARM_TABLE_NAME, null, cv);
        db.close();
    }


    // This method returns the record with the given id in the form of Cursor object
    public Cursor getData(String rowId) {
        // The caller owns the returned Cursor and must close it. The id is bound as a parameter
        // instead of being joined into the SQL.
        SQLiteDatabase db = this.getReadableDatabase();
        return db.rawQuery("select * from " + ALARM_TABLE_NAME + " where id=?", new String[]{String.valueOf(rowId)});
    }




    // returns number of rows in this database for this table
    public int numberOfRows() {
        SQLiteDatabase db = this.getReadableDatabase();
        // Runs a COUNT over the whole table on a connection that is left open.
        return (int) DatabaseUtils.queryNumEntries(db, ALARM_TABLE_NAME);
    }



    // This method updates one contact identified by its id
    public void updateContact(ContactModel contact) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put(ALARM_COLUMN_NAME, contact.getName());
        cv.put(ALARM_COLUMN_NUMBER, contact.getNumber());
        cv.put(ALARM_COLUMN_MESSAGE, contact.getMessage());
        cv.put(ALARM_COLUMN_ALARMTIME, contact.getAlarmTime());
        cv.put(ALARM_COLUMN_ENABLED, contact.getEnabled());
        cv.put(ALARM_COLUMN_PENDINGINTENT, contact.getPendingintent());
        // Every field except id is written, so the model must carry all values, not only the
        // changed ones.
        db.update(ALARM_TABLE_NAME, cv, ALARM_COLUMN_ID + " = ?", new String[]{contact.getID()});
        db.close();
    }




    // This method returns all database records in the form of ArrayList<ContactModel> object
    public ArrayList<ContactModel> getAllRecords() {
        SQLiteDatabase db = this.getReadableDatabase();
        // No column list and no ORDER BY, so all columns come back in table order and rows in
        // whatever order SQLite returns.
        Cursor cursor = db.query(ALARM_TABLE_NAME, null, null, null, null, null, null);
        ContactModel contact;
        ArrayList<ContactModel> allRecords = new ArrayList<>();

        // An empty table gives an empty list, not null; HomeScreen checks its size to show the
        // no-records label.
        if(cursor.getCount() > 0)
        {
            for(int i = 0; i < cursor.getCount(); i++)
            {
                // The cursor starts before the first row, so each moveToNext lands on row i, and
                // the loop runs exactly getCount times.
                cursor.moveToNext();
                contact = new ContactModel();
                contact.setID(cursor.getString(0));
                contact.setName(cursor.getString(1));
                contact.setNumber(cursor.getString(2));
                contact.setMessage(cursor.getString(3));
                contact.setAlarmTime(cursor.getString(4));
                // Index 5 is pendingintent and index 6 is enabled, which is the reverse of the
                // setter order in insertContact.
                contact.setPendingintent(cursor.getString(5));
                contact.setEnabled(cursor.getString(6));

                allRecords.add(contact);
            }
        }
        cursor.close();
        db.close();
        return allRecords;
    }

    // This method will delete an contact record. parameter is Contact object
    public void deleteContact(ContactModel contact) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Matches on the id alone; an id that no longer exists deletes zero rows without error.
        db.delete(ALARM_TABLE_NAME, ALARM_COLUMN_ID + " = ?", new String[]{contact.getID()});
    }

}
