/*
 * Lets a fragment receive a location given as two doubles.
 */
package com.galtenor.kxqp.baseinterface;

public interface TransferDataForFragment {

    void setLocationInfo(double locationX, double locationY);
}
