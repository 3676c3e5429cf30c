package kd.sys.ricc.common.enums;

/**
 * 基础设置新增及修改权限参数值
 * The values of the add-and-change permission setting, and of an exception user's fexceptionperm.
 */
public enum BaseDataRightEnum {
    /**
     * 未配置
     */
    NO_DATA("0"),
    /**
     * 允许新增和修改
     */
    HAVE_NEWANDCHANGE_PERM("1"),
    /**
     * 允许修改，不允许新增
     */
    HAVE_CHANGE_NONEW_PERM("2"),
    /**
     * 不允许新增和修改
     */
    NO_NEWANDCHANGE_PERM("3");

    private final String val;

    BaseDataRightEnum(String val) {
        this.val = val;
    }

    public String getVal() {
        return val;
    }
}
