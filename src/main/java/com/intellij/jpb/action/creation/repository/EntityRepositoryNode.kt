package com.intellij.jpb.action.creation.repository

import com.intellij.jpb.pojo.PojoBean

/**
 * A row of the bulk repository table: an entity, the name of the repository to create for it, and
 * whether it is chosen.
 */
class EntityRepositoryNode(val entity: PojoBean, var repositoryName: String) {
  var isSelected: Boolean = false
}
