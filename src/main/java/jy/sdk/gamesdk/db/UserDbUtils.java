/*
 * Keeps one row per logged-in uid in a private SQLite table and returns the row saved most
 * recently. init must run before saveUser or getLastUser, since db stays null until then. All
 * three methods lock on the class, so they never overlap.
 */
package jy.sdk.gamesdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import jy.sdk.gamesdk.entity.UserInfo;

/** 已登录用户的本地记录 */
public class UserDbUtils {
    private static SQLiteDatabase db;

    /**
     * Calling again closes the old handle and reopens it; the application context keeps the
     * database from holding on to an activity.
     */
    public static synchronized void init(Context ctx) {
        if (db != null) {
            db.close();
        }
        db = ctx.getApplicationContext().openOrCreateDatabase("jy_users.db", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS users (uid TEXT PRIMARY KEY, account TEXT, sid TEXT, time INTEGER)");
    }

    public static synchronized void saveUser(UserInfo user) {
        ContentValues values = new ContentValues();
        values.put("uid", user.getUid());
        values.put("account", user.getAccount());
        values.put("sid", user.getSid());
        values.put("time", System.currentTimeMillis());
        // REPLACE on the uid key overwrites an earlier row for the same user and refreshes its
        // time, which makes it the latest.
        db.insertWithOnConflict("users", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** 最近登录的用户, 没有则为 null */
    public static synchronized UserInfo getLastUser() {
        // Sorts newest time first and limits the result to one row.
        Cursor cursor = db.query("users", new String[]{"uid", "account", "sid"}, null, null, null, null,
                "time DESC", "1");
        try {
            // An empty table gives null; the cursor is closed on both paths.
            return cursor.moveToFirst() ? new UserInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2)) : null;
        } finally {
            cursor.close();
        }
    }
}
