/*
 * Toggles a Spring Data Pageable parameter on a repository method from the inspector. Turning it
 * on is refused with a warning when the method is already sortable or its wrapper type is not one
 * of the pageable types; otherwise the value is passed on to the superclass.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.repo

import com.intellij.ide.BrowserUtil
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.core.notifydialog.HNotificationManager
import com.intellij.jpa.jpb.model.repository.RepositoryMethodModel
import com.intellij.jpa.jpb.model.repository.RepositoryMethodPsi
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.BooleanTableItem
import com.intellij.notification.Notification
import com.intellij.notification.NotificationAction
import com.intellij.notification.NotificationType
import com.intellij.openapi.actionSystem.AnActionEvent

class PageableRepoItem(method: RepositoryMethodPsi) : HasMethodParameterRepoItem(method), BooleanTableItem {

    override fun getName(): String = JpaModelBundle.message("pageable")

    override fun doGetValue(): Boolean = repositoryPsi.isPageable

    override fun setValue_(isParamValue: Boolean?) {
        // Only enabling is checked; turning it off, or a null value, goes straight to the
        // superclass.
        if (isParamValue == true) {
            // Pageable and sortable are not combined here: a warning is shown and the value stays
            // as it was.
            if (repositoryPsi.isSortable) {
                showPageableAndSortableWarning()
                return
            } else {
                val wrapType = repositoryPsi.wrapType
                val pageableTypes = RepositoryMethodModel.WrapType.pageableTypes()
                // A method with no wrapper type fails this check too, since null is not among the
                // pageable types.
                if (!pageableTypes.contains(wrapType)) {
                    showIncorrectPageableReturnTypeWarning()
                    return
                }
            }
        }
        super.setValue_(isParamValue)
    }

    override fun getParameterTypeFqn(): String = "org.springframework.data.domain.Pageable"

    /**
     * Spring page indexes start at zero, so this asks for the first page of 20 items.
     */
    override fun getParameterDefaultValue(): String = "org.springframework.data.domain.PageRequest.of(0, 20)"

    private fun showIncorrectPageableReturnTypeWarning() {
        // The learn more action opens an external page about Spring Data pagination in the
        // browser.
        val learnMoreAction: NotificationAction = object : NotificationAction(JpaModelBundle.message("learn.more")) {
            override fun actionPerformed(e: AnActionEvent, notification: Notification) {
                BrowserUtil.browse("https://www.baeldung.com/spring-data-jpa-pagination-sorting#paginate")
            }
        }
        HNotificationManager.getInstance(project)
            .showNotification(null, JpaModelBundle.message("validation.incorrect.pageable.return.type"), NotificationType.WARNING, arrayOf(learnMoreAction), true)
    }
}
