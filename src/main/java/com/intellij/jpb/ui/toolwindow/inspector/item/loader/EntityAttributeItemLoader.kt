/*
 * Builds the Inspector's property table for an entity attribute as groups of rows, choosing the
 * groups from the attribute's flags and the project's setup. getItems adds the groups in a fixed
 * order, with columnGroup or associationGroup supplying the mapping group. The companion builds
 * one constraint row per annotation the project offers: each constraint comes from newConstraint
 * and is filled from any constraint the attribute declares.
 */
package com.intellij.jpb.ui.toolwindow.inspector.item.loader

import com.intellij.jpa.jpb.model.backend.ed.annotation.AnnotationHelper
import com.intellij.jpa.jpb.model.backend.ed.indexing.LombokService
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.model.EntityAttributePsi
import com.intellij.jpa.jpb.model.model.constraint.Constraint
import com.intellij.jpa.jpb.model.model.constraint.DigitsConstraint
import com.intellij.jpa.jpb.model.model.constraint.IgnoreNonDigitConstraint
import com.intellij.jpa.jpb.model.model.constraint.MinMaxConstraint
import com.intellij.jpa.jpb.model.model.constraint.RegexpConstraint
import com.intellij.jpa.jpb.model.model.constraint.SizeConstraint
import com.intellij.jpa.jpb.model.model.constraint.hibernate.CurrencyConstraint
import com.intellij.jpa.jpb.model.model.constraint.hibernate.DurationMinMaxConstraint
import com.intellij.jpa.jpb.model.model.constraint.hibernate.LuhnCheckConstraint
import com.intellij.jpa.jpb.model.model.constraint.hibernate.RangeConstraint
import com.intellij.jpa.jpb.model.model.constraint.hibernate.UrlConstraint
import com.intellij.jpa.jpb.model.ui.ptable.PTableGroupImpl
import com.intellij.jpa.jpb.model.ui.ptable.PTableItem
import com.intellij.jpa.jpb.model.util.JpaUtils
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.ui.toolwindow.inspector.prop.attr.*
import com.intellij.jpb.ui.toolwindow.inspector.prop.attr.AttributeItem.EntityAttributeInspectorModel
import com.intellij.jpb.ui.toolwindow.inspector.prop.attr.constraint.*
import com.intellij.openapi.project.Project
import kotlin.reflect.KClass

/**
 * The property rows of an entity attribute: basic, column (or association), generation of ids,
 * Bean Validation constraints, Lombok and Envers.
 */
class EntityAttributeItemLoader : InspectorItemLoader<EntityAttributeInspectorModel>() {

  override val modelClass: KClass<EntityAttributeInspectorModel>
    get() = EntityAttributeInspectorModel::class

  override fun getItems(model: EntityAttributeInspectorModel): List<PTableItem<*>> {
    val attribute = model.attr()
    val project = attribute.psiClass.project
    val items = mutableListOf<PTableItem<*>>()

    val basicGroup = PTableGroupImpl(JpaBuddyBundle.message("PTableGroup.basic"))
    basicGroup.addChild(NameAttributeItem(project, attribute))
    basicGroup.addChild(TypeAttributeItem(project, attribute))
    // An id attribute gets no transient row.
    if (!attribute.isId) basicGroup.addChild(TransientAttributeItem(project, attribute))
    addGroupIfNotEmpty(basicGroup, items)
    // A transient attribute gets only the basic group.
    if (attribute.isTransient) return items

    val cardinality = attribute.cardinality
    // The checks run in order, so an attribute with a cardinality gets the association group even
    // if it is also flagged as an element collection or embedded.
    if (cardinality != null) {
      items.add(associationGroup(project, attribute, cardinality))
    } else if (attribute.isElementCollection) {
      val collectionGroup = PTableGroupImpl(JpaBuddyBundle.message("PTableGroup.association"))
      collectionGroup.addChild(ElementCollectionAttributeItem(project, attribute))
      collectionGroup.addChild(CollectionTableAttributeItem(project, attribute))
      collectionGroup.addChild(CollectionTableJoinColumnAttributeItem(project, attribute))
      collectionGroup.addChild(FetchTypeAttributeItem(project, attribute))
      items.add(collectionGroup)
    } else if (!attribute.isEmbedded) {
      items.add(columnGroup(project, attribute))
    } else {
      // an embedded attribute maps the embeddable's attributes to its own columns
      val columnGroup = PTableGroupImpl(JpaBuddyBundle.message("PTableGroup.column"))
      columnGroup.addChild(AttributeOverridesItem(project, attribute))
      items.add(columnGroup)
    }

    // The generation group exists only for ids and follows the mapping group. For an IDENTITY
    // strategy it holds just the strategy row.
    if (attribute.isId) {
      val generationGroup = PTableGroupImpl(JpaBuddyBundle.message("PTableGroup.generation"))
      generationGroup.addChild(GeneratedStrategyAttributeItem(project, attribute))
      // the generator's rows only where a sequence or table generator makes the values
      if (attribute.generatedStrategy == EntityAttribute.GeneratedStrategy.SEQUENCE || attribute.generatedStrategy == EntityAttribute.GeneratedStrategy.TABLE) {
        generationGroup.addChild(GeneratorNameAttributeItem(project, attribute))
        generationGroup.addChild(SequenceOrTableAttributeItem(project, attribute))
        generationGroup.addChild(AllocationSizeAttributeItem(project, attribute))
        generationGroup.addChild(InitialValueAttributeItem(project, attribute))
      }
      items.add(generationGroup)
    }

    val constraintsGroup = PTableGroupImpl(JpaBuddyBundle.message("PTableGroup.constraints"))
    // Only annotations the project has are offered, whether or not this attribute uses them.
    getConstraints(AnnotationHelper.getAttrAnnotations(project), attribute).forEach { constraintsGroup.addChild(it) }
    addGroupIfNotEmpty(constraintsGroup, items)

    // The Lombok and Envers groups depend on the project, not on the attribute, so every
    // non-transient attribute in such a project gets them.
    if (LombokService.getInstance(project).isLombokProject()) {
      val lombokGroup = PTableGroupImpl(JpaBuddyBundle.message("PTableGroup.lombok"))
      lombokGroup.addChild(LombokGetterAttributeItem(project, attribute))
      lombokGroup.addChild(LombokSetterAttributeItem(project, attribute))
      lombokGroup.addChild(LombokToStingIncludeAttributeItem(project, attribute))
      items.add(lombokGroup)
    }
    if (JpaUtils.isHibernateEnversProject(project)) {
      val enversGroup = PTableGroupImpl(JpaBuddyBundle.message("PTableGroup.hibernate.envers"))
      enversGroup.addChild(AuditedAttributeItem(project, attribute))
      items.add(enversGroup)
    }
    return items
  }

  /** Column rows of a basic attribute; length, precision and scale only where the type has them. */
  private fun columnGroup(project: Project, attribute: EntityAttributePsi): PTableGroupImpl {
    val group = PTableGroupImpl(JpaBuddyBundle.message("PTableGroup.column"))
    group.addChild(ColumnAttributeItem(project, attribute))
    // An id attribute gets no mandatory row here and no converter row below.
    if (!attribute.isId) group.addChild(MandatoryAttributeItem(project, attribute))
    group.addChild(UniqueAttributeItem(project, attribute))
    group.addChild(InsertableAttributeItem(project, attribute))
    group.addChild(UpdatableAttributeItem(project, attribute))
    group.addChild(ColumnDefinitionAttributeItem(project, attribute))
    // Chosen by the type's qualified name. A String gets length and LOB rows, a BigDecimal gets
    // precision and scale rows, and a byte[] gets only a LOB row. A null type, or any other type,
    // adds nothing here.
    when (attribute.type?.fqn) {
      "java.lang.String" -> {
        group.addChild(LengthAttributeItem(project, attribute))
        group.addChild(LobAttributeItem(project, attribute))
      }
      "java.math.BigDecimal", "java.math.BigInteger" -> {
        group.addChild(PrecisionAttributeItem(project, attribute))
        group.addChild(ScaleAttributeItem(project, attribute))
      }
      "java.util.Date", "java.util.Calendar" -> group.addChild(TemporalTypeAttributeItem(project, attribute))
      "byte[]", "java.lang.Byte[]", "char[]", "java.lang.Character[]" -> group.addChild(LobAttributeItem(project, attribute))
    }
    // The enum row depends on the attribute's enum flag, not on the qualified name, so it can
    // follow any of the branches above.
    if (attribute.isEnum) group.addChild(EnumTypeAttributeItem(project, attribute))
    if (!attribute.isId) group.addChild(ConverterAttributeItem(project, attribute))
    return group
  }

  /** Rows of a to-one or to-many association; the owning side of a many-to-many has its join table. */
  private fun associationGroup(project: Project, attribute: EntityAttributePsi, cardinality: EntityAttribute.Cardinality): PTableGroupImpl {
    val group = PTableGroupImpl(JpaBuddyBundle.message("PTableGroup.association"))
    group.addChild(CardinalityAttributeItem(project, attribute))
    group.addChild(TargetEntityItem(project, attribute))
    group.addChild(FetchTypeAttributeItem(project, attribute))
    group.addChild(FetchModeAttributeItem(project, attribute))
    group.addChild(CascadeAttributeItem(project, attribute))
    // ONE_TO_MANY gets owner, mappedBy, orphan removal, collection type and order-by rows.
    // MANY_TO_ONE gets none of these. MANY_TO_MANY gets all of them except orphan removal.
    if (cardinality != EntityAttribute.Cardinality.MANY_TO_ONE) {
      group.addChild(OwnerAttributeItem(project, attribute))
      group.addChild(MappedByAttributeItem(project, attribute))
    }
    if (cardinality != EntityAttribute.Cardinality.MANY_TO_ONE && cardinality != EntityAttribute.Cardinality.MANY_TO_MANY) {
      group.addChild(OrphanRemovalAttributeItem(project, attribute))
    }
    if (cardinality.isMany) {
      group.addChild(CollectionTypeAttributeItem(project, attribute))
      group.addChild(OrderByAttributeItem(project, attribute))
    }
    // The owning side of a to-one association gets the column and mandatory rows. An owning
    // one-to-many gets no rows from this block.
    if (attribute.isOwner) {
      if (cardinality == EntityAttribute.Cardinality.MANY_TO_MANY) {
        group.addChild(JoinTableNameAttributeItem(project, attribute))
        group.addChild(JoinTableJoinColumnNameAttributeItem(project, attribute))
        group.addChild(JoinTableInverseJoinColumnNameAttributeItem(project, attribute))
      } else if (!cardinality.isMany) {
        group.addChild(ColumnAttributeItem(project, attribute))
        group.addChild(MandatoryAttributeItem(project, attribute))
      }
    }
    return group
  }

  companion object {
    /**
     * One group row per Bean Validation (and Hibernate Validator) constraint whose annotation the
     * project has ([attrAnnotations]: simple name to qualified name); each is checked when the
     * attribute carries it, and its rows edit the constraint's parameters.
     */
    @JvmStatic
    fun getConstraints(attrAnnotations: Map<String, String>, attribute: EntityAttributePsi): List<ConstraintItem> {
      // There is one candidate per key of attrAnnotations, in the map's key order. Entries for
      // which createConstraint returns null are dropped by mapNotNull.
      val project = attribute.psiClass.project
      return attrAnnotations.keys.mapNotNull { name ->
        val declared = attribute.constraints.find { it.name == name }
        // A constraint of the kind matching the annotation name is always built fresh. When the
        // attribute declares that constraint, the declared one is passed to copyFrom; otherwise
        // the new constraint keeps its defaults.
        val constraint = declared?.let { newConstraint(name).apply { copyFrom(it) } } ?: newConstraint(name)
        createConstraint(constraint, attribute) {
          // The first matching branch adds the parameter rows. A plain Constraint, such as the one
          // newConstraint gives for an unlisted name, matches no branch and gets only its group
          // row.
          when (constraint) {
            is MinMaxConstraint -> +ConstraintMinMaxItem(project, attribute, constraint)
            is SizeConstraint -> {
              +ConstraintMinItem(project, attribute, constraint)
              +ConstraintMaxItem(project, attribute, constraint)
            }
            is DigitsConstraint -> {
              +ConstraintIntegerItem(project, attribute, constraint)
              +ConstraintFractionItem(project, attribute, constraint)
            }
            is RegexpConstraint -> +ConstraintRegexpItem(project, attribute, constraint)
            is RangeConstraint -> {
              +ConstraintMinLongItem(project, attribute, constraint)
              +ConstraintMaxLongItem(project, attribute, constraint)
            }
            is UrlConstraint -> {
              +ConstraintProtocolItem(project, attribute, constraint)
              +ConstraintHostItem(project, attribute, constraint)
              +ConstraintPortItem(project, attribute, constraint)
            }
            is LuhnCheckConstraint -> {
              +StartIndexItem(project, attribute, constraint)
              +EndIndexItem(project, attribute, constraint)
              +ConstraintCheckDigitIndexItem(project, attribute, constraint)
              +LuhnConstraintIgnoreNonDigitCharactersItem(project, attribute, constraint)
            }
            is IgnoreNonDigitConstraint -> +ConstraintIgnoreNonDigitCharactersItem(project, attribute, constraint)
            is CurrencyConstraint -> +ConstraintCurrencyItem(project, attribute, constraint)
            is DurationMinMaxConstraint -> {
              +DaysDurationItem(project, attribute, constraint)
              +HoursDurationItem(project, attribute, constraint)
              +MinutesDurationItem(project, attribute, constraint)
              +SecondsDurationItem(project, attribute, constraint)
              +MillisDurationItem(project, attribute, constraint)
              +NanosDurationItem(project, attribute, constraint)
              +ConstraintInclusiveItem(project, attribute, constraint)
            }
          }
        }
      }
    }

    /** A constraint of the kind the annotation of that name has (as the constraint reader builds them). */
    private fun newConstraint(name: String): Constraint = when (name) {
      "Min", "Max" -> MinMaxConstraint(name)
      "Size", "Length" -> SizeConstraint(name)
      "Digits" -> DigitsConstraint(name)
      "Pattern", "Email" -> RegexpConstraint(name)
      "Range" -> RangeConstraint(name)
      "URL" -> UrlConstraint(name)
      "LuhnCheck" -> LuhnCheckConstraint(name)
      "EAN", "ISBN", "CreditCardNumber" -> IgnoreNonDigitConstraint(name)
      "Currency" -> CurrencyConstraint(name)
      "DurationMin", "DurationMax" -> DurationMinMaxConstraint(name)
      else -> Constraint(name)
    }
  }
}
