/*
 * Stores contacts and chat messages in a SQLite file named after the current IM id, mapping rows
 * to and from ChatMessage (table weixinlistinfo) and ServiceInfo (table weixininfo). open() must
 * be called first, since it sets the database field that the insert, delete, query and update
 * methods use. Contacts are inserted, updated, deleted and looked up by WXOpenID, and messages are
 * read back per WXOpenID through parseMessages. Object field names do not match the column names,
 * so the write and parse mappings must be kept in step. Both query methods return null, not an
 * empty list, when no rows match.
 */
package com.hyphenate.menchuangmaster.weikefu;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.hyphenate.menchuangmaster.app.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

public class WeixinDao {
    private final Context context;
    /**
     * Null until open() runs.
     */
    private SQLiteDatabase database;
    private WeixinDbHelper helper;
    private String dbName;

    public WeixinDao(Context context) {
        this.context = context;
    }

    // 增加联系人
    public void insertContact(ChatMessage messageInfo) {
        Log.e("List", "添加" + messageInfo.toString());
        // The table has no key, so inserting the same WXOpenID twice stores two rows.
        // updateContact and deleteContact then act on both.
        String sql = "insert into weixinlistinfo (fromusername,WXOpenID,CreateTime,Unread,Frimname,imageView,wxadress,msgid,LoginUserID,ChatContent ) values(?,?,?,?,?,?,?,?,?,?)";
        Log.e("增加", sql);
        // Values bind in the order of the column list: content to fromusername, messageId to
        // WXOpenID, time to CreateTime, type to Unread, sender to Frimname, receiver to imageView,
        // voiceUrl to wxadress, extra to msgid, state to LoginUserID and imageUrl to ChatContent.
        // parseContacts and updateContact use the same pairing.
        Object[] bindArgs = new Object[]{messageInfo.getContent(), messageInfo.getMessageId(),
                messageInfo.getTime(), messageInfo.getType(), messageInfo.getSender(),
                messageInfo.getReceiver(), messageInfo.getVoiceUrl(), messageInfo.getExtra(), messageInfo.getState(), messageInfo.getImageUrl()};
        database.execSQL(sql, bindArgs);
        Log.e("list", "添加成功" + messageInfo.getImageUrl());
    }

    public void open() {
        // The file name is the IM id from PreferenceStore followed by weixin.db, so an id of abc
        // opens abcweixin.db and each account keeps its own data. open() must run again after the
        // id changes.
        dbName = PreferenceStore.getInstance().getImId() + "weixin.db";
        Log.e("数据库", dbName);
        helper = new WeixinDbHelper(context, dbName, null, 1);
        try {
            // getWritableDatabase creates the file and runs onCreate on first use. If it throws
            // SQLiteException a read-only handle is used, and writes through it then throw.
            database = helper.getWritableDatabase();
        } catch (SQLiteException e) {
            database = helper.getReadableDatabase();
        }
    }

    // 解析数据库获得的信息
    public List<ServiceInfo> parseMessages(Cursor cursor) {
        // Returns null when nothing matched, so callers must check before iterating.
        List<ServiceInfo> infos = null;
        int count = cursor.getCount();// 获得数据的个数
        // 判断有没有数据
        if (count == 0 || !cursor.moveToFirst()) {
            Log.e("Error", count + " ");
            return null;
        }
        infos = new ArrayList<ServiceInfo>();
        // Each getColumnIndex must name a column in the cursor's projection, because a missing one
        // gives -1 and getString then throws. That is why queryMessagesByOpenId lists all 20
        // columns read here.
        for (int i = 0; i < count; i++) {
            ServiceInfo info = new ServiceInfo();
            info.setId(cursor.getString(cursor.getColumnIndex("LoginUserID")));
            info.setCode(cursor.getString(cursor.getColumnIndex("CustomerID")));
            info.setTag(cursor.getString(cursor.getColumnIndex("WXOpenID")));
            info.setGender(cursor.getString(cursor.getColumnIndex("SenderType")));
            info.setNickname(cursor.getString(cursor.getColumnIndex("LoginUserName")));
            info.setCompany(cursor.getString(cursor.getColumnIndex("ChatContentType")));
            info.setType(cursor.getString(cursor.getColumnIndex("fromusername")));
            // city carries CreateTime, which ChatMessageAdapter compares between neighbouring rows
            // to hide timestamps.
            info.setCity(cursor.getString(cursor.getColumnIndex("CreateTime")));
            info.setEmail(cursor.getString(cursor.getColumnIndex("ChatContent")));
            info.setPhone(cursor.getString(cursor.getColumnIndex("AgentID")));
            info.setRemark(cursor.getString(cursor.getColumnIndex("ARAccountID")));
            info.setName(cursor.getString(cursor.getColumnIndex("DUID")));
            info.setExtra(cursor.getString(cursor.getColumnIndex("R_DUAutoID")));
            info.setLevel(cursor.getString(cursor.getColumnIndex("Frimname")));
            info.setUrl(cursor.getString(cursor.getColumnIndex("imageView")));
            info.setAddress(cursor.getString(cursor.getColumnIndex("CorpID")));//CorpID
            info.setJob(cursor.getString(cursor.getColumnIndex("wxadress")));
            info.setNote(cursor.getString(cursor.getColumnIndex("zhuangtai")));
            info.setRegion(cursor.getString(cursor.getColumnIndex("msgid")));
            info.setTitle(cursor.getString(cursor.getColumnIndex("amphone")));
            infos.add(info);
            cursor.moveToNext();
        }
        return infos;
    }

    public void insertMessage(ServiceInfo message) {
        // Bound by position against the 20-column list below: the nth value fills the nth column,
        // so getNote goes to zhuangtai and getExtra to R_DUAutoID. Reordering either list shifts
        // every later field.
        Object[] bindArgs = new Object[]{message.getId(), message.getCode(), message.getTag(), message.getCity(), message.getCompany(),
                message.getGender(), message.getNickname(), message.getType(), message.getEmail(), message.getUrl(), message.getLevel(), message.getRemark(),
                message.getStatus(), message.getAddress(), message.getPhone(), message.getJob(), message.getRegion(), message.getTitle(), message.getNote(), message.getExtra()};
        database.execSQL("insert into weixininfo(LoginUserID,CustomerID,WXOpenID,CreateTime,ChatContentType,SenderType,LoginUserName,fromusername,ChatContent,imageView" +
                ",Frimname,ARAccountID,DUID,CorpID,AgentID,wxadress,msgid,amphone,zhuangtai,R_DUAutoID ) " +
                "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", bindArgs);
        Log.e("HistorDao86", "添加成功" + message.getTag());
    }

    // 删除表中内容
    // 单个ID
    public void deleteContact(String userNumber) {
        // Removes every contact row with this WXOpenID. Messages in weixininfo are kept, and the
        // count of deleted rows is discarded.
        database.delete("weixinlistinfo ", "WXOpenID = ?", new String[]{userNumber});
    }

    // 根据WXOpenID查询
    public List<ServiceInfo> queryMessagesByOpenId(String openId) {
        // No ORDER BY is passed, so rows come back in whatever order SQLite returns them.
        Cursor cursor = database.query("weixininfo", new String[]{"LoginUserID", "CustomerID", "WXOpenID", "CreateTime", "ChatContentType", "SenderType", "LoginUserName",
                "fromusername", "ChatContent", "imageView", "Frimname", "ARAccountID", "DUID", "CorpID", "AgentID", "wxadress", "msgid", "zhuangtai", "amphone", "R_DUAutoID"}, "WXOpenID = ?", new String[]{String.valueOf(openId)}, null, null, null);
        Log.e("WX", cursor + " ");
        // The finally block closes the cursor after parseMessages has copied every row into
        // objects, and also when parsing throws.
        try {
            return parseMessages(cursor);
        } finally {
            cursor.close();
        }
    }


    // 解析数据库获得的信息
    public List<ChatMessage> parseContacts(Cursor cursor) {
        List<ChatMessage> contacts = null;
        int count = cursor.getCount();// 获得数据的个数
        // 判断有没有数据
        if (count == 0 || !cursor.moveToFirst()) {
            return null;
        }
        contacts = new ArrayList<ChatMessage>();
        for (int i = 0; i < count; i++) {
            ChatMessage contact = new ChatMessage();
            contact.setContent(cursor.getString(cursor.getColumnIndex("fromusername")));
            contact.setMessageId(cursor.getString(cursor.getColumnIndex("WXOpenID")));
            contact.setType(cursor.getString(cursor.getColumnIndex("Unread")));
            contact.setSender(cursor.getString(cursor.getColumnIndex("Frimname")));
            contact.setTime(cursor.getString(cursor.getColumnIndex("CreateTime")));
            contact.setImageUrl(cursor.getString(cursor.getColumnIndex("ChatContent")));
            contact.setReceiver(cursor.getString(cursor.getColumnIndex("imageView")));
            contact.setExtra(cursor.getString(cursor.getColumnIndex("msgid")));
            contact.setVoiceUrl(cursor.getString(cursor.getColumnIndex("wxadress")));
            contact.setState(cursor.getString(cursor.getColumnIndex("LoginUserID")));
            contacts.add(contact);
            cursor.moveToNext();
        }
        Log.e("CMC", "查询");
        return contacts;

    }

    // 查询联系人信息表
    public List<ChatMessage> queryContacts() {
        // Reads all contacts, with no filter and no ordering, into ChatMessage objects; the result
        // is null when the table is empty.
        Cursor cursor = database.query("weixinlistinfo ",
                new String[]{"fromusername", "WXOpenID", "CreateTime", "Unread", "Frimname", "imageView", "LoginUserID", "wxadress", "msgid", "ChatContent"},
                null, null, null, null, null);
        // 将查询的数据返回
        try {
            return parseContacts(cursor);
        } finally {
            cursor.close();
        }
    }

    // 根据WXOpenID对表中信息进行更新
    public long updateContact(String openId, ChatMessage messageInfo) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("fromusername", messageInfo.getContent());
        contentValues.put("WXOpenID", messageInfo.getMessageId());
        contentValues.put("CreateTime", messageInfo.getTime());
        contentValues.put("Unread", messageInfo.getType());
        contentValues.put("Frimname", messageInfo.getSender());
        contentValues.put("ChatContent", messageInfo.getImageUrl());
        contentValues.put("imageView", messageInfo.getReceiver());
        contentValues.put("LoginUserID", messageInfo.getState());
        contentValues.put("wxadress", messageInfo.getVoiceUrl());
        contentValues.put("msgid", messageInfo.getExtra());
        // 将传入的数据进行更新
        return database.update("weixinlistinfo ", contentValues, "WXOpenID = ?", new String[]{String.valueOf(openId)});
    }

    /**
     * Builds the same three tables as ContactListDatabase's helper; this class uses only
     * weixinlistinfo and weixininfo.
     */
    private static class WeixinDbHelper extends SQLiteOpenHelper {
        public WeixinDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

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
