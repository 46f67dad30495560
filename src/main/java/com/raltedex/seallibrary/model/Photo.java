/*
 * Plain holder pairing an image string with its numeric id.
 */
package com.raltedex.seallibrary.model;

public class Photo
{
    public int id;
    public String image;
}
