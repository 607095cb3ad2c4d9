/*
 * Offers completion items inside a DTO class that name attributes of the entity this DTO is linked
 * to, leaving out names the DTO already has as fields. addCompletions checks the project and the
 * caret position, picks the PSI element the typed identifier should replace, and passes it with
 * the entity and DTO classes to addAttributesToDtoVariants, which builds one lookup element per
 * matching attribute. Choosing an item runs its handleInsert later on the UI thread. That builds a
 * DTO model, through a dialog for entity-typed attributes. Then, in one write command, it
 * generates the field, removes the typed text and adds missing mappings to the entity-to-DTO
 * MapStruct mappers.
 */
package com.intellij.jpb.completion

import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionProvider
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.completion.InsertionContext
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.codeInsight.lookup.LookupElementPresentation
import com.intellij.jpa.jpb.model.action.creation.DtoAttributeModel
import com.intellij.jpa.jpb.model.action.creation.DtoCreator
import com.intellij.jpa.jpb.model.core.util.Fqn
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityAttribute
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.jpa.jpb.model.util.JpaUtils
import com.intellij.jpa.jpb.model.util.module
import com.intellij.jpb.JpbIcons
import com.intellij.jpb.action.creation.entity.EntityDtoModel
import com.intellij.jpb.action.creation.entity.EntityDtoService
import com.intellij.jpb.action.creation.mapping.MapperCreator
import com.intellij.jpb.action.creation.mapping.mapstruct.MapStructUtil
import com.intellij.jpb.action.creation.projection.AddAttributesToDtoDialog
import com.intellij.jpb.action.creation.projection.AddToDtoModel
import com.intellij.jpb.config.IocStateComponentProvider
import com.intellij.jpb.pojo.EntityPojoBean
import com.intellij.jpb.ui.toolwindow.structure.node2.JpaSectionUtils
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiField
import com.intellij.psi.PsiParserFacade
import com.intellij.psi.util.getEndOffset
import com.intellij.psi.util.getStartOffset
import com.intellij.refactoring.extractMethod.newImpl.ExtractMethodHelper
import com.intellij.util.ProcessingContext
import org.jetbrains.uast.UClass
import org.jetbrains.uast.UIdentifier
import org.jetbrains.uast.UMethod
import org.jetbrains.uast.UastUtils
import org.jetbrains.uast.toUElement

class FieldCompletionProvider : CompletionProvider<CompletionParameters>() {

  override fun addCompletions(
    parameters: CompletionParameters,
    context: ProcessingContext,
    result: CompletionResultSet,
  ) {
    val project = parameters.position.project
    if (!JpaUtils.isJpaProject(project, parameters.position.module)) return
    // Completion stops silently when the original position has no UAST counterpart or no text;
    // that text is the prefix matched below.
    val position = parameters.originalPosition.toUElement() ?: return
    val text = parameters.originalPosition?.text ?: return
    if (IocStateComponentProvider.getIocState(project).isSmartCompletionNotAvailable()) return
    // Only identifiers are completed, and only when JpaSectionUtils.isLicensed() is true.
    if (position is UIdentifier && JpaSectionUtils.isLicensed()) {
      var elementToReplace = parameters.originalPosition ?: return
      // The search is strict and takes the nearest enclosing class, so in a nested class the
      // nested class is treated as the DTO.
      val dtoClass = UastUtils.getParentOfType(position, UClass::class.java, true)?.javaPsi ?: return
      val parentMethod = UastUtils.getParentOfType(position, UMethod::class.java, true)?.javaPsi
      if (parentMethod == null) {
        // Climb up to the element placed directly inside the class
        while (true) {
          val parent = elementToReplace.parent
          // Climbing stops at the direct child of a class, such as the field being typed, or at
          // the top of the tree when no class parent exists.
          if (parent == null || parent is PsiClass) break
          elementToReplace = parent
        }
      } else {
        // Inside a constructor of a non-record class only the parameter list is accepted
        if (parentMethod.isConstructor && !dtoClass.isRecord) {
          val psiParameterList = parentMethod.parameterList
          psiParameterList.textRange ?: return
          // The caret offset must fall within the parameter list's range, ends included; otherwise
          // nothing is offered.
          if (psiParameterList.getStartOffset() > parameters.offset || psiParameterList.getEndOffset() < parameters.offset) return
        }
        // Inside a method, only the identifier's immediate parent is replaced instead of climbing
        // to the class member.
        elementToReplace = elementToReplace.parent
      }
      val entityDtoService = EntityDtoService.getInstance(project)

      // Without an entity linked to this DTO, no items are offered.
      val entityClass: PsiClass? = entityDtoService.findEntityByDtoClass(dtoClass)
      if (entityClass != null) {
        // toConstructor is true for any enclosing method, so record constructors and constructors
        // whose parameter list holds the caret take the same path.
        addAttributesToDtoVariants(text, entityClass, dtoClass, elementToReplace, parentMethod != null, result)
      }
    }
  }

  private fun addAttributesToDtoVariants(
    text: String,
    entityClass: PsiClass,
    dtoClass: PsiClass,
    elementToReplace: PsiElement,
    toConstructor: Boolean,
    result: CompletionResultSet,
  ) {
    // allFields also holds inherited fields, so attributes already declared in a superclass are
    // skipped too.
    val dtoFields = dtoClass.allFields
    for (attr: EntityAttribute in EntityPsi.getInstance(entityClass).allAttributes) {
      // An attribute with a null name throws here.
      val attrName = attr.name!!
      // Matching is a case-sensitive prefix check: "na" offers "name" but not "Name".
      if (!attrName.startsWith(text)) continue
      if (dtoFields.any { it.name == attrName }) continue
      val add = DtoAttributeModel(attr).also { it.name = attr.name }
      result.addElement(AddAttributeToDtoLookupElement(add, entityClass, dtoClass, elementToReplace, toConstructor))
    }
  }


  /**
   * Carries everything handleInsert needs, because the insert runs after completion has finished.
   */
  private class AddAttributeToDtoLookupElement(
    val attributeModel: DtoAttributeModel,
    val entityClass: PsiClass,
    val dtoClass: PsiClass,
    val elementToReplace: PsiElement,
    val toConstructor: Boolean,
  ) : LookupElement() {

    override fun getLookupString(): String = attributeModel.name

    override fun renderElement(presentation: LookupElementPresentation) {
      super.renderElement(presentation)
      presentation.itemText = attributeModel.name
      presentation.icon = JpbIcons.Persistence.StandardBasic

      presentation.setTailText(" from ${entityClass.name}", true)

      // When the attribute has a collection type, the collection is wrapped around the element
      // type; if that wrapping gives no name, the plain element type name is shown.
      val typeFqn = Fqn(attributeModel.attribute.type.className, attributeModel.attribute.type.packageName)
      val collectionType = attributeModel.attribute.collectionTypeFqn
      presentation.setTypeText(if (collectionType != null) Fqn.ofFullName(collectionType).wrap(typeFqn).getName(false) ?: typeFqn.getName(false) else typeFqn.getName(false))
    }

    /**
     * Handle adding attribute to the DTO class.
     * Method processes following cases:
     * 1. Attribute of a non-entity type - add to DTO class.
     * 2. Attribute of an entity type - add to DTO class with a dialog.
     *
     */
    override fun handleInsert(context: InsertionContext) {
      // The work is deferred to a later event on the UI thread, outside the insertion in progress,
      // so the dialog and the write command run after it.
      ApplicationManager.getApplication().invokeLater {
        val dtoModel = if (attributeModel.attribute.type is Entity) {
          val dialog = AddAttributesToDtoDialog(
            entityClass.project,
            dtoClass.containingFile.parent!!,
            EntityPojoBean(EntityPsi.getInstance(entityClass)),
            dtoClass,
            attributeModel.attribute.psiElement as? PsiField,
          )
          // If the dialog is cancelled, nothing changes; if it builds no model, nothing changes
          // either, and only the first model is used.
          if (!dialog.showAndGet()) return@invokeLater
          dialog.buildModel().firstOrNull() ?: return@invokeLater
        } else {
          AddToDtoModel(dtoClass).also {
            it.attributes += attributeModel
          }
        }

        // Without a DtoCreator for this class, nothing is inserted and the typed text stays.
        val dtoCreator = DtoCreator.getInstance(dtoClass) ?: return@invokeLater
        // Every change below is one command, so a single undo reverts the whole insertion.
        WriteCommandAction.runWriteCommandAction(dtoClass.project) {
          // This runs before any fields are generated.
          dtoCreator.createExternalObjects(dtoClass, dtoModel)

          if (toConstructor) {
            // Add to the constructor
            elementToReplace.delete()
            dtoCreator.generateFields(dtoClass, dtoModel, null)
          } else {
            // Add to a new line
            val addedElements = dtoCreator.generateFields(dtoClass, dtoModel, elementToReplace)
            elementToReplace.delete()
            // A newline is placed after the first generated element.
            addedElements.firstOrNull()?.let { anchor ->
              val newLine = PsiParserFacade.getInstance(dtoClass.project).createWhiteSpaceFromText("\n")
              ExtractMethodHelper.addSiblingAfter(anchor, newLine)
            }
          }

          // Both qualified names are asserted non-null, so a local or anonymous class throws here;
          // each mapper found gets the missing mappings for the new model.
          val entitiesMapping = MapStructUtil.getMappersFromEntityToDto(entityClass.qualifiedName!!, dtoClass.qualifiedName!!, dtoClass.project)
          for (mapping: EntityDtoModel in entitiesMapping) {
            mapping.method?.let { method -> MapperCreator.getInstance(method)?.addMissingMappings(dtoModel, method) }
          }
        }
      }
    }
  }
}
