/*
 * Wraps a single string, sCuacc, which starts empty and is read and written only through its
 * getter and setter or by same-package code.
 */
package com.solverex.crystalpos;

public class modelUserNoRole {
    String sCuacc = "";

    public String getsCuacc() {
        return sCuacc;
    }

    public void setsCuacc(String sCuacc) {
        this.sCuacc = sCuacc;
    }
}
