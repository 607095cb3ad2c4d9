/*
 * Applied automatically to every BigDecimal entity attribute, this converter rounds amounts
 * half-up to two decimals on write, so 10.005 becomes 10.01, and reads column values back
 * unchanged.
 */
package com.example.shop;

import jakarta.persistence.AttributeConverter;
import jakarta.persistence.Converter;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Stores amounts of money with two decimal places. */
@Converter(autoApply = true)
public class MoneyConverter implements AttributeConverter<BigDecimal, BigDecimal> {
    @Override
    public BigDecimal convertToDatabaseColumn(BigDecimal amount) {
        return amount == null ? null : amount.setScale(2, RoundingMode.HALF_UP);
    }

    @Override
    public BigDecimal convertToEntityAttribute(BigDecimal column) {
        return column;
    }
}
