// Stand-in for the MIIT OAID SDK id holder (msa_mdid).
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
