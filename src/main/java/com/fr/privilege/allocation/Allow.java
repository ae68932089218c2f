/*
 * Decides whether a group of role names may view, write, design, form-design or excel-submit a
 * path, using each role's Allocation. Results are ints: 1 means allowed and 0 means not; the
 * folder checks also return 2 when nothing grants the folder itself but some granted entry lies
 * below it. A role literally named "root" passes every check before any lookup. The file checks
 * accept an exact entry match, or hand the parent folder to the matching folder check. Allocations
 * are fetched again on every call through getAllocation.
 */
package com.fr.privilege.allocation;

import com.fr.general.FRLogger;
import com.fr.json.JSONException;
import com.fr.privilege.Authority;
import com.fr.privilege.filter.AuthorityControlFilter;
import com.fr.privilege.filter.AuthorityRoleDAOManager;
import com.fr.stable.StringUtils;

import java.util.Arrays;

public class Allow {
    /** 根目录。 */
    public static final String ROOT_PATH = "/root/";
    /**
     * A null array from the array constructor makes every check throw NullPointerException at
     * Arrays.asList; a null single role name yields an empty Allocation and so 0.
     */
    private String[] roleNames;

    /**
     * 构造函数。
     */
    public Allow() {
        this.roleNames = new String[0];
    }

    /**
     * 构造函数。
     *
     * @param roleName 角色名
     */
    public Allow(String roleName) {
        this.roleNames = new String[]{roleName};
    }

    /**
     * 构造函数。
     *
     * @param roleNames 角色名列表
     */
    public Allow(String[] roleNames) {
        this.roleNames = roleNames;
    }

    /**
     * An empty Allocation is returned when the role is null, no control filter exists, or any
     * exception occurs (the exception is logged); a role with no stored entry is registered with a
     * new empty Allocation, which is then returned.
     */
    public static Allocation getAllocation(String roleName) {
        AuthorityControlFilter filter = AuthorityRoleDAOManager.getAuthControlFilter(false);
        if (roleName == null || filter == null) {
            return new Allocation();
        }
        try {
            AuthorityAllocation auth = AuthorityRoleDAOManager.getAuthorityAllocation(filter, roleName);
            if (auth == null) {
                Allocation al = new Allocation();
                AuthorityRoleDAOManager.addAuthorityRole(filter, new Authority(roleName), al, false, false);
                return al;
            }
            return auth.getAllocation();
        } catch (Exception e) {
            FRLogger.getLogger().error(e.getMessage(), e);
            return new Allocation();
        }
    }

    /**
     * 判断是否允许访问某节点。
     *
     * @param path 路径
     * @return 是否
     * @throws JSONException JSON 异常。
     */
    public int allowView(String path) throws JSONException {
        if (Arrays.asList(roleNames).contains("root")) {
            return 1;
        }
        for (int i = 0; i < roleNames.length; i++) {
            Allocation allocation = getAllocation(roleNames[i]);
            // Parent is the text before the last slash: "/reports/a.cpt" gives "/reports", while
            // "/a.cpt" (slash at index 0) or "a.cpt" (no slash, -1) gives ROOT_PATH.
            int index = path.lastIndexOf("/");
            String parent = index < 1 ? ROOT_PATH : path.substring(0, index);
            int count = allocation.getViewCount();
            for (int j = 0; j < count; j++) {
                // Exact match uses StringUtils.equalsIgnore with "/"; the folder fallback checks
                // every role, not just roleNames[i], and runs only while this role has at least
                // one view entry.
                if (StringUtils.equalsIgnore(allocation.getView(j).getPath(), path, "/")
                    || allowFileFolderView(parent) == 1) {
                    return 1;
                }
            }
        }
        return 0;
    }

    /**
     * 判断是否允许访问某目录。
     *
     * @param path 路径
     * @return 是否
     * @throws JSONException JSON 异常。
     */
    public int allowFileFolderView(String path) throws JSONException {
        if (Arrays.asList(roleNames).contains("root")) {
            return 1;
        }
        // Stays 0 unless some entry lies under the folder, which sets 2; a direct grant returns 1
        // at once and wins over 2.
        int isOther = 0;
        for (int i = 0; i < roleNames.length; i++) {
            Allocation allocation = getAllocation(roleNames[i]);
            int count = allocation.getViewCount();
            for (int j = 0; j < count; j++) {
                // With the folder path surrounded by "/" as the prefix test, an entry for this
                // folder or any ancestor folder grants access.
                if (StringUtils.perfectSurround(path, "/").startsWith(allocation.getView(j).getPath())) {
                    return 1;
                }
                // The entry starts with the folder path plus "/", so something inside the folder
                // is granted; the loop keeps going in case a later entry grants the folder itself.
                if (allocation.getView(j).getPath().startsWith(StringUtils.perfectEnd(path, "/"))) {
                    isOther = 2;
                }
            }
        }
        return isOther;
    }

    /**
     * 判断是否允许修改某节点。
     *
     * @param path 路径
     * @return 是否
     * @throws JSONException JSON 异常。
     */
    public int allowWrite(String path) throws JSONException {
        if (Arrays.asList(roleNames).contains("root")) {
            return 1;
        }
        for (int i = 0; i < roleNames.length; i++) {
            Allocation allocation = getAllocation(roleNames[i]);
            int index = path.lastIndexOf("/");
            String parent = index < 1 ? ROOT_PATH : path.substring(0, index);
            // Paths ending in ".frm" are refused to every role except "root", before any write
            // entry is consulted.
            if (path.endsWith(".frm")) {
                return 0;
            }
            int count = allocation.getWriteCount();
            for (int j = 0; j < count; j++) {
                // Exact write entry, or a write grant on the parent folder from any role.
                if (StringUtils.equalsIgnore(allocation.getWrite(j).getPath(), path, "/")
                    || allowFileFolderWrite(parent) == 1) {
                    return 1;
                }
            }
        }
        return 0;
    }

    /**
     * 判断是否允许修改某目录。
     *
     * @param path 路径
     * @return 是否
     * @throws JSONException JSON 异常。
     */
    public int allowFileFolderWrite(String path) throws JSONException {
        if (Arrays.asList(roleNames).contains("root")) {
            return 1;
        }
        // Same 0/1/2 scheme as allowFileFolderView, applied to write entries.
        int isOther = 0;
        for (int i = 0; i < roleNames.length; i++) {
            Allocation allocation = getAllocation(roleNames[i]);
            int count = allocation.getWriteCount();
            for (int j = 0; j < count; j++) {
                if (StringUtils.perfectSurround(path, "/").startsWith(allocation.getWrite(j).getPath())) {
                    return 1;
                }
                if (allocation.getWrite(j).getPath().startsWith(StringUtils.perfectEnd(path, "/"))) {
                    isOther = 2;
                }
            }
        }
        return isOther;
    }

    /**
     * 判断是否允许设计某节点。
     *
     * @param path 路径
     * @return 是否
     * @throws JSONException JSON 异常。
     */
    public int allowDesign(String path) throws JSONException {
        if (Arrays.asList(roleNames).contains("root")) {
            return 1;
        }
        for (int i = 0; i < roleNames.length; i++) {
            Allocation allocation = getAllocation(roleNames[i]);
            int index = path.lastIndexOf("/");
            String parent = index < 1 ? ROOT_PATH : path.substring(0, index);
            int count = allocation.getDesignCount();
            for (int j = 0; j < count; j++) {
                // Exact design entry, or a design grant on the parent folder from any role.
                if (StringUtils.equalsIgnore(allocation.getDesign(j).getPath(), path, "/")
                    || allowFileFolderDesign(parent) == 1) {
                    return 1;
                }
            }
        }
        return 0;
    }

    /**
     * 判断是否允许设计某目录。
     *
     * @param path 路径
     * @return 是否
     * @throws JSONException JSON 异常。
     */
    public int allowFileFolderDesign(String path) throws JSONException {
        if (Arrays.asList(roleNames).contains("root")) {
            return 1;
        }
        // Same 0/1/2 scheme, applied to design entries.
        int isOther = 0;
        for (int i = 0; i < roleNames.length; i++) {
            Allocation allocation = getAllocation(roleNames[i]);
            int count = allocation.getDesignCount();
            for (int j = 0; j < count; j++) {
                if (StringUtils.perfectSurround(path, "/").startsWith(allocation.getDesign(j).getPath())) {
                    return 1;
                }
                if (allocation.getDesign(j).getPath().startsWith(StringUtils.perfectEnd(path, "/"))) {
                    isOther = 2;
                }
            }
        }
        return isOther;
    }

    /**
     * 判断是否允许设计某填报设计。
     *
     * @param path 路径
     * @return 是否
     * @throws JSONException JSON 异常。
     */
    public int allowForm(String path) throws JSONException {
        if (Arrays.asList(roleNames).contains("root")) {
            return 1;
        }
        for (int i = 0; i < roleNames.length; i++) {
            Allocation allocation = getAllocation(roleNames[i]);
            int index = path.lastIndexOf("/");
            String parent = index < 1 ? ROOT_PATH : path.substring(0, index);
            int count = allocation.getFormCount();
            for (int j = 0; j < count; j++) {
                // Exact form-design entry, or a form-design grant on the parent folder from any
                // role.
                if (StringUtils.equalsIgnore(allocation.getForm(j).getPath(), path, "/")
                    || allowFileFolderForm(parent) == 1) {
                    return 1;
                }
            }
        }
        return 0;
    }

    /**
     * 判断是否允许修改某填报设计目录。
     *
     * @param path 路径
     * @return 是否
     * @throws JSONException JSON 异常。
     */
    public int allowFileFolderForm(String path) throws JSONException {
        if (Arrays.asList(roleNames).contains("root")) {
            return 1;
        }
        // Same 0/1/2 scheme, applied to form-design entries.
        int isOther = 0;
        for (int i = 0; i < roleNames.length; i++) {
            Allocation allocation = getAllocation(roleNames[i]);
            int count = allocation.getFormCount();
            for (int j = 0; j < count; j++) {
                if (StringUtils.perfectSurround(path, "/").startsWith(allocation.getForm(j).getPath())) {
                    return 1;
                }
                if (allocation.getForm(j).getPath().startsWith(StringUtils.perfectEnd(path, "/"))) {
                    isOther = 2;
                }
            }
        }
        return isOther;
    }
    
    /**
     * 判断是否允许excel填报。
     * @param path 路径
     * @return 是否
     * @throws JSONException JSON 异常。
     */
    public int allowExcelSubmit(String path) throws JSONException{
        if (Arrays.asList(roleNames).contains("root")) {
            return 1;
        }
        for (int i = 0; i < roleNames.length; i++) {
            Allocation allocation = getAllocation(roleNames[i]);
            int index = path.lastIndexOf("/");
            String parent = index < 1 ? ROOT_PATH: path.substring(0, index);
            int count = allocation.getExcelSubmitCount();
            for (int j = 0; j < count; j++) {
            	// Unlike the other checks there is no folder fallback: only an entry equal to the
            	// path or to its immediate parent grants, so an entry on a grandparent folder does
            	// not.
            	if (StringUtils.equalsIgnore(allocation.getExcelSubmit(j).getPath(), path, "/") 
            			|| StringUtils.equalsIgnore(allocation.getExcelSubmit(j).getPath(), parent, "/")) {
            		return 1;
            	}
            }
        }
        return 0;
    }
}
