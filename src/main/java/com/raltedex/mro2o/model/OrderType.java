/*
 * Immutable holder for one order option: a group code (orderType), the label shown (orderWay) and
 * the value used for filtering (orderWayValue). The helper uses -1 as that value for "all".
 */
package com.raltedex.mro2o.model;

/**
 * 订单筛选项: 排序方式(sort), 显示名称, 筛选值(-1为全部)
 */
public class OrderType
{
    private int orderType;
    private String orderWay;
    private int orderWayValue;

    public OrderType(int orderType, String orderWay, int orderWayValue)
    {
        this.orderType = orderType;
        this.orderWay = orderWay;
        this.orderWayValue = orderWayValue;
    }

    public int getOrderType()
    {
        return orderType;
    }

    public String getOrderWay()
    {
        return orderWay;
    }

    public int getOrderWayValue()
    {
        return orderWayValue;
    }
}
