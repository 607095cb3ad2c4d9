/*
 * Holds the editable state of one entity attribute node: display name, new class name and package,
 * an existing class name and mapper info, as mutable properties on a JGoodies bean model.
 */
package com.intellij.jpb.action.creation.projection

import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpb.action.creation.mapping.MapperInfo
import com.intellij.openapi.project.Project
import com.intellij.psi.search.GlobalSearchScope
import com.jgoodies.binding.beans.Model

abstract class AbstractAttributeNodeModel(val entityAttribute: EntityAttribute) : Model() {
  var name: String? = entityAttribute.name
  var className: String? = null
  open var existingClassFqn: String? = null
  var classPackage: String? = null
  var mapperInfo: MapperInfo? = null

  fun getSearchScope(project: Project): GlobalSearchScope {
    val type = entityAttribute.type
    val attrTypeClass = (type as? Entity)?.psiClass
    return attrTypeClass?.resolveScope ?: GlobalSearchScope.allScope(project)
  }

  override fun toString(): String {
    // Falls back to the attribute's own name when the display name has been set to null.
    return name ?: entityAttribute.name
  }
}
