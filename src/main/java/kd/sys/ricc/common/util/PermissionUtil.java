/*
 * Builds and maintains the permission controls that stop ordinary users from adding or changing
 * controlled pages, driven by the change-permission parameter read through SysParaUtil.
 * getControlledAppList turns the controlled items and the ricc_appcontrolledlist rows into a
 * blacklist map of app id to page to permission item ids, and repeats each page's entry for every
 * other app the page is published to. The initOrUpdate methods create the common role and the two
 * business roles RICC_FORBIDNEW_S and RICC_FORBIDMODIFY_S when they are missing, each carrying one
 * disabled-permission entry per controlled page. initOrUpdateRiccPerm then adds users to those
 * roles or removes them, depending on whether the setting changed and which users are exceptions.
 * The remaining methods check admin status and import/export permission, and switch operation-rule
 * objects on or off, clearing the permission caches after the save.
 */
package kd.sys.ricc.common.util;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.ResultSetHandler;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.KDBizException;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.permission.cache.CacheMrg;
import kd.bos.permission.cache.util.ListUtil;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.sys.ricc.common.enums.BaseDataRightEnum;
import kd.sys.ricc.common.enums.EnvRoleEnum;
import kd.sys.ricc.common.query.CommonQuery;
import kd.sys.ricc.exception.RiccBizException;

/**
 * 权限处理工具类
 *
 */
public class PermissionUtil {
    private static final Log logger = LogFactory.getLog(PermissionUtil.class);
    /**
     * 通用角色标识
     */
    public static final String PERM_COMMROLE = "perm_role";
    /**
     * 业务角色标识
     */
    public static final String PERM_BUSIROLE = "perm_busirole";
    /**
     * 实施配置中心通用角色编码
     */
    public static final String RICC_COMMROLE = "RICC_COMMON_ROLE_S";

    /**
     * 实施配置中心通用角色id
     */
    public static final String RICC_COMMROLE_FID = "2DXP5S==O1VR";

    /**
     * 实施配置中心新增角色编码
     */
    public static final String RICC_BIZROLE_FORBIDNEW = "RICC_FORBIDNEW_S";

    /**
     * 实施配置中心新增角色id
     */
    public static final long RICC_BIZROLE_FORBIDNEW_FID = 1407814994422136832L;

    /**
     * 实施配置中心修改角色编码
     */
    public static final String RICC_BIZROLE_FORBIDMODIFY = "RICC_FORBIDMODIFY_S";


    /**
     * 实施配置中心修改角色id
     */
    public static final long RICC_BIZROLE_FORBIDMODIFY_FID = 1407809474541912064L;

    /**
     * 业务角色禁用权限实体
     */
    public static final String BIZROLEDISPERM = "bizroledisperm";

    /**
     * 角色组
     */
    public static final String GROUP = "2VTQI5A5IQD7";
    /**
     * 用户业务角色表单标识
     */
    public static final String BIZ_ROLE = "bizrole";

    /**
     * 用户业务角色实体标识
     */
    public static final String PERM_USER_BIZ_ROLE = "perm_userbizrole";

    /**
     * 用户业务角色表名
     */
    public static final String PERM_USER_BIZROLE_TABLE = "t_perm_userbizrole";

    /**
     * 权限id
     */
    public static final String PERMISSION = "permission";
    /**
     * 系统预置用户集合，不参与权限设置
     */
    private final static long[] SYSTEM_PREINS_USERIDS = {1L, 2L, 3L, 10L, 43007523L};


    /**
     * Every member is static, so the private constructor only keeps the class from being
     * instantiated.
     */
    private PermissionUtil() {

    }
        /**
         * 获取黑名单已实施应用信息
         *
         * @return Map<appId , Map < pageId, permList>>
         */
        public static Map<String, Map<String, List<String>>> getControlledAppList() {
            // Builds the result as appId -> (pageId -> blacklisted permission item ids). Nothing
            // is loaded when the parameter is NO_DATA or HAVE_NEWANDCHANGE_PERM. Otherwise each
            // ricc_appcontrolledlist row whose page is a controlled item contributes one page
            // entry to its app, and more entries to the apps its page is published to.
            logger.info("实施配置中心权限黑名单应用开始");
            Map<String, Map<String, List<String>>> blackMap = new HashMap<>(10);
            // The parameter value is compared only against BaseDataRightEnum values below; a value
            // matching none of the four leaves every page with an empty blacklist.
            String basicDataPerm = SysParaUtil.getChangePermType();
            logger.info("实施配置中心->参数设置->基础设置新增及修改参数为：" + basicDataPerm);
            if (BaseDataRightEnum.NO_DATA.getVal().equals(basicDataPerm) ||
                    BaseDataRightEnum.HAVE_NEWANDCHANGE_PERM.getVal().equals(basicDataPerm)) {
                logger.info("实施配置中心暂无需要做权限黑名单应用！");
                return blackMap;
            }
            // Each controlled item's "number" field is the page key used to filter the
            // controlled-list rows and the publication records.
            DynamicObject[] guideList = CommonQuery.getControlledItems();
            int guideSize = guideList.length;
            List<String> guidePageList = new ArrayList<>(guideSize);
            for (int i = 0; i < guideSize; i++) {
                DynamicObject guide = guideList[i];
                String number = guide.getString("number");
                guidePageList.add(number);
            }
            QFilter controlledFilter = new QFilter("page", "in", guidePageList);
            // Only rows whose page is one of the controlled numbers are loaded, so a row left over
            // for a page that is no longer controlled is ignored.
            DynamicObject[] appcontrolledCollection = BusinessDataServiceHelper.load("ricc_appcontrolledlist", "id,app,page,perm,opuser,createtime", controlledFilter.toArray());
            logger.info("查询实施配置中心权限黑名单页面个数：" + appcontrolledCollection.length);
            //查询业务对象发布的应用信息
            DynamicObject[] bizObjAppCollection = getPublishAppCollection(guidePageList);
            for (DynamicObject dy : appcontrolledCollection) {
                String appid = dy.getString("app");
                String page = dy.getString("page");
                String perm = dy.getString("perm");
                //存放每个页面对应的权限（一个应用可能对应多个页面，每个页面可能对应多个权限类型）
                Map<String, List<String>> permMap = new HashMap<>();
                //实施配置中心实际操作黑名单集合
                List<String> blackPermList = new ArrayList<>();
                // The stored perm value is a comma-separated list of permission item ids, copied
                // from Arrays.asList's fixed-size view into an ordinary ArrayList.
                List<String> permList = new ArrayList<>(Arrays.asList(perm.split(",")));
                // Example: for perm "47156aff000000ac,4715a0df000000ac,4730fc9f000003ae",
                // HAVE_CHANGE_NONEW_PERM gives [47156aff000000ac, 4730fc9f000003ae].
                // NO_NEWANDCHANGE_PERM gives all three ids. 47156aff000000ac is the item given to
                // the forbid-new role, and 4715a0df000000ac is the one given to the forbid-modify
                // role.
                if (BaseDataRightEnum.HAVE_CHANGE_NONEW_PERM.getVal().equals(basicDataPerm)) {
                    if (permList.contains("47156aff000000ac")) {
                        blackPermList.add("47156aff000000ac");
                    }
                    importExportPermBlackList(permList, blackPermList);
                } else if (BaseDataRightEnum.NO_NEWANDCHANGE_PERM.getVal().equals(basicDataPerm)) {
                    if (permList.contains("47156aff000000ac")) {
                        blackPermList.add("47156aff000000ac");
                    }
                    if (permList.contains("4715a0df000000ac")) {
                        blackPermList.add("4715a0df000000ac");
                    }
                    importExportPermBlackList(permList, blackPermList);
                }
                // The page is recorded even when blackPermList is empty, so every controlled page
                // of the app shows up in the map.
                permMap.put(page, blackPermList);
                //把页面对应的权限放入集合中
                putPermToBlackMap(blackMap, appid, permMap);
                //如果业务对象发布了到其他应用，也将其放入黑名单中
                bizObjPublishAppToBlack(blackMap, appid, page, bizObjAppCollection, blackPermList);
            }
            logger.info("实际生成实施配置中心权限黑名单应用个数：" + blackMap.size());
            return blackMap;
        }

    /**
     * 如果业务对象发布了到其他应用，也将其放入黑名单中
     *
     * @param blackMap
     * @param appId
     * @param pageId
     * @param bizObjAppCollection
     * @param blackPermList
     */
    private static void bizObjPublishAppToBlack(Map<String, Map<String, List<String>>> blackMap, String appId, String pageId, DynamicObject[] bizObjAppCollection, List<String> blackPermList) {
        // Each perm_bizobjapp record pairs a page (bizobj) with an app (bizapp). Only records for
        // the page being processed, or for the two check-in companion pages, change the map.
        for (int i = 0; i < bizObjAppCollection.length; i++) {
            DynamicObject bizObjApp = bizObjAppCollection[i];
            String publishPageId = bizObjApp.getString("bizobj.id");
            String publishAppId = bizObjApp.getString("bizapp.id");
            //如果业务对象被其他应用发布了,就要将发布应用填补到黑名单里
            if (pageId.equals(publishPageId) && !appId.equals(publishAppId)) {
                // The publishing app gets its own copy of the list, so the list stored for the
                // owning app and the one stored for the publishing app are separate objects.
                List<String> copyBlackPermList = new ArrayList<>();
                copyBlackPermList.addAll(blackPermList);
                Map<String, List<String>> permMap = new HashMap<>();
                permMap.put(pageId, copyBlackPermList);
                //把页面对应的权限放入集合中
                putPermToBlackMap(blackMap, publishAppId, permMap);
            }
            //管控 botp_writebackrule 时同时保护 botp_wrlistcheckin
            if ("botp_writebackrule".equals(pageId) && "botp_wrlistcheckin".equals(publishPageId)) {
                Map<String, List<String>> permMap = new HashMap<>();
                permMap.put("botp_wrlistcheckin", blackPermList);
                //把页面对应的权限放入集合中
                putPermToBlackMap(blackMap, publishAppId, permMap);
                putPermToBlackMap(blackMap, appId, permMap);
            }
            //管控 botp_crlist 时同时保护 botp_crlistcheckin
            if ("botp_crlist".equals(pageId) && "botp_crlistcheckin".equals(publishPageId)) {
                Map<String, List<String>> permMap = new HashMap<>();
                permMap.put("botp_crlistcheckin", blackPermList);
                //把页面对应的权限放入集合中
                putPermToBlackMap(blackMap, publishAppId, permMap);
                putPermToBlackMap(blackMap, appId, permMap);
            }
        }

    }

    /**
     * 将数据放入到黑名单map
     *
     * @param blackMap
     * @param appId
     * @param permMap
     */
    public static void putPermToBlackMap(Map<String, Map<String, List<String>>> blackMap, String appId, Map<String, List<String>> permMap) {
        // Merges at page level only: an existing app map gains the new pages, and a page already
        // present has its list replaced, not extended. When the app is new, the passed permMap
        // object itself becomes the stored value, so later merges for that app write into that
        // same map.
        Map<String, List<String>> appIdValMap = blackMap.get(appId);
        if (appIdValMap != null) {
            appIdValMap.putAll(permMap);
        } else {
            blackMap.put(appId, permMap);
        }
    }

    /**
     * 导入导出黑名单处理
     *
     * @param permList
     * @param blackPermList
     */
    private static void importExportPermBlackList(List<String>
                                                          permList, List<String> blackPermList) {
        // Each of the two import/export permission ids is copied only when the page's own perm
        // list contains it, and in this fixed order.
        if (permList.contains("4730fc9f000003ae")) {
            blackPermList.add("4730fc9f000003ae");
        }
        if (permList.contains("4730fc9f000004ae")) {
            blackPermList.add("4730fc9f000004ae");
        }
    }

    /**
     * 获取实施配置中心通用角色
     *
     * @return
     */
    public static DynamicObject getRiccCommonRole() {
        // The role is looked up by number through the cache. Only when no role is found is it
        // created and saved, so callers always receive a role or an exception from
        // initRiccCommonRole.
        QFilter qFilter = new QFilter("number", "=", RICC_COMMROLE);
        DynamicObject commRole = BusinessDataServiceHelper.loadSingleFromCache(PERM_COMMROLE, qFilter.toArray());
        if (commRole != null) {
            return commRole;
        }
        return initRiccCommonRole();

    }

    /**
     * 初始化实施配置中心通用角色
     *
     * @return
     */
    public static DynamicObject initRiccCommonRole() {
        // Builds a new perm_role with fixed values: the RICC_COMMROLE number, the system flag,
        // audited status "C", enabled, and a creator and timestamps set to fixed constants. The
        // group is GROUP and usescope is 2.
        DynamicObject commRole = BusinessDataServiceHelper.newDynamicObject(PERM_COMMROLE);
        commRole.set("number", RICC_COMMROLE);
        commRole.set("name.zh_CN", ResManager.loadKDString("实施配置中心预置角色（勿修改）", "PermissionUtil_37", "sys-ricc-common"));
        commRole.set("roletype", 1);
        commRole.set("issystem", 1);
        commRole.set("status", "C");
        commRole.set("enable", 1);
        commRole.set("remark.zh_CN", ResManager.loadKDString("用于配置管控环境权限管控，后台程序处理使用", "PermissionUtil_32", "sys-ricc-common"));
        long createTime = 1533722888L;
        long userId = 1L;
        commRole.set("createtime", createTime);
        commRole.set("creator", userId);
        commRole.set("modifytime", createTime);
        commRole.set("modifier", userId);
        commRole.set("group_id", GROUP);
        commRole.set("usescope", 2);

        // The role is saved through the "save" operation, so that operation's validations apply.
        // The object returned is the in-memory one that was passed to the save.
        OperationResult operationResult = OperationServiceHelper.executeOperate("save", PERM_COMMROLE, new DynamicObject[]{commRole}, null);
        if (!operationResult.isSuccess()) {
            // On failure the message carries the operation message plus, when present, the joined
            // error and validation details. The two %1$s%2$s parts are filled in that order.
            throw new RiccBizException(String.format(ResManager.loadKDString("初始化实施配置中心通用角色失败！请联系管理员，错误原因：%1$s%2$s", "PermissionUtil_23", "sys-ricc-common"), operationResult.getMessage(), operationResult.getAllErrorOrValidateInfo().isEmpty() ? "" : operationResult.getAllErrorOrValidateInfo().toString()));
        }
        return commRole;
    }

    /**
     * 初始化业务角色配置禁用权限
     *
     * @param riccBizPermSet
     */
    public static void initOrUpdateRiccBizDisabledPerm(Set<RiccBizPerm> riccBizPermSet) {
        //查询所有管控页面信息
        DynamicObject[] guideList = CommonQuery.getControlledItems();
        // With no controlled items the method returns before saving anything, so no business roles
        // are created in that case.
        int guideLength = guideList.length;
        if (guideLength <= 0) {
            return;
        }
        List<String> guidePageList = new ArrayList<>(guideLength);
        for (DynamicObject oneGuide : guideList) {
            // Page keys here come from "rightpage.number", and the app from "rightpage.bizappid"
            // in the loop below.
            guidePageList.add(oneGuide.getString("rightpage.number"));
        }
        //查询业务对象发布的应用信息
        DynamicObject[] bizPublishAppCollection = getPublishAppCollection(guidePageList);
        List<DynamicObject> bizRoleList = new ArrayList<>(riccBizPermSet.size());
        Iterator<RiccBizPerm> it = riccBizPermSet.iterator();
        //获取组织默认为根组织
        long rootOrgId = OrgUnitServiceHelper.getRootOrgId();
        while (it.hasNext()) {
            RiccBizPerm riccBizPerm = it.next();
            long permId = riccBizPerm.getId();
            String permNumber = riccBizPerm.getNumber();
            String nameCn = riccBizPerm.getName();
            String perm = riccBizPerm.getPerm();

            // Each role is built as a new object carrying the caller's fixed id, number, name and
            // description (as its remark), with user type 1, status "A" and fixed creator and
            // create time. All three entry collections are filled from this new object's state.
            DynamicObject busiRole = BusinessDataServiceHelper.newDynamicObject(PERM_BUSIROLE);
            busiRole.set("id", permId);
            busiRole.set("number", permNumber);
            busiRole.set("name.zh_CN", nameCn);
            busiRole.set("remark.zh_CN", riccBizPerm.getDescription());
            busiRole.set("usertype", 1);
            busiRole.set("status", "A");
            busiRole.set("enable", 1);
            long userId = 1L;
            long createTime = 1533722888L;
            busiRole.set("createtime", createTime);
            busiRole.set("creator", userId);
            DynamicObjectCollection roleCollecction = busiRole.getDynamicObjectCollection("role_entry");
            // A single role entry pointing to the common role is added only when the collection is
            // empty. getRiccCommonRole may create and save that role as a side effect.
            if (roleCollecction.isEmpty()) {
                DynamicObject commRoleEntry = new DynamicObject(roleCollecction.getDynamicObjectType());
                commRoleEntry.set("isenable_visible", 1);
                commRoleEntry.set("seq", 1);
                DynamicObject commRole = PermissionUtil.getRiccCommonRole();
                commRoleEntry.set("role_visible", commRole);
                roleCollecction.add(0, commRoleEntry);
                busiRole.set("role_entry", roleCollecction);
            }
            //将实施配置中心管控数据放入其中
            DynamicObjectCollection bizroledispermCollecction = busiRole.getDynamicObjectCollection(BIZROLEDISPERM);
            //如果不为空先清空数据
            if (!bizroledispermCollecction.isEmpty()) {
                bizroledispermCollecction.clear();
            }
            // Every controlled page with a non-empty number gets an entry for its own app, then
            // entries for the apps it is published to. All entries use this role's single perm id.
            for (int i = 0; i < guideLength; i++) {
                DynamicObject oneGuide = guideList[i];
                String pageId = oneGuide.getString("rightpage.number");
                String appId = oneGuide.getString("rightpage.bizappid");
                if (StringUtils.isEmpty(pageId)) {
                    continue;
                }
                addOneGuideToDisablePerm(pageId, appId, bizroledispermCollecction, perm);
                bizObjPublishAppToDisblePerm(pageId, appId, bizPublishAppCollection, bizroledispermCollecction, perm);
            }
            // When empty, the organization entry points at the root org with sub-organizations
            // included, so the role applies across the whole org tree.
            DynamicObjectCollection bizroleOrgCollecction = busiRole.getDynamicObjectCollection("org_entry");
            if (bizroleOrgCollecction.isEmpty()) {
                DynamicObject orgEntry = new DynamicObject(bizroleOrgCollecction.getDynamicObjectType());
                orgEntry.set("isincludesuborg_visible", 1);
                orgEntry.set("seq", 1);
                orgEntry.set("dim_num", rootOrgId);
                orgEntry.set("dimentitynum", "bos_org");
                bizroleOrgCollecction.add(0, orgEntry);
                busiRole.set("org_entry", bizroleOrgCollecction);
            }
            busiRole.set(BIZROLEDISPERM, bizroledispermCollecction);
            bizRoleList.add(busiRole);
        }
        // All roles are saved in one "save" operation; any failure throws RiccBizException with
        // the operation message and the validation details.
        OperationResult operationResult = OperationServiceHelper.executeOperate("save", PERM_BUSIROLE, bizRoleList.toArray(new DynamicObject[bizRoleList.size()]), OperateOption.create());
        if (!operationResult.isSuccess()) {
            throw new RiccBizException(String.format(ResManager.loadKDString("实施配置中心初始化禁用业务角色失败！请联系管理员，错误原因：%1$s%2$s", "PermissionUtil_24", "sys-ricc-common"), operationResult.getMessage(), operationResult.getAllErrorOrValidateInfo().isEmpty() ? "" : operationResult.getAllErrorOrValidateInfo().toString()));
        }
    }

    /**
     * 添加一条管控数据到禁用权限分组
     *
     * @param pageId
     * @param appId
     * @param bizroledispermCollecction
     * @param perm
     */
    public static void addOneGuideToDisablePerm(String pageId, String appId,
                                                DynamicObjectCollection bizroledispermCollecction, String perm) {
        //添加前先过滤已经存在的数据
        for (DynamicObject oneEntry : bizroledispermCollecction) {
            // An entry is a duplicate when both its page and its app match, so a page published to
            // other apps gets one entry for each of them.
            String entitytypeforbid = oneEntry.getString("entitytypeforbid.id");
            if (pageId.equals(entitytypeforbid) && StringUtils.equals(appId, oneEntry.getString("bizappforbid.id"))) {
                return;
            }
        }
        DynamicObject bizroledispermEntry = new DynamicObject(bizroledispermCollecction.getDynamicObjectType());
        // Each entry gets its own id from the t_perm_bizroledisperm sequence before being
        // attached. The perm id, page and app are stored as given.
        long entryId = DB.genLongId("t_perm_bizroledisperm");
        bizroledispermEntry.set("id", entryId);
        bizroledispermEntry.set("permitemforbid", perm);
        bizroledispermEntry.set("entitytypeforbid", pageId);
        bizroledispermEntry.set("bizappforbid", appId);
        bizroledispermCollecction.add(bizroledispermEntry);
    }

    /**
     * 从禁用权限里移除一条管控数据
     *
     * @param pageId
     * @param bizroledispermCollecction
     */
    public static void removeoneGuideFromDisablePerm(String pageId, DynamicObjectCollection bizroledispermCollecction) {
        //移除页面匹配的数据
        Iterator<DynamicObject> bizroledispermIterator = bizroledispermCollecction.iterator();
        // The iterator's remove is used so entries can be dropped during traversal; every entry
        // for the page is removed, not just the first.
        while (bizroledispermIterator.hasNext()) {
            DynamicObject bizroledisperm = bizroledispermIterator.next();
            String entitytypeforbid = bizroledisperm.getString("entitytypeforbid.id");
            if (pageId.equals(entitytypeforbid)) {
                bizroledispermIterator.remove();
            }
        }

    }

    /**
     * Loads the two fixed business roles by id and builds a RiccBizPerm only for a role that is
     * missing. Roles that already exist are therefore never rebuilt here, and their
     * disabled-permission entries stay as stored.
     */
    public static void initOrUpdateRiccBizDisabledPerm() {
        Map<Object, DynamicObject> busRoleMap = getRiccBizRole();
        Set<RiccBizPerm> riccBizPermSet = new HashSet<>(2);
        if (!busRoleMap.containsKey(RICC_BIZROLE_FORBIDNEW_FID)) {
            RiccBizPerm riccBizPerm = new RiccBizPerm();
            riccBizPerm.setId(RICC_BIZROLE_FORBIDNEW_FID);
            riccBizPerm.setName(ResManager.loadKDString("实施配置中心新增权限管控角色（勿修改）", "PermissionUtil_33", "sys-ricc-common"));
            riccBizPerm.setNumber(RICC_BIZROLE_FORBIDNEW);
            // The forbid-new role disables permission item 47156aff000000ac; getControlledAppList
            // blacklists that same id.
            riccBizPerm.setPerm("47156aff000000ac");
            riccBizPerm.setDescription(ResManager.loadKDString("用于配置管控环境新增权限管控，后台程序处理使用。", "PermissionUtil_34", "sys-ricc-common"));
            riccBizPermSet.add(riccBizPerm);
        }
        if (!busRoleMap.containsKey(RICC_BIZROLE_FORBIDMODIFY_FID)) {
            RiccBizPerm riccBizPerm = new RiccBizPerm();
            riccBizPerm.setId(RICC_BIZROLE_FORBIDMODIFY_FID);
            riccBizPerm.setName(ResManager.loadKDString("实施配置中心修改权限管控角色（勿修改）", "PermissionUtil_35", "sys-ricc-common"));
            riccBizPerm.setNumber(RICC_BIZROLE_FORBIDMODIFY);
            // The forbid-modify role disables 4715a0df000000ac, which getControlledAppList
            // blacklists only under NO_NEWANDCHANGE_PERM.
            riccBizPerm.setPerm("4715a0df000000ac");
            riccBizPerm.setDescription(ResManager.loadKDString("用于配置管控环境修改权限管控，后台程序处理使用。", "PermissionUtil_36", "sys-ricc-common"));
            riccBizPermSet.add(riccBizPerm);
        }
        // The set-based overload is called only when at least one role is missing, so a fully
        // set-up environment skips the controlled-item queries entirely.
        if (!riccBizPermSet.isEmpty()) {
            //初始化处理禁用与启用的权限
            initOrUpdateRiccBizDisabledPerm(riccBizPermSet);
        }
    }


    /**
     * 查询实施配置中心新增与修改业务角色
     *
     * @return
     */
    public static Map<Object, DynamicObject> getRiccBizRole() {
        // Both fixed ids are queried in one cached load. The returned map is keyed by primary key
        // and holds only the roles that exist.
        QFilter[] qFilter = {new QFilter("id", "in", new Long[]{RICC_BIZROLE_FORBIDMODIFY_FID, RICC_BIZROLE_FORBIDNEW_FID})};
        return BusinessDataServiceHelper.loadFromCache(PERM_BUSIROLE, qFilter);
    }

    /**
     * 查询业务对象发布到其他应用的信息
     *
     * @param guidePageList
     * @return
     */
    public static DynamicObject[] getPublishAppCollection(List<String> guidePageList) {
        // Returns every perm_bizobjapp record, with its bizobj and bizapp, whose bizobj is in the
        // given page list; callers match these against individual pages in memory.
        QFilter bizObjAppFilter = new QFilter("bizobj", "in", guidePageList);
        return BusinessDataServiceHelper.load("perm_bizobjapp", "bizobj, bizapp", bizObjAppFilter.toArray());
    }

    /**
     * 将实施配置中心数据应用到数据表中
     *
     * @param pageId                    页面ID
     * @param appId                     应用ID
     * @param bizPublishAppCollection   发布应用信息
     * @param bizroledispermCollecction 黑名单列表
     * @param perm                      权限类型
     */
    public static void bizObjPublishAppToDisblePerm(String pageId, String appId, DynamicObject[] bizPublishAppCollection,
                                                    DynamicObjectCollection bizroledispermCollecction, String perm) {
        // Records with an empty page or app are logged and skipped. Otherwise the rules mirror
        // bizObjPublishAppToBlack, with addOneGuideToDisablePerm's page-and-app duplicate check
        // deciding whether an entry is really added.
        for (int i = 0; i < bizPublishAppCollection.length; i++) {
            DynamicObject bizObjApp = bizPublishAppCollection[i];
            String publishPageId = bizObjApp.getString("bizobj.id");
            String publishAppId = bizObjApp.getString("bizapp.id");
            if (StringUtils.isEmpty(publishPageId) || StringUtils.isEmpty(publishAppId)) {
                logger.info(String.format("发布应用，页面或者应用信息为空，publishPageId:%s , publishAppId:%s", publishPageId, publishAppId));
                continue;
            }
            //如果业务对象发布,就要添加到禁用角色里加入发布应用
            if (publishPageId.equals(pageId) && !publishAppId.equals(appId)) {
                addOneGuideToDisablePerm(publishPageId, publishAppId, bizroledispermCollecction, perm);
            }
            //管控 botp_writebackrule 时同时保护 botp_wrlistcheckin
            if ("botp_writebackrule".equals(pageId) && "botp_wrlistcheckin".equals(publishPageId)) {
                addOneGuideToDisablePerm("botp_wrlistcheckin", publishAppId, bizroledispermCollecction, perm);
            }
            //管控 botp_crlist 时同时保护 botp_crlistcheckin
            if ("botp_crlist".equals(pageId) && "botp_crlistcheckin".equals(publishPageId)) {
                addOneGuideToDisablePerm("botp_crlistcheckin", publishAppId, bizroledispermCollecction, perm);
            }
        }
    }

    /**
     * 实施配置中心权限角色表处理
     *
     * @param oldBasicSetChange
     * @param basicSetChange
     */
    public static void initOrUpdateRiccPerm(String oldBasicSetChange, String basicSetChange, DynamicObjectCollection exceptionUser, List<Object> kickOutUserList) {
        //如果没修改
        if (basicSetChange.equals(oldBasicSetChange)) {
            // basicSetChange is dereferenced by equals, so it must not be null, while
            // oldBasicSetChange may be null or empty. An unchanged setting only re-applies
            // exceptions and kicked-out users, while a changed one rebuilds role membership from
            // all users.
            permNoChangeProcess(basicSetChange, exceptionUser, kickOutUserList);
        } else {
            //如果修改了
            permChangeProcess(basicSetChange, exceptionUser);
            // An empty old value is logged as the "not configured" text instead of being passed to
            // EnvRoleEnum.fromVal.
            logger.info(String.format("参数配置环境切换,原来的环境类型【%1$s】，切换后环境类型：【%2$s】",
                    (!StringUtils.isEmpty(oldBasicSetChange) ? EnvRoleEnum.fromVal(oldBasicSetChange).getName() : ResManager.loadKDString("未配置", "PermissionUtil_25", "sys-ricc-common")), EnvRoleEnum.fromVal(basicSetChange).getName()));
        }
    }

    /**
     * 获取业务角色权限用户ID集合
     *
     * @param bizRoleId 角色Id
     * @return List<Object> 业务角色已有权限用户
     */
    public static List<Object> getbizRoleUserIdList(long bizRoleId) {
        // With no assignments this returns Collections.emptyList(), which is immutable, so callers
        // must not add to the result. Otherwise it returns one user_id per perm_userbizrole row.
        List<Object> roleUserIdList = Collections.emptyList();
        QFilter[] qFilter = {new QFilter(BIZ_ROLE, "=", bizRoleId)};
        DynamicObject[] roleUsers = BusinessDataServiceHelper.load(PERM_USER_BIZ_ROLE, "user", qFilter);
        if (roleUsers.length > 0) {
            roleUserIdList = new ArrayList<>(roleUsers.length);
            for  (DynamicObject roleUser : roleUsers) {
                roleUserIdList.add(roleUser.getLong("user_id"));
            }
        }
        return roleUserIdList;
    }

    /**
     * 删除指定用户
     *
     * @param delUserIdList 删除用户列表
     * @param bizRoleId 角色Id
     */
    public static void delBizRoleUsers( List<Object> delUserIdList, long bizRoleId) {
        // An empty or null list is logged and skipped, so no SQL is built and no exception is
        // raised.
        if (CollectionUtils.isEmpty(delUserIdList)) {
            logger.info(String.format("需要将业务角色，角色id为【%s】分配用户删除的用户信息为空。", bizRoleId));
            return;
        }
        // Ids are split into groups of about 200 to keep each IN list bounded. Example: 450 ids
        // give groupCount = 450 / 200 + 1 = 3 groups and three delete statements. 150 ids give
        // groupCount = 1 and a single statement.
        int groupCount = delUserIdList.size() / 200 + 1;
        List<List<Object>> listAvg = ListUtil.averageAssign(delUserIdList, groupCount);
        StringBuilder sb  = new StringBuilder();
        for (int i = 0; i < listAvg.size(); i++) {
            List<String> idsList = listAvg.get(i).stream().map(String::valueOf)
                    .collect(Collectors.toList());
            // Ids are written into the SQL text as literals. Every statement is limited to this
            // bizRoleId and ends in ';', so all groups run in a single executeSql call.
            String idsStr = String.join(",", idsList);
            sb.append("delete from ").append(PermissionUtil.PERM_USER_BIZROLE_TABLE);
            sb.append(" where ").append("fuserid").append(" in(").append(idsStr).append(')');
            sb.append(" and ").append("fbizroleid=").append(bizRoleId).append(';');
        }
        // A false result from SqlImportUtil.executeSql becomes a KDBizException; nothing is rolled
        // back here.
        boolean isSuccess = SqlImportUtil.executeSql(DBRoute.base, sb.toString());
        if (!isSuccess) {
            throw new KDBizException(ResManager.loadKDString("sql执行失败，请联系管理员查看monitor日志", "PermissionUtil_38", "sys-ricc-common"));
        }
    }

    /**
     * 为业务角色添加权限用户
     *
     * @param addUserIdList 增加用户列表
     * @param bizRoleId 角色Id
     */
    public static void addBizRoleUsers(List<Object> addUserIdList, long bizRoleId) {
        if (CollectionUtils.isEmpty(addUserIdList)) {
            logger.info(String.format("需要添加到业务角色【%s】的分配用户数据为空", bizRoleId));
            return;
        }
        // Current members are read once and skipped below, so re-adding a user who already has the
        // role inserts nothing.
        List<Object> oldUserIdList = getbizRoleUserIdList(bizRoleId);
        int size = addUserIdList.size();
        Iterator<Object> userIdsIterator = addUserIdList.iterator();
        // Ids are reserved for every candidate, but j advances only for rows actually inserted, so
        // j never exceeds size and unused ids are simply left over.
        long[] newFids = DB.genLongIds(PermissionUtil.PERM_USER_BIZROLE_TABLE, size);
        List<Object[]> paramList = new ArrayList<>(size);
        int j = 0;
        while (userIdsIterator.hasNext()) {
            Object userId = userIdsIterator.next();
            if (!oldUserIdList.contains(userId)) {
                // Start and end times are inserted as null; the five values follow the column
                // order in the insert statement below.
                paramList.add(new Object[] {newFids[j], userId, bizRoleId, null, null});
                j++;
            }
        }
        if (!paramList.isEmpty()) {
            String sql = "insert into t_perm_userbizrole (fid, fuserid, fbizroleid, fstarttime, fendtime) values(?, ?, ?, ?, ?)";
            DB.executeBatch(DBRoute.basedata, sql, paramList);
        }
    }

    /**
     * 非管理员用户禁止打开页面
     *
     * @param e
     */
    public static void preOpenFormIsAdmin(PreOpenFormEventArgs e) {
        //判断当前用户是不是管理员
        boolean isAdmin = PermissionServiceHelper.isAdminUser(UserServiceHelper.getCurrentUserId());
        //若是管理员直接跳过
        if (isAdmin) {
            // Administrators open the form unchanged. For anyone else the open is cancelled and
            // the message explains how to be added as an administrator.
            return;
        }
        //取消窗口打开
        e.setCancel(true);
        e.setCancelMessage(ResManager.loadKDString("当前用户不是管理员，请使用administrator账号在安全管理-权限管理-管理员中添加当前用户为管理员后方可使用。", "PermissionUtil_26", "sys-ricc-common"));
    }

    /**
     * Runs only when the setting is unchanged. Example with exception users A (add and edit
     * allowed) and B (edit only) and kicked-out user K: forbid-new loses A and gains K, then B.
     * Forbid-modify loses A and B and gains K. Both roles end with K, and forbid-new also holds B.
     * Any setting other than the two handled here throws.
     */
    private static void permNoChangeProcess(String basicsetchange, DynamicObjectCollection exceptionUser, List<Object> kickoutUserList) {
        if (StringUtils.equals(BaseDataRightEnum.NO_NEWANDCHANGE_PERM.getVal(), basicsetchange)) {
            logger.info("基础设置新增及修改未改变，例外用户数：" + exceptionUser.size());
            //按例外权限对例外用户分组
            UserPermGroup userPermGroup = new UserPermGroup(exceptionUser).invoke();
            List<Object> editPermUserIdList = userPermGroup.getEditPermUserIdList();
            List<Object> addAndEditPermUserIdList = userPermGroup.getAddAndEditPermUserIdList();
            //初始化或修改禁用权限
            PermissionUtil.initOrUpdateRiccBizDisabledPerm();
            //从禁用新增角色中删除拥有新增及修改例外权限的用户
            PermissionUtil.delBizRoleUsers(addAndEditPermUserIdList, RICC_BIZROLE_FORBIDNEW_FID);
            //将踢出用户加入禁用新增角色
            PermissionUtil.addBizRoleUsers(kickoutUserList, RICC_BIZROLE_FORBIDNEW_FID);
            //从禁用修改角色中删除所有例外用户
            addAndEditPermUserIdList.addAll(editPermUserIdList);
            // addAll on the previous line merges edit-only users into this list. Every exception
            // user therefore leaves forbid-modify, while only add-and-edit users left forbid-new
            // above.
            PermissionUtil.delBizRoleUsers(addAndEditPermUserIdList, RICC_BIZROLE_FORBIDMODIFY_FID);
            //将踢出用户加入禁用修改角色
            PermissionUtil.addBizRoleUsers(kickoutUserList, RICC_BIZROLE_FORBIDMODIFY_FID);
            // This mutates the caller's kickout list. Users already in forbid-new, such as the
            // kicked-out ones added earlier, are skipped by addBizRoleUsers.
            kickoutUserList.addAll(editPermUserIdList);
            //仅有修改例外权限的用户也加入禁用新增角色
            PermissionUtil.addBizRoleUsers(kickoutUserList, RICC_BIZROLE_FORBIDNEW_FID);
        } else if (StringUtils.equals(BaseDataRightEnum.HAVE_NEWANDCHANGE_PERM.getVal(), basicsetchange)) {
            logger.info("当前环境角色有新增修改权限，无需处理实施配置中心禁用角色");
        } else {
            // HAVE_CHANGE_NONEW_PERM and NO_DATA both end up here when the setting did not change,
            // and the call fails.
            throw new RiccBizException(ResManager.loadKDString("实施配置中心基础设置新增及修改权限配置异常！请联系管理员。", "PermissionUtil_27", "sys-ricc-common"));
        }
    }

    /**
     * Called when the setting changed. Under NO_NEWANDCHANGE_PERM, membership is built from every
     * active staff user minus the exceptions. Under any other value, including
     * HAVE_CHANGE_NONEW_PERM, all assignments to both roles are deleted.
     */
    private static void permChangeProcess(String basicsetchange, DynamicObjectCollection exceptionUser) {
        //切换为禁止新增及修改时，除例外用户外的所有用户加入禁用角色
        if (StringUtils.equals(BaseDataRightEnum.NO_NEWANDCHANGE_PERM.getVal(), basicsetchange)) {
            QFilter userQfilter = getUserQFilter();
            // Only users matching getUserQFilter are considered, which keeps the
            // SYSTEM_PREINS_USERIDS accounts out of both roles.
            List<Object> allUsers = QueryServiceHelper.queryPrimaryKeys("bos_user", userQfilter.toArray(), "id", -1);
            logger.info("基础设置新增及修改改变，总用户数：" + allUsers.size());
            //按例外权限对例外用户分组
            UserPermGroup userPermGroup = new UserPermGroup(exceptionUser).invoke();
            List<Object> editPermUserIdList = userPermGroup.getEditPermUserIdList();
            List<Object> addAndEditPermUserIdList = userPermGroup.getAddAndEditPermUserIdList();
            //初始化或修改禁用权限
            PermissionUtil.initOrUpdateRiccBizDisabledPerm();
            //删除例外里有的数据
            allUsers.removeAll(addAndEditPermUserIdList);
            PermissionUtil.addBizRoleUsers(allUsers, RICC_BIZROLE_FORBIDNEW_FID);
            allUsers.removeAll(editPermUserIdList);
            PermissionUtil.addBizRoleUsers(allUsers, RICC_BIZROLE_FORBIDMODIFY_FID);
        } else {
            //其余环境不需要管控,删除所有禁用新增与修改功能用户角色
            QFilter[] qFilter = {new QFilter("bizrole", "in", new Long[]{RICC_BIZROLE_FORBIDMODIFY_FID, RICC_BIZROLE_FORBIDNEW_FID})};
            // The delete is limited to assignments of the two fixed roles; the roles themselves
            // and other roles' users are kept.
            int resCount = DeleteServiceHelper.delete(PERM_USER_BIZ_ROLE, qFilter);
            logger.info("禁用新增和禁用修改的两个角色禁用用户删除成功个数：" + resCount);
        }
    }

    /**
     * 排除系统预制用户
     *
     * @return
     */
    public static QFilter getUserQFilter() {
        // All four conditions are combined with AND: not a preset system id, enabled, not
        // forbidden, and user type 1, the same type addUserToForbidRole requires.
        QFilter staffFilter = new QFilter("id", "not in", SYSTEM_PREINS_USERIDS);
        QFilter enableFilter = new QFilter("enable", "=", Boolean.TRUE);
        QFilter forbiddenFilter = new QFilter("isforbidden", "=", "0");
        QFilter excludeRobotFilter = new QFilter("usertypes.fbasedataid", "=", 1L);
        staffFilter = staffFilter.and(enableFilter).and(forbiddenFilter).and(excludeRobotFilter);
        return staffFilter;
    }

    /**
     * 将用户添加到实施配置中心禁用权限角色
     *
     * @param number 用户工号
     */
    public static String addUserToForbidRole(String number) {
        // Each failed precondition returns a message instead of throwing: an empty number, no
        // ricc_initconfig record with the fixed id, a setting that allows adding and changing, or
        // no user of type 1 with that number.
        if (StringUtils.isEmpty(number)) {
            logger.info(String.format("ricc业务事件中心添加用户事件取消，工号：%s为空。", number));
            return String.format(ResManager.loadKDString("事件取消，工号：%s为空。", "PermissionUtil_28", "sys-ricc-common"), number);
        }
        boolean existConfig = QueryServiceHelper.exists("ricc_initconfig", SysParaUtil.INIT_CONFIG_ID);
        if (!existConfig) {
            return ResManager.loadKDString("系统还没进行参数配置，请先到实施配置中心【基础设置】->【参数设置】进行参数配置。", "PermissionUtil_29", "sys-ricc-common");
        }
        String basicDataPerm = SysParaUtil.getChangePermType();
        if (BaseDataRightEnum.HAVE_NEWANDCHANGE_PERM.getVal().equals(basicDataPerm)) {
            return String.format(ResManager.loadKDString("当前环境权限设置为允许新增和修改，业务事件中心用户加入禁用角色，工号：%s的数据无需处理。", "PermissionUtil_30", "sys-ricc-common"), number);
        }
        QFilter userQfilter = new QFilter("number", "=", number);
        QFilter staffFilter = new QFilter("usertypes.fbasedataid", "=", 1L);
        // At most one primary key is fetched, so a number shared by several users only affects the
        // first one returned.
        List<Object> users = QueryServiceHelper.queryPrimaryKeys("bos_user", new QFilter[]{userQfilter, staffFilter}, "id", 1);
        if (users.isEmpty()) {
            logger.info(String.format("事件取消，工号：%s的数据不是职员。", number));
            return String.format(ResManager.loadKDString("事件取消，工号：%s不是职员。", "PermissionUtil_1", "sys-ricc-common"), number);
        }
        addOneUserToRiccRole(users);
        return String.format(ResManager.loadKDString("工号：%s加入禁用角色成功！", "PermissionUtil_31", "sys-ricc-common"), number);
    }

    /**
     * 将一个用户加入到禁用新增角色里
     *
     * @param users
     */
    private static void addOneUserToRiccRole(List<Object> users) {
        // Acts only on users.get(0). An exception with add and edit allowed gets neither role. An
        // edit-only exception gets only forbid-new. A user with no exception record (NO_DATA) gets
        // both roles.
        String exceptionPerm = riccExceptionUserPerm(users);
        if (BaseDataRightEnum.HAVE_NEWANDCHANGE_PERM.getVal().equals(exceptionPerm)) {
            logger.info(String.format("该用户已加入例外用户，例外权限为允许新增和修改，无需加入禁用角色，用户id：%s", users.get(0)));
            return;
        }
        QFilter qFilter = new QFilter("bizrole", "in",
                new Long[]{RICC_BIZROLE_FORBIDMODIFY_FID, RICC_BIZROLE_FORBIDNEW_FID}).and("user", "in", users);
        // Existing assignments of this user to either role are loaded so that only the missing
        // ones are inserted; running this twice adds no duplicates.
        DynamicObject[] roleUsers = BusinessDataServiceHelper.load("perm_userbizrole", "bizrole,user", qFilter.toArray());
        logger.info(String.format("业务事件中心用户已加入禁用角色数：%s", roleUsers.length));
        // Keyed by role id, so the two containsKey checks below tell which of the two roles the
        // user already has.
        Map<Long, DynamicObject> roleUserMap = new HashMap<>(2);
        for (DynamicObject roleUser : roleUsers) {
            long bizroleId = roleUser.getLong("bizrole.id");
            roleUserMap.put(bizroleId, roleUser);
        }
        List<Object[]> paramList = new ArrayList<>(2);
        if (!roleUserMap.containsKey(RICC_BIZROLE_FORBIDMODIFY_FID) &&
                !BaseDataRightEnum.HAVE_CHANGE_NONEW_PERM.getVal().equals(exceptionPerm)) {
            // The id for each insert comes from the t_perm_userbizrole sequence. Times are null,
            // matching addBizRoleUsers.
            paramList.add(new Object[]{DB.genLongId(PermissionUtil.PERM_USER_BIZROLE_TABLE), users.get(0), RICC_BIZROLE_FORBIDMODIFY_FID, null, null});
        }
        if (!roleUserMap.containsKey(RICC_BIZROLE_FORBIDNEW_FID)) {
            paramList.add(new Object[]{DB.genLongId(PermissionUtil.PERM_USER_BIZROLE_TABLE), users.get(0), RICC_BIZROLE_FORBIDNEW_FID, null, null});
        }
        logger.info(String.format("业务事件中心用户加入禁用角色数:%s", paramList.size()));
        if (!paramList.isEmpty()) {
            String sql = "insert into t_perm_userbizrole (fid, fuserid, fbizroleid, fstarttime, fendtime) values(?, ?, ?, ?, ?)";
            DB.executeBatch(DBRoute.basedata, sql, paramList);
        }
    }

    /**
     * 查询例外用户权限
     *
     * @param users
     * @return
     */
    public static String riccExceptionUserPerm(List<Object> users) {
        // Only the first row of the result set is read. With no row the handler returns null,
        // which is reported as BaseDataRightEnum.NO_DATA rather than null.
        String existSql = "SELECT fuserid,fexceptionperm FROM t_ricc_controlledusers WHERE fuserid=?";
        Object[] existParams = users.toArray();
        Map<String, String> mapExist = DB.query(DBRoute.of("sys"), existSql, existParams,
                new ResultSetHandler<Map<String, String>>() {
                    @Override
                    public Map<String, String> handle(ResultSet rs) throws Exception {
                        Map<String, String> map = null;
                        if (rs.next()) {
                            map = new HashMap<>();
                            map.put("fuserid", rs.getString(1));
                            map.put("fexceptionperm", rs.getString(2));
                        }
                        return map;
                    }
                });
        if (mapExist == null) {
            return BaseDataRightEnum.NO_DATA.getVal();
        } else {
            // The stored fexceptionperm text is returned as is, so it is compared directly against
            // BaseDataRightEnum values by callers.
            return mapExist.get("fexceptionperm");
        }
    }

    /**
     * Splits exception users into two id lists. invoke() must be called before either getter, or
     * both return null.
     */
    private static class UserPermGroup {
        private DynamicObjectCollection exceptionUser;
        private List<Object> editPermUserIdList;
        private List<Object> addAndEditPermUserIdList;

        public UserPermGroup(DynamicObjectCollection exceptionUser) {
            this.exceptionUser = exceptionUser;
        }

        public List<Object> getEditPermUserIdList() {
            return editPermUserIdList;
        }

        public List<Object> getAddAndEditPermUserIdList() {
            return addAndEditPermUserIdList;
        }

        /**
         * Any exceptionperm other than HAVE_NEWANDCHANGE_PERM, including null or an unknown value,
         * puts the user in the edit-only list. Each call starts with new lists.
         */
        public UserPermGroup invoke() {
            editPermUserIdList = new ArrayList<>();
            addAndEditPermUserIdList = new ArrayList<>();
            for (DynamicObject oneUser : exceptionUser) {
                String exceptionperm = oneUser.getString("exceptionperm");
                Long userId = oneUser.getLong("user_id");
                if (BaseDataRightEnum.HAVE_NEWANDCHANGE_PERM.getVal().equals(exceptionperm)) {
                    addAndEditPermUserIdList.add(userId);
                } else {
                    editPermUserIdList.add(userId);
                }
            }

            return this;
        }

    }


    /**
     * A value holder for one business role to create. It does not override equals or hashCode, so
     * a HashSet keeps every instance added to it.
     */
    private static class RiccBizPerm {
        private long id;
        private String name;
        private String number;
        private String perm;
        private String description;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getPerm() {
            return perm;
        }

        public void setPerm(String perm) {
            this.perm = perm;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }

    public static boolean checkPagePermission(String pageNumber, String permissionItemId) {
        // Checks the current user against the bos_org dimension with org id 0 and no app id; only
        // a return of exactly 1 counts as granted.
        int flag = PermissionServiceHelper.checkPermission(UserServiceHelper.getCurrentUserId(), "bos_org", 0L, null, pageNumber, permissionItemId);
        return flag == 1;
    }

    public static boolean hasExportPerm(String entityNumber) {
        // Only the first operation of type exportlist decides the result. A null or empty
        // permission item grants export; otherwise the current user's permission on that item
        // decides. An entity with no such operation returns false.
        List<Map<String, Object>> ops = EntityMetadataCache.getDataEntityOperate(entityNumber);
        for (Map<String, Object> op : ops) {
            String opType = (String) op.get("type");
            // 判断是否有导出按钮权限
            if ("exportlist".equals(opType)) {
                String permission = (String) op.get("permission");
                if (permission == null) {
                    // 未配置权限项，拥有权限
                    return true;
                } else if (StringUtils.isEmpty(permission)) {
                    // 权限项为空，拥有权限
                    return true;
                } else {
                    return checkPagePermission(entityNumber, permission);
                }
            }
        }
        // 无导出操作，无权限
        return false;
    }

    public static boolean hasImportPerm(String entityNumber) {
        // Same rule as hasExportPerm for the first importdata operation: no permission item means
        // allowed, and no import operation means not allowed.
        List<Map<String, Object>> ops = EntityMetadataCache.getDataEntityOperate(entityNumber);
        for (Map<String, Object> op : ops) {
            String opType = (String) op.get("type");
            // 判断是否有导入按钮权限
            if ("importdata".equals(opType)) {
                String permission = (String) op.get("permission");
                if (permission == null) {
                    // 未配置权限项，拥有权限
                    return true;
                } else if (StringUtils.isEmpty(permission)) {
                    // 权限项为空，拥有权限
                    return true;
                } else {
                    return checkPagePermission(entityNumber, permission);
                }
            }
        }
        // 无导入操作，无权限
        return false;
    }

    /**
     * 获取特殊数据权限
     *
     * @param operationKey
     * @param queryEnabled
     * @param entityNumber
     * @return
     */
    public static DynamicObjectCollection querySpecialDataPermData(String operationKey, boolean queryEnabled, String... entityNumber) {
        // First finds perm_operationrule ids for the operation key and entity types, then loads
        // the matching perm_operationruleobj rows. Ids are turned into strings for the second
        // filter.
        QFilter qFilter = new QFilter("entitytype", "in", entityNumber);
        qFilter.or("entitytype", "=", "");
        qFilter.and(new QFilter("operation_key", "=", operationKey));
        DynamicObjectCollection permRuleCollection = QueryServiceHelper.query("perm_operationrule", "id", qFilter.toArray());
        int len = permRuleCollection.size();
        String[] permRuleId = new String[len];
        for (int i = 0; i < len; i++) {
            permRuleId[i] = permRuleCollection.get(i).get("id").toString();
        }
        // If no rule matched, permRuleId is an empty array that is still passed to the "in"
        // filter.
        QFilter qFilterObj = new QFilter("operationrule_id", "in", permRuleId);
        qFilterObj.and("entitytype", "in", entityNumber);
        // queryEnabled false adds no condition, so both enabled and disabled objects are returned,
        // not only disabled ones.
        if (queryEnabled) {
            qFilterObj.and(new QFilter("objenabled", "=", queryEnabled));
        }
        return QueryServiceHelper.query("perm_operationruleobj", "id,entitytype,objenabled", qFilterObj.toArray());
    }

    /**
     * 修改特殊数据权限启用与禁用
     *
     * @param pkAndEnabledValue 主键对应启用与禁用的值
     */
    public static void updateSpecialPermEnabled(Map<String, Object> pkAndEnabledValue) {
        // The map must not be empty, since pkValue[0] picks the entity type for the save. Each key
        // must also be found by the cached load, because get(...).set is called without a null
        // check.
        Object[] pkValue = pkAndEnabledValue.keySet().toArray();
        Map<Object, DynamicObject> specialPermRule = BusinessDataServiceHelper.loadFromCache(pkValue, "perm_operationruleobj");
        for (Map.Entry<String, Object> entry : pkAndEnabledValue.entrySet()) {
            String permPkValue = entry.getKey();
            specialPermRule.get(permPkValue).set("objenabled", pkAndEnabledValue.get(permPkValue));
        }
        // All loaded objects are saved in one call, including any whose value did not change.
        SaveServiceHelper.save(specialPermRule.get(pkValue[0]).getDataEntityType(), specialPermRule.values().toArray());
        // Both operation-rule caches are cleared after the save, so the new enabled values are not
        // hidden by cached operation rules or rule objects.
        CacheMrg.clearCache(CacheMrg.getType4OperationRule());
        CacheMrg.clearCache(CacheMrg.getType4OperationRuleObj());
    }
}
