/*
 * Sends an accepted bill to the "order/bill/accept" endpoint on a background thread and reports
 * the outcome on the UI thread. It follows the same order as the calculation task: onPreExecute
 * shows an optional blocking dialog, doInBackground posts the Gson form of the bill, and
 * onPostExecute dismisses the dialog and picks onSuccess or onFailure. On failure it also shows
 * the server or network error to the user.
 */
package com.valsatro.school.mvp.orderlist.settlementforrenter.bill;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.valsatro.school.net.ApiClient;
import com.valsatro.school.utils.NetworkWebUtils;
import com.ixvevik.sineo.library.base.BaseResult;
import com.ixvevik.sineo.library.bean.AcceptBillResult;
import com.ixvevik.sineo.library.widget.LoadingDialog;

public class SettleTask extends AsyncTask<Void, Void, BaseResult> {
    private Context context;
    private ApiClient apiClient;
    private AcceptBillResult billResult;
    private SettleCallback callback;
    private LoadingDialog loadingDialog;
    /**
     * This default is always replaced by the constructor argument.
     */
    private boolean showDialog = true;

    public SettleTask(Context context, SettleCallback callback, AcceptBillResult billResult, boolean showDialog) {
        this.context = context;
        this.callback = callback;
        this.billResult = billResult;
        this.showDialog = showDialog;
        loadingDialog = new LoadingDialog(context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (showDialog) {
            loadingDialog.setCancelable(false);
            loadingDialog.setMessage("请稍候…");
            loadingDialog.show();
        }
    }

    @Override
    protected BaseResult doInBackground(Void... arg0) {
        return doRequest(arg0);
    }

    @Override
    protected void onPostExecute(BaseResult result) {
        handleResult(result);
    }

    protected BaseResult doRequest(Void... params) {
        apiClient = ApiClient.getInstance(context);
        // Pre-created so that an exception still yields a result whose error code markErrorCode
        // has set, rather than null.
        BaseResult result = new BaseResult();
        try {
            String strJson = new Gson().toJson(billResult);
            result = (BaseResult) apiClient.request(strJson, "order/bill/accept",
                    BaseResult.class);
        } catch (Exception e) {
            NetworkWebUtils.markErrorCode(result, e);
        }
        return result;
    }

    protected void handleResult(BaseResult result) {
        super.onPostExecute(result);

        // Any exception from dismiss is ignored so that the result is still delivered.
        try {
            if (showDialog) {
                loadingDialog.dismiss();
            }
        } catch (Exception ee) {

        }

        // Only errCode -1 together with code "0" counts as success; everything else calls
        // onFailure first and then displays the error.
        if (result.getErrCode() == -1 && result.getCode().equals("0")) {
            callback.onSuccess(result);
        } else {
            callback.onFailure();
            NetworkWebUtils.showResultError(context, result);
        }
    }

    public interface SettleCallback {
        public void onSuccess(BaseResult result);

        public void onFailure();
    }
}
