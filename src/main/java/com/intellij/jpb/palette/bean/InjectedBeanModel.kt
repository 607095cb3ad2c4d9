/*
 * Holds an injectable bean candidate: its name, type and optional qualifier, plus a mutable
 * enabled flag.
 */
package com.intellij.jpb.palette.bean

class InjectedBeanModel(val name: String, val typeFqn: String, val qualifierName: String?) {
  var isEnabled = false

  /**
   * Equality uses only type and qualifier, ignoring name and isEnabled, and hashCode combines the
   * same two values.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as InjectedBeanModel

    if (typeFqn != other.typeFqn) return false
    if (qualifierName != other.qualifierName) return false

    return true
  }

  override fun hashCode(): Int {
    var result = typeFqn.hashCode()
    result = 31 * result + (qualifierName?.hashCode() ?: 0)
    return result
  }
}
