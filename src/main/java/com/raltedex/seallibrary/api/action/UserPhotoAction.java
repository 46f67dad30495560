/*
 * Declares paged photo listing, uploading one photo and deleting a photo by id.
 */
package com.raltedex.seallibrary.api.action;

import com.raltedex.fwlibrary.api.base.Callback;
import com.raltedex.seallibrary.model.Photo;

import java.util.List;

/**
 * upload answers with the created Photo, and del answers with no value.
 */
public interface UserPhotoAction
{
    /** 照片列表 */
    void list(int page, Callback<List<Photo>> listener);

    /** 上传照片 */
    void upload(String imgApk, Callback<Photo> listener);

    /** 删除照片 */
    void del(int id, Callback<Void> listener);
}
