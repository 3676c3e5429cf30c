-- The tables of the implementation configuration center (sys-ricc), created beside the host's.
-- 参数配置：基础设置新增及修改参数（basicsetchange）
CREATE TABLE IF NOT EXISTS t_ricc_initconfig (fid BIGINT PRIMARY KEY, fbasicsetchange VARCHAR(10));
-- 管控页面：编码与对应的页面
CREATE TABLE IF NOT EXISTS t_ricc_controlleditem (fid BIGINT PRIMARY KEY, fnumber VARCHAR(100),
    frightpageid VARCHAR(100) REFERENCES t_bos_formmeta (fid));
-- 已实施应用黑名单：应用、页面、逗号分隔的权限项
CREATE TABLE IF NOT EXISTS t_ricc_appcontrolledlist (fid BIGINT PRIMARY KEY, fapp VARCHAR(50), fpage VARCHAR(100),
    fperm VARCHAR(500), fopuserid BIGINT, fcreatetime TIMESTAMP);
-- 例外用户及其例外权限
CREATE TABLE IF NOT EXISTS t_ricc_controlledusers (fid BIGINT PRIMARY KEY, fuserid BIGINT, fexceptionperm VARCHAR(10));
