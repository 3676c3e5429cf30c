/*
 * Stand-in for the host platform: the org tree in t_bos_org, whose root has no parent.
 */
package kd.bos.servicehelper.org;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;

public class OrgUnitServiceHelper {

    private OrgUnitServiceHelper() {
    }

    public static long getRootOrgId() {
        return DB.query(DBRoute.base, "SELECT fid FROM t_bos_org WHERE fparentid IS NULL ORDER BY fid", null,
                rs -> rs.next() ? rs.getLong(1) : 0L);
    }
}
