/*
 * Sends a change-password request on an AsyncTask background thread and reacts to the server's
 * reply, which is split into lines. The first line holds a result code. On success, lines two and
 * three carry a user id and a token, which ServerDialogHelper.saveAccount stores together with the
 * account name. Every other outcome is reported through ServerDialogHelper.showMessage on the
 * given view.
 */
package com.talvovex.artemistest;

import android.os.AsyncTask;
import android.view.View;

import com.talvovex.teemo.common.Global;
import com.talvovex.teemo.common.S;

class ChangePasswordTask extends AsyncTask<Integer, Integer, Integer> {
    final ServerDialogHelper.PasswordPage page;
	private final String[] parameters;
    private final View view;
    private final String account;

    ChangePasswordTask(ServerDialogHelper.PasswordPage page, String[] parameters, View view, String account) {
        this.page = page;
        this.parameters = parameters;
        this.view = view;
        this.account = account;
    }

    /**
     * Returns 0 whenever the server sent any non-empty reply, error codes included, and -1 only
     * when the reply is null or empty; the code arguments are ignored.
     */
    protected Integer requestChangePassword(Integer... code) {
        String[] result = null;
        Integer resultCode;
        String response = ServerDialogHelper.postRequest(Global.keys_changepw, parameters, "https://server.example/api/deche_online/user.php");
        if (response != null && !response.isEmpty()) {
            result = response.split("\n");
            int serverCode = ServerDialogHelper.parseResultCode(result[0]);
            if (serverCode == -2) {
                ServerDialogHelper.showMessage(S.DIALOG_SERVER_BUSY, view);
            } else if (serverCode == -1) {
                ServerDialogHelper.showMessage(S.DIALOG_REGISTER_AVAILABLE, view);
            } else if (serverCode == -4) {
                ServerDialogHelper.showMessage(S.DIALOG_REGISTER_AVAILABLE, view);
            } else if (serverCode >= 0) {
                // A success reply must have at least three lines, or indexing result[1] or
                // result[2] throws ArrayIndexOutOfBoundsException.
                int userId = ServerDialogHelper.parseResultCode(result[1]);
                String at = result[2];
                ServerDialogHelper.saveAccount(userId, at, account);
            } else {
                ServerDialogHelper.showMessage(S.SERVER_UNKOWN_ERROR, view);
            }
            resultCode = 0;
        } else {
            ServerDialogHelper.showMessage(S.DIALOG_MESAGE_CODE_NULL, view);
            resultCode = -1;
        }
        return resultCode;
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        return this.requestChangePassword(params);
    }
}
