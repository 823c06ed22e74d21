/*
 * Merges and reports statistics rows kept through the annotated DAO. Rows read by state are
 * matched on the values of their fields marked with both ColumnKey and ColumnName, and their
 * columns are combined by reflection (copyAnnotatedFields feeding applyFieldValue). The combined
 * row is written back and the duplicate is deleted. queryReportData reads rows through the parent
 * query and gives each bean a "||"-joined upload string built from device, channel and version
 * values plus type-specific fields. query2 is overridden so that any caller of the parent's query
 * receives those prepared beans.
 */
package com.galtenor.staticslio.cache;

import android.content.Context;
import android.text.TextUtils;

import com.galtenor.staticslio.annotation.ColumnKey;
import com.galtenor.staticslio.annotation.ColumnName;
import com.galtenor.staticslio.dao.AnnotatedDaoSupport;
import com.galtenor.staticslio.constant.StatisticsConstants;
import com.galtenor.kxqp.common.util.DeviceUtils;
import com.galtenor.staticslio.util.LogUtil;
import com.galtenor.staticslio.model.BaseBean;
import com.galtenor.staticslio.model.MainNewsBean;
import com.galtenor.staticslio.model.OperationPointBean;
import com.galtenor.staticslio.model.StatisticBean;
import com.galtenor.staticslio.model.StayTimeBean;
import com.galtenor.staticslio.model.StayTimeBean2;
import com.galtenor.staticslio.model.StreamBean;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdvDataMerger extends AnnotatedDaoSupport {

    public AdvDataMerger(Context context) {
        super(context);
    }

    /**
     * 获取参数集合，跳过列名为fieldName的字段
     */
    public List<String> getFieldValuesExcept(BaseBean data, String fieldName){
        // Only fields carrying both ColumnKey and ColumnName are read, so the result holds the
        // row's key values in getDeclaredFields order. A column whose name equals fieldName,
        // ignoring case, is left out.
        Class cls = data.getClass();//反射机制
        Field[] fields = cls.getDeclaredFields();//获得成员变量
        List<String> dataKeys = new ArrayList<>();
        for (Field field : fields) {
            // Needed so private fields of the bean subclass can be read.
            field.setAccessible(true);
            ColumnKey columnKey = field.getAnnotation(ColumnKey.class);
            ColumnName columnName = field.getAnnotation(ColumnName.class);
            if (columnKey != null && columnName != null) {
                try {
                    String key = String.valueOf(columnName.value());
                    if (!key.equalsIgnoreCase(fieldName)) {
                        // String.valueOf turns a null field into the text "null", so two null keys
                        // later compare equal in mergeStates.
                        dataKeys.add(String.valueOf(field.get(data)));
                    }
                } catch (Exception e) {
                    // A field that cannot be read is skipped, which shortens the list; mergeStates
                    // treats a length mismatch between two beans as a reason to stop the whole
                    // merge.
                    e.printStackTrace();
                }
            }
        }
        return dataKeys;
    }

    /**
     * 把状态state0合并到state1中
     *@return 是否有删除动作
     */
    public boolean mergeStates(BaseBean data,int state0,int state1){
        //查询数据
        Map<String, String> params = new HashMap<>();
        // The filter uses the column name "mState"; data supplies the rest of the lookup as a
        // template.
        params.put("mState", state0 + "");
        List<BaseBean> state0s = findByPrimaryKey(data, null, params);

        // The same map is reused, so it must be cleared or the second query would still carry the
        // state0 filter.
        params.clear();
        params.put("mState", state1 + "");
        List<BaseBean> state1s = findByPrimaryKey(data, null, params);

        // With no rows in either state nothing happens. With rows only in state1 the code skips
        // the inner branch and reaches the final return false.
        if ((state0s != null && state0s.size() != 0) || ((state1s != null) && (state1s.size() != 0))) {
        //开始合并数据
        if (state0s != null && (state0s.size() != 0)) {
            //state1为空时修改state编码即可
            if (state1s == null || state1s.size() == 0) {
                // With no state1 rows there is nothing to merge into. Each state0 bean's in-memory
                // state is set to state1 and countWithState is called; its count is only logged,
                // and this branch ends with false since nothing is deleted.
                for (BaseBean bean : state0s) {
                    List<String> cols = getFieldValuesExcept(bean, "mState");
                    if (cols != null && cols.size() != 0) {
                        bean.setState(state1);
                        LogUtil.logDebug("AdvDataImpl", "mergeDataToDB   updataDBState  count=" + countWithState(bean, state0));
                    } else {
                        // A bean with no key columns cannot be matched, so the method stops at
                        // once.
                        return false;
                    }
                }
            } else {
                boolean deleted = false;
                // Each state0 row is compared with the state1 rows in order, and the first one
                // whose key values all match absorbs it.
                for (BaseBean bean0 : state0s) {
                    List<String> cols0 = getFieldValuesExcept(bean0, "mState");
                    if (cols0 != null && cols0.size() != 0) {
                        for (BaseBean bean1 : state1s) {
                            List<String> cols1 = getFieldValuesExcept(bean1, "mState");
                            if (cols1 != null && cols1.size() != 0) {
                                //判断fields中的每个值是否一致
                                if (cols0.size() == cols1.size()) {
                                    //先假设是全都一致
                                    boolean b1 = true;
                                    // The loop does not stop at the first mismatch; b1 simply ends
                                    // false. Example: ["a","x"] against ["A","x"] matches because
                                    // the comparison ignores case, while ["a","y"] does not.
                                    for (int i = 0; i < cols1.size(); i++) {
                                        if (!cols0.get(i).equalsIgnoreCase(cols1.get(i))) {
                                            b1 = false;
                                        }
                                    }
                                    if (b1 == true) {
                                        //记录当前state
                                        int bean0State = bean0.getState();
                                        //1.更新state
                                        bean0.setState(bean1.getState());
                                        // bean1's column values are applied onto bean0, which
                                        // already carries bean1's state, and update2 persists that
                                        // merged bean.
                                        BaseBean mergeBean = copyAnnotatedFields(bean0, bean1);
                                        update2(mergeBean);
                                        //1.更新为原state值
                                        bean0.setState(bean0State);
                                        //2.删除item
                                        int dCount = delete(bean0);
                                        // delete runs after bean0's own state is restored, so it
                                        // is called with the state0 value. A zero count ends the
                                        // method, returning what earlier iterations recorded.
                                        if (dCount == 0) {
                                            return deleted;
                                        } else {
                                            deleted = true;
                                            // The break ensures a state0 row is merged into at
                                            // most one state1 row.
                                            break;
                                        }
                                    }
                                } else {
                                    // Beans with differing key counts end the whole merge, not
                                    // just this pair.
                                    return deleted;
                                }
                            } else {
                                return deleted;
                            }
                        }
                    } else {
                        return deleted;
                    }
                }
                // This is true only if at least one delete returned a non-zero count.
                return deleted;
            }
        }
          return false;
        }else return false;

    }

    /**
     * 临时把data的state设为state后调用updateState，之后恢复原state
     */
    public int countWithState(BaseBean data,int state){
        // The bean's state is swapped for the call and then put back, so callers see no change.
        // Example: state 1 called with 0 gives updateState(data, 0, 1), and the state is 1 again
        // afterwards.
        int curState = data.getState();
        data.setState(state);
        int count = updateState((Object) data, state, curState);
        //恢复状态码
        data.setState(curState);
        return count;
    }

    /**
     * 设置该本数据及后续对象的state并逐个删除，返回删除总数
     */
    public int setStateChain(BaseBean data,int state){
        // The loop follows getNext until it returns null. Each node's state is set before its
        // delete, and the deleted counts are summed. Example: three linked beans deleting 1, 0 and
        // 1 rows give 2; a null start gives 0.
        int count = 0;
        if (data != null) {
            BaseBean curItem = data;
            while (curItem != null) {
                curItem.setState(state);
                count += delete(curItem);
                curItem = curItem.getNext();
            }
        }
        return count;
    }

    /**
     * 拷贝data0中的参数到data1中
     */
    public BaseBean copyAnnotatedFields(BaseBean data1, BaseBean data0) {
        // Fields come from data0's class and are written to data1 by column name, so only columns
        // that also exist on data1 under the same name take effect.
        try {
            Class cls = data0.getClass();//反射机制
            Field[] fields = cls.getDeclaredFields();//获得成员变量
            for (Field field : fields) {
                field.setAccessible(true);
                ColumnName columnName = field.getAnnotation(ColumnName.class);
                if (columnName != null) {
                    String key = String.valueOf(columnName.value());
                    if (key != null) {
                        String data = String.valueOf(field.get(data0));
                        Class clz = field.getType();
                        //添加有效值
                        if (LogUtil.isValidValue(data, clz)) {
                            // Primitive values are re-parsed from their text so applyFieldValue
                            // receives an Integer, Long or Boolean; every other type passes on as
                            // text.
                            if (clz == int.class) {
                                applyFieldValue(data1, key, Integer.parseInt(data));
                            } else if (clz == long.class) {
                                applyFieldValue(data1, key, Long.parseLong(data));
                            } else if (clz == boolean.class) {
                                applyFieldValue(data1, key, Boolean.parseBoolean(data));
                            } else {
                                applyFieldValue(data1, key, data);
                            }
                        }
                    }
                }
            }
            return data1;
        } catch (Exception e) {
            // A reflection or parse failure stops the copy part-way, and data1 is returned with
            // whatever had already been applied.
            e.printStackTrace();
        }
        return data1;
    }

    /**
     * 设置列名为key的字段的值
     */
    private <E> BaseBean applyFieldValue(BaseBean saveBean, String key, E columnValue) {
        // Looks for the field whose ColumnName exactly equals key and combines columnValue into it
        // according to that column's rule.
        try {
            Class cls = saveBean.getClass();
            Field[] fields = cls.getDeclaredFields();//获得成员变量
            for (Field field : fields) {
                field.setAccessible(true);
                ColumnName columnName = field.getAnnotation(ColumnName.class);
                String columnNameStr = null;
                if (columnName != null) {
                    columnNameStr = String.valueOf(columnName.value());
                }
                if (key != null && columnNameStr != null && columnNameStr.equals(key)) {
                    //取出实际的值
                    String fieldValue = String.valueOf(field.get(saveBean));
                    // The target's state is never overwritten, so a merged row keeps its own
                    // state.
                    if (columnNameStr.equalsIgnoreCase("mState")) {
                        //保留原有state，不做修改
                    } else {
                        if (columnNameStr.equalsIgnoreCase("lastTime") || columnNameStr.equalsIgnoreCase("longKey2")) {
                            // lastTime and longKey2 are replaced, not summed, and are converted
                            // with Long.valueOf, so the field must accept a Long.
                            field.set(saveBean, Long.valueOf(columnValue.toString()));
                        } else if (columnNameStr.equalsIgnoreCase("stringKey1")) {
                            String key1 = columnValue.toString();
                            //防止数据过多超出字段存储上限
                            if (!TextUtils.isEmpty(fieldValue)) {
                                // stringKey1 accumulates entries, e.g. "a,b" plus "c" becomes
                                // "a,b,c" before trimming.
                                fieldValue = fieldValue + "," + key1;
                                fieldValue = trimToLimit(fieldValue);
                                field.set(saveBean, fieldValue);
                            } else {
                                // An empty target simply takes the incoming value with no leading
                                // comma.
                                field.set(saveBean, key1);
                            }
                        } else {
                            ColumnKey columnKey = field.getAnnotation(ColumnKey.class);
                            if (columnKey == null) {
                                if (field.getType() == int.class) {//field类型可能是int型的
                                    // Non-key numeric columns are summed. Example: 3 on the target
                                    // and 5 incoming become 8. A long column is summed the same
                                    // way, while booleans and other types are replaced.
                                    field.set(saveBean, Integer.parseInt(fieldValue) + Integer.valueOf(columnValue.toString()));
                                } else if (field.getType() == long.class) {
                                    field.set(saveBean, Long.parseLong(fieldValue) + Long.valueOf(columnValue.toString()));
                                } else if (field.getType() == boolean.class) {
                                    field.set(saveBean, Boolean.parseBoolean(columnValue.toString()));
                                } else {
                                    field.set(saveBean, columnValue.toString());
                                }
                            } else {
                                if (field.getType() == int.class) {//field类型可能是int型的
                                    // Key columns are replaced with the incoming value, which for
                                    // matched rows equals the existing one anyway.
                                    field.set(saveBean, Integer.valueOf(columnValue.toString()));
                                } else if (field.getType() == long.class) {
                                    field.set(saveBean, Long.valueOf(columnValue.toString()));
                                } else if (field.getType() == boolean.class) {
                                    field.set(saveBean, Boolean.parseBoolean(columnValue.toString()));
                                } else {
                                    field.set(saveBean, columnValue.toString());
                                }
                            }
                            // This branch returns after the first matching field, while the
                            // mState, lastTime, longKey2 and stringKey1 branches keep scanning the
                            // remaining fields.
                            return saveBean;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A parse failure, such as non-numeric text in an int column, leaves saveBean partly
            // updated.
            e.printStackTrace();
        }
        return saveBean;
    }

    /**
     * 防止数据过多超出字段存储上限
     */
    private String trimToLimit(String fieldValue) {
        char[] chars = fieldValue.toCharArray();
        // The oldest comma-separated entry is removed repeatedly until the length is at most 8192.
        // With no comma left, the last 8192 characters are kept.
        if (chars.length > 8192) {
            try {
                int i = fieldValue.indexOf(",");
                if (i < 0) {
                    return fieldValue.substring(fieldValue.length() - 8192);
                }
                // Example: 8200 characters with the first comma at index 9 drops the first 10,
                // leaving 8190, which is returned. Each recursion removes one entry.
                String newVal = fieldValue.substring(i + 1);
                //递归求解
                return trimToLimit(newVal);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return fieldValue;
    }

    /**
     * 拼装上传的字符串
     */
    public static StringBuffer buildReportString(Context context,StatisticBean msg) {
        // These values are read fresh on every call, unlike queryReportData, which reads them once
        // per batch.
        String devId = DeviceUtils.getDeviceIdentifier(context);
        //主渠道号
        String mainChId = LogUtil.getVersionInfo(context, "MainChId");
        //渠道号
        String subChId = LogUtil.getVersionInfo(context, "SubChId");
        //版本号
        String versionCode = LogUtil.getVersionInfo(context, "VersionCode");
        //mobile sdk 版本号
        String mobileSdkVersion = LogUtil.getSdkVersion();
        //平台码
        String platformCode = LogUtil.getPlatformCode();
        //用户个人id
        String userId = LogUtil.getUserId(context);

        msg.getTypeCode();

        StringBuffer dataSb = new StringBuffer();
        // The result holds 28 fields joined by "||" with no trailing separator. Null values appear
        // as "null", and inserting a field shifts every later position.
        dataSb.append(msg.getTypeCode() + "" + "||")
                .append(devId + "||")
                .append(mainChId + "||")
                .append(subChId + "||")
                .append(versionCode + "||")
                .append(LogUtil.formatRecordId(msg.getRecordId()) + "||")
                .append(msg.getPrimaryKey1() + "||")
                .append(msg.getPrimaryKey2() + "||")
                .append(msg.getPrimaryKey3() + "||")
                .append(msg.getPrimaryKey4() + "||")
                .append(msg.getIntValue0() + "||")
                .append(msg.getIntValue1() + "||")
                .append(msg.getIntValue2() + "||")
                .append(msg.getIntValue3() + "||")
                .append(msg.getIntValue4() + "||")
                .append(msg.getIntValue5() + "||")
                .append(msg.getIntValue6() + "||")
                .append(msg.getIntValue7() + "||")
                .append(msg.getIntValue8() + "||")
                .append(msg.getIntValue9() + "||")
                .append(msg.getLongValue1() + "||")
                .append(msg.getLongValue2() + "||")
                .append(msg.getStringValue1() + "||")
                .append(msg.getStringValue2() + "||")
                // mobile sdk 版本号
                .append(mobileSdkVersion + "||")
                // 平台码
                .append(platformCode + "||")
                // 用户ID
                .append(userId + "||")
                // 时区
                .append(LogUtil.getTimeZone(context));

        return dataSb;
    }

    /**
     * 查询数据，并为每条数据拼装上传的字符串
     */
    public List<BaseBean> queryReportData(BaseBean bean) {
        // super.query2 is required because this class overrides query2 to call this method;
        // calling this.query2 here would recurse without end.
        List<BaseBean> dataSet = super.query2(bean);
        // A null or empty query result gives null, not an empty list.
        if (dataSet != null && dataSet.size() != 0) {
            List<BaseBean> dataList = new ArrayList<>();

            String dataStr = "";
            String mainChId = "";
            String subChId = "";
            String versionCode = "";
            String mobileSdkVersion = "";
            String platformCode = "";
            String userId = "";
            // Device, channel and version values are read once and shared by every row in the
            // batch.
            String devId = DeviceUtils.getDeviceIdentifier(context);
            mainChId = LogUtil.getVersionInfo(context, "MainChId");
            subChId = LogUtil.getVersionInfo(context, "SubChId");
            versionCode = LogUtil.getVersionInfo(context, "VersionCode");
            mobileSdkVersion = LogUtil.getSdkVersion();
            platformCode = LogUtil.getPlatformCode();
            userId = LogUtil.getUserId(context);

            int typeCode = bean.getTypeCode();
            // Each type code expects rows of one bean class, and the cast throws
            // ClassCastException otherwise. Each string begins
            // typeCode||devId||mainChId||subChId||versionCode, followed by that type's own fields.
            switch (typeCode) {
                case 3000:
                    for (BaseBean baseBean : dataSet) {
                        OperationPointBean dataBean = (OperationPointBean) baseBean;
                        StringBuffer dataSb = new StringBuffer();
                        dataSb.append(dataBean.getTypeCode() + "" + "||")
                                .append(devId + "||")
                                .append(mainChId + "||")
                                .append(subChId + "||")
                                .append(versionCode + "||")
                                .append(dataBean.getType() + "||")
                                .append(dataBean.getCount() + "||")
                                .append(dataBean.getLastTime() + "");
                        dataStr = dataSb.toString();
                        // The string is stored on the queried bean itself, so the returned list
                        // holds the same objects the query produced.
                        dataBean.setData(dataStr);
                        dataList.add(dataBean);
                    }
                    break;
                case 3001:
                    for (BaseBean baseBean : dataSet) {
                        StayTimeBean dataBean = (StayTimeBean) baseBean;
                        StringBuffer dataSb = new StringBuffer();
                        dataSb.append(dataBean.getTypeCode() + "" + "||")
                                .append(devId + "||")
                                .append(mainChId + "||")
                                .append(subChId + "||")
                                .append(versionCode + "||")
                                .append(dataBean.getType() + "||")
                                .append(dataBean.getStayTime() + "||")
                                .append(dataBean.getLastTime() + "");

                        dataStr = dataSb.toString();
                        dataBean.setData(dataStr);
                        dataList.add(dataBean);
                    }
                    break;
                case 4000:
                    for (BaseBean baseBean : dataSet) {
                        MainNewsBean dataBean = (MainNewsBean) baseBean;
                        StringBuffer dataSb = new StringBuffer();
                        dataSb.append(dataBean.getTypeCode() + "" + "||")
                                .append(devId + "||")
                                .append(mainChId + "||")
                                .append(subChId + "||")
                                .append(versionCode + "||")
                                .append(dataBean.getActionType() + "||")
                                .append(dataBean.getPosition() + "||")
                                .append(dataBean.getNewsCount() + "||")
                                .append(dataBean.getLastTime());
                        dataStr = dataSb.toString();
                        dataBean.setData(dataStr);
                        dataList.add(dataBean);
                    }
                    break;
                case 4001:
                    for (BaseBean baseBean : dataSet) {
                        StreamBean dataBean = (StreamBean) baseBean;
                        StringBuffer dataSb = new StringBuffer();
                        dataSb.append(dataBean.getTypeCode() + "" + "||")
                                .append(devId + "||")
                                .append(mainChId + "||")
                                .append(subChId + "||")
                                .append(versionCode + "||")
                                .append(dataBean.getActionType() + "||")
                                .append(dataBean.getChannelId() + "||")
                                .append(dataBean.getStreamCount() + "||")
                                .append(dataBean.getLastTime());
                        dataStr = dataSb.toString();
                        dataBean.setData(dataStr);
                        dataList.add(dataBean);
                    }
                    break;
                case 4002:
                    for (BaseBean baseBean : dataSet) {
                        StayTimeBean2 dataBean = (StayTimeBean2) baseBean;
                        StringBuffer dataSb = new StringBuffer();
                        dataSb.append(dataBean.getTypeCode() + "" + "||")
                                .append(devId + "||")
                                .append(mainChId + "||")
                                .append(subChId + "||")
                                .append(versionCode + "||")
                                .append(dataBean.getChannelId() + "||")
                                .append(dataBean.getStayTime() + "||")
                                .append(dataBean.getLastTime());
                        dataStr = dataSb.toString();
                        dataBean.setData(dataStr);
                        dataList.add(dataBean);
                    }
                    break;
                default:
                    break;
            }
            // Rows of STATISTIC_TYPE use the fuller layout from buildReportString.
            if (typeCode == StatisticsConstants.STATISTIC_TYPE) {
                for (BaseBean baseBean : dataSet) {
                    StatisticBean dataBean = (StatisticBean) baseBean;
                    dataStr = buildReportString(context, dataBean).toString();
                    dataBean.setData(dataStr);
                    dataList.add(dataBean);
                }
            }


            // A type code matching none of the branches yields an empty list.
            return dataList;
        } else {
            return null;
        }
    }

    /**
     * Routes every query2 call, including ones made from the parent class, through the
     * report-string building.
     */
    @Override
    public List query2(Object selection) {
        return queryReportData((BaseBean) selection);
    }

}
