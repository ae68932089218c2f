/*
 * Opens JDBC connections from a driver class, URL, user and password, either directly or through a
 * small bounded pool. When maxConnections is positive, createConnection takes an idle connection
 * or opens a new one up to the limit. Otherwise it waits on the shared Pool monitor, then wraps
 * the connection in a proxy. Closing the proxy closes the statements it created and hands the real
 * connection to giveBack, which puts it back on the idle list and wakes waiters. The open count
 * covers idle and handed-out connections together.
 */
package com.fr.data.impl;

import com.fr.data.core.db.DBUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 通过JDBC驱动、URL、用户名和密码连接数据库.
 * setMaxConnections(n)(n>0)后作为简单连接池: 最多同时打开n个连接, close()关闭经它打开的语句并把连接还回池里, 再次取出时autoCommit为true.
 */
public class JDBCDatabaseConnection extends AbstractDatabaseConnection {
    /**
     * The longest total wait, in milliseconds, for a free pooled connection before
     * createConnection fails.
     */
    private static final long WAIT_TIMEOUT = 30000L;

    private String driver;
    private String url;
    private String user;
    private String password;
    /**
     * Zero or a negative value means no pool, so each call opens a fresh connection.
     */
    private int maxConnections = 0;
    /**
     * Shared by all threads using this instance; every read or change of its fields happens while
     * synchronized on it.
     */
    private Pool pool = new Pool();

    public JDBCDatabaseConnection(String driver, String url, String user, String password) {
        this.driver = driver;
        this.url = url;
        this.user = user;
        this.password = password;
    }

    /**
     * @param maxConnections 最多同时打开的连接数, 0表示不限(不做连接池)
     */
    public void setMaxConnections(int maxConnections) {
        this.maxConnections = maxConnections;
    }

    public java.sql.Connection createConnection() throws Exception {
        // Loading the named class lets a driver that registers itself in a static initializer
        // reach DriverManager. A null or empty name skips the load.
        if (driver != null && driver.length() > 0) {
            Class.forName(driver);
        }
        if (maxConnections <= 0) {
            return DriverManager.getConnection(url, user, password);
        }
        java.sql.Connection conn = null;
        // The deadline is fixed before the loop, so repeated wake-ups share one 30 second budget
        // instead of restarting it.
        long deadline = System.currentTimeMillis() + WAIT_TIMEOUT;
        synchronized (pool) {
            while (conn == null) {
                // Idle connections are reused first, oldest first. One found closed no longer
                // counts as open, and the loop tries again.
                if (!pool.idle.isEmpty()) {
                    conn = (java.sql.Connection) pool.idle.removeFirst();
                    if (conn.isClosed()) {
                        pool.open--;
                        conn = null;
                    }
                } else if (pool.open < maxConnections) {
                    conn = DriverManager.getConnection(url, user, password);
                    pool.open++;
                } else {
                    // The remaining time comes from the fixed deadline, and once it reaches zero
                    // the caller gets an SQLException.
                    long left = deadline - System.currentTimeMillis();
                    if (left <= 0) {
                        throw new SQLException("No free connection (max " + maxConnections + "): " + url);
                    }
                    // wait releases the pool monitor so giveBack can run. Its notifyAll, or the
                    // timeout, sends the loop round to check again.
                    pool.wait(left);
                }
            }
        }
        // Wrapping happens outside the lock, and the caller receives the proxy, not the driver's
        // connection.
        return pooled(conn);
    }

    /**
     * Runs once per proxy, on its first close. It decides whether the real connection goes back to
     * the idle list or stops counting as open.
     */
    private void giveBack(java.sql.Connection conn) {
        synchronized (pool) {
            try {
                if (conn.isClosed()) {
                    pool.open--;
                } else {
                    if (!conn.getAutoCommit()) {
                        // 未提交的事务不能随setAutoCommit(true)提交
                        conn.rollback();
                        // Restoring auto-commit here is what makes every reused connection start
                        // with autoCommit true.
                        conn.setAutoCommit(true);
                    }
                    pool.idle.add(conn);
                }
            } catch (SQLException e) {
                // If checking or resetting the connection fails, it is closed and dropped from the
                // count instead of being reused.
                pool.open--;
                DBUtils.closeConnection(conn);
            }
            // Waiters are woken whether the connection was returned or dropped, since either case
            // frees an idle connection or a slot below the limit.
            pool.notifyAll();
        }
    }

    /**
     * Per-proxy state: closed marks this proxy closed while the real connection stays open in the
     * pool, and statements lists every Statement the proxy created.
     */
    private java.sql.Connection pooled(final java.sql.Connection conn) {
        return (java.sql.Connection) Proxy.newProxyInstance(JDBCDatabaseConnection.class.getClassLoader(),
                new Class[]{java.sql.Connection.class}, new InvocationHandler() {
                    private boolean closed = false;
                    private List statements = new ArrayList();

                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        String name = method.getName();
                        // equals and hashCode use proxy identity, so two proxies over the same
                        // pooled connection never compare equal.
                        if ("equals".equals(name) && method.getParameterTypes().length == 1) {
                            return proxy == args[0];
                        } else if ("hashCode".equals(name) && args == null) {
                            return System.identityHashCode(proxy);
                        } else if ("close".equals(name)) {
                            if (!closed) {
                                closed = true;
                                for (int i = 0; i < statements.size(); i++) {
                                    DBUtils.closeStatement((Statement) statements.get(i));
                                }
                                giveBack(conn);
                            }
                            return null;
                        } else if ("isClosed".equals(name)) {
                            // Reports closed after the proxy's own close, or when the driver's
                            // connection itself has closed.
                            return closed || conn.isClosed();
                        } else if (closed) {
                            throw new SQLException("Connection is closed");
                        }
                        try {
                            // Statement results, including PreparedStatement and
                            // CallableStatement, are remembered so that close can close them.
                            Object result = method.invoke(conn, args);
                            if (result instanceof Statement) {
                                statements.add(result);
                            }
                            return result;
                        } catch (InvocationTargetException e) {
                            // The reflection wrapper is removed so callers see the driver's own
                            // SQLException or runtime exception.
                            throw e.getCause();
                        }
                    }
                });
    }

    public Object clone() throws CloneNotSupportedException {
        JDBCDatabaseConnection cloned = (JDBCDatabaseConnection) super.clone();
        // The clone gets an empty pool of its own, so the two instances never share idle
        // connections or the open count.
        cloned.pool = new Pool();
        return cloned;
    }

    public String toString() {
        return url;
    }

    private static class Pool {
        private LinkedList idle = new LinkedList();
        private int open = 0;
    }
}
