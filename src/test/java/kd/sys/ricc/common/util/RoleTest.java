/*
 * Checks how PermissionUtil creates the common role and the forbid-new and forbid-modify business
 * roles, and fills a role's disabled-permission entries from the controlled pages and every app
 * each page belongs to. Each test starts from empty tables holding two organisations, two bd pages
 * and extra app rows, calls PermissionUtil, then reads the stored rows back through Seed.column.
 */
package kd.sys.ricc.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.sys.ricc.exception.RiccBizException;

/**
 * The common role, the forbid-new and forbid-modify roles, and their disabled permissions.
 */
class RoleTest {

    @BeforeEach
    void seed() {
        Seed.reset();
        Seed.sql("INSERT INTO t_bos_org VALUES (100000, 'root', NULL), (100001, 'branch', 100000)");
        Seed.sql("INSERT INTO t_bos_formmeta VALUES ('bd_material', 'bd_material', 'bd'), ('bd_customer', 'bd_customer', 'bd')");
        Seed.sql("INSERT INTO t_ricc_controlleditem VALUES (1, 'bd_material', 'bd_material'), (2, 'bd_customer', 'bd_customer')");
        // bd_customer is published again to its own app bd, which must not give it a second entry
        // under bd.
        Seed.sql("INSERT INTO t_perm_bizobjapp VALUES (1, 'bd_material', 'sal'), (2, 'bd_customer', 'bd')");
    }

    @Test
    void commonRoleIsCreatedOnceAndThenFound() {
        DynamicObject created = PermissionUtil.getRiccCommonRole();
        assertEquals(List.of(PermissionUtil.RICC_COMMROLE), Seed.column("SELECT fnumber FROM t_perm_role"));
        // A second call returns the stored role instead of saving another; the row count below
        // confirms it.
        assertEquals(created.getString("id"), PermissionUtil.getRiccCommonRole().getString("id"));
        assertEquals(1, Seed.column("SELECT fid FROM t_perm_role").size());
    }

    @Test
    void failedSaveOfTheCommonRoleThrowsWithTheReason() {
        // A role row with the same number already exists, so saving the new one fails; the
        // database's error, naming the FNUMBER column, is expected inside the message.
        Seed.sql("INSERT INTO t_perm_role (fid, fnumber) VALUES ('1', ?)", PermissionUtil.RICC_COMMROLE);
        RiccBizException e = assertThrows(RiccBizException.class, PermissionUtil::initRiccCommonRole);
        assertTrue(e.getMessage().startsWith("初始化实施配置中心通用角色失败！"), e.getMessage());
        assertTrue(e.getMessage().contains("FNUMBER"), e.getMessage());
    }

    @Test
    void bothBusinessRolesAreCreatedWithTheirEntries() {
        PermissionUtil.initOrUpdateRiccBizDisabledPerm();
        // Ordered by fid, the modify role's remark comes first, so its fixed fid is below the
        // forbid-new role's.
        assertEquals(List.of("用于配置管控环境修改权限管控，后台程序处理使用。", "用于配置管控环境新增权限管控，后台程序处理使用。"),
                Seed.column("SELECT fremark FROM t_perm_busirole ORDER BY fid"));
        Object commonRoleId = Seed.column("SELECT fid FROM t_perm_role WHERE fnumber = ?", PermissionUtil.RICC_COMMROLE).get(0);
        for (long roleId : new long[]{PermissionUtil.RICC_BIZROLE_FORBIDNEW_FID, PermissionUtil.RICC_BIZROLE_FORBIDMODIFY_FID}) {
            // Forbid-new disables 47156aff000000ac on each page and app pair, forbid-modify
            // 4715a0df000000ac; bd_material appears for bd and sal, bd_customer once for bd.
            String perm = roleId == PermissionUtil.RICC_BIZROLE_FORBIDNEW_FID ? "47156aff000000ac" : "4715a0df000000ac";
            assertEquals(List.of(perm + " bd_material bd", perm + " bd_material sal", perm + " bd_customer bd"),
                    Seed.column("SELECT CONCAT_WS(' ', fpermitemforbidid, fentitytypeforbidid, fbizappforbidid) "
                            + "FROM t_perm_bizroledisperm WHERE fparentid = ? ORDER BY fid", roleId));
            // Each role's only visible role is the common role created along the way.
            assertEquals(List.of(commonRoleId), Seed.column("SELECT frole_visibleid FROM t_perm_role_entry WHERE fparentid = ?", roleId));
            // One org row, the root with sub-organisations included; branch 100001 gets none of
            // its own.
            assertEquals(List.of("100000 bos_org 1"), Seed.column("SELECT CONCAT_WS(' ', fdim_num, fdimentitynum, fisincludesuborg_visible) "
                    + "FROM t_perm_org_entry WHERE fparentid = ?", roleId));
        }
    }

    @Test
    void anExistingBusinessRoleIsLeftAsStored() {
        // The forbid-new role is stored with a number but no entries before the call.
        Seed.sql("INSERT INTO t_perm_busirole (fid, fnumber) VALUES (?, ?)", PermissionUtil.RICC_BIZROLE_FORBIDNEW_FID, PermissionUtil.RICC_BIZROLE_FORBIDNEW);
        PermissionUtil.initOrUpdateRiccBizDisabledPerm();
        // Only the missing forbid-modify role gets its three disabled permissions; the stored role
        // keeps none.
        assertEquals(List.of(PermissionUtil.RICC_BIZROLE_FORBIDMODIFY_FID, PermissionUtil.RICC_BIZROLE_FORBIDMODIFY_FID, PermissionUtil.RICC_BIZROLE_FORBIDMODIFY_FID),
                Seed.column("SELECT fparentid FROM t_perm_bizroledisperm"));
        assertEquals(List.of(PermissionUtil.RICC_BIZROLE_FORBIDMODIFY_FID, PermissionUtil.RICC_BIZROLE_FORBIDNEW_FID),
                Seed.column("SELECT fid FROM t_perm_busirole ORDER BY fid"));
    }

    @Test
    void aPageIsAddedOncePerAppAndDroppedForEveryApp() {
        // This object is never saved; only its entry collection is checked.
        DynamicObjectCollection entries = BusinessDataServiceHelper.newDynamicObject(PermissionUtil.PERM_BUSIROLE)
                .getDynamicObjectCollection(PermissionUtil.BIZROLEDISPERM);
        PermissionUtil.addOneGuideToDisablePerm("bd_material", "bd", entries, "47156aff000000ac");
        PermissionUtil.addOneGuideToDisablePerm("bd_material", "sal", entries, "47156aff000000ac");
        // The repeated bd_material and sal pair adds nothing, leaving three entries.
        PermissionUtil.addOneGuideToDisablePerm("bd_material", "sal", entries, "47156aff000000ac");
        PermissionUtil.addOneGuideToDisablePerm("bd_customer", "bd", entries, "47156aff000000ac");
        assertEquals(3, entries.size());
        // Removing a page drops its entries under every app, bd and sal alike, leaving only
        // bd_customer.
        PermissionUtil.removeoneGuideFromDisablePerm("bd_material", entries);
        assertEquals(1, entries.size());
        assertEquals("bd_customer", entries.get(0).getString("entitytypeforbid.id"));
    }
}
