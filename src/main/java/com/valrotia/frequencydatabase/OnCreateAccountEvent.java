/*
 * Callbacks reporting account creation as success, error, or existing account.
 */
package com.valrotia.frequencydatabase;

public interface OnCreateAccountEvent {
    public void createAccountSuccess();
    public void createAccountError();
    public void createAccountExists();
}
