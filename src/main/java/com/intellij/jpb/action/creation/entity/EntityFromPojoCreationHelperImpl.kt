/*
 * Turns a tree of selected POJO and DTO attributes into in-memory entity models, along with DTO
 * attribute models that mirror them. getEntityModels resets the shared state and calls create for
 * the root class. create builds one EntityModel and adds its id attributes first. It then walks
 * the other selected nodes, calling itself again for related new classes and grouping DTO child
 * nodes into their own models. Every model produced lands in entityModels, which
 * getAttributeDatatype also searches to reuse related models. Inverse attributes on existing
 * classes are written at once or kept in a map until createInverseAttributes runs, so
 * getEntityModels must run before that method.
 */
package com.intellij.jpb.action.creation.entity

import com.intellij.jpa.jpb.model.action.creation.DtoAttributeModel
import com.intellij.jpa.jpb.model.action.creation.SubDtoType
import com.intellij.jpa.jpb.model.action.creation.entity.EntityCreator
import com.intellij.jpa.jpb.model.backend.ed.EntityDesignHelper
import com.intellij.jpa.jpb.model.backend.ed.EntityWriter
import com.intellij.jpa.jpb.model.core.util.nonBlocking
import com.intellij.jpa.jpb.model.model.Datatype
import com.intellij.jpa.jpb.model.model.Datatypes
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.model.EntityAttributeCacheProvider
import com.intellij.jpa.jpb.model.model.EntityAttributeModel
import com.intellij.jpa.jpb.model.model.EntityModel
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpa.jpb.model.util.fqnWithoutGenerics
import com.intellij.jpa.jpb.model.util.getPackage
import com.intellij.jpa.jpb.model.util.isCollectionType
import com.intellij.jpa.jpb.model.util.isEntityType
import com.intellij.jpb.action.creation.projection.DtoTreeModel
import com.intellij.jpb.action.creation.projection.FromPojoAttributePanel
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiMember
import com.intellij.ui.CheckedTreeNode

class EntityFromPojoCreationHelperImpl(val project: Project) : EntityFromPojoCreationHelper() {

  /**
   * Holds every model built in one getEntityModels pass: root, related new classes, DTO groups and
   * composite-key classes. getAttributeDatatype searches it by fqn.
   */
  private lateinit var entityModels: MutableList<EntityModel>

  /**
   * Gets one entry per DTO node that has selected children, filled by addAttributesFromDtoNode.
   */
  override lateinit var entityFromPojoModels: MutableList<EntityFromPojoModel>
    private set

  /**
   * Holds inverse attributes whose type is not an EntityPsi, keyed to the existing entity that
   * must receive them; createInverseAttributes writes them later.
   */
  private lateinit var inverseAttributeInExistingEntityMap: MutableMap<EntityAttribute, Entity>

  /**
   * Holds the DTO attribute models of the root class only; nested ones hang off their parent
   * model's attributes.
   */
  override var dtoModelAttributes: MutableList<DtoAttributeModel> = mutableListOf()
    private set

  /**
   * Takes the first name the provider suggests; with no suggestion, class "Order" yields
   * "OrderEntity".
   */
  override fun getPossibleEntityName(className: String): String {
    val entityPostfix = "Entity"
    val possibleEntityNames =
      NamePatternDtoSearcher.getEntityPossibleNamesFromDtoNameProvider(project).getPossibleEntityNamesForDtoName(className)
    val possibleEntityName = possibleEntityNames.firstOrNull()

    return possibleEntityName ?: className + entityPostfix
  }

  /**
   * Builds the entity for one class and returns its DTO attribute models. It calls itself through
   * addAttributes for related new classes, so nested entities are added to entityModels before
   * their owner.
   */
  fun create(
    rootNode: CheckedTreeNode,
    className: String,
    packageName: String,
    parent: Entity?,
    inverseAttribute: EntityAttribute? = null
  ): MutableList<DtoAttributeModel> {
    val dtoAttributes = mutableListOf<DtoAttributeModel>()
    // executeSynchronously blocks here until the non-blocking model creation finishes.
    val entityModel = nonBlocking { EntityCreator.createEntityModel(project, createEntityInfo(className, packageName, parent)) }.executeSynchronously()
    val entityDesignHelper = EntityDesignHelper.getInstance(project)
    entityModel.table = entityDesignHelper.generateTableName(className)

    // Ids are handled before the other nodes so that the id or composite key comes first among the
    // attributes.
    val selectedIdNodes = EntityFromPojoAttributesTree.getSelectedIdNodes(rootNode).mapNotNull { it.userObject as? PojoAttributeNodeModel }
    createIdAttribute(selectedIdNodes, entityModel, packageName, dtoAttributes)
    // Nodes whose user object is neither type are skipped silently.
    for (attrNode in EntityFromPojoAttributesTree.getOtherSelectedNodes(rootNode)) {
      when (val nodeModel = attrNode.userObject) {
        is PojoAttributeNodeModel -> addAttributes(attrNode, nodeModel, entityModel, dtoAttributes)
        is DtoTreeModel -> addAttributesFromDtoNode(attrNode, nodeModel, dtoAttributes)
      }
    }
    // The inverse attribute supplied by the owning side is appended unchanged to this new entity.
    if (inverseAttribute != null) {
      entityModel.attributes += inverseAttribute
    }

    val attributes = entityModel.attributes
    // An entity with no attributes is left out of entityModels, but its DTO attributes are still
    // returned.
    if (attributes.isNotEmpty()) {
      entityModels.add(entityModel)
    }

    return dtoAttributes
  }

  /**
   * Adds one POJO node to entityModel as an attribute and appends its DTO model, with nested DTO
   * attributes for a new related class.
   */
  private fun addAttributes(
    attrNode: CheckedTreeNode,
    nodeModel: PojoAttributeNodeModel,
    entityModel: EntityModel,
    dtoAttributes: MutableList<DtoAttributeModel>,
  ) {
    var subAttributes = emptyList<DtoAttributeModel>()
    // The related class is built first so getAttributeDatatype can find its model by fqn; if it
    // ends up empty, a fresh bare EntityModel is used as the type instead.
    if (nodeModel.psiField != null
      && isEntityType(nodeModel.psiField)
      && nodeModel.attributeType == EntityFromPojoAttributeType.NEW_CLASS) {
      val relatedClassName = nodeModel.className
      val relatedClassPackage = nodeModel.classPackage
      // Without a name or package, the node contributes nothing, not even a plain attribute.
      if (relatedClassName == null || relatedClassPackage == null) {
        return
      }
      val relatedClassParent = nodeModel.parent
      subAttributes = create(
        attrNode, relatedClassName, relatedClassPackage, relatedClassParent,
        nodeModel.inverseAttribute
      )
    }

    // For a relation to an existing class, a copy of the inverse attribute is pointed back at the
    // entity being built.
    if (nodeModel.attributeType == EntityFromPojoAttributeType.EXISTING_CLASS && nodeModel.existingClass != null && nodeModel.inverseAttribute != null) {
      val attr = EntityAttributeModel(nodeModel.inverseAttribute)
      attr.type = entityModel
      // An EntityPsi type is written to the existing class immediately; any other type is deferred
      // to createInverseAttributes.
      if (attr.type is EntityPsi) {
        createAttributeInExistingClass(nodeModel.existingClass!!, attr)
      }
      else {
        inverseAttributeInExistingEntityMap[attr] = nodeModel.existingClass!!
      }
    }

    val attribute = createAttribute(nodeModel, entityModel)
    val model = DtoAttributeModel(attribute)
    model.name = nodeModel.entityAttribute.name
    model.unFlatName = attribute.name
    model.attributes += subAttributes
    // A new id node still gets an entity attribute but no DTO attribute.
    if (!nodeModel.isNewId) {
      dtoAttributes += model
    }
  }

  /**
   * Returns null when the entity has no PSI class. The write runs inside a write command, with -1
   * passed as the insert position.
   */
  private fun createAttributeInExistingClass(entity: Entity, attribute: EntityAttribute): PsiElement? {
    val psiClass = entity.psiClass ?: return null
    val entityWriter = EntityWriter.getInstance(psiClass)

    var psiElement: PsiElement? = null

    WriteCommandAction.writeCommandAction(project).run<RuntimeException> {
      psiElement = entityWriter.addAttribute(entity, psiClass, attribute, -1)
    }
    return psiElement
  }

  /**
   * Writes every deferred inverse attribute and drops the null results. It relies on the map
   * filled by a previous getEntityModels call.
   */
  override fun createInverseAttributes(): List<PsiElement> {
    return inverseAttributeInExistingEntityMap.mapNotNull { createAttributeInExistingClass(it.value, it.key) }
  }

  /**
   * Collects a DTO node's selected POJO children into a separate EntityModel named after the DTO
   * class, and records them as an EntityFromPojoModel.
   */
  private fun addAttributesFromDtoNode(
    attrNode: CheckedTreeNode,
    nodeModel: DtoTreeModel,
    dtoAttributes: MutableList<DtoAttributeModel>,
  ) {
    val attributes = EntityFromPojoAttributesTree.getOtherSelectedNodes(attrNode)
    // With no selected children, no model is created for this DTO node.
    if (attributes.isEmpty()) return
    val firstOwnIndex = dtoAttributes.size

    // A null dtoClass leaves both the name and the package null.
    val fromDtoModel = EntityModel(nodeModel.dtoClass?.name, nodeModel.dtoClass?.let { getPackage(it) })
    for (childNode in attributes) {
      // Only POJO children are handled; nested DTO nodes under this node are not descended into.
      val childNodeModel = childNode.userObject as? PojoAttributeNodeModel ?: continue
      addAttributes(childNode, childNodeModel, fromDtoModel, dtoAttributes)
    }
    // Unlike create, this model is added even if every child was skipped.
    entityModels.add(fromDtoModel)
    val fromPojoModel = EntityFromPojoModel(fromDtoModel)
    // This takes only the entries added to dtoAttributes for this node's children.
    // They are then removed from the list, so the next sibling starts from nothing.
    val ownAttributes = dtoAttributes.subList(firstOwnIndex, dtoAttributes.size)
    fromPojoModel.attributes += ownAttributes
    entityFromPojoModels.add(fromPojoModel)
    ownAttributes.clear()
  }

  /**
   * Every entity created this way is of type PERSISTENT.
   */
  private fun createEntityInfo(className: String, packageName: String, parent: Entity?): EntityCreator.EntityInfo {
    return object : EntityCreator.EntityInfo {
      override fun getClassName(): String = className
      override fun getPackageName(): String = packageName
      override fun getParentEntity(): Entity? = parent
      override fun getEntityType(): Entity.EntityType = Entity.EntityType.PERSISTENT
    }
  }

  /**
   * Zero id nodes add nothing, one becomes a plain id attribute, and two or more become an
   * embedded composite key.
   */
  private fun createIdAttribute(
    idAttributes: List<PojoAttributeNodeModel>,
    entityModel: EntityModel,
    packageName: String,
    dtoAttributes: MutableList<DtoAttributeModel>,
  ): EntityAttributeModel? {
    return when (idAttributes.size) {
      0 -> null
      1 -> {
        val nodeModel = idAttributes.first()
        val createdAttribute = createAttribute(nodeModel, entityModel, isId = true)
        val model = DtoAttributeModel(createdAttribute)
        model.name = nodeModel.entityAttribute.name
        model.unFlatName = createdAttribute.name
        dtoAttributes += model
        createdAttribute
      }
      else -> {
        // several id fields are combined into an embeddable composite key
        val attributeModelPair = createEmbeddedIdAttribute(idAttributes, entityModel, packageName, dtoAttributes)
        // The key class goes into entityModels before its owner, which create adds only at the
        // end.
        entityModels.add(attributeModelPair.first)
        attributeModelPair.second
      }
    }
  }

  /**
   * Creates the attribute, sets its flags, datatype, mapping and collection type, and then adds it
   * to entityModel.
   */
  private fun createAttribute(
    attributeModel: PojoAttributeNodeModel,
    entityModel: EntityModel,
    isId: Boolean = false,
    isEmbeddedIdAttr: Boolean = false,
  ): EntityAttributeModel {
    val field = attributeModel.psiField
    // When the node has no panel yet, one is initialized for the owning entity's class and
    // package.
    val propertiesPanel = attributeModel.propertiesPanel
                          ?: FromPojoAttributePanel.initAttributePropertiesPanel(attributeModel, project, entityModel.className, entityModel.packageName)

    // The panel's attribute serves as a template only for new ids and class relations; every other
    // node starts from a blank attribute.
    val attribute = if (
      (attributeModel.isNewId
       || attributeModel.attributeType in listOf(EntityFromPojoAttributeType.NEW_CLASS, EntityFromPojoAttributeType.EXISTING_CLASS))
      && propertiesPanel != null) {
      EntityAttributeModel(propertiesPanel.attribute)
    } else EntityAttributeModel()
    // These flags are set after the copy, so they override the panel's values; mandatory always
    // matches id.
    attribute.persistent = true
    attribute.id = isId
    attribute.mandatory = isId
    attribute.name = attributeModel.name
    attribute.type = getAttributeDatatype(attributeModel)
    // A null type means a plain column with a generated name, and a relation keeps the panel's
    // mapping. The only remaining type, TRANSIENT, is marked transient.
    when (attributeModel.attributeType) {
      null -> {
        attribute.mappingType = EntityAttribute.MappingType.DATATYPE
        attribute.columnPhysical = EntityDesignHelper.getInstance(project).generateAttributeColumnName(attribute)
      }
      EntityFromPojoAttributeType.NEW_CLASS, EntityFromPojoAttributeType.EXISTING_CLASS -> {
      }
      else -> {
        attribute.transient = true
      }
    }

    // The raw type name is looked up without generics, so java.util.List<String> becomes
    // java.util.List. This only happens when the panel set no collection type.
    if (field != null && isCollectionType(field)
        && attributeModel.attributeType != EntityFromPojoAttributeType.TRANSIENT
        && attribute.collectionType == null) {
      val type = field.type
      attribute.collectionType = Datatypes.CollectionDatatype.getByFqn(fqnWithoutGenerics(type.canonicalText))
    }

    val entityAttributes = entityModel.attributes
    // An id goes to index 0 so it stays ahead of ordinary attributes. Composite-key parts are
    // appended to their key class in selection order.
    if (isId && entityAttributes.isNotEmpty()) {
      entityAttributes.add(0, attribute)
    } else {
      entityAttributes += attribute
    }

    return attribute
  }

  /**
   * A new id takes its type from the node's panel, which gives null when that panel is absent.
   */
  private fun getAttributeDatatype(
    attributeModel: PojoAttributeNodeModel,
  ): Datatype? {
    val pojoAttributeType = attributeModel.attributeType
    val field = attributeModel.psiField
    if (attributeModel.isNewId) {
      return attributeModel.propertiesPanel?.attribute?.type
    }
    return when (pojoAttributeType) {
      // Plain and transient fields get a datatype resolved from the PSI field.
      null, EntityFromPojoAttributeType.TRANSIENT -> EntityAttributeCacheProvider.getInstance(project).getDatatype(field as PsiMember?, true)
      EntityFromPojoAttributeType.NEW_CLASS -> {
        // A model already built is reused by fqn: package "com.a" and class "Order" match
        // "com.a.Order".
        entityModels.firstOrNull { it.fqn == attributeModel.classPackage + "." + attributeModel.className }
        ?: EntityModel(attributeModel.className, attributeModel.classPackage)
      }
      EntityFromPojoAttributeType.EXISTING_CLASS -> {
        attributeModel.existingClass
      }
    }
  }

  /**
   * Builds the embeddable key class and the embedded "id" attribute on the entity; entity "Order"
   * gives key class "OrderId".
   */
  private fun createEmbeddedIdAttribute(
    idAttributeModels: List<PojoAttributeNodeModel>,
    entityModel: EntityModel,
    packageName: String,
    dtoAttributes: MutableList<DtoAttributeModel>,
  ): Pair<EntityModel, EntityAttributeModel> {
    val embdCompKeyEntity = EntityModel()
    embdCompKeyEntity.className = entityModel.className + "Id"
    embdCompKeyEntity.embeddable = true
    embdCompKeyEntity.packageName = packageName
    embdCompKeyEntity.persistentEntity = false
    val idAttr = EntityAttributeModel("id", embdCompKeyEntity, EntityAttribute.MappingType.EMBEDDED,
                                      "", null)
    idAttr.id = true
    idAttr.mandatory = true
    idAttr.persistent = true
    entityModel.attributes += idAttr
    for (nodeModel in idAttributeModels) {
      val createdAttribute = createAttribute(nodeModel, embdCompKeyEntity, isEmbeddedIdAttr = true)
      val model = DtoAttributeModel(createdAttribute)
      model.name = nodeModel.entityAttribute.name
      // For a part "orderNo", this gives unFlatName "id.orderNo", marked FLAT with the key class
      // fqn as an inner entity.
      model.unFlatName = idAttr.name + "." + createdAttribute.name
      model.innerEntitiesFqn += embdCompKeyEntity.fqn
      model.subDtoType = SubDtoType.FLAT
      dtoAttributes += model
    }
    // equals and hashCode are added to the key class after all its parts exist.
    EntityDesignHelper.addEqualsAndHasCodeMethods(embdCompKeyEntity)
    return Pair(embdCompKeyEntity, idAttr)
  }

  /**
   * Resets all state before building, so each call starts fresh. It returns the same list that
   * createInverseAttributes and the other overrides later rely on.
   */
  override fun getEntityModels(rootNode: CheckedTreeNode, className: String, packageName: String, parent: Entity?): MutableList<EntityModel> {
    entityModels = mutableListOf()
    dtoModelAttributes = mutableListOf()
    entityFromPojoModels = mutableListOf()
    inverseAttributeInExistingEntityMap = mutableMapOf<EntityAttribute, Entity>()
    dtoModelAttributes.addAll(create(rootNode, className, packageName, parent))
    return entityModels
  }
}
