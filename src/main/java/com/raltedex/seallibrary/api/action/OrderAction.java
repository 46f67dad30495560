/*
 * Declares order listing, keyword search, detail lookup and status changes; each call is
 * asynchronous in style and reports its outcome only through the passed callback. The list methods
 * are paged by an int page, and the three status methods all reduce to one status-change request
 * in OrderActionImpl.
 */
package com.raltedex.seallibrary.api.action;

import com.raltedex.fwlibrary.api.base.Callback;
import com.raltedex.seallibrary.model.Order;

import java.util.List;

/**
 * In OrderActionImpl, sort 4 is reached only through orderListByKey; orderList adds filter fields
 * only for sorts 1 to 3 and sends just sort and page otherwise. orderRefused and orderStart fix
 * the state at 1 and 4, so callers pass only the reason or code.
 */
public interface OrderAction
{
    /**
     * 订单列表
     * sort=4的时候 必须传searchType和keyword 
        sort=3的时候必须传priceBegin和priceEnd
        sort=2的时候必须传orderStatus
        sort=1的时候 必须传serviceType 
     */
    void orderList(int page, int sort, int serviceType, int orderState, double minPrice, double maxPrice, Callback<List<Order>> listener);

    /**
     * 根据关键字搜索订单
     * 
     * @param keyType
     *            搜索类型
     * @param keyword
     *            关键字
     */
    void orderListByKey(int page, int keyType, String keyword, Callback<List<Order>> listener);

    /** 订单详情 */
    void orderDetail(int orderId, Callback<Order> listener);

    /**
     * 订单状态修改，只传了orderId 和 state的参数
     */
    void orderStatusChange(int orderId, int state, Callback<Order> listener);

    /**
     * 订单状态修改，拒绝订单，state必须为1，拒绝原因必填字段。
     */
    void orderRefused(int orderId,String refusedReason,Callback<Order> listener);
    
    /**
     * 订单状态修改，确认消费码，state必须为4，消费码必填字段。
     */
    void orderStart(int orderId,String reservationCode,Callback<Order> listener);
}
