/*
 * A modal dialog for a mapper class where the user picks a domain entity and a DTO class, then
 * chooses which mapping methods to generate. The choices are entity-to-DTO and DTO-to-entity, each
 * for a single object or a Set, List or Collection wrapper, plus an update-entity-from-DTO method.
 * On opening, it prefills both fields from the first mapping the mapper already has. It then ticks
 * and disables each checkbox whose method already exists, and repeats this whenever the entity or
 * the DTO text changes. Once validation passes, callers read the entity, the DTO class and
 * getMappingsToCreate, which leaves out disabled boxes.
 */
package com.intellij.jpb.action.creation.mapping

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.model.Datatypes.CollectionDatatype
import com.intellij.jpa.jpb.model.model.WrapType
import com.intellij.jpa.jpb.model.ui.dialog.HDialogWrapper
import com.intellij.jpb.action.creation.mapping.mapstruct.MapStructUtil
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.pojo.PojoBean
import com.intellij.jpb.pojo.PojoBeanField
import com.intellij.jpb.util.PojoBeanUtils
import com.intellij.openapi.editor.event.DocumentEvent
import com.intellij.openapi.editor.event.DocumentListener
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDirectory
import com.intellij.ui.components.JBCheckBox
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.BottomGap
import com.intellij.ui.dsl.builder.TopGap
import com.intellij.ui.dsl.builder.panel
import javax.swing.JComponent

class MapperMethodCreationDialog(
    project: Project,
    private val mapperClass: PsiClass,
    directory: PsiDirectory
) : HDialogWrapper(project) {

    internal val entityField = PojoBeanField(directory)
    /**
     * Creating a DTO class from this field closes the dialog with the cancel code, so the caller
     * sees a cancelled dialog in that case.
     */
    internal val dtoClassField = AssociatedEntityClassField(project, mapperClass, object : ClassCreateListener {
        override fun created(dtoClass: PsiClass) {
            close(CANCEL_EXIT_CODE)
        }
    })
    /**
     * Null stands for the plain single-object mapping; this order sets the order of the checkboxes
     * and of the results of getMappingsToCreate.
     */
    private val collectionTypes: List<WrapType?> = listOf(null, WrapType.SET, WrapType.LIST, WrapType.COLLECTION)
    /**
     * associateWith keeps key order, so the boxes appear as Single, Set, List, Collection.
     */
    internal val toDtoCheckboxList: Map<WrapType?, JBCheckBox> = collectionTypes.associateWith {
        JBCheckBox(it?.className ?: JpaBuddyBundle.message("MapperMethodCreationDialog.single"))
    }
    internal val toEntityCheckboxList: Map<WrapType?, JBCheckBox> = collectionTypes.associateWith {
        JBCheckBox(it?.className ?: JpaBuddyBundle.message("MapperMethodCreationDialog.single"))
    }
    internal val updateCheckbox: JBCheckBox = JBCheckBox(JpaBuddyBundle.message("checkbox.update.entity.from.dto"))

    /**
     * init() builds the panel through createCenterPanel; initCheckboxes runs after
     * initDefaultTypes so the boxes reflect the prefilled entity and DTO.
     */
    init {
        title = JpaModelBundle.message("mapper.methods")
        init()
        initDefaultTypes()
        initCheckboxes()

        // isMethodExists reads the raw DTO text, so every edit of that text must refresh the
        // boxes.
        dtoClassField.editorTextField.document.addDocumentListener(object : DocumentListener {
            override fun documentChanged(event: DocumentEvent) {
                initCheckboxes()
            }
        })
    }

    override fun createCenterPanel(): JComponent {
        // Picking an entity hands it to the DTO field and recomputes which methods already exist.
        entityField.addItemListener {
            val pojoBeanClass = entityField.pojoPsiClass
            dtoClassField.entityClass = pojoBeanClass
            initCheckboxes()
        }
        return panel {
            row(JpaModelBundle.messageWithColon("domain.entity")) {
                cell(entityField)
                    .align(AlignX.FILL)
            }
            row(JpaModelBundle.messageWithColon("dto.class")) {
                cell(dtoClassField)
                    .align(AlignX.FILL)
            }

            group(JpaBuddyBundle.message("MapperMethodCreationDialog.title.from.entity.to.dto")) {
                row {
                    toDtoCheckboxList.values.forEach { cell(it) }
                }
            }.topGap(TopGap.SMALL).bottomGap(BottomGap.SMALL)

            group(JpaBuddyBundle.message("MapperMethodCreationDialog.title.from.dto.to.entity")) {
                row {
                    toEntityCheckboxList.values.forEach { cell(it) }
                }
            }.topGap(TopGap.SMALL).bottomGap(BottomGap.SMALL)

            row {
                cell(updateCheckbox)
                    .align(AlignX.FILL)
            }.topGap(TopGap.SMALL).bottomGap(BottomGap.SMALL)
        }
    }

    override fun getPreferredFocusedComponent(): JComponent = entityField

    /**
     * The entity is checked first and must resolve to a class that PojoBeanUtils.isPojo accepts;
     * only then must the DTO resolve, before base validation runs.
     */
    override fun doValidate(): ValidationInfo? {
        return if (entityField.pojoPsiClass == null || !PojoBeanUtils.isPojo(entityField.pojoPsiClass!!)) {
            ValidationInfo(JpaModelBundle.message("invalid.or.empty.domain.entity.class"), entityField.editorTextField)
        } else if (dtoClassField.psiClass == null) {
            ValidationInfo(JpaModelBundle.message("invalid.or.empty.dto.class"), dtoClassField.editorTextField)
        } else {
            super.doValidate()
        }
    }

    /**
     * The non-null assertions in this getter and the next hold only after doValidate has passed.
     */
    fun getEntity(): PojoBean = entityField.pojoBean!!

    fun getDtoClass(): PsiClass = dtoClassField.psiClass!!

    /**
     * DTO-to-entity pairs come first, then entity-to-DTO, then update; a null key gives a null
     * datatype. For example, ticking Single and List in the to-DTO row yields (FROM_ENTITY_TO_DTO,
     * null) and (FROM_ENTITY_TO_DTO, the datatype found by List's fqn).
     */
    fun getMappingsToCreate(): List<Pair<MappingDirection, CollectionDatatype?>> {
        val result = ArrayList<Pair<MappingDirection, CollectionDatatype?>>()
        toEntityCheckboxList.forEach { (key, value) ->
            if (value.isSelected && value.isEnabled) {
                result.add(MappingDirection.FROM_DTO_TO_ENTITY to key?.let { CollectionDatatype.getByFqn(it.fqn) })
            }
        }
        toDtoCheckboxList.forEach { (key, value) ->
            if (value.isSelected && value.isEnabled) {
                result.add(MappingDirection.FROM_ENTITY_TO_DTO to key?.let { CollectionDatatype.getByFqn(it.fqn) })
            }
        }
        if (updateCheckbox.isSelected && updateCheckbox.isEnabled) {
            result.add(MappingDirection.UPDATE_ENTITY_FROM_DTO to null)
        }
        return result
    }

    /**
     * Only the first mapping is used; nothing changes if none exists or its entity no longer
     * resolves. The return inside also skips setting the DTO text when the class has no qualified
     * name.
     */
    private fun initDefaultTypes() {
        val model = MapStructUtil.getMappingsForClass(mapperClass).firstOrNull()
            ?: return
        val domainEntityClass = model.entityPointer.element as? PsiClass ?: return
        entityField.setPojoBean(domainEntityClass.qualifiedName)
        (model.dtoPointer.element as? PsiClass)?.also {
            dtoClassField.editorTextField.text = it.qualifiedName ?: return
        }
    }

    /**
     * Each box is ticked and locked when its method exists, and unticked and editable otherwise,
     * so only missing methods can be requested.
     */
    fun initCheckboxes() {
        toEntityCheckboxList.forEach { (key, value) ->
            val methodExists = isMethodExists(false, false, key)
            value.isSelected = methodExists
            value.isEnabled = !methodExists
        }
        toDtoCheckboxList.forEach { (key, value) ->
            val methodExists = isMethodExists(true, false, key)
            value.isSelected = methodExists
            value.isEnabled = !methodExists
        }
        val updateMethodExists = isMethodExists(false, true, null)
        updateCheckbox.isSelected = updateMethodExists
        updateCheckbox.isEnabled = !updateMethodExists
    }

    /**
     * Reports false when no entity is chosen or the DTO text is empty, so every box is then
     * enabled and unticked.
     */
    private fun isMethodExists(isEntityToDto: Boolean, isUpdate: Boolean, wrapType: WrapType?): Boolean {
        val entityFqn = entityField.pojoPsiClass?.qualifiedName ?: return false
        val dtoFqn = dtoClassField.editorTextField.text
        if (dtoFqn.isEmpty()) return false
        val result = MapStructUtil.findMapperMethod(
            mapperClass, entityFqn, dtoFqn, isEntityToDto, isUpdate, wrapType
        ) != null
        // a generic Collection mapper also covers Set and List
        return if (!result && (wrapType == WrapType.SET
                || wrapType == WrapType.LIST)
            ) {
            // For a LIST box with no List method but an existing Collection method, this returns
            // true, and the List box is ticked and disabled.
            MapStructUtil.findMapperMethod(
                mapperClass, entityFqn, dtoFqn, isEntityToDto, isUpdate, WrapType.COLLECTION
            ) != null
        } else result
    }

}
