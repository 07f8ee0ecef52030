/*
 * Generic base for the cache tables. Subclasses supply the row mapping through createValues and
 * parseValues, plus their own per-user read and delete queries. This class runs inserts, queries
 * and deletes as tasks on the DatabaseManager's shared executor and reports results through
 * OperationCallback on the worker thread. All DAOs share the one SQLiteDatabase passed in at
 * construction. updateItem and the list-returning readItems run synchronously on the caller's
 * thread. The executor is a cached pool, so separate tasks can run at the same time with no fixed
 * order, and a read scheduled right after a store may run before that store finishes.
 */
package com.apps.sdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.network.OperationCallback;

import java.util.ArrayList;
import java.util.List;

public abstract class BasicDAO<T> {

    protected final SQLiteDatabase db;
    private final String TABLE_NAME;
    protected DatingApplication application;
    private DatabaseManager dm;

    public BasicDAO(Context context, DatabaseManager dm, SQLiteDatabase db, String tableName) {
        this.dm = dm;
        this.db = db;
        this.TABLE_NAME = tableName;
        // The cast needs the application context to be a DatingApplication; otherwise the
        // constructor throws ClassCastException.
        this.application = (DatingApplication) context.getApplicationContext();
    }

    protected abstract ContentValues createValues(T object);

    protected abstract T parseValues(ContentValues cv);

    public abstract void readItems(OperationCallback<List<T>> callback);

    public abstract void deleteItems();

    protected abstract void deleteItemSync(T item);

    public void storeItem(T item) {
        storeItem(item, null);
    }

    public void storeItem(final T item, final OperationCallback<T> callback) {
        // A null item schedules nothing, and the callback is never called.
        if (item != null) {
            dm.getExecutorService().execute(new Runnable() {
                @Override
                public void run() {
                    ContentValues cv = createValues(item);
                    if (cv != null) {
                        // With CONFLICT_REPLACE, a row that clashes on a primary key or unique
                        // column is deleted and the new one inserted. For a matches row with the
                        // same sender and recipient, this overwrites its unread flag.
                        db.insertWithOnConflict(TABLE_NAME, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
                        if (callback != null) {
                            callback.callback(new OperationCallback.ResultEntry<>(item));
                        }
                    }
                }
            });
        }
    }

    public void storeItems(List<T> items) {
        storeItems(items, null);
    }

    public void storeItems(List<T> items, final OperationCallback<List<T>> callback) {
        if (items != null) {
            // The copy is taken on the caller's thread, so later changes the caller makes to its
            // list do not affect the batch. The callback receives this copy, including items
            // createValues rejected.
            final List<T> itemsCopy = new ArrayList<>(items);
            dm.getExecutorService().execute(new Runnable() {
                @Override
                public void run() {
                    // All inserts commit in one transaction, so the batch lands together and
                    // avoids a commit per row.
                    db.beginTransaction();
                    for (T item : itemsCopy) {
                        ContentValues cv = createValues(item);
                        if (cv != null) {
                            db.insertWithOnConflict(TABLE_NAME, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
                        }
                    }
                    db.setTransactionSuccessful();
                    db.endTransaction();
                    if (callback != null) {
                        callback.callback(new OperationCallback.ResultEntry<>(itemsCopy));
                    }
                }
            });
        }
    }

    protected void readItems(final String selection, final String[] selectionArgs, final String groupBy,
                             final String having, final String orderBy, final OperationCallback<List<T>> callback) {
        // The callback is invoked unconditionally, even with an empty list, so it must not be
        // null.
        dm.getExecutorService().execute(new Runnable() {
            public void run() {
                List<T> itemsList = new ArrayList<>();
                Cursor cursor = db.query(TABLE_NAME, null, selection, selectionArgs, groupBy, having, orderBy);
                if (cursor.moveToFirst()) {
                    do {
                        ContentValues cv = new ContentValues();
                        // Each column is copied with its stored type. parseValues then converts
                        // the values with getAsLong, getAsInteger or getAsString.
                        DatabaseUtils.cursorRowToContentValues(cursor, cv);
                        T object = BasicDAO.this.parseValues(cv);
                        if (object != null) {
                            itemsList.add(object);
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
                callback.callback(new OperationCallback.ResultEntry<>(itemsList));
            }
        });
    }

    /**
     * Same query and mapping as the asynchronous overload, but it blocks the caller and returns
     * the list directly.
     */
    protected List<T> readItems(String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        List<T> itemsList = new ArrayList<>();
        Cursor cursor = db.query(TABLE_NAME, null, selection, selectionArgs, groupBy, having, orderBy);
        if (cursor.moveToFirst()) {
            do {
                ContentValues cv = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, cv);
                T object = BasicDAO.this.parseValues(cv);
                if (object != null) {
                    itemsList.add(object);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return itemsList;
    }

    protected int updateItem(ContentValues cv, String whereClause, String[] whereArgs) {
        // Runs immediately on the calling thread and returns the number of rows changed.
        return db.update(TABLE_NAME, cv, whereClause, whereArgs);
    }

    public void deleteItem(final T item) {
        dm.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                deleteItemSync(item);
            }
        });
    }

    /**
     * Each item gets its own task, so the deletes are not atomic and may finish in any order.
     */
    public void deleteItem(List<T> items) {
        for (T item : items) {
            deleteItem(item);
        }
    }

    /**
     * With a null whereClause, SQLiteDatabase.delete removes every row of the table.
     */
    protected final void deleteItems(final String whereClause, final String[] whereArgs) {
        dm.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                db.delete(TABLE_NAME, whereClause, whereArgs);
            }
        });
    }

    /**
     * Lets subclasses run their own work on the same pool the built-in operations use.
     */
    protected void executeAsync(Runnable r) {
        dm.getExecutorService().execute(r);
    }

}
