/*
 * Loads and saves application metadata for the development portal. loadAppMetadataById reads an
 * app and, for a design-time read of an app that extends a parent, diffs it against the parent and
 * tags each menu and function packet with a development type. deleteMenuById goes through that
 * load, drops one menu and writes back via save, which clears every user's app cache after a
 * successful write. The tagging step also queries form relations, form metadata and server plugin
 * scripts to find functions that were extended without a diff entry.
 */
package kd.fi.dhc.helper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.JoinType;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.devportal.AppFunctionPacketElement;
import kd.bos.entity.devportal.AppMenuElement;
import kd.bos.metadata.devportal.AppMetadata;
import kd.bos.metadata.devportal.AppReader;
import kd.bos.metadata.devportal.AppTemplate;
import kd.bos.metadata.devportal.AppWriter;
import kd.bos.metadata.devportal.DifferenceOperationParseUtil;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

public class AppMetaServiceHelperExt {

  private static final String BOS_DEV_PORTAL_BIZ_APP = "bos_devportal_bizapp";
  private static final String RESULT_SUCCESS = "success";
  private static final String RESULT_TRUE = "true";

  /**
   * Returns null when metadata is null; otherwise returns the writer's result map, and the cache
   * is cleared only when its success entry reads true, ignoring case.
   */
  public static Map<String, Object> save(AppMetadata metadata) {
    Map<String, Object> result = null;
    if (metadata != null) {
      AppWriter appWriter = new AppWriter();
      result = appWriter.save(metadata);

      if (RESULT_TRUE.equalsIgnoreCase(result.get(RESULT_SUCCESS).toString())) {
        PermissionServiceHelper.clearAllUserAppCache(); // 清空appCache
      }
    }
    return result;
  }

  public static void deleteMenuById(String menuId, String bizAppId) {
    AppMetadata metadata = loadAppMetadataById(bizAppId, false);
    if (metadata != null) {
      for (int j = 0; j < metadata.getAppMenus().size(); j++) {
        AppMenuElement menu = metadata.getAppMenus().get(j);
        // Menu ids are compared ignoring case; only the first match is removed, and the method
        // returns at once, so removing from the list being indexed never skips an element.
        if (menuId.equalsIgnoreCase(menu.getId())) {
          metadata.getAppMenus().remove(menu);
          save(metadata);
          return;
        }
      }
      // Nothing is saved when no menu matches or the app does not exist.
      return;
    }
  }



  public static AppMetadata loadAppMetadataById(String bizAppId, boolean runtime) {
    //先判断是否存在
    if (!QueryServiceHelper.exists(BOS_DEV_PORTAL_BIZ_APP, bizAppId)) {
      return null;
    }
    AppMetadata metadata = AppReader.loadMeta(bizAppId, runtime);

    String parentAppId = metadata.getParentId();

    // Runtime reads and apps without a parent come back untagged; only design-time reads of an
    // extending app get dev types.
    if (!runtime && StringUtils.isNotBlank(parentAppId)) {
      AppMetadata baseMetadata = AppReader.loadMeta(parentAppId, false);

      String diffXml = buildAppMetadataDiffXml(metadata, baseMetadata, false);
      compareAppElement(metadata, diffXml);
    }
    return metadata;
  }

  private static String buildAppMetadataDiffXml(AppMetadata metadata, AppMetadata baseMetadata,
      boolean onlyLocaleValue) {


    AppTemplate template = new AppTemplate();
    return template.buildDiffXml(metadata, baseMetadata, onlyLocaleValue);
  }

  private static void compareAppElement(AppMetadata metadata, String diffXml) {
    Map<String, Object> operationMap = parseDiffOperations(diffXml);
    // Menu devType: no diff entry gives "1", addNew gives "3", edit or remove gives "2"; any other
    // operation leaves the value as loaded.
    for (AppMenuElement menu : metadata.getAppMenus()) {
      String operation = (String)operationMap.get(menu.getId());
      if (operation == null) {
        menu.setDevType("1");
        continue;
      }
      if ("addNew".equalsIgnoreCase(operation)) {
        menu.setDevType("3");
        continue;
      }
      if ("edit".equalsIgnoreCase(operation)) {
        menu.setDevType("2");
        continue;
      }
      if ("remove".equalsIgnoreCase(operation)) {
        menu.setDevType("2");
        continue;
      }
    }

    // 查找对此功能进行扩展的页面、表单插件，若有，则功能也被扩展。
    QFilter bizappFilter = new QFilter("bizapp", "=", metadata.getId());
    QFilter[] bizappFilters = new QFilter[] { bizappFilter };
    DataSet unitRelFormDataSet = QueryServiceHelper.queryDataSet(
            "compareAppElement.bos_devportal_unitrelform",
            "bos_devportal_unitrelform",
            "bizunit,form", bizappFilters,"id asc");
    QFilter bizappIdFilter = new QFilter("bizappid", "=", metadata.getId());
    QFilter[] bizappIdFilters = new QFilter[] { bizappIdFilter };
    DataSet formDataSet = QueryServiceHelper.queryDataSet(
            "compareAppElement.bos_formmeta",
            "bos_formmeta",
            "id,number,name", bizappIdFilters,"number asc");
    // The inner join keeps only relation rows whose form belongs to this app, yielding the
    // function ids that carry such forms.
    DataSet result = unitRelFormDataSet.join(formDataSet, JoinType.INNER).on("form", "id").select(new String[] { "bizunit" }).finish();
    Map<String, Boolean> funcContainRes = new HashMap<>();
    Iterator<Row> iter = result.iterator();
    while (iter.hasNext()) {
      Row row = iter.next();
      String funcId = row.getString("bizunit");
      // The map only ever holds TRUE, so it acts as a set of function ids and duplicates are
      // skipped.
      if (funcContainRes.get(funcId) != null && funcContainRes.get(funcId)) {continue;}
      funcContainRes.put(funcId, Boolean.TRUE);
    }
    result.close();
    unitRelFormDataSet.close();
    formDataSet.close();

    // 查找服务端插件
    DynamicObject[] objs = BusinessDataServiceHelper.load(
            "ide_pluginscript",
            "bizunitid", bizappIdFilters);
    if (objs != null) {
      for (DynamicObject obj : objs) {
        String funcId = obj.getString("bizunitid");
        if (funcContainRes.get(funcId) != null && funcContainRes.get(funcId)) {continue;}
        funcContainRes.put(funcId, Boolean.TRUE);
      }
    }


    // 更新function所属功能包
    for (AppFunctionPacketElement func : metadata.getAppFunctionPackets()) {
      String operation = (String)operationMap.get(func.getId());
      // A packet with no diff entry counts as extended, type "2", when it has a related form or
      // plugin, and otherwise gets "1"; diff operations map as they do for menus.
      if (operation == null) {
        boolean isExist = false;
        //有关联表单或插件，功能已扩展
        if (funcContainRes.get(func.getId()) != null && funcContainRes.get(func.getId())) {
          isExist = true;
        }

        if (isExist) {
          func.setType("2");

          //把包含新增功能的功能包也变成已开发
          if (StringUtils.isNotBlank(func.getParentId())) {
            // Only the direct parent found by id is marked; grandparents are not walked.
            for (AppFunctionPacketElement parentFunc : metadata.getAppFunctionPackets()) {
              if (func.getParentId().equals(parentFunc.getId())) {
                parentFunc.setType("2");
                break;
              }
            }
          }
        } else {
          func.setType("1");
        }
        continue;
      }
      if ("addNew".equalsIgnoreCase(operation)) {
        func.setType("3");
        continue;
      }
      if ("edit".equalsIgnoreCase(operation)) {
        func.setType("2");
        continue;
      }
      if ("remove".equalsIgnoreCase(operation)) {
        func.setType("2");
        continue;
      }
    }
  }


  /**
   * Returns a map from element id to operation name, which compareAppElement reads as a String.
   */
  private static Map<String, Object> parseDiffOperations(String diffXml) {
    DifferenceOperationParseUtil util = new DifferenceOperationParseUtil();
    return util.getDiffOperationsFromString(diffXml);
  }
}
