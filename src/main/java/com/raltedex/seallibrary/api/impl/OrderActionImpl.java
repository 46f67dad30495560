/*
 * Lists, searches, reads and changes the status of orders through three form-encoded POST
 * endpoints. Listing and keyword search share "order.lists", told apart by the sort field, and the
 * three status operations all funnel into orderStatus, which sends one fixed set of four fields.
 * Every method builds a map, converts it with Api.getParams and queues the call with its callback
 * on Request.addRequest.
 */
package com.raltedex.seallibrary.api.impl;

import com.raltedex.fwlibrary.api.base.Api;
import com.raltedex.fwlibrary.api.base.Callback;
import com.raltedex.fwlibrary.api.base.Request;
import com.raltedex.fwlibrary.api.base.Result;
import com.raltedex.seallibrary.api.action.OrderAction;
import com.raltedex.seallibrary.model.Order;

import java.util.HashMap;
import java.util.List;

import retrofit.Call;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public class OrderActionImpl implements OrderAction
{

    /**
     * Created when the object is constructed, with no Context; every method shares this proxy.
     */
    OrderServices mServices = Api.getService(OrderServices.class);

    @Override
    public void orderList(int page, int sort, int serviceType, int orderStatus, double priceBegin, double priceEnd, Callback<List<Order>> callback)
    {
        HashMap<String, Object> hashMap = new HashMap<>();
        // sort and page go out as strings on every list request, whatever the filter.
        hashMap.put("sort", String.valueOf(sort));
        hashMap.put("page", String.valueOf(page));
        // Only the filter field matching sort is added. For example orderList(2, 3, 0, 0, 10.0,
        // 50.0, cb) sends sort "3", page "2", priceBegin "10.0" and priceEnd "50.0", and the
        // serviceType and orderStatus arguments are dropped.
        switch (sort)
        {
            case 1:
                hashMap.put("serviceType", String.valueOf(serviceType));
                break;
            case 2:
                hashMap.put("orderStatus", String.valueOf(orderStatus));
                break;
            case 3:
                hashMap.put("priceBegin", String.valueOf(priceBegin));
                hashMap.put("priceEnd", String.valueOf(priceEnd));
                break;
            // Any other sort, including 4, sends only sort and page; keyword search must go
            // through orderListByKey.
            default:
                break;
        }
        Call<Result<List<Order>>> call = mServices.orderList(Api.getParams(hashMap));
        Request.addRequest(call, callback);
    }

    @Override
    public void orderListByKey(int page, int keyType, String keyword, Callback<List<Order>> callback)
    {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("page", String.valueOf(page));
        hashMap.put("searchType", String.valueOf(keyType));
        // Search reuses the list endpoint, with sort 4 selecting the keyword mode and searchType
        // and keyword carrying the query.
        hashMap.put("sort", 4);
        hashMap.put("keyword", keyword);
        Call<Result<List<Order>>> call = mServices.orderList(Api.getParams(hashMap));
        Request.addRequest(call, callback);
    }

    @Override
    public void orderDetail(int orderId, Callback<Order> callback)
    {
        HashMap<String, Object> hashMap = new HashMap<>();
        // The order id is sent under the field name "id".
        hashMap.put("id", orderId);
        Call<Result<Order>> call = mServices.orderDetail(Api.getParams(hashMap));
        Request.addRequest(call, callback);
    }

    @Override
    public void orderRefused(int orderId, String refusedReason, Callback<Order> callback)
    {
        // Refusal is status 1, with the reason sent as the remark and an empty reservation code.
        orderStatus(orderId, 1, refusedReason, "", callback);
    }

    @Override
    public void orderStart(int orderId, String reservationCode, Callback<Order> callback)
    {
        // Starting service is status 4, with the reservation code filled in and an empty remark.
        orderStatus(orderId, 4, "", reservationCode, callback);
    }

    @Override
    public void orderStatusChange(int orderId, int state, Callback<Order> callback)
    {
        // A plain status change sends empty strings for both the remark and the reservation code.
        orderStatus(orderId, state, "", "", callback);
    }

    /**
     * All four fields are always sent, so callers must pass "" rather than null for the text
     * fields they do not use.
     */
    public void orderStatus(int orderId, int state, String refusedReason, String reservationCode, Callback<Order> callback)
    {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("id", orderId);
        hashMap.put("status", state);
        // The refusal reason travels under the field name "remark".
        hashMap.put("remark", refusedReason);
        hashMap.put("reservationCode", reservationCode);
        Call<Result<Order>> call = mServices.orderStatus(Api.getParams(hashMap));
        Request.addRequest(call, callback);
    }

    /**
     * All three are form-encoded POSTs whose map entries become body fields; their paths are
     * relative to AppControl.baseUrl.
     */
    interface OrderServices
    {
        @FormUrlEncoded
        @POST("order.lists")
        Call<Result<List<Order>>> orderList(@FieldMap HashMap<String, String> params);

        @FormUrlEncoded
        @POST("order.detail")
        Call<Result<Order>> orderDetail(@FieldMap HashMap<String, String> params);

        @FormUrlEncoded
        @POST("order.status")
        Call<Result<Order>> orderStatus(@FieldMap HashMap<String, String> params);
    }

}
