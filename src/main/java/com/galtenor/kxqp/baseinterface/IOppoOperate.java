package com.galtenor.kxqp.baseinterface;

/**
 * The OPPO pay SDK as loaded from its plugin jar; OppoManager holds the loaded object.
 */
public interface IOppoOperate {
}
