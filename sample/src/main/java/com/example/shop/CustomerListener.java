/*
 * Before a customer is first persisted, forces its status to ACTIVE.
 */
package com.example.shop;

import jakarta.persistence.PrePersist;

public class CustomerListener {
    @PrePersist
    public void beforeSave(Customer customer) {
        customer.setStatus(CustomerStatus.ACTIVE);
    }
}
