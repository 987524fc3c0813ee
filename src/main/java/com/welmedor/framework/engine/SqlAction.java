/*
 * Runs configured SQL actions. The input's service string names one or more action ids. For each
 * id, the SQL rows and their argument definitions are read from fm_dyna_action and
 * fm_dyna_action_args, through ServiceCache when the system is online, then filtered by the
 * caller's auth level, filled with input values and executed in seq order. execute is the entry
 * point and assigns the ivo, ovo and oConn fields; getDynamicAction reads oConn, so execute must
 * set it first. Actions travel as Object[8] and arguments as String[9], with fixed slot positions
 * that getSqlAction, getExcuteDynamicAction and execute all share.
 */
package com.welmedor.framework.engine;

import com.welmedor.framework.cache.ServiceCache;
import com.welmedor.framework.data.DBConf;
import com.welmedor.framework.data.DBConn;
import com.welmedor.framework.data.DataAccess;
import com.welmedor.framework.exp.JException;
import com.welmedor.framework.license.SystemInfo;
import com.welmedor.framework.vo.Final;
import com.welmedor.framework.vo.IVO;
import com.welmedor.framework.vo.OVO;
import com.welmedor.utility.DateUtil;
import com.welmedor.utility.LogUtil;
import com.welmedor.utility.StringUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Each execute call overwrites the fields, so concurrent calls on one instance share them.
 */
public class SqlAction {
  /**
   * 输入对象
   */
  private IVO ivo;
  /**
   * 输出对象
   */
  private OVO ovo;
  /**
   * 数据库连接
   */
  private Connection oConn;

  /**
   * 执行动态Action链
   */
  public OVO execute(IVO input) throws JException {
    // Any non-null _self_conn value, even an empty one, selects a separate connection that the
    // finally block closes; otherwise the input's connection is used and left open.
    String sSelfConn = input.getString("_self_conn", null);
    Statement oSt = null;
    ResultSet oRs = null;
    ivo = input;
    ovo = new OVO();
    ovo.copy(ivo);
    try {
      /** 获取数据连接 **/
      // 如果设置了_self_conn则为单独连接
      if (sSelfConn != null) {
        LogUtil.println("独立连接！");
        oConn = DBConn.getConnection();
      } else {
        LogUtil.println("统一连接！");
        oConn = ivo.getConnection();
      }
      /** 执行动态Action链 **/
      String[] arActionIds = StringUtil.toArray(ivo.sService, Final._FIELD_SEPARATOR);// 调用动态完成事情
      for (int i = 0; i < arActionIds.length; i++) {
        /** 根据每个配置ID获取配置内容 **/
        ArrayList alDynaActions = getDynamicAction(arActionIds[i]);
        // Only rows whose compare and auth_level rules fit the caller's auth-level survive, at
        // most one per seq, in the order their seq first appeared.
        ArrayList alDynaAction = getExcuteDynamicAction(ivo, alDynaActions);
        for (int j = 0; j < alDynaAction.size(); j++) {
          /** 按序执行每个sql **/
          Object[] arDynaAction = (Object[]) alDynaAction.get(j);
          if (arDynaAction == null) {
            throw new JException(-1, "没有找到动态服务(" + arActionIds[i] + ")对应的配置信息");
          }

          // Slot layout is the one built in getSqlAction: 0 seq, 1 type, 2 SQL, 3 description, 4
          // result-set name, 5 argument list.
          String sSeq = (String) arDynaAction[0];
          int iActionType = Integer.parseInt((String) arDynaAction[1]);// 动作类型
          String sActionSQL = (String) arDynaAction[2];// 动作语句
          String sActionDesc = (String) arDynaAction[3];// 动作描述
          String sRsName = (String) arDynaAction[4];// 返回结果集名称
          /** 替换sActionSQL中的变量 **/
          if (arDynaAction[5] != null) {
            ArrayList arFields = (ArrayList) arDynaAction[5];
            String[] sarFields = new String[arFields.size()];
            for (int ipos = 0; ipos < sarFields.length; ipos++) {
              // Slot 3 holds the upper-cased arg_name, so input keys are looked up in upper case;
              // positions in sarFields follow arg_seq order.
              String sFieldName = ((String[]) arFields.get(ipos))[3];
              String sFieldValue = (String) ivo.get(sFieldName, null);
              if (sFieldValue != null) {
                // Doubling quotes keeps a value from ending the SQL string literal it is placed
                // in: O'Neil becomes O''Neil.
                sFieldValue = sFieldValue.replace("'", "''");
              }
              /** 给默认值 **/
              if (sFieldValue == null) {
                // The default is used only when the input has no value; getSqlAction already
                // turned sysdate into the current time and $ into an empty string.
                sFieldValue = ((String[]) arFields.get(ipos))[6];//default value
              }
              // An argument with isnull set to 1 and neither an input value nor a default aborts
              // with -900505, naming the argument and its description; with any other isnull
              // value, null is passed on.
              if (sFieldValue == null && ((String[]) arFields.get(ipos))[5] != null
                  && ((String[]) arFields.get(ipos))[5].trim().equals("1")) {// 提示错误信息
                throw new JException(-900505, new StringBuilder("动态SQL动态参数{")
                    .append(sFieldName).append("-").append(((String[]) arFields.get(ipos))[4])
                    .append("}没有配置").toString());
              }
              sarFields[ipos] = sFieldValue;
            }
            // Values are handed to StringUtil.getFormatString in arg_seq order.
            sActionSQL = StringUtil.getFormatString(sActionSQL, sarFields);
          }
          // After formatting, every piece past the first that toArray yields for the marker ''{ is
          // checked for a leading number closed by }, which means a parameter was left unfilled.
          String[] arValidSQL = StringUtil.toArray(sActionSQL, "''{");
          for (int ipos = 1; ipos < arValidSQL.length; ipos++) {
            try {
              // A piece starting 2} gives 2 and reports the third parameter; a piece with no } or
              // a non-numeric prefix throws an index or number exception, which is swallowed
              // below.
              int iPos = Integer.parseInt(arValidSQL[ipos].substring(0, arValidSQL[ipos]
                  .indexOf("}")));
              throw new JException(-800018, "动态SQL第(" + (iPos + 1) + ")个动态参数没有配置");
            } catch (Exception ne) {
              // Only the JException built above is rethrown; a parse failure just means that piece
              // is not a placeholder.
              if (ne instanceof JException) {
                throw (JException) ne;
              }
            }
          }
          // Every exception in this block, including the illegal-type JException, is printed and
          // rethrown as a database-error JException with the original as its cause.
          try {
            /**
             * 动态Action的类型: Query（查询）、Create(新建)、Modify(修改).
             */
            if (iActionType == Final._QUERY_TYPE) {
              /** 判断是否需要输出SQL **/
              if (!input.getString("out_sql", "").equals("")) {
                LogUtil.println(sActionSQL);
              }
              oSt = DBConn.createStatement(ivo.getConnection());
              oRs = DataAccess.query(sActionSQL, oSt);
              // The result set is stored in the output under the action's rsname.
              ovo.set(sRsName, oRs);
            } else if (iActionType == Final._MODIFY_TYPE) {
              DataAccess.modify(sActionSQL, ivo.getConnection());// 执行动态修改语句
            } else if (iActionType == Final._CREATE_TYPE) {
              // The create and modify types both go through DataAccess.modify, and no result is
              // stored for them.
              DataAccess.modify(sActionSQL, ivo.getConnection());
            } else {
              throw new JException(-1, "动态服务(" + arActionIds[i] + ")类型非法");
            }
          } catch (Exception up) {
            up.printStackTrace();
            throw new JException(-1, "调用动态服务(" + arActionIds[i] + ")发生数据库异常", up);
          }
        }
      }
    } finally {
      // Runs on success and on failure; the connection is closed only when execute opened it
      // itself.
      DBConn.close(oRs);
      DBConn.close(oSt);
      if (sSelfConn != null) {
        DBConn.close(oConn);
      }
    }
    return ovo;
  }

  /** 根据动态Action编号获取动态Action对象 */
  /**
   * 首先判断是否在线：
   * <ol>
   * <li>在线从缓存中取，如果缓存中没有则从数据库中取并放入缓存
   * <li>非在线直接从数据库中取
   * </ol>
   * 
   */
  public ArrayList getDynamicAction(String sActionId) throws JException {
    ArrayList alDynaAction = null;
    // Online, a null or empty cache entry triggers a database load whose list is cached under the
    // action id; offline, every call reads the database.
    if (SystemInfo.isOnline()) {// 取缓存
      alDynaAction = ServiceCache.getSqlAction(sActionId);
      if (alDynaAction == null || alDynaAction.size() == 0) {
        alDynaAction = getSqlAction(sActionId, oConn);
        ServiceCache.setSqlAction(sActionId, alDynaAction);
      } else {
        LogUtil.info("load dynamic service from system cache[" + sActionId + "].");
      }
    } else {
      alDynaAction = getSqlAction(sActionId, oConn);
    }
    return alDynaAction;
  }

  /** 根据动态Action编号获取动态Action对象 */
  public static ArrayList getSqlAction(String sSqlActionId, Connection oConn) throws JException {
    Statement st = null;
    Statement st1 = null;
    ResultSet rs = null;// 主Action
    ResultSet rs1 = null;// 子Action
    ArrayList alSqlActions = null;

    try {
      // 拼入SQL前转义单引号
      String sSafeActionId = sSqlActionId == null ? null : sSqlActionId.replace("'", "''");
      // 依据动态Action的代号获取动态Action
      /**
       * <ol>
       * <li>先走数据库区分判断，如果判断后的结果集有数据则不需要再综合判断
       * <li>如果没有再综合查询
       * </ol>
       */
      String sSql = "select seq, action_desc,action_type,rsname,action_sql,compare,auth_level from fm_dyna_action where action_id='"
          + sSafeActionId + "'";// 获取动态Action的配置信息
      st = DBConn.createStatement(oConn);
      String sSqlTmp = null;
      // The db_type filter picks rows written for the configured database: 1 for Oracle, 2 for
      // MySQL, 3 for SQL Server; any other type skips the filtered query.
      if (DBConf._DATABASE_TYPE.equalsIgnoreCase(Final._TYPE_ORACLE)) {// oracle
        sSqlTmp = " and db_type=1";
      } else if (DBConf._DATABASE_TYPE.equalsIgnoreCase(Final._TYPE_MYSQL)) {// mysql
        sSqlTmp = " and db_type=2";
      } else if (DBConf._DATABASE_TYPE.equalsIgnoreCase(Final._TYPE_SQLSERVER)) {// sqlserver
        sSqlTmp = " and db_type=3";
      }
      if (sSqlTmp != null) {// 有配置则走配置
        rs = DataAccess.query(sSql + sSqlTmp + " order by seq", st);
      }
      // isBeforeFirst is false for an empty result, so when the database-specific filter finds
      // nothing, all rows of the action id are read regardless of db_type.
      if (rs == null || !rs.isBeforeFirst()) {// 如果没有配置则走综合配置
        rs = DataAccess.query(sSql + " order by seq", st);
      }

      /** 构建动态Action对象 **/
      /** 一个主Action + 多个子Action **/
      if (!rs.isBeforeFirst()) {
        // An id with no rows at all is an error, so when this method returns normally the list
        // holds at least one action.
        throw new JException(-1, "没有指定服务(服务编号:" + sSqlActionId + ")");
      }
      // One second statement serves every argument query; each new query on it replaces the
      // previous rs1.
      st1 = DBConn.createStatement(oConn); // 获取子Action属性
      while (rs.next()) {
        String sSeq = rs.getString("seq");
        // Slots: 0 seq, 1 action_type, 2 action_sql, 3 action_desc, 4 rsname, 5 argument list or
        // null, 6 compare, 7 auth_level.
        Object[] orDyAction = new Object[8];// 主Action
        orDyAction[0] = sSeq;// 动态Action的序号
        orDyAction[1] = rs.getString("action_type");// 动态Action的类型
        orDyAction[2] = rs.getString("action_sql");// 动态Action的语句
        orDyAction[3] = rs.getString("action_desc");// 动态Action的描述
        orDyAction[4] = rs.getString("rsname");// 动态Action的结果集
        /** 查询动态Action的参数数组 **/
        rs1 = DataAccess.query("select action_id,"
            + "seq,arg_seq,arg_name,arg_data_type,arg_length,arg_desc,"
            + "isnull,default_value,isasc,asc_field"
            + " from fm_dyna_action_args where action_id ='" + sSafeActionId + "'" + " and seq="
            + sSeq + " order by arg_seq", st1);
        // The list stays null when the step has no argument rows, which leaves slot 5 null.
        ArrayList alDyAction = null;// 子Action
        while (rs1.next()) {
          // Slots: 0 arg_seq, 1 data type, 2 length, 3 upper-cased name, 4 description, 5 isnull
          // flag, 6 default, 7 isasc, 8 asc_field.
          String[] srDyFieldDesc = new String[9];// 存储动态Action的参数描述
          srDyFieldDesc[0] = rs1.getString("arg_seq");// 参数序号
          srDyFieldDesc[1] = rs1.getString("arg_data_type");// 参数类型
          srDyFieldDesc[2] = rs1.getString("arg_length");// 参数长度
          srDyFieldDesc[3] = rs1.getString("arg_name").toUpperCase();// 参数名称
          srDyFieldDesc[4] = rs1.getString("arg_desc");// 参数描述
          srDyFieldDesc[5] = rs1.getString("isnull");// 参数是否非空 1为非空
          srDyFieldDesc[6] = rs1.getString("default_value");// 默认参数
          // A sysdate default becomes DateUtil.getCurrentDateTime() at the moment the
          // configuration is read; a default of $ after trimming becomes an empty string, so an
          // argument can default to empty rather than null.
          if (srDyFieldDesc[6] != null && srDyFieldDesc[6].equalsIgnoreCase("sysdate")) {// 获取系统时间
            srDyFieldDesc[6] = DateUtil.getCurrentDateTime();
          }
          if (srDyFieldDesc[6]!=null && srDyFieldDesc[6].trim().equals("$")) {
              srDyFieldDesc[6] = "";
          }
          srDyFieldDesc[7] = rs1.getString("isasc");
          srDyFieldDesc[8] = rs1.getString("asc_field");
          if (alDyAction == null) {
            alDyAction = new ArrayList();
          }
          alDyAction.add(srDyFieldDesc);
        }
        if (alDyAction != null) {
          orDyAction[5] = alDyAction;
        }
        orDyAction[6] = rs.getString("compare"); // 0:全部，1:'='，2:'<'，3:'>',4:'<='，5:'>='
        orDyAction[7] = rs.getString("auth_level");// 0为无要求
        if (alSqlActions == null) {
          alSqlActions = new ArrayList();
        }
        alSqlActions.add(orDyAction);// 添加主action
      }
    } catch (SQLException ne) {
      // Only SQLException is wrapped here; the JException for a missing id passes through
      // unchanged.
      throw new JException(-900007, "根据动态Action(" + sSqlActionId + ")获取Action属性时发生异常", ne);
    } finally {
      DBConn.close(rs);
      DBConn.close(rs1);
      DBConn.close(st);
      DBConn.close(st1);
    }
    return alSqlActions;
  }

  private ArrayList getExcuteDynamicAction(IVO ivo, ArrayList oActionsList) throws JException {

    // The caller's level comes from auth-level in the input, defaults to 0 and must parse as an
    // int.
    int iStaffAuthLevel = Integer.parseInt((String) ivo.get("auth-level", "0"));

    ArrayList alReturn = new ArrayList();
    // For each seq, hmFlag records which rule chose the current row (3 for =, 2 for < or <=, 1 for
    // > or >=), and hmCompareValue holds that row's auth_level; the LinkedHashMap keeps each seq
    // at its first-insertion position even when its row is replaced.
    HashMap<String, String> hmFlag = new HashMap<String, String>();
    HashMap<String, String> hmCompareValue = new HashMap<String, String>();
    HashMap<String, Object[]> hmActions = new LinkedHashMap<String, Object[]>();

    if (oActionsList != null) {
      for (int i = 0; i < oActionsList.size(); i++) {
        Object[] arDynaAction = (Object[]) oActionsList.get(i);
        // A missing or non-numeric compare or auth_level makes parseInt throw; rows with compare 0
        // or above 5 are ignored in this pass.
        int iCompare = Integer.parseInt((String) arDynaAction[6]); // 0:全部，1:'='，2:'<'，3:'>',4:'<='，5:'>='
        int iAuthLevel = Integer.parseInt((String) arDynaAction[7]);
        String sSeq = (String) arDynaAction[0];

        // An exact match takes the seq and sets flag 3, which later < and > rows for that seq then
        // skip.
        if (iCompare == 1) {
          // "=" 只要相等后面不管
          if (iStaffAuthLevel == iAuthLevel) {
            hmActions.put(sSeq, arDynaAction);
            hmFlag.put(sSeq, "3");
            hmCompareValue.put(sSeq, String.valueOf(iAuthLevel));
          }
        } else if (iCompare == 2) {
          // "<"
          if (iStaffAuthLevel < iAuthLevel) {
            // Among < rows, the one with the smallest auth_level above the caller's wins. Example:
            // caller 3, with rows at 5 then 4 for one seq. Row 5 is taken first (flag 2, stored
            // 5); then 4 < 5 replaces it. A row chosen by a > rule is not replaced here.
            if (hmFlag != null && hmFlag.get(sSeq) != null) {
              if (hmFlag.get(sSeq).toString().equalsIgnoreCase("3")) {
                continue;
              }
              int iCompareValue = Integer.parseInt(hmCompareValue.get(sSeq));
              if (((Integer.parseInt(hmFlag.get(sSeq)) == 2) && (iAuthLevel < iCompareValue))
                  && (iStaffAuthLevel < iAuthLevel)) {
                hmActions.put(sSeq, arDynaAction);
                hmCompareValue.put(sSeq, String.valueOf(iAuthLevel));
              }
            } else {
              hmActions.put(sSeq, arDynaAction);
              hmCompareValue.put(sSeq, String.valueOf(iAuthLevel));
            }
            hmFlag.put(sSeq, "2");
          }
        } else if (iCompare == 3) {
          // ">"
          if (iStaffAuthLevel > iAuthLevel) {
            // This mirrors the < case: among > rows, the largest auth_level below the caller's
            // wins. A caller at 6 with rows 2 then 4 ends with 4.
            if (hmFlag != null && hmFlag.get(sSeq) != null) {
              if (hmFlag.get(sSeq).toString().equalsIgnoreCase("3")) {
                continue;
              }
              int iCompareValue = Integer.parseInt(hmCompareValue.get(sSeq));
              if (((Integer.parseInt(hmFlag.get(sSeq)) == 1) && (iAuthLevel > iCompareValue))
                  && (iStaffAuthLevel > iAuthLevel)) {
                hmActions.put(sSeq, arDynaAction);
                hmCompareValue.put(sSeq, String.valueOf(iAuthLevel));
              }
            } else {
              hmActions.put(sSeq, arDynaAction);
              hmCompareValue.put(sSeq, String.valueOf(iAuthLevel));
            }
            hmFlag.put(sSeq, "1");
          }
        } else if (iCompare == 4) {
          // "<="
          if (iStaffAuthLevel <= iAuthLevel) {
            // Inclusive form of the < rule: a row at the caller's own level also qualifies, and
            // among qualifying rows the lowest auth_level is kept.
            if (hmFlag != null && hmFlag.get(sSeq) != null) {
              int iCompareValue = Integer.parseInt(hmCompareValue.get(sSeq));
              if (((Integer.parseInt(hmFlag.get(sSeq)) == 2) && (iAuthLevel < iCompareValue))
                  && (iStaffAuthLevel <= iAuthLevel)) {
                hmActions.put(sSeq, arDynaAction);
                hmCompareValue.put(sSeq, String.valueOf(iAuthLevel));
              }
            } else {
              hmActions.put(sSeq, arDynaAction);
              hmCompareValue.put(sSeq, String.valueOf(iAuthLevel));
            }
            hmFlag.put(sSeq, "2");
          }
        } else if (iCompare == 5) {
          // ">="
          if (iStaffAuthLevel >= iAuthLevel) {
            // Inclusive form of the > rule: a row at the caller's own level qualifies, and the
            // highest qualifying auth_level is kept.
            if (hmFlag != null && hmFlag.get(sSeq) != null) {
              int iCompareValue = Integer.parseInt(hmCompareValue.get(sSeq));
              if (((Integer.parseInt(hmFlag.get(sSeq)) == 1) && (iAuthLevel > iCompareValue))
                  && (iStaffAuthLevel >= iAuthLevel)) {
                hmActions.put(sSeq, arDynaAction);
                hmCompareValue.put(sSeq, String.valueOf(iAuthLevel));
              }
            } else {
              hmActions.put(sSeq, arDynaAction);
              hmCompareValue.put(sSeq, String.valueOf(iAuthLevel));
            }
            hmFlag.put(sSeq, "1");
          }
        }
      }
    }

    // 没有匹配的Action时，取auth_level为0或compare为0的Action
    if (hmActions.size() == 0 && oActionsList != null) {
      for (int i = 0; i < oActionsList.size(); i++) {
        Object[] arDynaAction = (Object[]) oActionsList.get(i);
        int iCompare = Integer.parseInt((String) arDynaAction[6]); // 0:全部，1:'='，2:'<'，3:'>',4:'<='，5:'>='
        int iAuthLevel = Integer.parseInt((String) arDynaAction[7]);
        String sSeq = (String) arDynaAction[0];

        if (iAuthLevel == 0 || iCompare == 0) {
          hmActions.put(sSeq, arDynaAction);
        }
      }
    }

    hmFlag.clear();
    hmCompareValue.clear();

    // Values come out in the first-insertion order of their seq, which follows the order of the
    // loaded rows.
    alReturn.addAll(hmActions.values());

    return alReturn;
  }
}
