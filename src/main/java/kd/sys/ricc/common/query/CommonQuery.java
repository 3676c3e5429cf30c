package kd.sys.ricc.common.query;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 实施配置中心公共查询
 */
public class CommonQuery {

    private CommonQuery() {

    }

    /**
     * 查询所有管控页面信息
     *
     * @return the controlled items, each with its number and the rightpage reference to its page
     */
    public static DynamicObject[] getControlledItems() {
        return BusinessDataServiceHelper.load("ricc_controlleditem", "number,rightpage", null);
    }
}
