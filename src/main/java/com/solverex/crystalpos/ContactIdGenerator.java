package com.solverex.crystalpos;

/**
 * Named where the contact-id screens make a new contact id (Customer2Activity and
 * CustomerFlutterActivity onClickRefresh). Those screens take the id itself from
 * RandomString(10).nextString() and use no member of this class, so it has none.
 */
public class ContactIdGenerator {
}
