/*
 * Callbacks for a login attempt: success with response text, or failure.
 */
package com.valrotia.frequencydatabase;

public interface OnLoginEvent {
    public void loginSuccess(String response);
    public void loginFailed();
}
