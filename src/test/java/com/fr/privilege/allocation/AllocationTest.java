/*
 * Tests Allocation, which holds per-role file fragments for view, design, form, write and excel
 * submit plus data-source names, and AuthorityAllocation, which pairs an Allocation with an
 * Authority. The tests cover duplicate handling on add, how paths look after a write to XML and a
 * read back through the XMLableReaderTest helpers, and whether clones share lists.
 */
package com.fr.privilege.allocation;

import com.fr.privilege.Authority;
import org.junit.Test;

import java.util.Collections;

import static com.fr.stable.xml.XMLableReaderTest.reader;
import static com.fr.stable.xml.XMLableReaderTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class AllocationTest {

    @Test
    public void testAllocationAddsFilesAndRoundTripsThroughXml() throws Exception {
        Allocation al = new Allocation();
        // The two equal a fragments count once, and so do the two x/y.cpt submits below, so the
        // product is 2 views times 1 submit = 2.
        al.addView(new FileFrag[]{new FileFrag("a/b.cpt"), new FileFrag("a"), new FileFrag("a")});
        al.addDesign(new FileFrag("/d", true));
        al.addDesign(new FileFrag("/e.cpt"));
        al.addForm(new FileFrag("f.frm", false));
        al.addWrite(new FileFrag("w"));
        al.addExcelSubmit(new FileFrag("x/y.cpt"));
        al.addExcelSubmit(new FileFrag("x/y.cpt"));
        al.addDSPrivilege("ds1");
        assertEquals(2, al.getViewCount() * al.getExcelSubmitCount());
        // designString joins entries with commas and marks a directory fragment with [Dir]; before
        // the round trip the paths stay as given.
        assertEquals("/d[Dir],/e.cpt", al.designString());

        AuthorityAllocation back = (AuthorityAllocation) reader(write(new AuthorityAllocation(new Authority("r1"), al)))
                .readXMLObject(new AuthorityAllocation());
        Allocation b = back.getAllocation();
        assertEquals("r1", back.getAuthority().getName());
        // After the read back, paths start with / and directories end with /; fragments built
        // without a flag and without a file extension, such as a and w, come back as directories.
        assertEquals("/a/b.cpt,/a/[Dir]", b.getView(0) + "," + b.getView(1));
        assertEquals("/d/[Dir],/e.cpt", b.designString()); // written with getPath()
        assertEquals("/f.frm,/w/[Dir],/x/y.cpt", b.getForm(0) + "," + b.getWrite(0) + "," + b.getExcelSubmit(0));
        assertEquals(Collections.singleton("ds1"), b.getDSPrivilege());
    }

    @Test
    public void testCloneDoesNotShareExcelSubmitAndDataSourceLists() throws Exception {
        Allocation al = new Allocation();
        al.addExcelSubmit(new FileFrag("/e.cpt"));
        al.addDSPrivilege("ds1");
        // The copy has its own excel-submit list and data-source set, so adding to it leaves the
        // original with one entry in each.
        Allocation copy = (Allocation) al.clone();
        copy.addExcelSubmit(new FileFrag("/x.cpt"));
        copy.addDSPrivilege("ds2");
        assertEquals(1, al.getExcelSubmitCount());
        assertEquals(Collections.singleton("ds1"), al.getDSPrivilege());
    }

    @Test
    public void testAuthorityAllocationClonesWithoutAllocationOrAuthority() throws Exception {
        // The clone keeps the Authority and keeps a null Allocation null; an instance built with
        // no arguments clones with a null Authority.
        AuthorityAllocation copy = (AuthorityAllocation) new AuthorityAllocation(new Authority("r1"), null).clone();
        assertEquals("r1", copy.getAuthority().getName());
        assertNull(copy.getAllocation());
        assertNull(((AuthorityAllocation) new AuthorityAllocation().clone()).getAuthority());
    }
}
