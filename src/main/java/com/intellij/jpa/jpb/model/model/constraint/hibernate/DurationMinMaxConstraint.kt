package com.intellij.jpa.jpb.model.model.constraint.hibernate

import com.intellij.jpa.jpb.model.model.constraint.Constraint

/**
 * Hibernate Validator @DurationMin / @DurationMax: the bound as days, hours, minutes, seconds,
 * millis and nanos, and whether it is inclusive. Kotlin properties, so callers can refer to them
 * as `DurationMinMaxConstraint::days`.
 */
class DurationMinMaxConstraint(name: String) : Constraint(name) {
  var days: Long? = null
  var hours: Long? = null
  var minutes: Long? = null
  var seconds: Long? = null
  var millis: Long? = null
  var nanos: Long? = null
  var inclusive: Boolean? = null

  override fun copyFrom(other: Constraint?) {
    super.copyFrom(other)
    if (other is DurationMinMaxConstraint) {
      days = other.days
      hours = other.hours
      minutes = other.minutes
      seconds = other.seconds
      millis = other.millis
      nanos = other.nanos
      inclusive = other.inclusive
    }
  }
}
