/*
 * Requests a bill calculation for an order from the "order/bill/calc" endpoint on a background
 * thread and reports the outcome on the UI thread. onPreExecute optionally shows a non-cancelable
 * loading dialog. doInBackground serialises the request with Gson and calls ApiClient.
 * onPostExecute dismisses the dialog, then calls the callback's onSuccess or onFailure, and on
 * failure also shows an error through NetworkWebUtils.
 */
package com.valsatro.school.mvp.orderlist.settlementforrenter.bill;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.valsatro.school.net.ApiClient;
import com.valsatro.school.utils.NetworkWebUtils;
import com.ixvevik.sineo.library.bean.OrderCalcRequest;
import com.ixvevik.sineo.library.bean.OrderCalcResult;
import com.ixvevik.sineo.library.widget.LoadingDialog;

public class OrderCalcTask extends AsyncTask<Void, Void, OrderCalcResult> {
    private Context context;
    private ApiClient apiClient;
    private OrderCalcRequest request;
    private OrderCalcCallback callback;
    private LoadingDialog loadingDialog;
    private boolean showDialog = false;

    public OrderCalcTask(Context context, OrderCalcRequest request, OrderCalcCallback callback, boolean showDialog) {
        this.context = context;
        this.request = request;
        this.callback = callback;
        this.showDialog = showDialog;

        // The dialog is built here even when showDialog is false; it is only shown and dismissed
        // when the flag is set.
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
    protected OrderCalcResult doInBackground(Void... arg0) {
        return doRequest(arg0);
    }

    @Override
    protected void onPostExecute(OrderCalcResult result) {
        handleResult(result);
    }

    protected OrderCalcResult doRequest(Void... params) {
        apiClient = ApiClient.getInstance(context);
        // The result is created up front so that a thrown exception still returns a non-null
        // object, with an error code written into it by markErrorCode.
        OrderCalcResult result = new OrderCalcResult();
        try {
            String strJson = new Gson().toJson(request);
            result = (OrderCalcResult) apiClient.request(strJson, "order/bill/calc",
                    OrderCalcResult.class);
        } catch (Exception e) {
            NetworkWebUtils.markErrorCode(result, e);
        }
        return result;
    }

    protected void handleResult(OrderCalcResult result) {
        super.onPostExecute(result);

        // Errors from dismiss are swallowed so that the callback below is still reached.
        try {
            if (showDialog) {
                loadingDialog.dismiss();
            }
        } catch (Exception ee) {

        }

        // Success needs both errCode -1 and code "0"; any other pair, including a result marked by
        // an exception, calls onFailure and then shows the error.
        if (result.getErrCode() == -1 && result.getCode().equals("0")) {
            callback.onSuccess(result);
        } else {
            callback.onFailure();
            NetworkWebUtils.showResultError(context, result);
        }
    }

    public interface OrderCalcCallback {
        public void onSuccess(OrderCalcResult result);

        public void onFailure();
    }
}
