/*
 * A persisted customer with a database-generated id, a required name of at most 100 characters, an
 * optional email, a status and an embedded address whose city and street columns sit in the
 * customer table. The orders list is the inverse side of the customer reference in Order, so
 * Order's customer_id column decides which orders belong here, and adding an order to this list
 * alone writes nothing.
 */
package com.example.shop;

import jakarta.persistence.Column;
import jakarta.persistence.Embedded;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Table;

import java.util.ArrayList;
import java.util.List;

@Entity
@Table(name = "customer")
public class Customer {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id", nullable = false)
    private Long id;

    @Column(name = "name", nullable = false, length = 100)
    private String name;

    @Column(name = "email")
    private String email;

    /**
     * Stored as the constant's name, so reordering the CustomerStatus constants leaves existing
     * rows readable.
     */
    @Enumerated(EnumType.STRING)
    @Column(name = "status")
    private CustomerStatus status;

    @Embedded
    private Address address;

    @OneToMany(mappedBy = "customer")
    private List<Order> orders = new ArrayList<>();

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public CustomerStatus getStatus() {
        return status;
    }

    public void setStatus(CustomerStatus status) {
        this.status = status;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    /**
     * Returns the entity's own list rather than a copy, so changes made through it change this
     * customer's collection.
     */
    public List<Order> getOrders() {
        return orders;
    }
}
