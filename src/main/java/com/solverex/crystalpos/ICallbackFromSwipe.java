/*
 * Callback contract passing a single boolean, isFinish, to its implementer.
 */
package com.solverex.crystalpos;

public interface ICallbackFromSwipe {
    void CallbackFromSwipe(boolean  isFinish);
}
