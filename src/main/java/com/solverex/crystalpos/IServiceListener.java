/*
 * Package-private callback that receives an integer trigger id and a result Bundle.
 */
package com.solverex.crystalpos;

import android.os.Bundle;

interface IServiceListener {
    void CallbackResult(int iTriggerId, Bundle bundleResult);
}
