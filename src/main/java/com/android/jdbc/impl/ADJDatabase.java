package com.android.jdbc.impl;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.android.jdbc.util.ADJUtil;

import java.lang.reflect.Method;
import java.sql.SQLException;

public class ADJDatabase {
	protected String dbQname;
    protected long timeout;
	
    protected SQLiteDatabase sqliteDatabase;
    protected enum Transaction {
    	setTransactionSuccessful, endTransaction, close, beginTransaction;
	}
    protected boolean isLockedException(SQLiteException sqle) {
		boolean isLockedException = false;
		try {
			// The class is looked up by name so the code still loads where it is absent; then no
			// error counts as locked, and each is rethrown at once without a retry.
			Class sqliteDatabaseLockedClass = Class.forName("android.database.sqlite.SQLiteDatabaseLockedException", false, getClass().getClassLoader());
			if (sqliteDatabaseLockedClass.isAssignableFrom(sqle.getClass())) {
				isLockedException = true;
			}
		} catch (ClassNotFoundException cnfe) {
			// Class not available: treat as not locked
		}
		return(isLockedException);    	
    }
    public ADJDatabase(String dbQname, long timeout, int flags) throws SQLException {
        this.dbQname = dbQname;
        this.timeout = timeout;
        long timeNow = System.currentTimeMillis();
        long delta = 0;
        // The open is retried only on lock errors, pausing 50 ms each time, until timeout
        // milliseconds have passed. With a timeout of 0 or less it is tried once.
        do {
        	try {
        		sqliteDatabase = SQLiteDatabase.openDatabase(dbQname, null, flags);	
        	} catch (SQLiteException sqle2) {
        		if (isLockedException(sqle2)) {
        			try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						// An interrupt is swallowed and the retry loop goes on.
						; // continue
					}
        			delta = System.currentTimeMillis() - timeNow;
        		} else {
        			throw(ADJUtil.chainException(sqle2));
        		}
        	}
        	if (sqliteDatabase != null) {
        		break;
        	}
        } while (delta < timeout);
        if (sqliteDatabase == null) {
        	throw(new SQLException("Timeout Expired"));
        }
    }

    public Cursor rawQuery(String sql, String[] makeArgListQueryString) throws SQLException{
    	Cursor cur = null;
        long timeNow = System.currentTimeMillis();
        long delta = 0;
        do {
        	try {
    			// Only the select list before the first " FROM " is upper-cased, so cursor column
    			// names come back upper-case: "select a as x from t" becomes "SELECT A AS X from
    			// t". Doing this again on a retry gives the same string.
    			if (sql.trim().toUpperCase().indexOf("SELECT ") == 0 && sql.toUpperCase().indexOf(" FROM ") >= 0) {
    				String pre = sql.substring(0, sql.toUpperCase().indexOf(" FROM "));
    				String res = sql.substring(sql.toUpperCase().indexOf(" FROM "));
					sql = pre.toUpperCase() + " " + res;
    			}
        		cur = sqliteDatabase.rawQuery(sql, makeArgListQueryString);
        		break;
        	} catch (SQLiteException sqle2) {
        		// Lock errors are retried at once, with no pause, until timeout has passed; any
        		// other error is rethrown wrapped.
        		if (isLockedException(sqle2)) {
        			delta = System.currentTimeMillis() - timeNow;        			
        		} else {
        			throw(ADJUtil.chainException(sqle2));
        		}
        	}
        	if (delta >= timeout) {
        		throw(new SQLException("Timeout Expired"));
        	}
        } while (true);        		
        return(cur);
    }

    public void execSQL(String sql, Object[] makeArgListQueryObject) throws SQLException{
        long timeNow = System.currentTimeMillis();
        long delta = 0;
        do {
        	try {
        		sqliteDatabase.execSQL(sql, makeArgListQueryObject);
        		break;
        	} catch (SQLiteException sqle2) {
        		if (isLockedException(sqle2)) {
        			delta = System.currentTimeMillis() - timeNow;
        		} else {
        			throw(ADJUtil.chainException(sqle2));
        		}
        	}
        	if (delta >= timeout) {
        		throw(new SQLException("Timeout Expired"));
        	}
        } while (true);        		
    }
    
    public void execSQL(String sql) throws SQLException{
        long timeNow = System.currentTimeMillis();
        long delta = 0;
        do {
        	// The do-while makes at least one attempt even when timeout is 0.
        	try {
        		sqliteDatabase.execSQL(sql);
        		return;
        	} catch (SQLiteException sqle2) {
        		if (isLockedException(sqle2)) {
        			delta = System.currentTimeMillis() - timeNow;
        		} else {
        			throw(ADJUtil.chainException(sqle2));
        		}
        	}
        } while (delta < timeout);        		
        throw(new SQLException("Timeout Expired"));
    }

    public SQLiteDatabase getSqliteDatabase() {
    	return(sqliteDatabase);
    }

    protected Method getChangedRowCount;
    public void execNoArgVoidMethod(Transaction transaction) throws SQLException {
		long timeNow = System.currentTimeMillis();
		long delta = 0L;
		do {
			try {
				// Each constant maps to the SQLiteDatabase method of the same name; only lock
				// errors are retried.
				switch (transaction) {
				case setTransactionSuccessful:
					sqliteDatabase.setTransactionSuccessful();
					break;
				case endTransaction:
					sqliteDatabase.endTransaction();
					break;
				case close:
					sqliteDatabase.close();
					break;
				case beginTransaction:
					sqliteDatabase.beginTransaction();
					break;
				default:
					break;
				}
				return;
			} catch (SQLiteException sqle2) {
				if (isLockedException(sqle2)) {
					delta = System.currentTimeMillis() - timeNow;
				} else {
					throw(ADJUtil.chainException(sqle2));
				}
			}
		} while (delta < timeout);
		throw (new SQLException("Timeout Expired"));
	}

    public void setTransactionSuccessful() throws SQLException {
    	execNoArgVoidMethod(Transaction.setTransactionSuccessful);
    }

    public void beginTransaction() throws SQLException {
    	execNoArgVoidMethod(Transaction.beginTransaction);
    }

    public void endTransaction() throws SQLException {
    	execNoArgVoidMethod(Transaction.endTransaction);
    }

    public void close() throws SQLException {
    	execNoArgVoidMethod(Transaction.close);
    }
    
    public int changedRowCount() {
		// The lookup is cached per instance. getDeclaredMethod searches only the runtime class
		// itself, not its superclasses.
		if (getChangedRowCount == null) {
			try {
				getChangedRowCount = sqliteDatabase.getClass().getMethod("changedRowCount", (Class[]) null);
			} catch (Exception e) {
				try {
					getChangedRowCount = sqliteDatabase.getClass().getDeclaredMethod("lastChangeCount", (Class[]) null);
					getChangedRowCount.setAccessible(true);
				} catch (Exception e1) {
					; // Neither method available. Just use the default.
				}
			}
		}
		if (getChangedRowCount != null) {
			try {
				return ((Integer) getChangedRowCount.invoke(sqliteDatabase, (Object[]) null)).intValue();
			} catch (Exception e) {
				; // Default to 1 if an exception is thrown
			}
		}
	    // 1 is returned when neither method can be found or called.
	    return 1;
    }
}
