/*
 * Stand-in for the host platform: a user's rights. Administrators are listed in t_perm_admin, and
 * the permission items granted to each user per entity in t_perm_userperm (any org, any app).
 */
package kd.bos.servicehelper.permission;

import kd.bos.orm.Store;
import kd.bos.orm.query.QFilter;

public class PermissionServiceHelper {

    private PermissionServiceHelper() {
    }

    public static int checkPermission(long userId, String orgViewNumber, long orgId, String appId, String entityNum, String permItemId) {
        QFilter granted = new QFilter("user", "=", userId).and("entity", "=", entityNum).and("permitem", "=", permItemId);
        return Store.load("perm_userperm", granted.toArray()).isEmpty() ? 0 : 1;
    }

    public static boolean isAdminUser(long userId) {
        return !Store.load("perm_admin", new QFilter("user", "=", userId).toArray()).isEmpty();
    }
}
