/*
 * The README's example: plays the host plug-in that calls the library. It seeds the host's stand-in
 * (stubs/, on H2) with a few users, two controlled pages and the setting "no adding or changing",
 * applies the setting, and prints each forbid role's members and the permission blacklist.
 */
package kd.sys.ricc.example;

import java.util.ArrayList;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.sys.ricc.common.enums.BaseDataRightEnum;
import kd.sys.ricc.common.util.PermissionUtil;
import kd.sys.ricc.common.util.SysParaUtil;

public class Example {

    public static void main(String[] args) {
        String noAddOrChange = BaseDataRightEnum.NO_NEWANDCHANGE_PERM.getVal();
        // staff users 101 to 103 (103 may add and change as an exception), and robot 104
        seed("INSERT INTO t_bos_user VALUES (101, 'E101', TRUE, '0'), (102, 'E102', TRUE, '0'), (103, 'E103', TRUE, '0'), (104, 'R104', TRUE, '0')");
        seed("INSERT INTO t_bos_usertypes VALUES (101, 1), (102, 1), (103, 1), (104, 2)");
        seed("INSERT INTO t_ricc_controlledusers VALUES (1, 103, ?)", BaseDataRightEnum.HAVE_NEWANDCHANGE_PERM.getVal());
        seed("INSERT INTO t_bos_org VALUES (100000, 'root', NULL)");
        // two controlled pages of app bd; bd_customer is published to app sal too
        seed("INSERT INTO t_bos_formmeta VALUES ('bd_material', 'bd_material', 'bd'), ('bd_customer', 'bd_customer', 'bd')");
        seed("INSERT INTO t_ricc_controlleditem VALUES (1, 'bd_material', 'bd_material'), (2, 'bd_customer', 'bd_customer')");
        seed("INSERT INTO t_perm_bizobjapp VALUES (1, 'bd_customer', 'sal')");
        seed("INSERT INTO t_ricc_appcontrolledlist (fid, fapp, fpage, fperm) VALUES "
                + "(1, 'bd', 'bd_material', '47156aff000000ac,4715a0df000000ac,4730fc9f000003ae'), (2, 'bd', 'bd_customer', '47156aff000000ac')");
        seed("INSERT INTO t_ricc_initconfig VALUES (?, ?)", SysParaUtil.INIT_CONFIG_ID, noAddOrChange);

        PermissionUtil.initOrUpdateRiccPerm(BaseDataRightEnum.HAVE_NEWANDCHANGE_PERM.getVal(), noAddOrChange,
                QueryServiceHelper.query("ricc_controlledusers", "user,exceptionperm", null), new ArrayList<>());
        System.out.println(PermissionUtil.RICC_BIZROLE_FORBIDNEW + " members: "
                + PermissionUtil.getbizRoleUserIdList(PermissionUtil.RICC_BIZROLE_FORBIDNEW_FID));
        System.out.println(PermissionUtil.RICC_BIZROLE_FORBIDMODIFY + " members: "
                + PermissionUtil.getbizRoleUserIdList(PermissionUtil.RICC_BIZROLE_FORBIDMODIFY_FID));
        System.out.println("blacklist: " + PermissionUtil.getControlledAppList());
    }

    private static void seed(String sql, Object... params) {
        DB.update(DBRoute.base, sql, params);
    }
}
