/*
 * Empty class with no fields or methods; it adds nothing beyond its name.
 */
package com.solverex.crystalpos;

public class modelProdlLine {
}
