/*
 * Plain mutable holder for one t_order row, filled field by field by MyDBHelper.queryData.
 */
package com.valvara.comm.utils;

public class MyOrder {
    public String appId;
    public String cpOrderId;
    public String goodsName;
    public String uid;
    public String price;
    public int payid;
    public int orderState;
    public String orderTime;
}
