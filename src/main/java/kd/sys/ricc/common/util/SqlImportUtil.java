package kd.sys.ricc.common.util;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * sql执行工具类
 */
public class SqlImportUtil {
    private static final Log logger = LogFactory.getLog(SqlImportUtil.class);

    private SqlImportUtil() {

    }

    /**
     * 执行以分号分隔的sql语句
     *
     * @param dbRoute 数据库路由
     * @param sqls    sql语句，以分号分隔
     * @return true when every statement ran; false, logged, at the first one that failed
     */
    public static boolean executeSql(DBRoute dbRoute, String sqls) {
        for (String sql : sqls.split(";")) {
            if (StringUtils.isEmpty(sql.trim())) {
                continue;
            }
            try {
                DB.update(dbRoute, sql);
            } catch (Exception e) {
                logger.error("sql执行失败：" + sql, e);
                return false;
            }
        }
        return true;
    }
}
