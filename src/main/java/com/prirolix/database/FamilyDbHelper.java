/*
 * SQLite helper for a database named PRIROLIX at schema version 1, with a vastipatrak table of
 * family members and a notification table. Members are read all at once into FamilyMember objects,
 * inserted one at a time, or deleted together; any upgrade drops both tables and recreates them
 * empty.
 */
package com.prirolix.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prirolix.model.FamilyMember;

import java.util.LinkedList;
import java.util.List;

public class FamilyDbHelper extends SQLiteOpenHelper {

    public FamilyDbHelper(Context context) {
        super(context, "PRIROLIX", null, 1);
    }

    public List<FamilyMember> getAllMembers() {
        List<FamilyMember> members = new LinkedList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // SELECT * relies on the column order in onCreate: 0 fm_id, 1 first_name, 2 mobile, 3
        // family_id, 4 middle_name, 5 address, 6 last_name, which the setters below follow.
        Cursor c = db.rawQuery("SELECT * FROM vastipatrak",null);
        try {
            if (c.moveToFirst()) {
                do {
                    FamilyMember member = new FamilyMember();
                    member.setFmId(c.getString(0));
                    member.setFirstName(c.getString(1));
                    member.setMobile(c.getString(2));
                    member.setFamilyId(c.getString(3));
                    member.setMiddleName(c.getString(4));
                    member.setAddress(c.getString(5));
                    member.setLastName(c.getString(6));
                    members.add(member);
                } while (c.moveToNext());
            }
        }
        catch (Exception e) {
            // An error while reading is printed and the members read so far are returned; the
            // finally block closes the cursor either way.
            e.printStackTrace();
        } finally {
            c.close();
        }
        return members;
    }

    public void insertMember(FamilyMember member) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Columns are set by name, so their order here need not match the table.
        values.put( "fm_id",member.getFmId());
        values.put("first_name", member.getFirstName());
        values.put("middle_name", member.getMiddleName());
        values.put("last_name", member.getLastName());
        values.put("address", member.getAddress());
        values.put("mobile", member.getMobile());
        values.put("family_id", member.getFamilyId());

        // it returns row id of the inserted row if success else -1
        db.insert("vastipatrak", null, values);
        // Closes the helper's connection; the next get call reopens it.
        db.close();
    }

    public void deleteAllMembers() {
        SQLiteDatabase db = this.getWritableDatabase();
        // A null where clause deletes every row of vastipatrak; the notification table is
        // untouched.
        db.delete("vastipatrak", null, null);
        db.close();
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_TABLE_VASTI_PATRAK = "CREATE TABLE vastipatrak ( fm_id TEXT, first_name TEXT, mobile TEXT, family_id TEXT, middle_name TEXT, address TEXT, last_name TEXT )";

        db.execSQL(CREATE_TABLE_VASTI_PATRAK);
        db.execSQL("CREATE TABLE notification ( notification_title TEXT, notification_desc TEXT, notification_link TEXT, notification_extra TEXT )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every stored member and notification is discarded on any version change passed to
        // onUpgrade.
        db.execSQL("DROP TABLE IF EXISTS vastipatrak");
        db.execSQL("DROP TABLE IF EXISTS notification");
        onCreate(db);
    }
}
