/*
 * Holds vip records, region info and an int flag together.
 */
package com.sollevia.daclouddual.main.data;

import java.util.List;

public class DiffLoginBean {

    public List<VipInfo> vip;
    public RegionInfo regInfo;
    public int flag;

}
