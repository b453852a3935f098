// Stand-in for the OAID SDK's callback interface (com.bun.supplier, not served by any registry).
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
