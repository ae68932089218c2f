/*
 * Tests the role-based PrivilegeControl types. WidgetPrivilegeControl has invisible, unusable,
 * visible and usable role sets, ColumnRowPrivilegeControl adds an index, WorkSheetPrivilegeControl
 * uses the invisible set, and CellPrivilegeControl maps roles to replacement values. Each control
 * is written with XMLableReaderTest.write and read into a fresh instance, so the assertions check
 * what survives the XML form.
 */
package com.fr.privilege.finegrain;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;

import static com.fr.stable.xml.XMLableReaderTest.reader;
import static com.fr.stable.xml.XMLableReaderTest.write;
import static org.junit.Assert.*;

public class PrivilegeControlTest {

    /**
     * Calls readXML on the target directly rather than readXMLObject, and returns it with its own
     * type so calls can chain.
     */
    private static <T extends PrivilegeControl> T read(String xml, T c) throws Exception {
        c.readXML(reader(xml));
        return c;
    }

    private static HashSet<String> set(String... roles) {
        return new HashSet<String>(Arrays.asList(roles));
    }

    @Test
    public void testControlsCheckRolesAndRoundTripThroughXml() throws Exception {
        WidgetPrivilegeControl w = new WidgetPrivilegeControl();
        w.addInvisibleRole("A");
        w.addUnusableRole("B");
        w.addVisiableRole("C");
        w.addUsableRole("D");
        // A role in the invisible or unusable set counts whatever the boolean argument is.
        assertTrue(w.isInvisible(true, new String[]{"A"}) && w.isInvisible(false, new String[]{"A"}));
        assertTrue(w.isDisable(true, new String[]{"B"}) && w.isDisable(false, new String[]{"B"}));
        // Roles only in the visible or usable sets, and unknown roles such as X, neither hide nor
        // disable.
        assertFalse(w.isInvisible(false, new String[]{"C"}) || w.isDisable(false, new String[]{"X", "D"}));
        WidgetPrivilegeControl back = read(write(w), new WidgetPrivilegeControl());
        // getAllEditedRoles gathers roles from all four sets.
        assertEquals(set("A", "B", "C", "D"), set(back.getAllEditedRoles()));
        assertTrue(back.checkInvisible("A") && back.checkUnusable("B") && back.checkVisiable("C") && back.checkUsable("D"));
        ColumnRowPrivilegeControl cr = new ColumnRowPrivilegeControl(3);
        cr.addInvisibleRole("R");
        // The index given to the constructor survives the round trip.
        assertEquals(3, read(write(cr), new ColumnRowPrivilegeControl()).getIndex());
        WorkSheetPrivilegeControl ws = new WorkSheetPrivilegeControl();
        ws.addInvisibleRole("S");
        // One matching role in the array is enough.
        assertTrue(read(write(ws), new WorkSheetPrivilegeControl()).checkInvisible(new String[]{"T", "S"}));
    }

    @Test
    public void testOld705AttributeForm() throws Exception {
        WidgetPrivilegeControl w = read("<PrivilegeControl privilegeInvisibleSet=\"X,Y\" privilegeUnusableSet=\"Z,,W\">"
                + "<PrivilegeInvisibleRole privilegeInvisibleRole=\"Q\"/></PrivilegeControl>", new WidgetPrivilegeControl());
        // Comma-separated attribute lists are read and the empty item between Z and W is dropped;
        // Q from the child element does not appear among the edited roles.
        assertEquals(set("X", "Y", "Z", "W"), set(w.getAllEditedRoles()));
    }

    @Test
    public void testCellControlReplacementValueXmlAndClone() throws Exception {
        CellPrivilegeControl c = new CellPrivilegeControl();
        c.getNewValueMap().put("R1", "v1");
        c.getNewValueMap().put("R2", 5);
        c.addInvisibleRole("R0");
        CellPrivilegeControl back = read(write(c), new CellPrivilegeControl());
        // Roles are tried in array order and the first one that has a value wins: Q has none, so
        // R1 gives v1, while R2 first gives 5; roles without values give null.
        assertEquals("v1", back.getNewValueFromRole(new String[]{"Q", "R1", "R2"}));
        // 5 comes back as a number equal to the Integer 5, so the value type survives the XML.
        assertEquals(5, back.getNewValueFromRole(new String[]{"R2", "R1"}));
        assertNull(back.getNewValueFromRole(new String[]{"Q"}));
        assertTrue(back.checkInvisible("R0"));
        // The clone copies the value map and the role sets, so changes to it do not reach the
        // original.
        CellPrivilegeControl clone = (CellPrivilegeControl) back.clone();
        clone.getNewValueMap().put("R9", "x");
        clone.addInvisibleRole("Q");
        assertFalse(back.getNewValueMap().containsKey("R9") || back.checkInvisible("Q"));
    }

    @Test
    public void testCellRoleWithoutValueDoesNotTakePreviousRolesValue() throws Exception {
        CellPrivilegeControl c = new CellPrivilegeControl();
        c.getNewValueMap().put("A", "v1");
        c.getNewValueMap().put("B", null);
        c.getNewValueMap().put("C", 5);
        // The null value for B must read back as null rather than take A's v1, and C must keep 5.
        assertEquals(c.getNewValueMap(), read(write(c), new CellPrivilegeControl()).getNewValueMap());
    }
}
