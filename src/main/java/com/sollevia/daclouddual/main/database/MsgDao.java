/*
 * Declares the message store: getAll reads every stored message and insert writes a list of them.
 */
package com.sollevia.daclouddual.main.database;

import com.sollevia.daclouddual.main.data.MsgItemBean;

import java.util.List;

public interface MsgDao {
    List<MsgItemBean> getAll();

    void insert(List<MsgItemBean> vItemBeanList);
}
