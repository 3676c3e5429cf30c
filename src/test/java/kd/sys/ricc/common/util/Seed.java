package kd.sys.ricc.common.util;

import java.util.ArrayList;
import java.util.List;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.sys.ricc.common.enums.BaseDataRightEnum;

/**
 * Seeds the host's stand-in database for one test, and reads rows back.
 */
final class Seed {

    private Seed() {
    }

    /** Empties every table, so that a test sees only its own rows. */
    static void reset() {
        List<Object> tables = column("SELECT table_name FROM information_schema.tables WHERE table_schema = 'PUBLIC'");
        sql("SET REFERENTIAL_INTEGRITY FALSE");
        tables.forEach(table -> sql("TRUNCATE TABLE " + table));
        sql("SET REFERENTIAL_INTEGRITY TRUE");
    }

    static void sql(String sql, Object... params) {
        DB.update(DBRoute.base, sql, params);
    }

    static void setting(BaseDataRightEnum right) {
        sql("INSERT INTO t_ricc_initconfig VALUES (?, ?)", SysParaUtil.INIT_CONFIG_ID, right.getVal());
    }

    /** The first column of each row, in order. */
    static List<Object> column(String sql, Object... params) {
        return DB.query(DBRoute.base, sql, params, rs -> {
            List<Object> values = new ArrayList<>();
            while (rs.next()) {
                values.add(rs.getObject(1));
            }
            return values;
        });
    }
}
