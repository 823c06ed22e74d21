// Stand-in for the MIIT OAID SDK listener (msa_mdid). The SDK's older versions call OnSupport(boolean,
// IdSupplier), newer ones onSupport(IdSupplier); both are here so that each caller overrides its own.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    default void OnSupport(boolean isSupported, IdSupplier supplier) {
    }

    default void onSupport(IdSupplier supplier) {
    }
}
