/*
 * Adds gutter markers that link Kotlin DTO fields to their matching entity fields. It picks one
 * DTO class from the element batch and looks up its entity through EntityDtoService. Each DTO
 * field with at least one corresponding entity field gets a navigation marker on its source
 * identifier.
 */
package com.intellij.jpb.kt.model.dto

import com.intellij.codeInsight.daemon.LineMarkerInfo
import com.intellij.jpa.jpb.model.core.linemarker.SimpleLineMarker
import com.intellij.jpb.JpbIconHelper
import com.intellij.jpb.action.creation.entity.EntityDtoService
import com.intellij.jpb.linemarker.DtoEntityAttributeLineMarkerProvider
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.util.SUastUtils
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import org.jetbrains.uast.UDeclaration
import org.jetbrains.uast.toUElement

class KtDtoEntityAttributeLineMarkerProvider : DtoEntityAttributeLineMarkerProvider() {
  override fun doCollectSlowLineMarkers(
    elements: List<PsiElement>,
    result: MutableCollection<in LineMarkerInfo<*>>,
    project: Project
  ) {
    if (elements.isEmpty()) return

    // Only the first element whose UAST parent has a containing class decides which class is
    // processed; the rest of the batch is ignored.
    val uElement = elements.mapNotNull { el -> el.toUElement()?.uastParent }
                     .find { el -> SUastUtils.getContainingClass(el.javaPsi) != null }

    val dtoClass = SUastUtils.getContainingClass(uElement?.javaPsi) ?: return
    val dtoFields = dtoClass.fields
    val edService = EntityDtoService.getInstance(project)
    val entityClass = edService.findEntityByDtoClass(dtoClass) ?: return
    val attributeElements = dtoFields.mapNotNull { dtoField ->
      val entityFields = edService.getCorrespondingEntityFields(dtoClass, entityClass, dtoField)
      // Fields without a UAST declaration or source anchor get no marker.
      val dtoFieldUElement = dtoField.navigationElement.toUElement() as? UDeclaration ?: return@mapNotNull null
      val dtoFieldElement = dtoFieldUElement.uastAnchor?.sourcePsi ?: return@mapNotNull null
      if (entityFields.isNotEmpty()) {
        dtoFieldElement to entityFields.distinct()
      }
      else null
    }.distinct()

    result.addAll(
      attributeElements.mapNotNull { (element, lineMarkers) ->
        SimpleLineMarker.create(element, JpbIconHelper.insightNavigate12, JpaBuddyBundle.message("tooltip.show.entity.attribute"), lineMarkers)
      }
    )
  }
}
