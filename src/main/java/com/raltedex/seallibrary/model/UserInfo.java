/*
 * Plain holder for a user's id, avatar, name, API token, target id and mobile.
 */
package com.raltedex.seallibrary.model;

public class UserInfo
{
    public int id;
    public String avatar;
    public String name;
    public String apitoken;
    public String targetId;

    public String mobile;
}
