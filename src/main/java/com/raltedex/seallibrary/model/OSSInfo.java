package com.raltedex.seallibrary.model;

/**
 * Where uploaded files go (ConfigInfo.fileUploadConfig): the store's upload address and the
 * bucket a file is saved in.
 */
public class OSSInfo
{
    /**
     * Plain public fields with no defaults; both stay null until something assigns them.
     */
    public String uploadUrl;
    public String bucket;
}
