/*
 * Callback through which an implementer receives one Address.
 */
package app.wm.beautyapp.interfaces;

import app.wm.beautyapp.modal.Address;

public interface getAddress {

    void onGetAddress(Address address);
}
