/*
 * A single callback with no arguments reports a successful account deletion; no failure callback
 * is declared.
 */
package com.dalverex.Jp.Listeners;

public interface Deleteaccountlistener {
    void deleteaccountsuccess();
}
