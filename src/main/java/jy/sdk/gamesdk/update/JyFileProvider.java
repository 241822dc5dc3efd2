/*
 * Declares a content provider that serves no data. Every query, type lookup and insert returns
 * null, and every delete or update changes zero rows.
 */
package jy.sdk.gamesdk.update;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/** sdk 的文件 provider, 清单中声明, authority 为 包名.jyfileprovider; 不提供数据 */
public class JyFileProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        // Returning true marks the provider as loaded, so the system can create it.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
