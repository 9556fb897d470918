/*
 * SQLite store for in-app purchase bookkeeping in two tables: walle keeps orders (order id,
 * reserved, platform), and a_iap keeps report records, each with a status and three sync flags.
 * updateBI upserts a report keyed by order id, merges flags by addition, keeps the further-along
 * status, and deletes the row once every flag is nonzero. getBIs turns the stored reports into the
 * events still to send, first marking reports stuck at start or purchasing as errors. SQL errors
 * are logged and swallowed, so callers get empty or partial results instead of exceptions.
 */
package com.branozo.jelly.purchase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class IAPDbHelper extends SQLiteOpenHelper {

    private static final String TAG = "IAPDbHelper";
    public static final String DATABASE_NAME = "Branozo.db";

    private static final String TABLE_WALLE = "walle";

    private static final String KEY_ORDER = "orderId";
    private static final String KEY_RESERVED = "reserved";
    private static final String KEY_PLATFORM = "platform";

    private static final String CREATE_TABLE_WALLE = "CREATE TABLE " + TABLE_WALLE + "(_id integer primary key autoincrement,"
            + KEY_ORDER + " TEXT," + KEY_RESERVED + " TEXT," + KEY_PLATFORM + " TEXT)";


    private static final String TABLE_BI = "a_iap";

    /**
     * Single-letter column names for a_iap. KEY_TRANSACTION holds the order id, and updateBI
     * matches rows on it.
     */
    private static final String KEY_TAG = "a";
    private static final String KEY_STATUS = "b";
    private static final String KEY_CODE = "c";
    private static final String KEY_MESSAGE = "d";
    private static final String KEY_PRODUCT = "e";
    private static final String KEY_TRANSACTION = "f";
    private static final String KEY_START = "g";
    private static final String KEY_PURCHASING = "h";
    private static final String KEY_RESULT = "i";


    private static final String CREATE_TABLE_BI = "CREATE TABLE " + TABLE_BI + "(_id integer primary key autoincrement,"
            + KEY_TAG + " TEXT," // 日志tag
            + KEY_STATUS + " TEXT," // 日志记录代表的状态，取值见PayResultEmum
            + KEY_CODE + " integer," // 支付结果的code
            + KEY_MESSAGE + " TEXT," // 描述
            + KEY_PRODUCT + " TEXT," // 支付产品信息
            + KEY_TRANSACTION + " TEXT," // 支付单号
            + KEY_START + " integer," // 启动支付同步标志
            + KEY_PURCHASING + " integer," // 支付产品请求结束日志同步标志
            + KEY_RESULT + " integer)";// 支付产品回调同步标志

    public IAPDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Any change to this number runs onUpgrade, which drops both tables, so stored orders and
     * reports are lost.
     */
    public static final int DATABASE_VERSION = 2;

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both statements share one try, so if the first one fails the second is skipped.
        try {
            db.execSQL(CREATE_TABLE_WALLE);
            db.execSQL(CREATE_TABLE_BI);
        } catch (SQLException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every version change is handled by dropping and recreating the tables; nothing is
        // migrated.
        try {
            // Drop older table if existed
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_WALLE);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_BI);
        } catch (SQLException e) {
            Log.e(TAG, e.getMessage());
        }
        // Create tables again
        onCreate(db);
    }

    /**
     * Status strings stored in a_iap. updateBI treats Start and Puchasing as in-progress and every
     * other value as final.
     */
    public interface PayResultEmum {
        public static final String Error = "error";
        public static final String Start = "start";
        public static final String Puchasing = "purchasing";
        public static final String Success = "success";
        public static final String Cancel = "cancel";
        public static final String Failed = "fail";
        public static final String Verify = "verify";
        public static final String Payed = "payed";
        public static final String InitError = "initError";
    }

    /**
     * A non-static inner class, so each instance needs an enclosing IAPDbHelper. Its private
     * setters can still be called from getIaps in the outer class.
     */
    public class IapModel {
        private String order;
        private String reserved;
        private String platform;

        public IapModel(String order, String reserved, String platform) {
            this.order = order;
            this.reserved = reserved;
            this.platform = platform;
        }

        public IapModel() {
        }

        private void setOrder(String order) {
            this.order = order;
        }

        private void setReserved(String reserved) {
            this.reserved = reserved;
        }

        private void setPlatform(String platform) {
            this.platform = platform;
        }

        public String getOrder() {
            return order;
        }

        public String getReserved() {
            return reserved;
        }

        public String getPlatform() {
            return platform;
        }
    }

    /**
     * Returns one IapModel per walle row. An empty table gives an empty list, and a SQLException
     * returns whatever was read before it.
     */
    public List<IapModel> getIaps() {
        List<IapModel> iaps = new ArrayList<IapModel>();
        String selectQuery = "SELECT  * FROM " + TABLE_WALLE;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor c = db.rawQuery(selectQuery, null);
            if (c.moveToFirst()) {
                do {
                    IapModel iapModel = new IapModel();
                    iapModel.setOrder(c.getString(c.getColumnIndex(KEY_ORDER)));
                    iapModel.setReserved(c.getString(c.getColumnIndex(KEY_RESERVED)));
                    iapModel.setPlatform(c.getString(c.getColumnIndex(KEY_PLATFORM)));
                    iaps.add(iapModel);
                } while (c.moveToNext());
            }
            c.close();
        } catch (SQLException e) {
            Log.e(TAG, e.getMessage());
        }
        return iaps;
    }

    public void insertIap(String order, String reserved, String platform) {
        ContentValues values = new ContentValues();
        values.put(KEY_ORDER, order);
        values.put(KEY_RESERVED, reserved);
        values.put(KEY_PLATFORM, platform);
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.insert(TABLE_WALLE, null, values);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Reads the fields directly instead of going through the getters.
     */
    public void insertIap(IapModel iapModel) {
        this.insertIap(iapModel.order, iapModel.reserved, iapModel.platform);
    }

    /**
     * Deletes every row whose order id matches, not just the first one.
     */
    public void deleteIap(String order) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.delete(TABLE_WALLE, KEY_ORDER + " = ?",
                    new String[]{order});
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Each record yields up to three events: a start copy while startSync is 0, a purchasing copy
     * while purchasingSync is 0, and the record itself while resultSync is 0. A record whose flags
     * are all nonzero yields nothing. Example: flags (1, 0, 0) with status success give a
     * purchasing event followed by the success event.
     */
    public List<IAPBIModel> getBIs() {
        List<IAPBIModel> bis = new ArrayList<IAPBIModel>();
        String selectQuery = "SELECT  * FROM " + TABLE_BI;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor c = db.rawQuery(selectQuery, null);
            if (c.moveToFirst()) {
                do {
                    IAPBIModel iapbiModel = new IAPBIModel();
                    iapbiModel.set_code(c.getInt(c.getColumnIndex(KEY_CODE)));
                    iapbiModel.set_status(c.getString(c.getColumnIndex(KEY_STATUS)));
                    iapbiModel.set_message(c.getString(c.getColumnIndex(KEY_MESSAGE)));
                    iapbiModel.set_tag(c.getString(c.getColumnIndex(KEY_TAG)));
                    iapbiModel.set_order(c.getString(c.getColumnIndex(KEY_TRANSACTION)));
                    iapbiModel.set_product(c.getString(c.getColumnIndex(KEY_PRODUCT)));
                    iapbiModel.set_startSync(c.getInt(c.getColumnIndex(KEY_START)));
                    iapbiModel.set_purchasingSync(c.getInt(c.getColumnIndex(KEY_PURCHASING)));
                    iapbiModel.set_resultSync(c.getInt(c.getColumnIndex(KEY_RESULT)));
                    //用户支付过程中强制退出了游戏，导致无法记录退出时状态，所以需要补全数据
                    if (PayResultEmum.Start.equals(iapbiModel.get_status()) || PayResultEmum.Puchasing.equals(iapbiModel.get_status())) {
                        // The rewrite to Error with code -99 happens before the events are built,
                        // so this record's result event carries the error.
                        iapbiModel.set_status(PayResultEmum.Error);
                        iapbiModel.set_code(-99);
                        iapbiModel.set_message("app crash or user kill app.");
                        // updateBI adds the row's flags onto this model's identical flags,
                        // doubling them. A zero stays zero, so the checks below still see the same
                        // pending stages. updateBI then updates the row, or deletes it if every
                        // flag is nonzero.
                        this.updateBI(iapbiModel);
                    }

                    if (iapbiModel.get_startSync() == 0) {
                        // Copies keep the tag, order, product and flags but clear the code and
                        // message, so only the record's own event carries the outcome.
                        IAPBIModel startModel = new IAPBIModel(iapbiModel);
                        startModel.set_code(0);
                        startModel.set_message("");
                        startModel.set_status(PayResultEmum.Start);
                        bis.add(startModel);
                    }

                    if (iapbiModel.get_purchasingSync() == 0) {
                        IAPBIModel purchasingModel = new IAPBIModel(iapbiModel);
                        purchasingModel.set_code(0);
                        purchasingModel.set_message("");
                        purchasingModel.set_status(PayResultEmum.Puchasing);
                        bis.add(purchasingModel);
                    }

                    if (iapbiModel.get_resultSync() == 0) {
                        bis.add(iapbiModel);
                    }

                } while (c.moveToNext());
            }
            c.close();
        } catch (SQLException e) {
            Log.e(TAG, e.getMessage());
        }
        return bis;
    }

    // 如果三个同步标志都已置位，则删除整条记录
    public void updateBI(IAPBIModel model) {
        // Only the first row for the order is read for merging, while the update and delete below
        // act on every row with that order id.
        String selectQuery = "SELECT  * FROM " + TABLE_BI + " WHERE "
                + KEY_TRANSACTION + " = ?";
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor c = db.rawQuery(selectQuery, new String[]{model.get_order()});
            ContentValues values = new ContentValues();
            values.put(KEY_TAG, model.get_tag());
            values.put(KEY_STATUS, model.get_status());
            values.put(KEY_CODE, model.get_code());
            values.put(KEY_MESSAGE, model.get_message());
            values.put(KEY_PRODUCT, model.get_product());
            values.put(KEY_TRANSACTION, model.get_order());
            values.put(KEY_START, model.get_startSync());
            values.put(KEY_PURCHASING, model.get_purchasingSync());
            values.put(KEY_RESULT, model.get_resultSync());
            // When no row exists yet, the model is inserted exactly as given, flags included, and
            // the all-flags check is not applied.
            if (c.getCount() == 0) {
                db.insert(TABLE_BI, null, values);
            } else {
                c.moveToFirst();
                // Flags are summed with the stored ones, so a caller passes 1 for a stage it has
                // just sent and 0 for the others. A stage counts as sent once its sum is nonzero.
                // The sums are also written back into model.
                model.set_startSync(model.get_startSync() + c.getInt(c.getColumnIndex(KEY_START)));
                model.set_purchasingSync(model.get_purchasingSync() + c.getInt(c.getColumnIndex(KEY_PURCHASING)));
                model.set_resultSync(model.get_resultSync() + c.getInt(c.getColumnIndex(KEY_RESULT)));

                // Status merge: a stored purchasing is kept against an incoming start. A stored
                // start or purchasing otherwise gives way to the incoming status. Any other stored
                // status wins. Example: stored start with incoming success gives success, and
                // stored success with incoming start keeps success.
                String status = c.getString(c.getColumnIndex(KEY_STATUS));

                if (status.equals(PayResultEmum.Puchasing) && model.get_status().equals(PayResultEmum.Start)) {
                    model.set_status(status);
                } else if (status.equals(PayResultEmum.Start) || status.equals(PayResultEmum.Puchasing)) {
                } else {
                    model.set_status(status);
                }

                // Tag, code, message and product in this update still come from the incoming
                // model, even when the stored status was kept.
                if (model.get_startSync() == 0 || model.get_purchasingSync() == 0 || model.get_resultSync() == 0) {
                    values.put(KEY_STATUS, model.get_status());
                    values.put(KEY_START, model.get_startSync());
                    values.put(KEY_PURCHASING, model.get_purchasingSync());
                    values.put(KEY_RESULT, model.get_resultSync());
                    db.update(TABLE_BI, values,
                            KEY_TRANSACTION + " = ?",
                            new String[]{model.get_order()});
                } else {
                    db.delete(TABLE_BI, KEY_TRANSACTION + " = ?",
                            new String[]{model.get_order()});
                }
            }
            c.close();
        } catch (SQLException e) {
            Log.e(TAG, e.getMessage());
        }
    }
}
