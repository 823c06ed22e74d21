/*
 * Wraps one VipDetailInfo together with an index and a position given to the constructor; getters
 * expose the position and the detail, but not the index.
 */
package com.sollevia.daclouddual.main.pay;

import com.sollevia.daclouddual.main.data.VipProduct;

/**
 * Vip product detail item with its index and position.
 */
public class VipItem {

    private int position;
    private int index;
    private VipProduct.VipDetailInfo vipDetail;

    /**
     * The constructor takes index before position.
     */
    public VipItem(int index, int position, VipProduct.VipDetailInfo item) {
        this.index = index;
        this.position = position;
        this.vipDetail = item;
    }

    public int getPosition() {
        return position;
    }

    public VipProduct.VipDetailInfo getVipDetail() {
        return vipDetail;
    }
}
