/*
 * Offers a "mapTo" completion entry that opens a mapper dialog and creates mapping code from what
 * the user confirms. Insertion runs the default step, then defers the rest to a later UI event.
 * That deferred work checks the licence, builds a dialog model from the entity and the optional
 * DTO, shows the dialog and passes the confirmed model to the mapping service.
 */
package com.intellij.jpb.completion.bean.injection

import com.intellij.codeInsight.completion.InsertionContext
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.codeInsight.lookup.LookupElementPresentation
import com.intellij.jpa.jpb.model.model.WrapType
import com.intellij.jpa.jpb.model.util.HPsiUtil
import com.intellij.jpa.jpb.model.util.toPsiType
import com.intellij.jpb.JpbIcons
import com.intellij.jpb.ui.toolwindow.structure.node2.JpaSectionMessage
import com.intellij.openapi.application.ApplicationManager
import com.intellij.psi.PsiClass
import com.intellij.psi.SmartPointerManager
import com.intellij.psi.SmartPsiElementPointer

/**
 * LookupElement to create new mapping bean for dto,  and mapTo or mapFrom method
 */
class NewMappingMethodLookupItem(
  entityClass: PsiClass,
  dtoClass: PsiClass? = null,
  private val wrapType: WrapType?,
) : LookupElement() {
  /**
   * Held as a smart pointer so the entity can be re-resolved when the deferred block runs after
   * edits; a null element there stops the insert.
   */
  private val entityClassPointer: SmartPsiElementPointer<PsiClass> = SmartPointerManager.createPointer(entityClass)
  private val dtoClass: PsiClass? by HPsiUtil.psiDelegate(dtoClass)

  override fun getLookupString(): String = "mapTo"

  override fun handleInsert(context: InsertionContext) {
    super.handleInsert(context)
    ApplicationManager.getApplication().invokeLater {
      // Without the DTO and mapper licence for this project, no dialog is shown and nothing is
      // created.
      if (!JpaSectionMessage.DTO_AND_MAPPER.isLicenced(context.project)) return@invokeLater
      val entityClass = entityClassPointer.element ?: return@invokeLater
      // Without a DTO the mapping runs from the entity to a DTO not yet chosen, so there is no
      // target class; with one it runs from the DTO back into the entity.
      val mapperModel = if (dtoClass == null) {
        EntityToDtoMapperDialog.MapperModel(
          sourceType = entityClass.toPsiType(),
          targetClass = null,
          mappingDirection = EntityToDtoMapperDialog.MappingDirection.TO_DTO,
          wrapType = wrapType,
        )
      } else {
        EntityToDtoMapperDialog.MapperModel(
          sourceType = dtoClass!!.toPsiType(),
          targetClass = entityClass,
          mappingDirection = EntityToDtoMapperDialog.MappingDirection.FROM_DTO,
          wrapType = wrapType,
        )
      }

      val mapperDialog = MapperDialogProvider.getInstance(entityClass.project).entityToDtoMapperDialog(entityClass, mapperModel)
      // Cancelling the dialog ends the insert with nothing created.
      if (!mapperDialog.showAndGet()) return@invokeLater
      val model = mapperDialog.getModel()

      // The model read back from the dialog, not the one built above, drives the creation.
      MappingCreatorService.getInstance(context.project).createMapping(model, dtoClass, entityClass, wrapType, context)
    }
  }

  override fun renderElement(presentation: LookupElementPresentation) {
    super.renderElement(presentation)
    presentation.itemText = "mapTo..."
    presentation.icon = JpbIcons.InsightNavigate
    presentation.setTailText("", true)
    // The lookup string stays "mapTo" for matching, while the list shows "mapTo..." with this
    // tail.
    presentation.typeText = "from new Mapper Bean"
  }
}
