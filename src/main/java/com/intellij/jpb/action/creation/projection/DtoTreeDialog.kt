/*
 * Turns the checked nodes of an attribute tree into DtoAttributeModel entries on an
 * AttributesOwner. collectDTOAttributes handles one node, and for a non-flat entity node it
 * recurses into the children and adds them to that node's own model. A flat entity node is passed
 * to collectFlatAttributes instead, which calls collectDTOAttributes back with a prefixed owner
 * name, so those children land directly on the current owner.
 */
package com.intellij.jpb.action.creation.projection

import com.intellij.jpa.jpb.model.action.creation.AttributesOwner
import com.intellij.jpa.jpb.model.action.creation.DtoAttributeModel
import com.intellij.jpa.jpb.model.action.creation.SubDtoType
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityAttributeModel
import com.intellij.jpa.jpb.model.ui.util.hasCheckedChildNode
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.NlsContexts
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.PsiDirectory
import com.intellij.ui.CheckedTreeNode

abstract class DtoTreeDialog(project: Project, directory: PsiDirectory, @NlsContexts.DialogTitle title: String) :
  AttributesTreeDialog(project, directory, title) {

  /**
   * A non-null attrOwnerName means the node is being flattened into an ancestor's owner, and that
   * name becomes the prefix for the field name.
   */
  protected fun collectDTOAttributes(attrNode: CheckedTreeNode, attributesOwner: AttributesOwner, attrOwnerName: String? = null) {
    // Disabled nodes and nodes without an AttributeNodeModel contribute nothing.
    if (!attrNode.isEnabled) {
      return
    }
    val attrModel = attrNode.userObject as? AttributeNodeModel ?: return
    val parentAttrModel = (attrNode.parent as? CheckedTreeNode)?.userObject as? AttributeNodeModel
    val attr = attrModel.entityAttribute
    val attrType = attr.type
    val isEntityNode = attrType is Entity
    // An unchecked node is still collected if it is entity-typed and hasCheckedChildNode reports
    // checked children, so a partly checked association yields a DTO that holds only those
    // children.
    if (!attrNode.isChecked) {
      if (!isEntityNode) {
        return
      }
      if (!hasCheckedChildNode(attrNode)) {
        return
      }
    }
    val model = DtoAttributeModel(attr)
    // Every collected node must have a name; a null name throws here.
    val attrModelName = attrModel.name!!
    if (attrOwnerName == null) {
      model.unFlatName = attr.name
      model.name = attrModelName
    } else {
      val parentEntityAttr = parentAttrModel?.entityAttribute;
      model.unFlatName = parentEntityAttr?.name + "." + attr.name
      if (parentEntityAttr != null) {
        parentEntityAttr.type?.fqn?.let { model.innerEntitiesFqn.add(it) }
      }
      // Owner "customer" and attribute "name" give "customerName", while unFlatName keeps the
      // dotted path from the parent attribute.
      model.name = attrOwnerName + StringUtil.capitalize(attrModelName)
    }
    // Constraints are copied unless the parent attribute is flattened.
    if (parentAttrModel?.subClassType != SubDtoType.FLAT) {
        model.constraints = attrModel.constraints.map { it.constraint }
    }
    model.entityFqn = (attr.type as? Entity)?.fqn
    if (isEntityNode) {
      // A flat entity adds no model of its own, because its children are inlined into the same
      // owner; any other entity gets a model with sub-DTO details and its collected children.
      val dtoType = getProcessedDtoType(attrNode, attrModel)
      if (dtoType == SubDtoType.FLAT) {
        collectFlatAttributes(attrNode, attributesOwner, attrOwnerName)
      } else {
        model.subDtoType = dtoType
        val dtoClassName = attrModel.className
        // NEW_CLASS with package "com.a.dto" and class "OrderDto" gives "com.a.dto.OrderDto"; the
        // other types use the existing class FQN.
        model.dtoFqn = if (dtoType == SubDtoType.NEW_CLASS) "${attrModel.classPackage}.$dtoClassName" else attrModel.existingClassFqn
        model.dtoNestedClassName = if (dtoType == SubDtoType.NEW_NESTED_CLASS) dtoClassName else null
        for (childIdx in 0 until attrNode.childCount) {
          (attrNode.getChildAt(childIdx) as? CheckedTreeNode)?.let { collectDTOAttributes(it, model) }
        }
        attributesOwner.attributes.add(model)
      }
    } else {
      // A leaf whose parent is flattened is marked FLAT.
      if (parentAttrModel?.subClassType == SubDtoType.FLAT) {
        model.subDtoType = SubDtoType.FLAT
      }
      attributesOwner.attributes.add(model)
    }
  }

  // A flat collection attribute with more than one checked child is turned into a nested class
  private fun getProcessedDtoType(attrNode: CheckedTreeNode, attrModel: AttributeNodeModel): SubDtoType? {
    val subDtoType = attrModel.subClassType
    // Only direct children are counted: a flat List attribute with two checked children becomes
    // NEW_NESTED_CLASS, while one with a single checked child stays FLAT.
    if (subDtoType == SubDtoType.FLAT && attrModel.entityAttribute.collectionType != null) {
      val countCheckedNodes = (0 until attrNode.childCount)
        .count {
          (attrNode.getChildAt(it) as? CheckedTreeNode)?.isChecked == true
        }
      return if (countCheckedNodes <= 1) {
        subDtoType
      } else {
        SubDtoType.NEW_NESTED_CLASS
      }
    }
    return subDtoType
  }

  private fun collectFlatAttributes(attrNode: CheckedTreeNode, attributesOwner: AttributesOwner, parentAttrOwnerName: String?) {
    val attrModel = attrNode.userObject as? AttributeNodeModel ?: return
    for (childIdx in 0 until attrNode.childCount) {
      val childNode = (attrNode.getChildAt(childIdx) as? CheckedTreeNode) ?: continue
      val ownerAttrCollType = attrModel.entityAttribute.collectionType
      val childAttrNodeModel = childNode.userObject as? AttributeNodeModel
      var isPluralFormAttr = false
      // For a collection owner, each child is replaced by a copy that carries the owner's
      // collection type and a pluralized name.
      if (ownerAttrCollType != null && childAttrNodeModel != null) {
        val copyEntityAttr = EntityAttributeModel(childAttrNodeModel.entityAttribute)
        copyEntityAttr.collectionType = ownerAttrCollType
        val model = AttributeNodeModel(copyEntityAttr)
        model.name = childAttrNodeModel.name?.let { StringUtil.pluralize(it) }
        model.constraints = childAttrNodeModel.constraints
        isPluralFormAttr = true;
        // The tree node itself is changed, so later rendering and later collection see the copy.
        childNode.userObject = model;
      }
      // The owner "items" is unpluralized to "item"; with parent prefix "order" this gives
      // "orderItem", and the child "name", pluralized to "names", ends up as "orderItemNames".
      var attrOwnerName = attrModel.name;
      if (isPluralFormAttr && attrOwnerName != null) {
        attrOwnerName = StringUtil.unpluralize(attrOwnerName) ?: attrOwnerName
      }
      if (!parentAttrOwnerName.isNullOrBlank()) {
        attrOwnerName = parentAttrOwnerName + attrOwnerName?.let { StringUtil.capitalize(it) }
      }
      collectDTOAttributes(childNode, attributesOwner, attrOwnerName)
    }
  }
}
