/*
 * Checks which users PermissionUtil puts into the forbid-new and forbid-modify roles: on a setting
 * change, on an unchanged setting with a list of kicked-out users, and one user at a time by staff
 * number. The seed mixes staff, exceptions, a robot, a disabled, a forbidden and a preset user, so
 * each expected member list shows who is skipped.
 */
package kd.sys.ricc.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.sys.ricc.common.enums.BaseDataRightEnum;
import kd.sys.ricc.exception.RiccBizException;

/**
 * Users joining and leaving the forbid-new and forbid-modify roles.
 */
class UserRoleTest {
    private static final String ALLOW_ALL = BaseDataRightEnum.HAVE_NEWANDCHANGE_PERM.getVal();
    private static final String CHANGE_ONLY = BaseDataRightEnum.HAVE_CHANGE_NONEW_PERM.getVal();
    private static final String FORBID_ALL = BaseDataRightEnum.NO_NEWANDCHANGE_PERM.getVal();
    /**
     * The fixed fids of the two business roles, used to read each role's members.
     */
    private static final long NEW = PermissionUtil.RICC_BIZROLE_FORBIDNEW_FID;
    private static final long MODIFY = PermissionUtil.RICC_BIZROLE_FORBIDMODIFY_FID;

    @BeforeEach
    void seed() {
        Seed.reset();
        // staff 101 to 104; 103 may add and change, 104 may only change; 105 is a robot, 106 is
        // disabled, 107 forbidden, and 2 a preset user
        Seed.sql("INSERT INTO t_bos_user VALUES (101, 'E101', TRUE, '0'), (102, 'E102', TRUE, '0'), (103, 'E103', TRUE, '0'), "
                + "(104, 'E104', TRUE, '0'), (105, 'R105', TRUE, '0'), (106, 'E106', FALSE, '0'), (107, 'E107', TRUE, '1'), (2, 'E2', TRUE, '0')");
        Seed.sql("INSERT INTO t_bos_usertypes VALUES (101, 1), (102, 1), (103, 1), (104, 1), (105, 2), (106, 1), (107, 1), (2, 1)");
        // These are setting values, so 104's change-only value still keeps it in forbid-new, as
        // the expected lists show.
        Seed.sql("INSERT INTO t_ricc_controlledusers VALUES (1, 103, ?), (2, 104, ?)", ALLOW_ALL, CHANGE_ONLY);
        Seed.sql("INSERT INTO t_bos_org VALUES (100000, 'root', NULL)");
        Seed.sql("INSERT INTO t_bos_formmeta VALUES ('bd_material', 'bd_material', 'bd')");
        Seed.sql("INSERT INTO t_ricc_controlleditem VALUES (1, 'bd_material', 'bd_material')");
    }

    private static DynamicObjectCollection exceptionUsers() {
        return QueryServiceHelper.query("ricc_controlledusers", "user,exceptionperm", null);
    }

    private static List<Object> members(long roleId) {
        // Ordered by user id, so expected lists are ascending.
        return Seed.column("SELECT fuserid FROM t_perm_userbizrole WHERE fbizroleid = ? ORDER BY fuserid", roleId);
    }

    @Test
    void switchingToNoAddingOrChangingPutsEveryStaffUserButTheExceptionsInTheRoles() {
        PermissionUtil.initOrUpdateRiccPerm(ALLOW_ALL, FORBID_ALL, exceptionUsers(), new ArrayList<>());
        // Only 101, 102 and 104 join: 103 is exempt from both roles, 104 from forbid-modify only,
        // and 105, 106, 107 and user 2 are skipped.
        assertEquals(List.of(101L, 102L, 104L), members(NEW));
        assertEquals(List.of(101L, 102L), members(MODIFY));
        // Both business roles get created on the way, since none was seeded.
        assertEquals(2, Seed.column("SELECT fid FROM t_perm_busirole").size());
    }

    @Test
    void switchingToAnythingElseEmptiesBothRolesOnly() {
        PermissionUtil.initOrUpdateRiccPerm("", FORBID_ALL, exceptionUsers(), new ArrayList<>());
        // A membership in an unrelated role 9, which the next call must leave alone.
        Seed.sql("INSERT INTO t_perm_userbizrole (fid, fuserid, fbizroleid) VALUES (1, 101, 9)");
        PermissionUtil.initOrUpdateRiccPerm(FORBID_ALL, CHANGE_ONLY, exceptionUsers(), new ArrayList<>());
        // Moving to change-only empties both forbid roles, forbid-new included, and keeps role 9's
        // row.
        assertEquals(List.of(9L), Seed.column("SELECT fbizroleid FROM t_perm_userbizrole"));
    }

    @Test
    void anUnchangedSettingMovesTheExceptionsOutAndTheKickedOutUsersIn() {
        PermissionUtil.addBizRoleUsers(new ArrayList<>(List.of(101L, 103L)), NEW);
        PermissionUtil.addBizRoleUsers(new ArrayList<>(List.of(101L, 103L, 104L)), MODIFY);
        // With the setting unchanged, 103 leaves both roles and 104 leaves forbid-modify but joins
        // forbid-new; 102, passed as kicked out, joins both.
        PermissionUtil.initOrUpdateRiccPerm(FORBID_ALL, FORBID_ALL, exceptionUsers(), new ArrayList<>(List.of(102L)));
        assertEquals(List.of(101L, 102L, 104L), members(NEW));
        assertEquals(List.of(101L, 102L), members(MODIFY));

        PermissionUtil.initOrUpdateRiccPerm(ALLOW_ALL, ALLOW_ALL, exceptionUsers(), new ArrayList<>(List.of(105L)));
        // Under allow-everything the kicked-out 105 is not added and forbid-new keeps its members.
        assertEquals(List.of(101L, 102L, 104L), members(NEW));
        // An unchanged change-only setting is expected to throw.
        assertThrows(RiccBizException.class,
                () -> PermissionUtil.initOrUpdateRiccPerm(CHANGE_ONLY, CHANGE_ONLY, exceptionUsers(), new ArrayList<>()));
    }

    @Test
    void aFailedDeleteOfRoleUsersThrows() {
        // A user id that is not a number makes the delete fail with a KDBizException.
        assertThrows(KDBizException.class, () -> PermissionUtil.delBizRoleUsers(List.of("nosuchcolumn"), NEW));
    }

    @Test
    void aStaffUserJoinsBothRolesOnce() {
        Seed.setting(BaseDataRightEnum.NO_NEWANDCHANGE_PERM);
        assertEquals("工号：E101加入禁用角色成功！", PermissionUtil.addUserToForbidRole("E101"));
        // The second call for E101 adds no duplicate row to either role.
        PermissionUtil.addUserToForbidRole("E101");
        assertEquals(List.of(101L), members(NEW));
        assertEquals(List.of(101L), members(MODIFY));
    }

    @Test
    void exceptionUsersJoinOnlyTheRolesTheirExceptionLeaves() {
        Seed.setting(BaseDataRightEnum.HAVE_CHANGE_NONEW_PERM);
        PermissionUtil.addUserToForbidRole("E103");
        PermissionUtil.addUserToForbidRole("E104");
        // Under change-only, E103 joins neither role and E104 joins only forbid-new; forbid-modify
        // stays empty.
        assertEquals(List.of(104L), members(NEW));
        assertEquals(List.of(), members(MODIFY));
    }

    @Test
    void eachRefusalComesBackAsAMessage() {
        // Each refusal comes back as text, not an exception: empty number, no setting row,
        // allow-everything setting, non-staff user.
        assertEquals("事件取消，工号：为空。", PermissionUtil.addUserToForbidRole(""));
        assertEquals("系统还没进行参数配置，请先到实施配置中心【基础设置】->【参数设置】进行参数配置。", PermissionUtil.addUserToForbidRole("E101"));
        Seed.setting(BaseDataRightEnum.HAVE_NEWANDCHANGE_PERM);
        assertEquals("当前环境权限设置为允许新增和修改，业务事件中心用户加入禁用角色，工号：E101的数据无需处理。", PermissionUtil.addUserToForbidRole("E101"));
        // UPDATE changes the row inserted above instead of adding a second one with the same id.
        Seed.sql("UPDATE t_ricc_initconfig SET fbasicsetchange = ?", FORBID_ALL);
        assertEquals("事件取消，工号：R105不是职员。", PermissionUtil.addUserToForbidRole("R105"));
        // None of the refused calls stored a membership.
        assertEquals(List.of(), Seed.column("SELECT fid FROM t_perm_userbizrole"));
    }
}
