/*
 * Opens the single writable cache database through DatabaseHelper, which creates or upgrades it on
 * first open, and builds one DAO per table on that shared connection. Callers reach the DAOs
 * through the getters. It also owns the thread pool every DAO schedules its background work on.
 * The constructor opens the database synchronously, so any migration runs on the thread that
 * creates this object.
 */
package com.apps.sdk.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DatabaseManager {

    static final String DATABASE_NAME = "dating.db";
    /**
     * Raising this value makes the next open run DatabaseHelper.onUpgrade from the stored version.
     */
    static final int DATABASE_VERSION = 42;
    final String TAG = "DatabaseManager";
    private DatabaseHelper databaseHelper;
    /**
     * A cached pool starts a thread for each task that finds no idle thread, and reuses idle ones.
     */
    private ExecutorService executorService = Executors.newCachedThreadPool();
    private MessagesDAO messagesDAO;
    private WinkDAO winkDAO;
    private VisitorsDAO visitorsDAO;
    private MessengerListDAO activityUsersDAO;
    private MessengerRestrictionsDAO messengerRestrictionsDAO;
    private MatchesDAO matchesDAO;
    private WhoLikedMeDAO whoLikedMeDAO;
    private AskForDAO askForDAO;

    public DatabaseManager(Context context) {
        // Each DAO receives the same handle, so they all share one connection.
        SQLiteDatabase db = openDb(context);
        messagesDAO = new MessagesDAO(db, this, context);
        winkDAO = new WinkDAO(db, this, context);
        visitorsDAO = new VisitorsDAO(db, this, context);
        activityUsersDAO = new MessengerListDAO(db, this, context);
        matchesDAO = new MatchesDAO(db, this, context);
        whoLikedMeDAO = new WhoLikedMeDAO(db, this, context);
        askForDAO = new AskForDAO(db, this, context);
        messengerRestrictionsDAO = new MessengerRestrictionsDAO(db, this, context);
    }

    private SQLiteDatabase openDb(Context context) throws SQLException {
        if (databaseHelper == null) {
            databaseHelper = new DatabaseHelper(context);
        }
        // getWritableDatabase runs onCreate or onUpgrade when needed and throws SQLException if
        // the file cannot be opened.
        return databaseHelper.getWritableDatabase();
    }

    /**
     * Closes the connection every DAO holds. Clearing the reference makes repeated calls do
     * nothing.
     */
    public void closeDb() {
        if (databaseHelper != null) {
            databaseHelper.close();
            databaseHelper = null;
        }
    }

    public MessagesDAO getMessagesDAO() {
        return messagesDAO;
    }

    public WinkDAO getWinkDAO() {
        return winkDAO;
    }

    public VisitorsDAO getVisitorsDAO() {
        return visitorsDAO;
    }

    public MessengerListDAO getActivityUsersDAO() {
        return activityUsersDAO;
    }

    public MessengerRestrictionsDAO getMessengerRestrictionsDAO() {
        return messengerRestrictionsDAO;
    }

    public MatchesDAO getMatchesDAO() {
        return matchesDAO;
    }

    public WhoLikedMeDAO getWhoLikedMeDAO() {
        return whoLikedMeDAO;
    }

    public AskForDAO getAskForDAO() {
        return askForDAO;
    }

    /**
     * Only the reference is replaced; the previous pool is not shut down here.
     */
    public void createExecutor() {
        executorService = Executors.newCachedThreadPool();
    }

    public ExecutorService getExecutorService() {
        // After a shutdown a fresh pool is made, so DAOs can keep scheduling work.
        if (executorService.isShutdown())
            createExecutor();
        return executorService;
    }

}
