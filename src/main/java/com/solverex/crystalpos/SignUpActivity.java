package com.solverex.crystalpos;

/**
 * The sign-up screen under the name the menus open: the SignupSlideActivity wizard, the same
 * screen SigninOrgActivity's sign-up opens.
 */
public class SignUpActivity extends SignupSlideActivity {
}
