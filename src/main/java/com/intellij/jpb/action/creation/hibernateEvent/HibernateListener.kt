package com.intellij.jpb.action.creation.hibernateEvent

/**
 * Equality and hash use fqn only, but toString and copy still carry eventName.
 */
data class HibernateListener(val fqn: String, val eventName: String) {
  // Listeners are considered equal when they share the same FQN, regardless of event name
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    // An exact class match keeps equals symmetric if subclasses ever exist.
    if (javaClass != other?.javaClass) return false

    other as HibernateListener

    return fqn == other.fqn
  }

  override fun hashCode(): Int = fqn.hashCode()
}
