/*
 * Adds MapStruct mapping methods to an existing mapper class chosen in the editor. The action is
 * offered only for writable MapStruct mapper classes. Its handler checks the license, finds the
 * selected mapper and a MapperCreator for it, and lets the user pick an entity, a DTO class and
 * the mappings to create in a dialog. It then builds a mapper model from those choices and writes
 * each requested method inside one write command.
 */
package com.intellij.jpb.action.creation.mapping

import com.intellij.codeInsight.CodeInsightActionHandler
import com.intellij.jpa.jpb.model.action.creation.JpaBaseGenerateAction
import com.intellij.jpb.action.creation.mapping.mapstruct.MapStructUtil
import com.intellij.jpb.pojo.ExistingBeanAndDtoLinkedAttributes
import com.intellij.jpb.ui.toolwindow.structure.node2.JpaSectionMessage
import com.intellij.jpb.util.SUastUtils
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiFile

class AddMapperMethodsAction : JpaBaseGenerateAction(MyCodeInsightActionHandler()) {
    override fun isValidForClass(targetClass: PsiClass): Boolean {
        return targetClass.isWritable && MapStructUtil.isMapStructMapper(targetClass)
    }

    private class MyCodeInsightActionHandler : CodeInsightActionHandler {
        /**
         * Returns false so the dialog can be shown outside a write action; the PSI changes are
         * wrapped in their own write command further down.
         */
        override fun startInWriteAction() = false

        override fun invoke(project: Project, editor: Editor, file: PsiFile) {
            // Each guard returns silently, so the action does nothing when any prerequisite is
            // missing.
            if (!JpaSectionMessage.DTO_AND_MAPPER.isLicenced(project)) return
            val mapperClass = SUastUtils.getSelectedClass(file, editor) ?: return
            val mapperCreator = MapperCreator.getInstance(mapperClass) ?: return
            if (!MapStructUtil.isMapStructMapper(mapperClass)) return
            val containingDirectory = file.containingDirectory ?: return
            val mapperDialog = MapperMethodCreationDialog(project, mapperClass, containingDirectory)
            // Cancelling the dialog leaves the mapper unchanged.
            if (!mapperDialog.showAndGet()) {
                return
            }
            val entity = mapperDialog.getEntity()
            val dtoClass = mapperDialog.getDtoClass()

            val existingMapperInfo = ExistingMapperInfo(mapperClass)
            // The model combines the mapper's own class and package with the DTO and entity names;
            // the DTO's qualifiedName and name are asserted non-null, so a DTO class without them
            // throws here.
            val mapperModel = MapStructMapperModel(
                existingMapperInfo,
                existingMapperInfo.className,
                existingMapperInfo.packageName,
                dtoClass.qualifiedName!!,
                entity.fqn,
                dtoClass.name!!,
                entity.className
            )
            val linkedAttributes = ExistingBeanAndDtoLinkedAttributes(entity, dtoClass)
            // The creator gets the models and the linked entity and DTO attributes before the
            // write command that adds the methods runs.
            mapperCreator.updateModels(mapperModel, linkedAttributes)
            // All generated methods go into one write command, so they form a single undoable
            // change.
            WriteCommandAction.runWriteCommandAction(mapperClass.project) {
                for (mappingToCreate in mapperDialog.getMappingsToCreate()) {
                    // The first element of each pair selects the direction and the second is
                    // passed on; entity-to-DTO uses the entity FQN as source and the DTO FQN as
                    // target, and DTO-to-entity swaps them.
                    when (mappingToCreate.first) {
                        MappingDirection.FROM_ENTITY_TO_DTO -> {
                            mapperCreator.addMapMethod(
                                entity.fqn,
                                dtoClass.qualifiedName!!,
                                mappingToCreate.second,
                                mapperClass,
                                emptyList()
                            )
                        }

                        MappingDirection.FROM_DTO_TO_ENTITY -> {
                            mapperCreator.addMapMethod(
                                dtoClass.qualifiedName!!,
                                entity.fqn,
                                mappingToCreate.second,
                                mapperClass,
                                emptyList()
                            )
                        }

                        // Update methods take only the pair's second element and the mapper, with
                        // null as the last argument.
                        MappingDirection.UPDATE_ENTITY_FROM_DTO -> {
                            mapperCreator.addUpdateMethod(
                                mappingToCreate.second, mapperClass, null
                            )
                        }
                    }
                }
            }
        }
    }
}
