/*
 * A parcel entity with a generated id, a weight and a lazy link to its shipment; Lombok generates
 * accessors, equals, hashCode and toString.
 */
package com.example.shop;

import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;
import jakarta.persistence.ManyToOne;
import lombok.Data;

@Entity
@Data
public class Parcel {
    @Id
    @GeneratedValue
    private Long id;

    private int weight;

    @ManyToOne(fetch = FetchType.LAZY)
    private Shipment shipment;
}
