/*
 * Dialog for creating a new MapStruct mapper class. It asks for a class name, an optional parent
 * mapper interface and a target package, and returns a NewMapperInfo built from them. During setup
 * it fills in a name from the entity when one is given, lists the generic mapper interfaces found
 * in the project, and offers package options based on the current directory and the entity's
 * directory. Source roots are limited to modules that use MapStruct unless mapstructAdded is set.
 */
package com.intellij.jpb.action.creation.mapping

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.ui.dialog.ClassAndPackageCreationDialog
import com.intellij.jpa.jpb.model.ui.getSelectedItemTyped
import com.intellij.jpa.jpb.model.util.JpaUiUtil
import com.intellij.jpb.action.creation.mapping.mapstruct.MapStructUtil
import com.intellij.jpb.util.DefaultPackageUtil
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ComboBox
import com.intellij.openapi.util.NlsContexts
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiDirectory
import com.intellij.psi.search.GlobalSearchScope
import java.util.function.Predicate
import javax.swing.JComponent

class CreateMapperDialog(
    project: Project, psiDirectory: PsiDirectory,
    @NlsContexts.DialogTitle title: String,
    private val entityClassName: String? = null, private val mapstructAdded: Boolean = false
) :
    ClassAndPackageCreationDialog<MapperInfo?>(project, psiDirectory, title) {

    /**
     * Holds the optional parent interface; it is only added to the form when at least one generic
     * mapper interface exists.
     */
    private val parentInterfaceField = ComboBox<String?>()

    init {
        // Called from this class's init block so that parentInterfaceField is already initialized
        // when the dialog is built.
        init()
    }

    override fun setupComponents() {
        super.setupComponents()
        val classNameLabel = JpaModelBundle.messageWithColon("mapStruct.mapperClassName")
        addComponent(classNameLabel, classNameField)
        languageRadioButtonPanel.isVisible = false
        if (entityClassName != null) {
            // Suggests the entity name plus "Mapper", made unique within the package; for example,
            // "Owner" gives "OwnerMapper" unless that name is taken.
            classNameField.text = generateUniqueName(packageName, "${entityClassName}Mapper")
        }
        val mapperInterfaces = MapStructUtil.findGenericMapperInterfaces(project)
        if (mapperInterfaces.isNotEmpty()) {
            // A leading null item lets the user choose no parent, and selecting index 1 preselects
            // the first interface found.
            parentInterfaceField.addItem(null)
            mapperInterfaces.forEach { parentInterfaceField.addItem(it) }
            parentInterfaceField.selectedIndex = 1
            parentInterfaceField.renderer = JpaUiUtil.ClassAndPackageRenderer()
            val parentInterfaceLabel = JpaModelBundle.messageWithColon("mapStruct.mapperParentInterface")
            addComponent(parentInterfaceLabel, parentInterfaceField)
        }
        addPackageOptions()
    }

    override fun getPreferredFocusedComponent(): JComponent {
        return classNameField
    }

    /**
     * The selected source root is asserted non-null; the parent interface is null when the empty
     * item is chosen.
     */
    override fun createResult(): MapperInfo {
        val className = classNameField.text
        val selectedItem = getSelectedItemTyped(sourceRootField)
        val directory = selectedItem!!.directory
        val packageName = packageName
        return NewMapperInfo(
            className, directory,
            packageName, getSelectedItemTyped(parentInterfaceField)
        )
    }

    /**
     * Overridden as empty so no top panel is added.
     */
    override fun setupTopPanel() {
    }

    override fun getPackageRecentKey(): String {
        return RECENT_KEY
    }

    override fun getClassNameErrorMessage(): String {
        return JpaModelBundle.message("Validation.mapperExists")
    }

    override fun getPackageChooserDialogCaption(): String {
        return JpaModelBundle.message("mapStruct.packageChooserDialogCaption")
    }

    private fun addPackageOptions() {
        // Default mapper package names found in the current directory and its parents become
        // package options.
        val packagesInDirectoryAndParents =
            DefaultPackageUtil.findPackagesInDirectoryAndParents(
                directory,
                DefaultPackageUtil.DEFAULT_MAPPER_PACKAGES
            )
        targetPackageField.addOptions(packagesInDirectoryAndParents, false)

        // Also offers packages near the entity; the class is looked up by fully qualified name in
        // project scope, so nothing is added when it is not found.
        if (entityClassName != null) {
            val entityClass =
                JavaPsiFacade.getInstance(project).findClass(entityClassName, GlobalSearchScope.projectScope(project))
            entityClass?.containingFile?.containingDirectory?.let {
                val entityPackages = DefaultPackageUtil.findPackagesInDirectoryAndParents(
                    it,
                    DefaultPackageUtil.DEFAULT_MAPPER_PACKAGES
                )
                if (entityPackages != null) {
                    targetPackageField.addOptions(entityPackages, false)
                }
            }
        }
    }

    override fun checkModuleForSourceRoot(): Predicate<Module> {
        // When mapstructAdded is true every module passes; otherwise only modules that
        // MapStructUtil reports as MapStruct projects are accepted.
        return Predicate { module: Module -> mapstructAdded || MapStructUtil.isMapStructProject(project, module) }
    }

    companion object {
        /**
         * Key under which this dialog's recently used packages are stored.
         */
        private const val RECENT_KEY = "CreateMapperDialog.RecentsKey"
    }
}
