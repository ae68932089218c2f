/*
 * Tests Allow, which answers per path whether a set of roles may view, write, design, fill forms
 * or excel-submit, returning ints that the tests compare to 0, 1 or 2. Each test points
 * GeneralContext at a temporary env folder and stores a role's Allocation into privilege.xml
 * through AuthorityRoleDAOManager. It then forces a reload before building Allow, so the answers
 * come from what was read back from the file. tearDown restores the earlier env provider because
 * it is global.
 */
package com.fr.privilege.allocation;

import com.fr.general.EnvProvider;
import com.fr.general.GeneralContext;
import com.fr.privilege.Authority;
import com.fr.privilege.filter.AuthorityRoleDAOManager;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.*;

public class AllowTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private EnvProvider oldEnv;

    @Before
    public void setUp() throws Exception {
        // Kept because setEnvProvider changes a global that other tests share.
        oldEnv = GeneralContext.getEnvProvider();
        GeneralContext.setEnvProvider(new EnvProvider(tmp.getRoot().getAbsolutePath()));
    }

    @After
    public void tearDown() {
        GeneralContext.setEnvProvider(oldEnv);
    }

    /** role -> privilege.xml, read back from the file */
    private static Allow store(String role, Allocation al) throws Exception {
        AuthorityRoleDAOManager.addAuthorityRole(AuthorityRoleDAOManager.getAuthControlFilter(false), new Authority(role), al, true, true);
        // Passing true reloads the privilege store, so the Allow built next sees the role just
        // added.
        AuthorityRoleDAOManager.getAuthControlFilter(true);
        // r0 is not stored by these tests, so any grant comes from the second role.
        return new Allow(new String[]{"r0", role});
    }

    @Test
    public void testAllowChecksRolesHeldInStoreAndAddsUnknownRoles() throws Exception {
        Allocation al = new Allocation();
        al.addView(new FileFrag("/a/b.cpt"));
        FileFrag c = new FileFrag("/c");
        al.addView(c);
        al.addWrite(c);
        al.addDesign(c);
        al.addForm(c);
        al.addExcelSubmit(c);
        Allow allow = store("r1", al);
        // With bitwise &, the result is 1 when each call returns 1. /c is a folder entry, so a
        // file deeper below it, such as /c/d/e.cpt, is viewable.
        assertEquals(1, allow.allowView("/a/b.cpt") & allow.allowView("/c/d/e.cpt") & allow.allowWrite("/c/e.cpt"));
        assertEquals(1, allow.allowDesign("/c/e.cpt") & allow.allowForm("/c/e.frm") & allow.allowExcelSubmit("/c/e.cpt"));
        // A result of 0 from | needs every call to return 0: a file not listed, a .frm for write
        // under /c, or a path outside /c.
        assertEquals(0, allow.allowView("/a/x.cpt") | allow.allowWrite("/c/e.frm") | allow.allowDesign("/z/e.cpt"));
        assertEquals(0, allow.allowForm("/z/e.frm") | allow.allowExcelSubmit("/z/e.cpt") | allow.allowFileFolderView("/z"));
        assertEquals(1, allow.allowFileFolderView("/c/d") & allow.allowFileFolderWrite("/c"));
        // Folders that only contain granted entries, such as /a or the root, answer 2 here; the &
        // of three 2s is 2.
        assertEquals(2, allow.allowFileFolderView("/a") & allow.allowFileFolderWrite("/") & allow.allowFileFolderDesign("/"));
        // root is not stored, yet it answers 1 for a path and folder that no stored role covers.
        assertEquals(1, new Allow("root").allowWrite("/z/e.frm") & new Allow("root").allowFileFolderForm("/z"));
        assertEquals(0, new Allow("r9").allowView("/a.cpt"));
        // Building Allow for the unknown r9 added it to the store with an empty allocation, so the
        // lookup finds it with no views.
        assertEquals(0, AuthorityRoleDAOManager.getAuthorityAllocation(AuthorityRoleDAOManager.getAuthControlFilter(false), "r9")
                .getAllocation().getViewCount());
        // a role in privilege.xml without <Allocation> has no rights
        Files.write(new File(tmp.getRoot(), "resources/privilege.xml").toPath(),
                "<Privilege><AuthorityAllocation><Authority name=\"guest\"/></AuthorityAllocation></Privilege>".getBytes("UTF-8"));
        // Reloads after the file was rewritten directly.
        AuthorityRoleDAOManager.getAuthControlFilter(true);
        assertEquals(0, new Allow("guest").allowView("/a.cpt"));
        // With no env provider there is no privilege file to read, so r1's stored view is refused
        // as well.
        GeneralContext.setEnvProvider(null);
        assertEquals(0, new Allow("r1").allowView("/a/b.cpt"));
    }

    @Test
    public void testExcelSubmitReadsItsOwnEntriesAndFolderViewLooksOnForAnAncestor() throws Exception {
        Allocation al = new Allocation();
        al.addExcelSubmit(new FileFrag("/a/b.cpt"));
        al.addView(new FileFrag[]{new FileFrag("/a/b"), new FileFrag("/a")});
        Allow allow = store("x", al);
        // Excel submit is decided by its own list, which holds only /a/b.cpt, even though /a is a
        // view entry.
        assertEquals(0, allow.allowExcelSubmit("/a/c.cpt"));
        assertEquals(1, allow.allowExcelSubmit("/a/b.cpt"));
        // /a/b and /a are both view entries; the folder /a answers 1, and a file directly below it
        // is viewable.
        assertEquals(1, allow.allowFileFolderView("/a"));
        assertEquals(1, allow.allowView("/a/x.cpt"));
    }
}
