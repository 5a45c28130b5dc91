/* Stand-in for the MSA device id SDK (com.bun.miitmdid), which no registry serves: only the members this SDK calls. */
package com.bun.miitmdid.interfaces;

/** Told whether ids are supported, with the supplier to read them from. */
public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
