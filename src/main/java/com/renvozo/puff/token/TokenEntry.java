/*
 * Maps TokenItem bundles to and from rows of the PuffToken table. createTable builds the CREATE
 * statement, assignValuesByEntity fills ContentValues for a write, and newTokenByCursor rebuilds
 * an item from the cursor's current row. The tokens array is stored as a Gson JSON string, and
 * isTest as the text "1" or "0".
 */
package com.renvozo.puff.token;

import android.content.ContentValues;
import android.database.Cursor;

import com.renvozo.puff.Puff;
import com.renvozo.puff.utils.PuffUtils;

/**
 * 存储 Token 的实体类
 */
public class TokenEntry {

    /**
     * 数据库表名
     */
    public static final String TABLE_NAME_TOKEN = "PuffToken";

    public static String[] createTable() {

        StringBuilder tokenSql = new StringBuilder();
        tokenSql.append("CREATE TABLE ").append(TABLE_NAME_TOKEN).append("(");
        // assignValuesByEntity never writes _id, so SQLite assigns it on insert.
        tokenSql.append(_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT").append(",");
        tokenSql.append(COLUMN_NAME_TOKEN_TAG).append(" ").append(PuffTable.TYPE_TEXT).append(",");
        tokenSql.append(COLUMN_NAME_TOKEN_SUFFIX).append(" ").append(PuffTable.TYPE_TEXT).append(",");
        tokenSql.append(COLUMN_NAME_TOKEN_ISTEST).append(" ").append(PuffTable.TYPE_TEXT).append(",");
        tokenSql.append(COLUMN_NAME_EXPIRETIMEMILLIS).append(" ").append(PuffTable.TYPE_INTEGER).append(",");
        tokenSql.append(COLUMN_NAME_TOKENS).append(" ").append(PuffTable.TYPE_TEXT);
        tokenSql.append(")");

        return new String[]{
                tokenSql.toString()
        };
    }

    /**
     * ID
     */
    public static final String _ID = "_id";

    /**
     * token 标签
     */
    private static final String COLUMN_NAME_TOKEN_TAG = "tag";
    /**
     * token 文件格式后缀
     */
    static final String COLUMN_NAME_TOKEN_SUFFIX = "suffix";
    /**
     * token 是否测试服token
     */
    static final String COLUMN_NAME_TOKEN_ISTEST = "isTest";
    /**
     * token 过期时间
     */
    private static final String COLUMN_NAME_EXPIRETIMEMILLIS = "expireTimemillis";
    /**
     * token 具体内容
     */
    private static final String COLUMN_NAME_TOKENS = "tokens";

    public static <T> void assignValuesByEntity(T object, ContentValues values) {
        // The cast throws ClassCastException for anything but a TokenItem; PuffTable checks the
        // type before calling.
        TokenCache.TokenItem tokenItem = (TokenCache.TokenItem) object;
        values.put(COLUMN_NAME_TOKEN_TAG, tokenItem.tag);
        values.put(COLUMN_NAME_TOKEN_SUFFIX, tokenItem.suffix);
        values.put(COLUMN_NAME_TOKEN_ISTEST, tokenItem.isTest?"1":"0");
        values.put(COLUMN_NAME_EXPIRETIMEMILLIS, tokenItem.expireTimemillis);
        values.put(COLUMN_NAME_TOKENS, PuffUtils.obtainGson().toJson(tokenItem.tokens));
    }

    public static TokenCache.TokenItem newTokenByCursor(Cursor cursor) {
        TokenCache.TokenItem tokenItem = null;
        try {
            //获取json
            String tokensJson = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_TOKENS));
            // Gson returns null for a null or empty JSON string, which yields a TokenItem with
            // null tokens that only logs a warning.
            Puff.Token[] tokens = PuffUtils.obtainGson().fromJson(tokensJson, Puff.Token[].class);

            int id = cursor.getInt(cursor.getColumnIndex(_ID));
            // The constructor derives suffix and expiry from the tokens, but the stored columns
            // read below overwrite both.
            tokenItem = new TokenCache.TokenItem(tokens);
            tokenItem._id = id;
            tokenItem.tag = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_TOKEN_TAG));
            tokenItem.suffix = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_TOKEN_SUFFIX));
            // A null isTest value throws here; the item already exists by then, so the catch
            // returns it partly filled, without its stored expiry.
            tokenItem.isTest = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_TOKEN_ISTEST)).equals("1")?true:false;
            tokenItem.expireTimemillis = cursor.getLong(cursor.getColumnIndex(COLUMN_NAME_EXPIRETIMEMILLIS));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return tokenItem;
    }

}
