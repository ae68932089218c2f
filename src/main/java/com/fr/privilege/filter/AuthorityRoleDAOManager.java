/*
 * Loads and saves the role table for the current environment. getAuthControlFilter parses
 * resources/privilege.xml into an AuthorityControlFilter and caches it together with the
 * environment path. It reloads when asked or when that path changes. addAuthorityRole adds a role
 * to a given table and can write the table back through save. Loading and saving share the class
 * lock, so a save never interleaves with a reload.
 */
package com.fr.privilege.filter;

import com.fr.general.EnvProvider;
import com.fr.general.FRLogger;
import com.fr.general.GeneralContext;
import com.fr.privilege.Authority;
import com.fr.privilege.allocation.Allocation;
import com.fr.privilege.allocation.AuthorityAllocation;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * 角色权限的存取: 各角色的 Allocation 存于报表环境的 resources/privilege.xml。
 */
public class AuthorityRoleDAOManager {
    private static final String FILE_NAME = "privilege.xml";
    private static final String FOLDER = "resources";

    /**
     * Cached table; null until the first successful load and again after a failed one.
     */
    private static AuthorityControlFilter filter;
    /** filter 所读的环境目录 */
    private static String filterEnvPath;

    private AuthorityRoleDAOManager() {
    }

    /**
     * 当前环境的角色表, 第一次使用(或换了环境)时从设置文件读入。
     *
     * @param reload 是否重新读设置文件
     * @return 角色表, 没有环境或设置文件读不了时为null
     */
    public static synchronized AuthorityControlFilter getAuthControlFilter(boolean reload) {
        EnvProvider env = GeneralContext.getEnvProvider();
        if (env == null) {
            return null;
        }
        // Reloads on any of three triggers: an explicit reload, nothing cached yet, or a different
        // environment path, as after GeneralContext switches directories.
        if (reload || filter == null || !env.getPath().equals(filterEnvPath)) {
            // Cleared first, so a failed read leaves no stale table behind and the next call tries
            // again.
            filter = null;
            AuthorityControlFilter f = new AuthorityControlFilter();
            try {
                InputStream in = env.readBean(FILE_NAME, FOLDER);
                // A missing file leaves the table empty instead of failing.
                if (in != null) {
                    try {
                        XMLableReader.createXMLableReader(in).readXMLObject(f);
                    } finally {
                        // Closes the stream even when parsing throws; the exception then reaches
                        // the catch below.
                        in.close();
                    }
                }
            } catch (Exception e) {
                FRLogger.getLogger().error("Cannot read " + FILE_NAME + ": " + e.getMessage(), e);
                // Returns null rather than a partly read table.
                return null;
            }
            filter = f;
            // Remembers which environment this table came from, for the path check above.
            filterEnvPath = env.getPath();
        }
        return filter;
    }

    public static AuthorityAllocation getAuthorityAllocation(AuthorityControlFilter filter, String roleName) {
        // Delegates to the table's own lookup; null when the role is absent.
        return filter.getAuthorityAllocation(roleName);
    }

    /**
     * 加入角色。
     *
     * @param filter     角色表
     * @param authority  角色
     * @param allocation 角色的权限分配
     * @param replace    角色已存在时是否替换
     * @param save       是否写回设置文件
     */
    public static void addAuthorityRole(AuthorityControlFilter filter, Authority authority, Allocation allocation,
                                        boolean replace, boolean save) throws Exception {
        // Changes the in-memory table first; with save false the file is untouched until a later
        // save.
        filter.addAuthorityAllocation(new AuthorityAllocation(authority, allocation), replace);
        if (save) {
            // If writing fails, the exception propagates and the role stays in memory.
            save(filter);
        }
    }

    /**
     * 把角色表写入当前环境的设置文件。
     */
    private static synchronized void save(AuthorityControlFilter filter) throws Exception {
        // Targets the environment set in GeneralContext at save time, so one must be set.
        File file = new File(new File(GeneralContext.getEnvProvider().getPath(), FOLDER), FILE_NAME);
        // Creates the resources folder when it is missing, so the first save in a new environment
        // succeeds.
        file.getParentFile().mkdirs();
        // Overwrites the whole file, encoded as UTF-8.
        Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        try {
            filter.writeXML(XMLPrintWriter.create(out));
        } finally {
            // Closing flushes the written text; it runs even when writeXML throws.
            out.close();
        }
    }
}
