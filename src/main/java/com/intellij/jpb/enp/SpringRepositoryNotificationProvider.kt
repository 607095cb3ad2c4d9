/*
 * Builds the editor header toolbar shown above a file that holds a Spring repository class, or
 * returns null so that no header appears. The method first checks the file, then the repository
 * class, then the designer tool window state. It then fills one action group in a fixed order:
 * entity selection, navigation to the domain class, a separator, the palette groups for adding
 * methods, and finally the actions from registered extensions. The finished group goes to a new
 * header component.
 */
package com.intellij.jpb.enp

import com.intellij.icons.AllIcons
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.repository.RepositorySearch
import com.intellij.jpa.jpb.model.util.EntityUtil
import com.intellij.jpb.JpbIcons
import com.intellij.jpb.ui.toolwindow.palette.JpaItemComponentsStore
import com.intellij.jpb.ui.toolwindow.state.JpaToolWindowStateManager
import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.DefaultActionGroup
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.psi.PsiClassOwner
import com.intellij.psi.PsiFile
import com.intellij.psi.util.InheritanceUtil
import javax.swing.JComponent

class SpringRepositoryNotificationProvider : JpbEditorNotificationProvider() {

    override fun createNotificationPanel(psiFile: PsiFile): JComponent? {
        if (psiFile !is PsiClassOwner) return null

        val repositoryClass = RepositorySearch.getRepositoryClass(psiFile) ?: return null

        val designerState = JpaToolWindowStateManager.getInstance().currentState
        if (!designerState.isRepositoryEditorToolBarAvailable()) return null

        val mainGroup = DefaultActionGroup()

        // The domain class can be null. Navigation is added only when it is present, and the
        // entity check decides whether the select action and the query-method group appear.
        val domainClass = RepositorySearch.getInstance(psiFile.project).getDomainClass(repositoryClass)
        val isJpaEntity = EntityUtil.isEntity(domainClass)

        if (isJpaEntity) {
            mainGroup.add(ActionManager.getInstance().getAction("JpbSelectOpenedFileNotificationProvider"))
        }

        if (domainClass != null) {
            val action = PsiElementNavigationAction(
                    domainClass,
                    JpaModelBundle.message("go.to.domain.entity", domainClass.name.orEmpty()),
                    AllIcons.Javaee.PersistenceEntity
            )
            mainGroup.add(action)
        }

        mainGroup.addSeparator()


        // The derived-method palette group is added for every repository that passes the earlier
        // checks, whatever kind of domain class it has.
        mainGroup.add(PaletteItemActionGroup(
                JpaModelBundle.message("add.spring.repos.derived.method"), JpaItemComponentsStore.REPOSITORY_DERIVED_METHODS, AllIcons.Nodes.Method))

        // Query methods are offered only for JPA entities or for repositories that inherit the
        // named EntityViewRepository type.
        if (isJpaEntity || InheritanceUtil.isInheritor(repositoryClass, "com.blazebit.persistence.spring.data.repository.EntityViewRepository")) {
            mainGroup.add(PaletteItemActionGroup(
                    JpaModelBundle.message("add.spring.repos.query.method"), JpaItemComponentsStore.REPOSITORY_QUERY_METHODS, JpbIcons.SpringData.QueryMethod))
        }

        // Let registered extensions add their own actions to the toolbar
        ActionGroupContributor.EP.forEachExtensionSafe { it.contribute(mainGroup) }

        return JpbEditorHeaderComponent().apply {
            initActionGroup(mainGroup)
        }
    }

    /**
     * Extension point for adding actions to this toolbar. contribute is called once per registered
     * extension each time a panel is built, before the header component is created.
     */
    interface ActionGroupContributor {
        fun contribute(actionGroup: ActionGroup)

        companion object {
            val EP = ExtensionPointName<ActionGroupContributor>("com.intellij.jpb.springRepositoryNotificationProvider.actionGroupContributor")
        }
    }
}
