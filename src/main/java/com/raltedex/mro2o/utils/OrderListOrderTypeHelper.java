/*
 * Builds the fixed option lists for the order list. Filter lists always start with an "all" entry
 * (group 0, value -1), followed by either service-mode options (group 1) or status options (group
 * 2). Search types are group 4 with values 1 to 3.
 */
package com.raltedex.mro2o.utils;

import com.raltedex.mro2o.model.OrderType;
import com.raltedex.seallibrary.model.Order;

import java.util.ArrayList;

/**
 * 订单列表筛选弹出层和搜索类型的数据
 */
public class OrderListOrderTypeHelper
{
    /**
     * @param type 1 服务方式(sort 1), 其他 订单状态(sort 2); "全部"为sort 0
     */
    public ArrayList<OrderType> getTypeData(int type)
    {
        ArrayList<OrderType> list = new ArrayList<OrderType>();
        list.add(new OrderType(0, "全部", -1));
        if (type == 1)
        {
            list.add(new OrderType(1, "上门", Order.DOOR_2_DOOR));
            list.add(new OrderType(1, "到店", Order.TO_STORE));
        }
        else
        {
            // Status values do not follow display order ("服务中" is 4, "已完成" is 3), so a list
            // position cannot stand in for the value.
            list.add(new OrderType(2, "待接单", 0));
            list.add(new OrderType(2, "已拒绝", 1));
            list.add(new OrderType(2, "待服务", 2));
            list.add(new OrderType(2, "服务中", 4));
            list.add(new OrderType(2, "已完成", 3));
        }
        return list;
    }

    /**
     * 搜索类型, 默认3(订单编号)
     */
    public ArrayList<OrderType> getSeekTypeData()
    {
        ArrayList<OrderType> list = new ArrayList<OrderType>();
        list.add(new OrderType(4, "会员号", 1));
        list.add(new OrderType(4, "手机号", 2));
        list.add(new OrderType(4, "订单编号", 3));
        return list;
    }
}
