/*
 * Holds static lists of test account email addresses and two pairs of organisation tags starting
 * with @, kept for other code to read.
 */
package com.solverex.crystalpos;

public class _UserTest {
    public static String[] listTgsUSer={"tester01@mail.example","tester02@company.example",
            "tester03@company.example","tester04@company.example","tester05@company.example",
            "tester06@mail.example","tester07@mail.example","tester08@company.example"};

    public static String[] listOrgTGS={"@testorg01", "@testorg02"};
    public static String[] listOrgKeyboard={"@testorg03", "@testorg04"};

}
