// Stand-in for the OAID SDK's id supplier (com.bun.supplier, not served by any registry).
package com.bun.supplier;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();
}
