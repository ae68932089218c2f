package com.fr.base.platform;

import com.fr.base.auth.AuthenticateResultProvider;
import com.fr.file.filetree.FileNode;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.privilege.authentication.CommonAuthentication;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

/**
 * 平台所需要的结构
 *
 */
public interface PlatformProvider {

    /**
     * Tag name under which a provider is read and written in XML. User, company role and custom
     * role ids are all long. The ById lookups go both ways: a user's company or custom role ids,
     * and the user ids under a company or custom role. A caller joining these should use the
     * matching pair, company with company and custom with custom.
     */
    public final static String XML_TAG_ROLE = "PlatformProvider";

    /**
     * 设计器中使用的全部角色
     * @return 全部的含有权限集合
     */
    public String[] getAllCompanyRole4Designer() throws Exception;

    /**
     * 获取当前用户的ID
     *
     * @return ID
     */
    public long getCurrentUserID(HttpServletRequest req);

    /**
     * 依据用户ID，返回集团id数组
     *
     * @param userId 用户ID
     * @return 集团ID
     */
    public long[] getCompanyRolesByUserId(long userId);

    /**
     * 依据用户ID，返回自定义集团id数组
     *
     * @param userId 用户ID
     * @return 自定义集团ID
     */
    public long[] getCustomRolesByUserId(long userId);

    /**
     * 依据集团ID，返回用户ID数组
     *
     * @param companyId 集团ID
     * @return 用户ID
     */
    public long[] getUsersByCompanyRoleId(long companyId);

    /**
     * 依据自定义集团ID，返回用户ID数组
     *
     * @param customId 自定义集团ID
     * @return 用户ID
     */
    public long[] getUsersByCustomRoleId(long customId);

    /**
     * 依据用户名称获取用户ID
     *
     * @param userName 用户名称
     * @return 用户id
     */
    public long getUserIdByName(String userName);

    /**
     * 依据用户ID,返回用户信息
     *
     * @return 用户信息
     */
    public JSONObject getUserInfoById(long id);

    /**
     * 依据集团ID,返回集团信息
     *
     * @return 集团信息
     */
    public JSONObject getCompanyRoleInfoById(long id);

    /**
     * 依据自定义集团ID,返回自定义集团信息
     *
     * @return 自定义集团信息
     */
    public JSONObject getCustomRoleInfoById(long id);

    //获得所有的角色
    public JSONArray getAllRoles();

    //获得所有用户
    public JSONArray getAllUsers(boolean isViewUnableUser);

    //获得所有部门
    public JSONArray getAllDepart();

    //获得所有邮件用户
    public JSONArray getAllMailUsers(Boolean isViewUnableUser);

    /**
     * 用户是否有流程任务
     */
    public boolean hasProcessTask(long userId);

    //判断请求是不是报表入口发的
    public boolean isReportEntryRequest(HttpServletRequest req);

    //用户是否有该文件的权限
    public boolean hasFilePrivilege(String userName, String filePath) throws Exception;

    //获取数据源的权限
    public JSONArray getDataSourcePrivilege(String dsName) throws Exception;

    //设计器对某些文件的过滤
    public FileNode[] getDesignFilterFile(String dsName, FileNode[] fs, ArrayList disabledList) throws Exception;

    //统一的登录认证
    public AuthenticateResultProvider doAuthenticate(CommonAuthentication com) throws Exception;
}
