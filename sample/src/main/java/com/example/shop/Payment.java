/*
 * The base payment entity; its id has no generator, so callers assign it.
 */
package com.example.shop;

import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

@Entity
@Table(name = "payment")
public class Payment {
    @Id
    private Long id;
}
