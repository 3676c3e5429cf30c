-- Stand-in for the host platform: the host's own tables that the stubs in this folder read and
-- write, on H2. Entity X is table t_X; property p is column fp, a reference p is column fpid;
-- entry collection e of app_x is table t_app_e, whose fparentid refers to the parent row.
CREATE SEQUENCE IF NOT EXISTS kd_seq START WITH 1000000;
-- users, and the user types each holds (1 = staff)
CREATE TABLE IF NOT EXISTS t_bos_user (fid BIGINT PRIMARY KEY, fnumber VARCHAR(50), fenable BOOLEAN, fisforbidden CHAR(1));
CREATE TABLE IF NOT EXISTS t_bos_usertypes (fparentid BIGINT, fbasedataid BIGINT);
-- the org tree: the root org has no parent
CREATE TABLE IF NOT EXISTS t_bos_org (fid BIGINT PRIMARY KEY, fnumber VARCHAR(50), fparentid BIGINT);
-- pages, keyed by their number, and the app each belongs to
CREATE TABLE IF NOT EXISTS t_bos_formmeta (fid VARCHAR(100) PRIMARY KEY, fnumber VARCHAR(100), fbizappid VARCHAR(50));
-- each entity's operations, in order, with the permission item each needs
CREATE TABLE IF NOT EXISTS t_bos_entityoperate (fid BIGINT PRIMARY KEY, fentity VARCHAR(100), ftype VARCHAR(50), fpermission VARCHAR(50));
-- administrators, and the permission items granted to each user per entity
CREATE TABLE IF NOT EXISTS t_perm_admin (fid BIGINT PRIMARY KEY, fuserid BIGINT);
CREATE TABLE IF NOT EXISTS t_perm_userperm (fid BIGINT PRIMARY KEY, fuserid BIGINT, fentity VARCHAR(100), fpermitem VARCHAR(50));
-- pages published to apps
CREATE TABLE IF NOT EXISTS t_perm_bizobjapp (fid BIGINT PRIMARY KEY, fbizobjid VARCHAR(100), fbizappid VARCHAR(50));
-- common roles
CREATE TABLE IF NOT EXISTS t_perm_role (fid VARCHAR(36) PRIMARY KEY, fnumber VARCHAR(50) UNIQUE, fname VARCHAR(200),
    froletype INT, fissystem INT, fstatus CHAR(1), fenable INT, fremark VARCHAR(500), fcreatetime BIGINT, fcreatorid BIGINT,
    fmodifytime BIGINT, fmodifierid BIGINT, fgroupid VARCHAR(36), fusescope INT);
-- business roles, with their common-role, disabled-permission and org entries
CREATE TABLE IF NOT EXISTS t_perm_busirole (fid BIGINT PRIMARY KEY, fnumber VARCHAR(50) UNIQUE, fname VARCHAR(200),
    fremark VARCHAR(500), fusertype INT, fstatus CHAR(1), fenable INT, fcreatetime BIGINT, fcreatorid BIGINT);
CREATE TABLE IF NOT EXISTS t_perm_role_entry (fid BIGINT PRIMARY KEY, fparentid BIGINT REFERENCES t_perm_busirole (fid),
    fseq INT, fisenable_visible INT, frole_visibleid VARCHAR(36));
CREATE TABLE IF NOT EXISTS t_perm_bizroledisperm (fid BIGINT PRIMARY KEY, fparentid BIGINT REFERENCES t_perm_busirole (fid),
    fpermitemforbidid VARCHAR(50), fentitytypeforbidid VARCHAR(100), fbizappforbidid VARCHAR(50));
CREATE TABLE IF NOT EXISTS t_perm_org_entry (fid BIGINT PRIMARY KEY, fparentid BIGINT REFERENCES t_perm_busirole (fid),
    fseq INT, fisincludesuborg_visible INT, fdim_num BIGINT, fdimentitynum VARCHAR(50));
-- the business roles given to users
CREATE TABLE IF NOT EXISTS t_perm_userbizrole (fid BIGINT PRIMARY KEY, fuserid BIGINT, fbizroleid BIGINT, fstarttime TIMESTAMP, fendtime TIMESTAMP);
-- operation rules and their rule objects
CREATE TABLE IF NOT EXISTS t_perm_operationrule (fid VARCHAR(36) PRIMARY KEY, fentitytype VARCHAR(100), foperation_key VARCHAR(50));
CREATE TABLE IF NOT EXISTS t_perm_operationruleobj (fid VARCHAR(36) PRIMARY KEY, foperationruleid VARCHAR(36),
    fentitytype VARCHAR(100), fobjenabled BOOLEAN);
