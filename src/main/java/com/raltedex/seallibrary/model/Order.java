/*
 * Serializable model for one service order: customer, seller, appointment, pricing, status and
 * review data. Most setters return this so calls can chain, but setTargetId and setUserAvatar
 * return void and must end a chain or stand alone. The isCan* flags and isRate are stored exactly
 * as set; no method here derives them from status. getSellerName and getRemark turn null into an
 * empty string, while the other getters return the stored value unchanged.
 */
package com.raltedex.seallibrary.model;

import java.io.Serializable;

public class Order implements Serializable
{
    /**
     * Primitive id, so an unset order reads as 0 rather than null.
     */
    private int id;
    private String sn;
    private String sellerName;
    private String sellerLogo;
    private String orderStatusStr;
    private String userName; //下单的客户名称
    private String remark; //客户备注
    private String cancelRemark; //中断问题备注
    private String promotion;
    private String address;
    private String mapPoint;
    private String userMobile; // 客户手机
    private String appointment; // 预约时间
    private String goodsName; // 服务标题
    private String goodsImage;
    private int duration; // 预约时长
    private String createTime; // 下单时间

    /**
     * Expected to hold DOOR_2_DOOR or TO_STORE. is2Door only tests for DOOR_2_DOOR, so 0 (unset)
     * or any other value counts as not door-to-door.
     */
    private int serviceType; // 服务方式

    public static final int DOOR_2_DOOR = 1;//上门
    public static final int TO_STORE = 2; //到店：

    private String targetId;
    /**
     * Amounts are doubles, and nothing in this class links price, commissionFee and totalFee, so
     * each must be set on its own.
     */
    private double price; // 服务小时费用
    private double commissionFee; // 佣金
    private double totalFee;  //总金额

    /**
     * Raw status code; orderStatusStr is a separate display field, and the class does not keep the
     * two in step.
     */
    private int status;

    /**
     * Null until setRate is called, so check it before reading review fields.
     */
    private Rate rate;  //评价内容

    /**
     * Permission flags default to false, so an order reads as allowing no action until the data
     * sets them.
     */
    private boolean isCanReply; //是否可回复
    private boolean isCanViewRate; //是否可查看评价
    private boolean isCanAccept;
    private boolean isCanRefuse;
    private boolean isCanStart;
    private boolean isCanFinish;
    private boolean isCanDel;
    private boolean isRate; //是否评价了
    private String userAvatar; // 客户头像



    public int getId()
    {
        return id;
    }

    /**
     * Returns this so setters can chain, e.g. new Order().setId(5).setSn(s).
     */
    public Order setId(int id)
    {
        this.id = id;
        return this;
    }

    public String getSn()
    {
        return sn;
    }

    public Order setSn(String sn)
    {
        this.sn = sn;
        return this;
    }

    public String getOrderStatusStr()
    {
        return orderStatusStr;
    }

    public Order setOrderStatusStr(String orderStatusStr)
    {
        this.orderStatusStr = orderStatusStr;
        return this;
    }

    public int getStatus()
    {
        return status;
    }

    public Order setStatus(int status)
    {
        this.status = status;
        return this;
    }

    public String getUserName()
    {
        return userName;
    }

    public Order setUserName(String userName)
    {
        this.userName = userName;
        return this;
    }

    public int getServiceType()
    {
        return serviceType;
    }

    public Order setServiceType(int serviceType)
    {
        this.serviceType = serviceType;
        return this;
    }

    public String getAddress()
    {
        return address;
    }

    public Order setAddress(String address)
    {
        this.address = address;
        return this;
    }

    public String getMapPoint()
    {
        return mapPoint;
    }

    public Order setMapPoint(String mapPoint)
    {
        this.mapPoint = mapPoint;
        return this;
    }

    /**
     * Returns an empty string instead of null, so the seller name can be shown or concatenated
     * without a null check.
     */
    public String getSellerName()
    {
        return sellerName == null ? "" : sellerName;
    }

    public Order setSellerName(String sellerName)
    {
        this.sellerName = sellerName;
        return this;
    }

    public String getSellerLogo()
    {
        return sellerLogo;
    }

    public Order setSellerLogo(String sellerLogo)
    {
        this.sellerLogo = sellerLogo;
        return this;
    }

    public String getUserMobile()
    {
        return userMobile;
    }

    public Order setUserMobile(String userMobile)
    {
        this.userMobile = userMobile;
        return this;
    }

    public String getTargetId()
    {
        return targetId;
    }

    /**
     * Returns void, unlike most setters here, so it cannot be placed inside a setter chain.
     */
    public void setTargetId(String targetId)
    {
        this.targetId = targetId;
    }

    public String getAppointment()
    {
        return appointment;
    }

    public Order setAppointment(String appointment)
    {
        this.appointment = appointment;
        return this;
    }

    public String getCreateTime()
    {
        return createTime;
    }

    public Order setCreateTime(String createTime)
    {
        this.createTime = createTime;
        return this;
    }

    public String getGoodsName()
    {
        return goodsName;
    }

    public Order setGoodsName(String goodsName)
    {
        this.goodsName = goodsName;
        return this;
    }

    public String getGoodsImage()
    {
        return goodsImage;
    }

    public Order setGoodsImage(String goodsImage)
    {
        this.goodsImage = goodsImage;
        return this;
    }

    public int getDuration()
    {
        return duration;
    }

    public Order setDuration(int duration)
    {
        this.duration = duration;
        return this;
    }

    public double getPrice()
    {
        return price;
    }

    public Order setPrice(double price)
    {
        this.price = price;
        return this;
    }

    public double getCommissionFee()
    {
        return commissionFee;
    }

    public Order setCommissionFee(double commissionFee)
    {
        this.commissionFee = commissionFee;
        return this;
    }

    public double getTotalFee()
    {
        return totalFee;
    }

    public Order setTotalFee(double totalFee)
    {
        this.totalFee = totalFee;
        return this;
    }

    public String getPromotion()
    {
        return promotion;
    }

    public Order setPromotion(String promotion)
    {
        this.promotion = promotion;
        return this;
    }

    public String getCancelRemark()
    {
        return cancelRemark;
    }

    public Order setCancelRemark(String cancelRemark)
    {
        this.cancelRemark = cancelRemark;
        return this;
    }

    /**
     * Same null-to-empty rule as getSellerName: a missing remark comes back as an empty string.
     */
    public String getRemark()
    {
        return remark == null?"":remark;
    }

    public Order setRemark(String remark)
    {
        this.remark = remark;
        return this;
    }


    public Rate getRate()
    {
        return rate;
    }

    public Order setRate(Rate rate)
    {
        this.rate = rate;
        return this;
    }

    public boolean isCanReply()
    {
        return isCanReply;
    }

    /**
     * Boolean setters use the setIsX form while their getters use isX, so the names do not form a
     * standard bean property pair.
     */
    public Order setIsCanReply(boolean canReply)
    {
        isCanReply = canReply;
        return this;
    }

    public boolean isCanViewRate()
    {
        return isCanViewRate;
    }

    public Order setIsCanViewRate(boolean canViewRate)
    {
        isCanViewRate = canViewRate;
        return this;
    }


    public boolean isCanAccept()
    {
        return isCanAccept;
    }

    public Order setIsCanAccept(boolean canAccept)
    {
        isCanAccept = canAccept;
        return this;
    }


    public boolean isCanRefuse()
    {
        return isCanRefuse;
    }

    public Order setIsCanRefuse(boolean canRefuse)
    {
        isCanRefuse = canRefuse;
        return this;
    }

    public boolean isCanStart()
    {
        return isCanStart;
    }

    public Order setIsCanStart(boolean canStart)
    {
        isCanStart = canStart;
        return this;
    }

    public boolean isCanFinish()
    {
        return isCanFinish;
    }

    public Order setIsCanFinish(boolean canFinish)
    {
        isCanFinish = canFinish;
        return this;
    }

    public boolean isCanDel()
    {
        return isCanDel;
    }

    public Order setIsCanDel(boolean canDel)
    {
        isCanDel = canDel;
        return this;
    }

    public boolean isRate()
    {
        return isRate;
    }

    /**
     * Sets the isRate flag only; it does not touch the rate object held by setRate.
     */
    public Order setIsRate(boolean rate)
    {
        isRate = rate;
        return this;
    }

    public String getUserAvatar()
    {
        return userAvatar;
    }

    /**
     * Returns void like setTargetId, so it also cannot join a chain.
     */
    public void setUserAvatar(String userAvatar)
    {
        this.userAvatar = userAvatar;
    }

    /**
     * Returns a boxed Boolean that is never null, since it wraps a primitive comparison.
     * serviceType 1 gives true, while 2 (TO_STORE) or the default 0 gives false.
     */
    public Boolean is2Door()
    {
        return serviceType == DOOR_2_DOOR;
    }
}
