/*
 * An immutable, serializable snapshot of a customer's id, name and email, set once through the
 * constructor and read through getters; status, address and orders are not carried.
 */
package com.example.shop;

import java.io.Serializable;

/**
 * DTO for {@link com.example.shop.Customer}
 */
public class CustomerDto implements Serializable {
    private final Long id;
    private final String name;
    private final String email;

    public CustomerDto(Long id, String name, String email) {
        this.id = id;
        this.name = name;
        this.email = email;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }
}
