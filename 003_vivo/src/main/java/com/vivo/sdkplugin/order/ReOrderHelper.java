/*
 * Handles orders awaiting reissue, as the class comment says. It queries them either by a command
 * on the long connection or by HTTP. The HTTP query passes the response's "data" array as text to
 * handleQueriedOrders. That method builds the order list, reports the transaction numbers, records
 * them in currentOrderList and passes the orders to the MissOrderEventHandler. hasCommonOrder
 * later compares incoming transaction numbers with that recorded list. Completed orders go back
 * through a command or HTTP, both joined by joinOrderNumbers.
 */
package com.vivo.sdkplugin.order;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.sdkplugin.account.UserInfo;
import com.vivo.unionsdk.SdkConfig;
import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.cmd.QueryOrderCommand;
import com.vivo.unionsdk.cmd.SendCompleteOrderCommand;
import com.vivo.unionsdk.manager.WebManager;
import com.vivo.unionsdk.net.BaseData;
import com.vivo.unionsdk.net.BaseJsonParser;
import com.vivo.unionsdk.net.DataLoadListener;
import com.vivo.unionsdk.net.HttpClient;
import com.vivo.unionsdk.net.LoadError;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.report.IdProvider;
import com.vivo.unionsdk.report.ReportClient;
import com.vivo.unionsdk.user.UserStore;
import com.vivo.unionsdk.utils.Device;
import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理补发逻辑，先由服务器查询是否有待补发订单，然后根据订单执行处理逻辑、上报订单状态。
 */

public class ReOrderHelper {
    /**
     * This is final and replaced as a whole by setCurrentOrderList. handleQueriedOrders fills it
     * with the latest batch of transaction numbers.
     */
    private final List<String> currentOrderList = new ArrayList<>();

    private MissOrderEventHandler eventHandler;
    private Context context;

    public ReOrderHelper(Context context, MissOrderEventHandler eventHandler) {
        this.context = context;
        this.eventHandler = eventHandler;
    }

    /**
     * 最多取前100个订单号，跳过空值，以“|”拼接。
     */
    private String joinOrderNumbers(List<String> orders) {
        if (orders == null || orders.isEmpty()) {
            return null;
        }
        // Only the first 100 entries are examined, and empty ones still count toward the 100. For
        // example, ["A", "", "B"] gives "A|B". A list of only empty strings gives "", which
        // callers treat as nothing to send.
        int size = Math.min(orders.size(), 100);
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < size; i++) {
            if (!TextUtils.isEmpty(orders.get(i))) {
                if (buffer.length() > 0) {
                    buffer.append("|");
                }
                buffer.append(orders.get(i));
            }
        }
        return buffer.toString();
    }

    public void setCurrentOrderList(List<String> orderList) {
        // A null argument leaves the list unchanged, while an empty list clears it.
        if (orderList != null) {
            try {
                currentOrderList.clear();
                currentOrderList.addAll(orderList);
            } catch (Exception e) {
                LOG.e("ReOrderHelper", "setCurrentOrderList", e);
            }
        }
    }

    /**
     * 判断给定订单是否与当前待处理的漏单列表存在相同订单。
     */
    public boolean hasCommonOrder(List<String> notifyTransNos) {
        // Either side being empty gives false.
        if (currentOrderList.size() == 0 || notifyTransNos == null || notifyTransNos.size() == 0) {
            return false;
        }
        boolean disjoint = false;
        try {
            // Collections.disjoint is true when no element is equal. For example, current [A, B]
            // and incoming [B] give disjoint false, so the method returns true.
            disjoint = Collections.disjoint(notifyTransNos, currentOrderList);
        } catch (Exception e) {
            LOG.e("ReOrderHelper", "hasMixedElements", e);
            return false;
        }
        return !disjoint;
    }

    /**
     * 通过和主服务的长连接上报已完成的订单。
     */
    public void sendCompleteOrders(List<String> orders) {
        String orderNumbers = joinOrderNumbers(orders);
        // A null list, an empty list or all-empty entries send no command.
        if (TextUtils.isEmpty(orderNumbers)) {
            return;
        }
        SendCompleteOrderCommand command = new SendCompleteOrderCommand();
        command.setParams(orderNumbers);
        CommandClient.getInstance().sendCommandToServer(context.getPackageName(), command);
    }

    /**
     * 通过SDK的Http通道上报订单。
     */
    public void reportOrders(List<String> orders, String token) {
        String orderNumbers = joinOrderNumbers(orders);
        if (TextUtils.isEmpty(orderNumbers)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        IdProvider.appendIds(params, context);
        params.put("sdkVersion", Helpers.formatPackageVersion(context));
        params.put("apkVersion", "apk_default");
        params.put("packageName", context.getPackageName());
        params.put("model", Device.getProductName());
        params.put("orderNumber", orderNumbers);
        // The openid here comes from UserStore, while queryOrdersByApp takes it from WebManager.
        // With no user, openid is omitted.
        UserInfo userInfo = UserStore.getUserInfo(SdkConfig.appContext);
        if (userInfo != null) {
            params.put("openid", userInfo.getOpenId());
        }
        // The token argument is sent under the key "appId".
        params.put("appId", token);
        HttpClient.request(SdkConfig.postOrderUrl, params, new DataLoadListener() {
            @Override
            public void onDataLoadSucceeded(BaseData data) {
                LOG.d("ReOrderHelper", "post order success");
            }

            @Override
            public void onDataLoadFailed(LoadError error) {
                LOG.d("ReOrderHelper", "post order fail");
            }
        }, new BaseJsonParser() {
            @Override
            protected BaseData parseData(JSONObject json) {
                // The response body is ignored; only success or failure is logged.
                return new BaseData();
            }
        });
    }

    /**
     * 通过和主服务的长连接查询补发订单。
     */
    public void queryOrders() {
        QueryOrderCommand command = new QueryOrderCommand();
        CommandClient.getInstance().sendCommandToServer(context.getPackageName(), command);
    }

    /**
     * 通过SDK的Http通道查询补发订单，结果交由 handleQueriedOrders 处理。
     */
    public void queryOrdersByApp(String orderNumber, String token) {
        Map<String, String> params = new HashMap<>();
        params.put("orderNumber", orderNumber);
        IdProvider.appendIds(params, context);
        params.put("sdkVersion", Helpers.formatPackageVersion(context));
        params.put("apkVersion", "apk_default");
        params.put("packageName", context.getPackageName());
        params.put("model", Device.getProductName());
        // With no login info the request is sent without openid.
        UserInfo userInfo = WebManager.getInstance().getLoginInfo();
        if (userInfo != null) {
            params.put("openid", userInfo.getOpenId());
        }
        params.put("appId", token);

        HttpClient.request(SdkConfig.queryOrderUrl, params, new DataLoadListener() {
            @Override
            public void onDataLoadSucceeded(BaseData data) {
                LOG.d("ReOrderHelper", "query order success");
            }

            @Override
            public void onDataLoadFailed(LoadError error) {
                LOG.d("ReOrderHelper", "query order fail");
            }
        }, new BaseJsonParser() {
            @Override
            protected BaseData parseData(JSONObject json) throws JSONException {
                // The array is handed on as text to handleQueriedOrders, which parses it again.
                // The parser returns null, so the listener gets no parsed data.
                JSONArray jsonArray = json.getJSONArray("data");
                if (jsonArray == null) {
                    LOG.e("ReOrderHelper", "no data response.");
                    return null;
                }
                handleQueriedOrders(jsonArray.toString());
                return null;
            }
        });
    }

    public void handleQueriedOrders(String result) {
        // Nothing happens when the result is null or empty, or when no handler was given.
        if (!TextUtils.isEmpty(result) && eventHandler != null) {
            List<OrderResultInfo> orders = new ArrayList<>();
            List<String> transNos = new ArrayList<>();
            try {
                JSONArray array = new JSONArray(result);
                StringBuilder transNosSb = new StringBuilder();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = (JSONObject) array.get(i);
                    // Each element needs string fields "cpOrderNumber" and "orderNumber". A
                    // missing key throws JSONException, which drops the whole batch: nothing is
                    // reported, recorded or processed.
                    OrderResultInfo info = new OrderResultInfo.Builder().cpOrderNumber(obj.getString("cpOrderNumber")).transNo(obj.getString("orderNumber")).build();
                    orders.add(info);
                    transNos.add(info.getTransNo());
                    transNosSb.append(obj.getString("orderNumber"));
                    // The report string is comma-separated, for example "T1,T2", unlike the "|"
                    // used by joinOrderNumbers.
                    if (i < array.length() - 1) {
                        transNosSb.append(",");
                    }
                }
                // The list is reported and recorded before the handler runs, so hasCommonOrder
                // already sees this batch while the orders are processed.
                if (!orders.isEmpty()) {
                    ReportClient.report(context, "9029", transNosSb.toString());
                    setCurrentOrderList(transNos);
                    eventHandler.process(orders);
                }
            } catch (JSONException e) {
                LOG.e("ReOrderHelper", e.getMessage());
            }
        }
    }

}
