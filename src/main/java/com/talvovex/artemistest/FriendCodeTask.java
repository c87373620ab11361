/*
 * Submits a friend code to the server in the background and turns the reply into a message for the
 * user and, on success, a gem reward. The reply is split on newlines, and line one holds a result
 * code. Each negative code maps to its own dialog text. A non-negative code means line two holds
 * the reward, which is shown in the success message and also parsed into a gem count that is added
 * to the saved total.
 */
package com.talvovex.artemistest;

import android.os.AsyncTask;
import android.view.View;

import com.talvovex.teemo.common.Config;
import com.talvovex.teemo.common.Global;
import com.talvovex.teemo.common.S;

/**
 * 好友码远程调用以及界面反馈任务线程
 */
class FriendCodeTask extends AsyncTask<Integer, Integer, Integer> {
    final ServerDialogHelper.FriendPage page;
	private final String[] parameters;
    private final View view;

    FriendCodeTask(ServerDialogHelper.FriendPage page, String[] parameters, View view) {
        this.page = page;
        this.parameters = parameters;
        this.view = view;
    }

    /**
     * Yields 0 for any non-empty reply, even one that rejects the code, and -1 only when the reply
     * is null or empty.
     */
    protected Integer requestFriends(Integer... codes) {
        String[] result;
        Integer resultCode = 0;
        String response = ServerDialogHelper.postRequest(Global.keys_postCode, parameters, "https://server.example/api/deche_online/userfriends.php");
        if (response != null && !response.isEmpty()) {
            result = response.split("\n");
            int serverCode = ServerDialogHelper.parseResultCode(result[0]);
            if (serverCode == -3) {
                ServerDialogHelper.showMessage(S.DIALOG_UNAVALIBLE_CODE, view);
            } else if (serverCode == -4) {
                ServerDialogHelper.showMessage(S.DIALOG_MESSAGE_USED_ENTER_CODE, view);
            } else if (serverCode == -5) {
                ServerDialogHelper.showMessage(S.DIALOG_MESSAGE_MY_CODE, view);
            } else if (serverCode == -6) {
                ServerDialogHelper.showMessage(S.DIALOG_MESSAGE_ONLYONE_CODE, view);
            } else if (serverCode == -7) {
                ServerDialogHelper.showMessage(S.DIALOG_MESSAGE_MAX_LEVEL_CODE, view);
            } else if (serverCode == -2) {
                ServerDialogHelper.showMessage(S.DIALOG_SERVER_BUSY, view);
            } else if (serverCode >= 0) {
                //添加成功
                StringBuilder sb=new StringBuilder();
                sb.append(S.DIALOG_MESAGE_CODE_SUCCESS_0);
                // A success reply must have a second line, or result[1] throws
                // ArrayIndexOutOfBoundsException.
                sb.append(result[1]);
                sb.append(S.DIALOG_MESAGE_CODE_SUCCESS_1);
                ServerDialogHelper.showMessage(sb.toString(), view);

                // Reads, adds and saves: if line two parses to 5 and Config holds 20, the total
                // becomes 25 and Config.save writes it. This runs on the background thread, not
                // the UI thread.
                int gem=Config.getGem();
                int addGem=ServerDialogHelper.parseGemCount(result[1]);
                Config.setGem(gem+addGem);
                Config.save();
            } else {
                ServerDialogHelper.showMessage(S.SERVER_UNKOWN_ERROR, view);
            }
        } else {
            ServerDialogHelper.showMessage(S.DIALOG_MESAGE_CODE_NULL, view);
            resultCode = -1;
        }

        return resultCode;
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        return this.requestFriends(params);
    }
}
