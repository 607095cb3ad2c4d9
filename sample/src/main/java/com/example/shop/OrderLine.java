/*
 * An order line keyed by the composite OrderLineId, with a quantity and a lazily loaded product;
 * Lombok's toString prints only quantity and product.
 */
package com.example.shop;

import jakarta.persistence.EmbeddedId;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.ManyToOne;
import lombok.ToString;

@Entity
@ToString(onlyExplicitlyIncluded = true)
public class OrderLine {
    @EmbeddedId
    private OrderLineId id;

    @ToString.Include
    private int quantity;

    @ToString.Include
    @ManyToOne(fetch = FetchType.LAZY)
    private Product product;
}
