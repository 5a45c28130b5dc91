/* Stand-in for the MSA device id SDK (com.bun.miitmdid), which no registry serves: only the members this SDK calls. */
package com.bun.miitmdid.interfaces;

/** Gives the device's advertising id (OAID). */
public interface IdSupplier {
    String getOAID();
}
