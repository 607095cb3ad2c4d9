package com.intellij.jpa.jpb.model.action.creation

import com.intellij.psi.PsiDirectory

/**
 * What a new custom type class (a JPA converter or a Hibernate user type) is made from: its name, the folder
 * (package) it goes in, the Java type of the entity attribute and the type of the database column.
 */
abstract class AbstractCustomTypeCreationInfo(
  val className: String,
  val directory: PsiDirectory,
  val entityTypeFqn: String,
  val dbTypeFqn: String,
)
