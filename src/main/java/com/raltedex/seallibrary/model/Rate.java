/*
 * Data model for one customer review of an order: text, images, three float sub-scores, the
 * merchant reply and its time, and whether a reply is allowed. Setters chain by returning this,
 * except setTargetId, which returns void. Getters hand back stored values unchanged, so getImages
 * returns the same list reference that was set, or null.
 */
package com.raltedex.seallibrary.model;

import java.util.List;

public class Rate
{
    private int id;
    private String userName;
    private String avatar;
    private String content;
    private String targetId;
    private String reply; //商家回复
    private String replyTime; //商家回复时间
    private String createTime;  //客户评论时间
    /**
     * Kept as a String; the class does no parsing or format check on it.
     */
    private String orderId; //订单号
    /**
     * May be null; getImages returns this same list object, so changes made through it alter the
     * Rate.
     */
    private List<String> images;  //参考图
    private String goodsName; //商品名

    /**
     * Sub-scores are floats with no range check here, so any value set is stored as is.
     */
    private float professional; //专业度
    private float environment; //环境
    private float communication; //沟通

    /**
     * Defaults to false, so a review reads as not repliable unless the data sets it.
     */
    private boolean isCanReply; //是否可回复

    private String userMobile; //客户手机号码

    private String staffName;

    /**
     * The setter below returns void, so it cannot be used inside a setter chain.
     */
    public String getTargetId()
    {
        return targetId;
    }

    public void setTargetId(String targetId)
    {
        this.targetId = targetId;
    }


    public int getId()
    {
        return id;
    }

    /**
     * Returns this so review fields can be set in one chained expression.
     */
    public Rate setId(int id)
    {
        this.id = id;
        return this;
    }

    public String getUserName()
    {
        return userName;
    }

    public Rate setUserName(String userName)
    {
        this.userName = userName;
        return this;
    }

    public String getAvatar()
    {
        return avatar;
    }

    public Rate setAvatar(String avatar)
    {
        this.avatar = avatar;
        return this;
    }

    public String getContent()
    {
        return content;
    }

    public Rate setContent(String content)
    {
        this.content = content;
        return this;
    }



    public String getStaffName() {
        return staffName;
    }

    public Rate setStaffName(String staffName) {
        this.staffName = staffName;
        return this;
    }

    public String getReply()
    {
        return reply;
    }

    public Rate setReply(String reply)
    {
        this.reply = reply;
        return this;
    }

    public String getReplyTime()
    {
        return replyTime;
    }

    public Rate setReplyTime(String replyTime)
    {
        this.replyTime = replyTime;
        return this;
    }

    public String getCreateTime()
    {
        return createTime;
    }

    public Rate setCreateTime(String createTime)
    {
        this.createTime = createTime;
        return this;
    }

    public String getOrderId()
    {
        return orderId;
    }

    public Rate setOrderId(String orderId)
    {
        this.orderId = orderId;
        return this;
    }

    public List<String> getImages()
    {
        return images;
    }

    public Rate setImages(List<String> images)
    {
        this.images = images;
        return this;
    }

    public String getGoodsName()
    {
        return goodsName;
    }

    public Rate setGoodsName(String goodsName)
    {
        this.goodsName = goodsName;
        return this;
    }

    public float getProfessional()
    {
        return professional;
    }

    public Rate setProfessional(float professional)
    {
        this.professional = professional;
        return this;
    }

    public float getEnvironment()
    {
        return environment;
    }

    public Rate setEnvironment(float environment)
    {
        this.environment = environment;
        return this;
    }

    public float getCommunication()
    {
        return communication;
    }

    public Rate setCommunication(float communication)
    {
        this.communication = communication;
        return this;
    }

    public String getUserMobile()
    {
        return userMobile;
    }

    public Rate setUserMobile(String userMobile)
    {
        this.userMobile = userMobile;
        return this;
    }

    public boolean isCanReply()
    {
        return isCanReply;
    }

    /**
     * Named setIsCanReply to pair with isCanReply, which differs from the standard bean setter
     * name setCanReply.
     */
    public Rate setIsCanReply(boolean canReply)
    {
        isCanReply = canReply;
        return this;
    }
}
