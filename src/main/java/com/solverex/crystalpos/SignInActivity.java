package com.solverex.crystalpos;

/**
 * The sign-in screen under the name the menus, MainActivity and the forced sign-out open:
 * SigninOrgActivity (e-mail, organization code and password, SIGN_IN through the account app).
 */
public class SignInActivity extends SigninOrgActivity {
}
