package com.solverex.crystalpos;

/**
 * Empty class with no members; it has no behavior.
 */
public class PrinterBCNLayoutActivity {

}
