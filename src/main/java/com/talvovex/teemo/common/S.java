/*
 * Fixed English texts for dialogs, hints and toasts, kept in one place so the tasks and the tests
 * compare against the same strings.
 */
package com.talvovex.teemo.common;

/** The texts shown to the user */
public class S {
    public static final String DIALOG_SERVER_BUSY = "The server is busy, please try again later.";
    /**
     * The tests expect this both for a taken name on register and for a wrong password on change.
     */
    public static final String DIALOG_REGISTER_AVAILABLE = "This name is taken or the password is wrong.";
    /**
     * The tests expect this for "al", whose two characters fall below the minimum.
     */
    public static final String DIALOG_REGISTER_LENGTH_NAME = "The name must have 3 to 16 characters.";
    public static final String SERVER_UNKOWN_ERROR = "Unknown server error.";
    /**
     * The tests expect this when no server is running and the POST returns null.
     */
    public static final String DIALOG_MESAGE_CODE_NULL = "The server can't be reached.";
    /**
     * The tests expect this for a code no user has, DIALOG_MESSAGE_MY_CODE for a user's own code
     * and DIALOG_MESSAGE_USED_ENTER_CODE for a second entry.
     */
    public static final String DIALOG_UNAVALIBLE_CODE = "This friend code does not exist.";
    public static final String DIALOG_MESSAGE_USED_ENTER_CODE = "You have already entered a friend code.";
    public static final String DIALOG_MESSAGE_MY_CODE = "You can't enter your own code.";
    public static final String DIALOG_MESSAGE_ONLYONE_CODE = "Only one friend code can be entered.";
    public static final String DIALOG_MESSAGE_MAX_LEVEL_CODE = "This friend code has reached its limit.";
    /**
     * Joined around the gem count: SUCCESS_0 + 5 + SUCCESS_1 gives "Friend code accepted: 5 gems
     * added."
     */
    public static final String DIALOG_MESAGE_CODE_SUCCESS_0 = "Friend code accepted: ";
    public static final String DIALOG_MESAGE_CODE_SUCCESS_1 = " gems added.";
    public static final String MESSAGE_WAITING_SMS = "Waiting for the SMS payment...";
    public static final String DIALOG_REGISTER = "Register";
    public static final String DIALOG_CHANGE_PASSWORD = "Change password";
    public static final String DIALOG_FRIEND_CODE = "Enter a friend's code";
    public static final String HINT_NAME = "Name";
    public static final String HINT_PASSWORD = "Password";
    public static final String HINT_NEW_PASSWORD = "New password";
    public static final String HINT_FRIEND_CODE = "Friend code";
    public static final String DIALOG_EXIT = "Quit the game?";
}
