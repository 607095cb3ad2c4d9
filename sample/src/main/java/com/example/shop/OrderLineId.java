/*
 * The composite key of an order line: the order's id and a line number.
 */
package com.example.shop;

import jakarta.persistence.Embeddable;

@Embeddable
public class OrderLineId {
    private Long orderId;

    private Integer lineNo;
}
