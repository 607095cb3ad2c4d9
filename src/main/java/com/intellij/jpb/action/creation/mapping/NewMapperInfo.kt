/*
 * Describes a mapper class that is yet to be created by its name, package, target directory and
 * optional parent name, and treats two descriptions as equal when all four values match.
 */
package com.intellij.jpb.action.creation.mapping

import com.intellij.psi.PsiDirectory

import java.util.Objects

import org.apache.commons.lang3.builder.EqualsBuilder

open class NewMapperInfo(
  override val className: String,
  val rootDirectory: PsiDirectory,
  override val packageName: String,
  val parentFqn: String? = null
) : MapperInfo {
  override fun equals(other: Any?): Boolean {
    return when {
      this === other -> true
      other !is NewMapperInfo -> false
      else -> EqualsBuilder()
        .append(className, other.className)
        .append(rootDirectory, other.rootDirectory)
        .append(packageName, other.packageName)
        .append(parentFqn, other.parentFqn)
        .build()
    }
  }

  /**
   * Hashes exactly the fields equals compares, so equal instances get equal hash codes.
   */
  override fun hashCode(): Int {
    return Objects.hash(className, rootDirectory, packageName, parentFqn)
  }
}
