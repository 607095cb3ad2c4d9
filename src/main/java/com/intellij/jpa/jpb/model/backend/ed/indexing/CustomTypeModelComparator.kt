package com.intellij.jpa.jpb.model.backend.ed.indexing

/**
 * Orders converters and custom types by their class's simple name, then qualified name; null
 * (no converter) first. Kotlin callers read it as `comparator` or call `getComparator()`.
 */
object CustomTypeModelComparator {
  private val COMPARATOR: Comparator<CustomTypeModel?> = nullsFirst(
    compareBy<CustomTypeModel>({ it.typeClassFqn?.substringAfterLast('.') ?: "" }, { it.typeClassFqn ?: "" }))

  val comparator: Comparator<CustomTypeModel?>
    @JvmName("comparatorValue") get() = COMPARATOR

  @JvmStatic
  fun getComparator(): Comparator<CustomTypeModel?> = COMPARATOR
}
