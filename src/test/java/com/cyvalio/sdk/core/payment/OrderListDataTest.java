/*
 * An OrderListData is written with toJson and wrapped in an object under its own getKey. It is
 * then read back with fromJson, which is handed that wrapper rather than the bare object. The
 * single order's id and both timing values must survive the round trip.
 */
package com.cyvalio.sdk.core.payment;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;

/** A saved order list (toJson, kept under its key) reads back whole. */
public class OrderListDataTest {

    @Test
    public void savedOrdersAndTimingsReadBack() throws Exception {
        OrderResultData order = new OrderResultData();
        order.setOrderId("o1");
        ArrayList<OrderResultData> orders = new ArrayList<>();
        orders.add(order);
        OrderListData saved = new OrderListData();
        saved.setOrders(orders);
        // 5000 and 7000 are distinct, so a read that swapped refreshInterval and cacheDuration
        // would fail the checks below.
        saved.setRefreshInterval(5000);
        saved.setCacheDuration(7000);

        OrderListData read = new OrderListData();
        read.fromJson(new JSONObject().put(saved.getKey(), saved.toJson()));
        assertEquals(1, read.getOrders().size());
        assertEquals("o1", read.getOrders().get(0).getOrderId());
        assertEquals(5000, read.getRefreshInterval());
        assertEquals(7000, read.getCacheDuration());
    }
}
