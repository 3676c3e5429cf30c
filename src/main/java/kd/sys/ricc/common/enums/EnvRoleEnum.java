package kd.sys.ricc.common.enums;

import kd.bos.dataentity.resource.ResManager;

/**
 * 环境类型
 * The environment type that each value of the add-and-change permission setting stands for.
 */
public enum EnvRoleEnum {
    NO_CONFIG(BaseDataRightEnum.NO_DATA, "未配置", "EnvRoleEnum_0"),
    DEVELOP(BaseDataRightEnum.HAVE_NEWANDCHANGE_PERM, "开发环境", "EnvRoleEnum_1"),
    TEST(BaseDataRightEnum.HAVE_CHANGE_NONEW_PERM, "测试环境", "EnvRoleEnum_2"),
    PRODUCTION(BaseDataRightEnum.NO_NEWANDCHANGE_PERM, "生产环境", "EnvRoleEnum_3");

    private final String val;
    private final String name;
    private final String resourceId;

    EnvRoleEnum(BaseDataRightEnum right, String name, String resourceId) {
        this.val = right.getVal();
        this.name = name;
        this.resourceId = resourceId;
    }

    /**
     * 根据参数值获取环境类型
     *
     * @param val 基础设置新增及修改参数值
     * @return the environment type, null for a value that stands for none
     */
    public static EnvRoleEnum fromVal(String val) {
        for (EnvRoleEnum env : values()) {
            if (env.val.equals(val)) {
                return env;
            }
        }
        return null;
    }

    public String getName() {
        return ResManager.loadKDString(name, resourceId, "sys-ricc-common");
    }
}
