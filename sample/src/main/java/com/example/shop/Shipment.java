/*
 * A shipment entity with a generated id, a tracking number and a lazily loaded order; Lombok
 * generates getters, setters, toString, equals and hashCode over all three fields.
 */
package com.example.shop;

import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.ManyToOne;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Entity
@Getter
@Setter
@ToString
@EqualsAndHashCode
public class Shipment {
    @Id
    @GeneratedValue
    private Long id;

    private String trackingNumber;

    @ManyToOne(fetch = FetchType.LAZY)
    private Order order;
}
