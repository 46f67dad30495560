package com.raltedex.fwlibrary.utils;

import java.util.Collection;

public class ArraysUtils
{
    public static boolean isEmpty(Collection<?> list)
    {
        return list == null || list.isEmpty();
    }
}
