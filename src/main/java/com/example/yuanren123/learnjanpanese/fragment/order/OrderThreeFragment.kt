/*
 * Narrows the order list to orders whose status is anything but "1".
 */
package com.example.yuanren123.learnjanpanese.fragment.order

import com.example.yuanren123.learnjanpanese.model.OrderBean

/**
 * "已完成" tab: paid orders, i.e. every status other than "1" (the rows with a refund button).
 */
class OrderThreeFragment : OrderFragment() {
    /**
     * A null status is also not "1", so such orders are kept here.
     */
    override fun keep(order: OrderBean.RvBean): Boolean = order.status != "1"
}
