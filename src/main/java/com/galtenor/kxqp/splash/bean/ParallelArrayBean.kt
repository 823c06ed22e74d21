/*
 * Wraps one row of a two-dimensional ad array together with the position of that row in the outer
 * array.
 */
package com.galtenor.kxqp.splash.bean

/**
 * 二维数组内部的一维数据
 */
class ParallelArrayBean<T> {
    /**
     * 所在二维数组的第x个
     */
    var arrayIndex: Int
    /**
     * 所在二维数组中的这一行数据
     */
    var beanList: List<T>
    /**
     * The index -1 and an empty list mark a row that has not been placed or filled yet.
     */
    init {
        arrayIndex = -1
        beanList = ArrayList()
    }

    override fun toString(): String {
        return "ParallelArrayBean{" +
                "arrayIndex=" + arrayIndex +
                ", beanList=" + beanList +
                '}'
    }
}
