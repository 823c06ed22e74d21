/*
 * Groups messages under six JSON keys, each holding a list of MsgItemBean.
 */
package com.sollevia.daclouddual.main.data;

import java.util.List;

public class MsgListBean {

    public List<MsgItemBean> regid;
    public List<MsgItemBean> uuid;
    public List<MsgItemBean> carrier;
    public List<MsgItemBean> apkver;
    public List<MsgItemBean> all;
    public List<MsgItemBean> appoint;


}
