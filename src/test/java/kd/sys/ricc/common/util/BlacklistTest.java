/*
 * Checks the blacklist that PermissionUtil.getControlledAppList builds from the stored setting, a
 * map from app to page to permission item ids. Each test empties the tables, seeds three
 * controlled pages with their apps, published apps and per-page permission lists, then inserts a
 * setting row and compares the whole map. Seeded rows missing from the expected maps show what the
 * blacklist leaves out.
 */
package kd.sys.ricc.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.sys.ricc.common.enums.BaseDataRightEnum;

/**
 * The permission blacklist.
 */
class BlacklistTest {

    @BeforeEach
    void seed() {
        // Reset comes first because all tests share one database in the JVM and Seed.setting
        // inserts its row with a fixed id.
        Seed.reset();
        Seed.sql("INSERT INTO t_bos_formmeta VALUES ('bd_material', 'bd_material', 'bd'), "
                + "('botp_writebackrule', 'botp_writebackrule', 'botp'), ('botp_wrlistcheckin', 'botp_wrlistcheckin', 'botp')");
        Seed.sql("INSERT INTO t_ricc_controlleditem VALUES (1, 'bd_material', 'bd_material'), "
                + "(2, 'botp_writebackrule', 'botp_writebackrule'), (3, 'botp_wrlistcheckin', 'botp_wrlistcheckin')");
        // bd_old is no longer a controlled page
        Seed.sql("INSERT INTO t_ricc_appcontrolledlist (fid, fapp, fpage, fperm) VALUES "
                + "(1, 'bd', 'bd_material', '47156aff000000ac,4715a0df000000ac,4730fc9f000003ae,4730fc9f000004ae,9999'), "
                + "(2, 'botp', 'botp_writebackrule', '47156aff000000ac'), (3, 'bd', 'bd_old', '47156aff000000ac')");
        // Publishes bd_material to sal and botp_wrlistcheckin to botp_ext, so each is expected
        // under a second app as well as its own.
        Seed.sql("INSERT INTO t_perm_bizobjapp VALUES (1, 'bd_material', 'sal'), (2, 'botp_wrlistcheckin', 'botp_ext')");
    }

    @Test
    void noAddingOrChangingBlacklistsEachControlledPageInItsAppsAndTheCheckInCompanion() {
        Seed.setting(BaseDataRightEnum.NO_NEWANDCHANGE_PERM);
        // The expected list drops 9999 from bd_material's stored list, and bd_old is left out
        // because its page has no controlled item.
        List<String> material = List.of("47156aff000000ac", "4715a0df000000ac", "4730fc9f000003ae", "4730fc9f000004ae");
        List<String> writeBack = List.of("47156aff000000ac");
        // botp_wrlistcheckin has no list row of its own, yet is expected with botp_writebackrule's
        // list under both botp and botp_ext.
        assertEquals(Map.of("bd", Map.of("bd_material", material),
                "sal", Map.of("bd_material", material),
                "botp", Map.of("botp_writebackrule", writeBack, "botp_wrlistcheckin", writeBack),
                "botp_ext", Map.of("botp_wrlistcheckin", writeBack)), PermissionUtil.getControlledAppList());
    }

    @Test
    void changingWithoutAddingLeavesTheModifyPermissionOff() {
        Seed.setting(BaseDataRightEnum.HAVE_CHANGE_NONEW_PERM);
        Map<String, Map<String, List<String>>> blackMap = PermissionUtil.getControlledAppList();
        // Against the no-adding-or-changing case, 4715a0df000000ac, the item RoleTest expects on
        // the forbid-modify role, is dropped; 9999 stays out too.
        assertEquals(List.of("47156aff000000ac", "4730fc9f000003ae", "4730fc9f000004ae"), blackMap.get("bd").get("bd_material"));
    }

    @Test
    void noSettingOrAllowingEverythingBlacklistsNothing() {
        // With no t_ricc_initconfig row yet, and again after the allow-everything setting, the map
        // is expected empty.
        assertTrue(PermissionUtil.getControlledAppList().isEmpty());
        Seed.setting(BaseDataRightEnum.HAVE_NEWANDCHANGE_PERM);
        assertTrue(PermissionUtil.getControlledAppList().isEmpty());
    }
}
