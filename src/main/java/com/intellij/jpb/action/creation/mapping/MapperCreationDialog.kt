/*
 * Collects a domain entity, a DTO class, a mapper name, a source root, a package and an optional
 * parent interface, then packs them into a MapperCreationInfo. Picking an entity rewrites the
 * suggested class name and hands the entity's PsiClass to the DTO field. A DTO created from the
 * DTO field's listener is stored so getDtoModel can return its model. Validation requires a POJO
 * entity and a resolved DTO class, and createResult relies on both.
 */
package com.intellij.jpb.action.creation.mapping

import com.intellij.jpa.jpb.model.action.creation.AttributesOwner
import com.intellij.jpa.jpb.model.action.creation.DTOModel
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.ui.dialog.ClassAndPackageCreationDialog
import com.intellij.jpa.jpb.model.util.JpaUiUtil
import com.intellij.jpa.jpb.model.ui.selectedItemTyped
import com.intellij.jpb.action.creation.mapping.mapstruct.MapStructUtil
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.pojo.ExistingBeanAndDtoLinkedAttributes
import com.intellij.jpb.pojo.PojoBean
import com.intellij.jpb.pojo.PojoBeanField
import com.intellij.jpb.util.DefaultPackageUtil
import com.intellij.jpb.util.PojoBeanUtils
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ComboBox
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.openapi.util.NlsContexts
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiDirectory
import java.util.function.Predicate
import javax.swing.JComponent
import net.miginfocom.layout.CC

class MapperCreationDialog(project: Project, directory: PsiDirectory, @NlsContexts.DialogTitle title: String = JpaModelBundle.message("new.mapper.class")) :
    ClassAndPackageCreationDialog<MapperCreationInfo>(project, directory, title) {

    val pojoBeanField = PojoBeanField(directory)
    var dtoField = DtoClassField(project, directory, DtoCreateListener())
    private var createdDtoModel:DTOModel? = null
    private val parentInterfaceField: ComboBox<String> = ComboBox()

    init {
        // Runs after the property initializers above, so every field exists when init() builds the
        // dialog; the listener keeps the name in sync with UI changes to the entity.
        pojoBeanField.addItemListener { onSelectEntity(pojoBeanField.pojoBean) }
        init()
    }

    /**
     * The order sets precedence. A DTO created through the listener wins. Otherwise, an entity and
     * DTO that are both chosen are linked. Otherwise an empty DTOModel is returned.
     */
    fun getDtoModel(): AttributesOwner {
        return when {
            createdDtoModel != null -> createdDtoModel!!
            pojoBeanField.pojoBean != null && dtoField.psiClass != null -> ExistingBeanAndDtoLinkedAttributes(pojoBeanField.pojoBean!!, dtoField.psiClass!!)
            else -> DTOModel()
        }
    }

    override fun getPreferredFocusedComponent(): JComponent {
        return classNameField
    }

    override fun setupTopPanel() {
        addComponent(JpaModelBundle.messageWithColon("domain.entity"), pojoBeanField, null, CC())
        addComponent(JpaModelBundle.messageWithColon("dto.class"), dtoField, null, CC())
        addComponent(JpaModelBundle.messageWithColon("class.name"), classNameField)
    }

    override fun hasExtraPaddingComponents() = true

    override fun getPackageRecentKey() = RECENT_KEY
    override fun getClassNameErrorMessage() = JpaModelBundle.message("Validation.mapperExists")
    override fun getPackageChooserDialogCaption(): String {
        return JpaModelBundle.message("mapStruct.packageChooserDialogCaption")
    }

    override fun setupComponents() {
        super.setupComponents()
        val genericInterfaces = MapStructUtil.findGenericMapperInterfaces(project)
        // With no generic mapper interfaces, the combo is never added, so no parent interface can
        // be chosen.
        if (genericInterfaces.isNotEmpty()) {
            // The leading null entry lets the user pick no parent, while index 1 preselects the
            // first interface found.
            parentInterfaceField.addItem(null)
            genericInterfaces.forEach { parentInterfaceField.addItem(it) }
            parentInterfaceField.selectedIndex=1
            parentInterfaceField.renderer = JpaUiUtil.ClassAndPackageRenderer()
            addComponent(JpaModelBundle.messageWithColon("mapStruct.mapperParentInterface"), parentInterfaceField)
        }
        addPackageOptions()
    }

    private fun addPackageOptions() {
        // Suggested mapper packages come from the dialog's directory and its parents.
        val packages = DefaultPackageUtil.findPackagesInDirectoryAndParents(directory, DefaultPackageUtil.DEFAULT_MAPPER_PACKAGES)
        targetPackageField.addOptions(packages, false)
    }

    /**
     * Every error is gathered rather than stopping at the first, so all bad fields are marked at
     * once.
     */
    override fun doValidateAll(): MutableList<ValidationInfo> {
        val result = mutableListOf<ValidationInfo>()
        result.addAll(super.doValidateAll())
        pojoBeanField.text.let {
            // Empty text adds a required-field error, and the POJO check below still runs on the
            // same text.
            if (it.isEmpty()) {
                result += ValidationInfo(
                    JpaBuddyBundle.message("field.required", JpaModelBundle.message("entity.class")),
                    pojoBeanField.editorTextField
                )
            }
            val pojoPsiClass = pojoBeanField.pojoPsiClass
            if (pojoPsiClass == null || !PojoBeanUtils.isPojo(pojoPsiClass)) {
                result += ValidationInfo(JpaModelBundle.message("invalid.domain.entity.class", it), pojoBeanField.editorTextField)
            }
        }
        // The DTO text must resolve to a class; createResult asserts it non-null.
        if (dtoField.psiClass == null) {
            result += ValidationInfo(JpaModelBundle.message("invalid.or.empty.dto.class"), dtoField.editorTextField)
        }
        return result
    }

    /**
     * The non-null assertions on the entity and DTO depend on doValidateAll having passed first.
     */
    override fun createResult(): MapperCreationInfo {
        return MapperCreationInfo(
            pojoBeanField.pojoBean!!,
            dtoField.psiClass!!,
            className,
            sourceRootField.selectedItemTyped!!.directory!!,
            packageName,
            parentInterfaceField.selectedItemTyped
        )
    }

    /**
     * Updates the field's text, then applies the same name and DTO-field effects as a UI
     * selection.
     */
    fun selectPojoBean(pojoBean: PojoBean) {
        pojoBeanField.setPojoBean(pojoBean.fqn)
        onSelectEntity(pojoBean)
    }

    private fun onSelectEntity(pojoBean: PojoBean?) {
        // For an entity named Owner, the base name is "OwnerMapper", made unique within the
        // current package; with no entity, the base is just "Mapper".
        classNameField.text = generateUniqueName(packageName, pojoBean?.className.orEmpty() + "Mapper")
        dtoField.entityClass = pojoBean?.psiClass
    }

    fun selectDto(psiClass: PsiClass) {
        // Classes without a qualified name leave the DTO field unchanged.
        psiClass.qualifiedName?.let {
            dtoField.editorTextField.text = it
        }
    }

    /**
     * DtoClassField calls this when the user creates a new DTO. It fills the field with the new
     * class's name and keeps its model for getDtoModel.
     */
    inner class DtoCreateListener : ClassCreateListener {
        override fun created(dtoClass: PsiClass, dtoModel: DTOModel?) {
            dtoField.editorTextField.text = dtoClass.qualifiedName ?: ""
            createdDtoModel = dtoModel
        }
    }

    override fun checkModuleForSourceRoot(): Predicate<Module> {
        // Only modules for which MapStructUtil.isMapStructProject holds are offered as source
        // roots.
        return Predicate { MapStructUtil.isMapStructProject(project, it) }
    }

    companion object {
        /**
         * Key under which recently used target packages are remembered.
         */
        private const val RECENT_KEY = "MapperCreationDialog.RecentKey"
    }
}
