package com.example.shop;

import jakarta.persistence.EmbeddedId;
import jakarta.persistence.Entity;

@Entity
public class OrderLine {
    @EmbeddedId
    private OrderLineId id;

    private int quantity;
}
