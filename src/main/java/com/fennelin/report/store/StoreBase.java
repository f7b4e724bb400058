package com.fennelin.report.store;

/**
 * 存储基类
 */
public class StoreBase
{
    /**
     * 构造函数
     */
    public StoreBase()
    {
    }
}
