/*
 * Shows the account dialogs (register, change password, enter a friend's code) and holds the
 * helpers their background tasks share. Each page builds its fields through showPage and hands
 * their texts to a task when OK is pressed. The tasks POST through postRequest, read the reply's
 * lines with parseResultCode and parseGemCount, and report back through showMessage and
 * saveAccount. Everything runs against the static activity, which MainActivity sets in onCreate.
 */
package com.talvovex.artemistest;

import android.app.AlertDialog;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.talvovex.teemo.common.Director;
import com.talvovex.teemo.common.S;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.function.BiConsumer;

/**
 * The account dialogs and the game server's requests
 */
public class ServerDialogHelper {
    /**
     * Static so pages that take no context can reach the activity; it holds whichever activity set
     * it last.
     */
    static MainActivity activity;

    public static class RegisterPage {
        public void show() {
            // values arrive in hint order, name then password, the same order as
            // Global.keys_register.
            showPage(S.DIALOG_REGISTER, new String[]{S.HINT_NAME, S.HINT_PASSWORD},
                    (values, view) -> new RegisterTask(this, values, view, values[0]).execute());
        }
    }

    public static class PasswordPage {
        public void show() {
            // Name, password and new password, in the order of Global.keys_changepw.
            showPage(S.DIALOG_CHANGE_PASSWORD, new String[]{S.HINT_NAME, S.HINT_PASSWORD, S.HINT_NEW_PASSWORD},
                    (values, view) -> new ChangePasswordTask(this, values, view, values[0]).execute());
        }
    }

    public static class FriendPage {
        public void show() {
            showPage(S.DIALOG_FRIEND_CODE, new String[]{S.HINT_FRIEND_CODE},
                    (values, view) -> new FriendCodeTask(this,
                            new String[]{activity.savedAccessToken, values[0]}, view).execute());
        }
    }

    /** Shows a dialog with a field for each hint; OK hands the fields' texts and the dialog's view on */
    private static void showPage(String title, String[] hints, BiConsumer<String[], View> onOk) {
        LinearLayout view = new LinearLayout(activity);
        view.setOrientation(LinearLayout.VERTICAL);
        EditText[] fields = new EditText[hints.length];
        for (int i = 0; i < hints.length; i++) {
            fields[i] = new EditText(activity);
            fields[i].setHint(hints[i]);
            view.addView(fields[i]);
        }
        // Cancel only closes the dialog; the field texts are read when OK is pressed, so the
        // callback gets what was typed.
        new AlertDialog.Builder(activity).setTitle(title).setView(view)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String[] values = new String[fields.length];
                    for (int i = 0; i < fields.length; i++) {
                        values[i] = fields[i].getText().toString();
                    }
                    onOk.accept(values, view);
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    /** POSTs keys[i]=values[i] as a form; returns the reply's body, or null when the server can't be reached */
    static String postRequest(String[] keys, String[] values, String url) {
        try {
            // keys and values must be the same length; each part is URL-encoded, so keys {name,
            // password} with values {"a b", "x&y"} give "name=a+b&password=x%26y".
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < keys.length; i++) {
                form.append(i == 0 ? "" : "&").append(URLEncoder.encode(keys[i], "UTF-8"))
                        .append('=').append(URLEncoder.encode(values[i], "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Asking for output makes HttpURLConnection send a POST.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The output stream is left open here; asking for the input stream below completes the
            // request.
            connection.getOutputStream().write(form.toString().getBytes("UTF-8"));
            // The \A delimiter matches only the start of input, so next() returns the whole body;
            // an empty body has no token and gives "".
            try (Scanner reply = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
                return reply.hasNext() ? reply.next() : "";
            }
        } catch (IOException e) {
            return null;
        }
    }

    /** The number on a line of the server's reply; a line that is no number gives an unknown code */
    static int parseResultCode(String line) {
        try {
            return Integer.parseInt(line.trim());
        } catch (NumberFormatException e) {
            // Example: " -3\n" trims to -3; "ok" or "" gives Integer.MIN_VALUE.
            return Integer.MIN_VALUE;
        }
    }

    static int parseGemCount(String line) {
        // Negative and unparsable lines become 0, so a bad reply never takes gems away: "5" gives
        // 5, "-3" and "x" give 0.
        return Math.max(0, parseResultCode(line));
    }

    /** Shows the text on the UI thread; the tasks call it from the background */
    static void showMessage(String text, View view) {
        // Posted to the main looper, since a Toast must be made there; the view only lends its
        // context.
        Director.postRunOnUpdateThread(() -> Toast.makeText(view.getContext(), text, Toast.LENGTH_LONG).show());
    }

    static void saveAccount(int userId, String at, String name) {
        // apply() updates the in-memory preferences at once, so the reload right after already
        // sees the new token.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putInt("uid", userId).putString("at", at).putString("name", name).apply();
        new LoadPrefsRunnable(activity).run();
    }
}
