/*
 * Declares an empty class with no fields or methods.
 */
package com.solverex.crystalpos;

public class PrinterTransferProdActivity {
}
