/*
 * Opens a SQLite file named Contantlist.db, creating it on first use, through a private
 * SQLiteOpenHelper whose onCreate builds the weixinlistinfo, weixininfo and messageinfo tables.
 * open() must be called to create the helper. The database handle it gets is not kept, so the
 * class only makes sure the file and schema exist.
 */
package com.hyphenate.menchuangmaster.weikefu;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public class ContactListDatabase {
    private final Context context;
    private ContactListOpenHelper helper;

    public ContactListDatabase(Context context) {
        this.context = context;
    }

    public void open( ) {
        // Version 1: onCreate runs only when the file does not yet exist. A new helper is built on
        // every open() call.
        helper = new ContactListOpenHelper(context, "Contantlist.db", null, 1);

        try {
            // Opening writable creates the file and schema. If that throws SQLiteException, a
            // read-only open is tried, and a failure there propagates.
            helper.getWritableDatabase();
        } catch (SQLiteException ex) {
            helper.getReadableDatabase();
        }
    }

    private static class ContactListOpenHelper extends SQLiteOpenHelper {
        public ContactListOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        /**
         * These are the same three schemas that WeixinDao's helper builds; every column is varchar
         * and no table has a key.
         */
        private static final String LISTNEW = "create table  weixinlistinfo  (fromusername varchar(20), WXOpenID  varchar(20), " +
                "CreateTime  varchar(20), Unread  varchar(20), Frimname  varchar(20), imageView varchar(20),LoginUserID varchar(20),wxadress varchar(20),msgid varchar(20),ChatContent varchar(120));";
        private static final String WINFONEW = "create table  weixininfo ( LoginUserID varchar(20), CustomerID  varchar(20), WXOpenID varchar(20),CreateTime  varchar(20), " +
                "ChatContentType  varchar(20), SenderType  varchar(20), LoginUserName  varchar(20),  fromusername  varchar(20), ChatContent varchar(120),imageView varchar(20),Frimname varchar(20)," +
                "ARAccountID varchar(20),DUID varchar(20),CorpID varchar(20),AgentID varchar(20),wxadress varchar(20),msgid varchar(20),zhuangtai varchar(20),amphone varchar(20)," +
                "R_DUAutoID varchar(20));";
        private static final String MESSAGEINFO = "create table messageinfo (user_number varchar(20), type varchar(20), message_json varchar(60));";

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(LISTNEW);
            db.execSQL(WINFONEW);
            db.execSQL(MESSAGEINFO);
        }

        /**
         * Runs only when a higher version than the stored one is passed; open() always passes 1.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion,
                              int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS weixininfo");
            onCreate(db);
        }
    }
}
