/*
 * Customer repository whose derived query matches the address city exactly and a case-insensitive
 * name substring, sorted by name descending.
 */
package com.example.shop;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface CustomerRepository extends JpaRepository<Customer, Long> {
    List<Customer> findByAddressCityAndNameContainingIgnoreCaseOrderByNameDesc(String city, String name);
}
