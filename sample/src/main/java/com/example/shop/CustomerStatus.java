/*
 * Customer states, stored by name in the customer table's status column.
 */
package com.example.shop;

public enum CustomerStatus {
    ACTIVE, BLOCKED
}
