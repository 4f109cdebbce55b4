/*
 * Opens xUtils database managers for either one shared database file or a file named after the
 * logged-in user's id. getInstance picks the mode, the constructor hands a DatabaseConfig to
 * x.getDb, and callers reach the resulting DbManager through getDb. Name, version and listeners
 * are all fixed in the config, so holders built with the same mode and user id point at the same
 * file.
 */
package com.calvanex.tech.model.database;

import com.calvanex.tech.ISATApplication;

import java.util.HashMap;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.common.util.LogUtil;
import org.xutils.db.table.TableEntity;
import org.xutils.ex.DbException;
import org.xutils.x;

public class DatabaseHolder {
    public static final String TAG = DatabaseHolder.class.getSimpleName();

    private static DatabaseHolder instance;
    /**
     * Read in getInstance for the non-shared case, keyed by the value
     * ISATApplication.getLoginUserId returns.
     */
    private static Map<Long, DatabaseHolder> instances = new HashMap<>();
    private DbManager db;

    public DatabaseHolder(boolean shared) {
        db = x.getDb(new DatabaseConfig(shared));
    }

    /**
     * With shared true, the first call creates the holder and later calls reuse it. With false,
     * the map entry for the current login user id is returned when present, otherwise a fresh
     * holder whose file name comes from that id.
     */
    public static DatabaseHolder getInstance(boolean shared) {
        DatabaseHolder dbHolder = null;
        if (shared) {
            if (instance == null) {
                instance = new DatabaseHolder(shared);
            }
            dbHolder = instance;
        } else {
            dbHolder = instances.get(ISATApplication.getLoginUserId());
            if (dbHolder == null) {
                dbHolder = new DatabaseHolder(shared);
            }
        }
        return dbHolder;
    }

    public DbManager getDb() {
        return db;
    }

    class DatabaseConfig extends DbManager.DaoConfig {
        boolean shared;

        /**
         * The file name is fixed when the config is built, so login user id 42 gives 42.db for the
         * life of this holder.
         */
        public DatabaseConfig(boolean shared) {
            this.shared = shared;

            if (shared) {
                setDbName("calvanex_tech.db");
            } else {
                setDbName(ISATApplication.getLoginUserId() + ".db");
            }

            // Changing this value sends existing files through the upgrade listener below, which
            // wipes their stored data.
            setDbVersion(12);
            setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                @Override
                public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                    // on any version change the whole database is dropped
                    try {
                        db.dropDb();
                    } catch (DbException e) {
                        // A failed drop is only printed and opening carries on.
                        e.printStackTrace();
                    }
                }
            }).setDbOpenListener(new DbManager.DbOpenListener() {

                        @Override
                        public void onDbOpened(DbManager db) {
                            LogUtil.i("onDbOpened");
                        }
                    })
                    .setTableCreateListener(new DbManager.TableCreateListener() {
                        @Override
                        public void onTableCreated(DbManager db, TableEntity<?> table) {
                            LogUtil.i("onTableCreated tablename:" + table.getName());
                        }
                    })
            ;
        }
    }
}
