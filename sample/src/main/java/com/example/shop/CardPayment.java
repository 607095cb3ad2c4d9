/*
 * A Payment subtype mapped to the card_payment table, adding a card number.
 */
package com.example.shop;

import jakarta.persistence.Entity;
import jakarta.persistence.Table;

@Entity
@Table(name = "card_payment")
public class CardPayment extends Payment {
    private String cardNumber;
}
