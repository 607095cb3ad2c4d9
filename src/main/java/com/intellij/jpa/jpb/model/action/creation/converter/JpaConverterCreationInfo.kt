package com.intellij.jpa.jpb.model.action.creation.converter

import com.intellij.jpa.jpb.model.action.creation.AbstractCustomTypeCreationInfo
import com.intellij.psi.PsiDirectory

/**
 * A JPA AttributeConverter to create; [autoApply] makes it apply to every attribute of the entity type.
 */
class JpaConverterCreationInfo(
  className: String,
  directory: PsiDirectory,
  entityTypeFqn: String,
  dbTypeFqn: String,
  val autoApply: Boolean,
) : AbstractCustomTypeCreationInfo(className, directory, entityTypeFqn, dbTypeFqn)
