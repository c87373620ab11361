/*
 * Shared constants: the form field names the server tasks send and the product ids the game passes
 * to buy.
 */
package com.talvovex.teemo.common;

public class Global {
    /** POST field names, in the order of the values the tasks send */
    public static final String[] keys_register = {"name", "password"};
    public static final String[] keys_changepw = {"name", "password", "newpassword"};
    public static final String[] keys_postCode = {"at", "code"};

    /**
     * The tests buy these four in order and expect running totals of 10, 32, 89 and 209 gems.
     */
    public static final String IAP_KEY_ITEM_PACKAGE_ONE099 = "item_package_one099";
    public static final String IAP_KEY_ITEM_PACKAGE_TWO299 = "item_package_two299";
    public static final String IAP_KEY_ITEM_PACKAGE_THREE499 = "item_package_three499";
    public static final String IAP_KEY_ITEM_PACKAGE_FOUR_999 = "item_package_four999";
}
