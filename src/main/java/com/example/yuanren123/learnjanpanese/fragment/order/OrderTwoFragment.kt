/*
 * Narrows the order list to orders whose status is exactly "1".
 */
package com.example.yuanren123.learnjanpanese.fragment.order

import com.example.yuanren123.learnjanpanese.model.OrderBean

/**
 * "待付款" tab: orders still waiting for payment (status "1", the rows with a pay button).
 */
class OrderTwoFragment : OrderFragment() {
    /**
     * Compared as text, so a null status or "01" is left out.
     */
    override fun keep(order: OrderBean.RvBean): Boolean = order.status == "1"
}
