/*
 * Checks the admin-only guard on opening a form, the import and export rights of a page, and
 * listing and switching operation rule objects. Each test empties the tables and acts as user 101,
 * so admin and permission rows are keyed to that id.
 */
package kd.sys.ricc.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.events.PreOpenFormEventArgs;

/**
 * The admin-only form, the import and export rights, and the operation rule objects.
 */
class FormPermTest {

    @BeforeEach
    void seed() {
        Seed.reset();
        // The property stays set for the rest of the JVM, since reset clears only tables.
        System.setProperty("kd.user.id", "101");
    }

    @Test
    void onlyAnAdministratorOpensTheForm() {
        PreOpenFormEventArgs e = new PreOpenFormEventArgs();
        PermissionUtil.preOpenFormIsAdmin(e);
        assertTrue(e.isCancel());
        assertTrue(e.getCancelMessage().startsWith("当前用户不是管理员"), e.getCancelMessage());

        Seed.sql("INSERT INTO t_perm_admin VALUES (1, 101)");
        // A fresh event is needed because the first one is already cancelled; with 101 now an
        // admin it stays open, with no message.
        PreOpenFormEventArgs admin = new PreOpenFormEventArgs();
        PermissionUtil.preOpenFormIsAdmin(admin);
        assertFalse(admin.isCancel());
        assertNull(admin.getCancelMessage());
    }

    @Test
    void theFirstExportOperationsPermissionItemDecides() {
        // The first exportlist row names a permission item and the second none; without a user
        // permission export is still denied, so the second row does not open it.
        Seed.sql("INSERT INTO t_bos_entityoperate VALUES (1, 'bd_material', 'exportlist', '4730fc9f000004ae'), "
                + "(2, 'bd_material', 'exportlist', NULL), (3, 'bd_material', 'importdata', '4730fc9f000003ae')");
        assertFalse(PermissionUtil.hasExportPerm("bd_material"));
        assertFalse(PermissionUtil.hasImportPerm("bd_material"));
        Seed.sql("INSERT INTO t_perm_userperm VALUES (1, 101, 'bd_material', '4730fc9f000004ae'), (2, 101, 'bd_material', '4730fc9f000003ae')");
        assertTrue(PermissionUtil.hasExportPerm("bd_material"));
        assertTrue(PermissionUtil.hasImportPerm("bd_material"));
    }

    @Test
    void anOperationWithoutPermissionItemIsAllowedAndNoOperationIsNot() {
        // A NULL item and an empty one both mean no permission is needed; bd_customer, with no
        // operation rows at all, gets neither right.
        Seed.sql("INSERT INTO t_bos_entityoperate VALUES (1, 'bd_material', 'exportlist', NULL), (2, 'bd_material', 'importdata', '')");
        assertTrue(PermissionUtil.hasExportPerm("bd_material"));
        assertTrue(PermissionUtil.hasImportPerm("bd_material"));
        assertFalse(PermissionUtil.hasExportPerm("bd_customer"));
        assertFalse(PermissionUtil.hasImportPerm("bd_customer"));
    }

    @Test
    void ruleObjectsOfAnOperationAreListedAndSwitched() {
        Seed.sql("INSERT INTO t_perm_operationrule VALUES ('r1', 'bd_material', 'save'), ('r2', '', 'save'), ('r3', 'bd_material', 'submit')");
        Seed.sql("INSERT INTO t_perm_operationruleobj VALUES ('o1', 'r1', 'bd_material', TRUE), ('o2', 'r2', 'bd_material', FALSE), "
                + "('o3', 'r3', 'bd_material', TRUE), ('o4', 'r1', 'bd_customer', TRUE)");
        // Only o1 is an enabled save object of bd_material: o2 is disabled, o3 belongs to submit,
        // o4 to bd_customer. o2's rule has an empty entity, yet o2 is listed once disabled objects
        // count, so the object's entity decides.
        assertEquals(List.of("o1"), ids(PermissionUtil.querySpecialDataPermData("save", true, "bd_material")));
        assertEquals(List.of("o1", "o2"), ids(PermissionUtil.querySpecialDataPermData("save", false, "bd_material")));

        // Flips o1 off and o2 on, so the enabled query now gives o2 alone.
        PermissionUtil.updateSpecialPermEnabled(Map.of("o1", false, "o2", true));
        assertEquals(List.of("o2"), ids(PermissionUtil.querySpecialDataPermData("save", true, "bd_material")));
    }

    /**
     * Keeps the query's row order, so the assertions also check ordering.
     */
    private static List<Object> ids(List<DynamicObject> rows) {
        return rows.stream().map(row -> row.get("id")).collect(Collectors.toList());
    }
}
