/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: the checked exception
 * the DbUtils stand-in throws for every SQLite or mapping failure.
 */
package com.lidroid.xutils.exception;

public class DbException extends Exception {
    private static final long serialVersionUID = 1L;

    public DbException(String detailMessage) {
        super(detailMessage);
    }

    public DbException(Throwable throwable) {
        super(throwable);
    }

    public DbException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
