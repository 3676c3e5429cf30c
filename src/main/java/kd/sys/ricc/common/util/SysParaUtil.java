/*
 * Reads the add-and-change permission setting from the one ricc_initconfig record whose id is the
 * fixed INIT_CONFIG_ID, loading it through the platform's cache, and falls back to NO_DATA's value
 * when the record or its value is missing.
 */
package kd.sys.ricc.common.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.sys.ricc.common.enums.BaseDataRightEnum;

/**
 * 实施配置中心参数工具类
 */
public class SysParaUtil {
    /**
     * 实施配置中心参数配置记录id
     */
    public static final long INIT_CONFIG_ID = 1367275628033736704L;

    private SysParaUtil() {

    }

    /**
     * 获取基础设置新增及修改参数
     *
     * @return the basicsetchange value of the ricc_initconfig record, or NO_DATA's value when there is none
     */
    public static String getChangePermType() {
        QFilter qFilter = new QFilter("id", "=", INIT_CONFIG_ID);
        DynamicObject initConfig = BusinessDataServiceHelper.loadSingleFromCache("ricc_initconfig", qFilter.toArray());
        String basicSetChange = initConfig == null ? null : initConfig.getString("basicsetchange");
        // EnvRoleEnum.fromVal on this result gives NO_CONFIG for a missing setting rather than
        // null; a string of spaces is not empty here and comes back as is.
        return StringUtils.isEmpty(basicSetChange) ? BaseDataRightEnum.NO_DATA.getVal() : basicSetChange;
    }
}
