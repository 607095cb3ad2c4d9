/*
 * Base for yes/no inspector properties that say whether a repository method has a parameter of one
 * type. Subclasses supply the type's qualified name and an optional default value. Setting true
 * appends a new parameter; setting false drops every parameter whose class type matches by
 * inheritance. In both cases the whole new parameter list goes through a change-signature
 * refactoring. A helper shows a warning about Pageable and Sort together, with a learn-more
 * action.
 */
package com.intellij.jpb.ui.toolwindow.inspector.prop.repo

import com.intellij.ide.BrowserUtil
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.core.notifydialog.HNotificationManager
import com.intellij.jpa.jpb.model.repository.RepositoryMethodPsi
import com.intellij.jpb.ui.toolwindow.inspector.prop.type.BooleanTableItem
import com.intellij.notification.Notification
import com.intellij.notification.NotificationAction
import com.intellij.notification.NotificationType
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.util.text.StringUtil
import com.intellij.psi.PsiClassType
import com.intellij.psi.PsiElementFactory
import com.intellij.psi.PsiMethod
import com.intellij.psi.util.ClassUtil
import com.intellij.psi.util.InheritanceUtil
import com.intellij.refactoring.changeSignature.ParameterInfoImpl

abstract class HasMethodParameterRepoItem(method: RepositoryMethodPsi) : RepositoryMethodItem<Boolean>(method), BooleanTableItem {
  override fun getDefaultValue(): Boolean =
    false

  /**
   * The simple name, decapitalized, becomes the new parameter's name, e.g. "a.b.Pageable" gives
   * "pageable".
   */
  abstract fun getParameterTypeFqn(): String
  /**
   * When this is null, no default value is set on the added parameter.
   */
  abstract fun getParameterDefaultValue(): String?

  override fun setValue_(isParamValue: Boolean?) {
    val psiMethod = repositoryPsi.psiMethod
    val currParams = ParameterInfoImpl.fromMethod(psiMethod)
    val parameterTypeFqn = getParameterTypeFqn()
    val newParameters: Array<ParameterInfoImpl>
    if (isParamValue == true) {
      // Returning early when the parameter is already present keeps the toggle from adding a
      // duplicate.
      if (doGetValue() == true) return // parameter already exists
      val result = currParams.toMutableList()
      val elementFactory = PsiElementFactory.getInstance(project)
      val parameterTypeName = ClassUtil.extractClassName(parameterTypeFqn)
      val parameterInfo = ParameterInfoImpl.createNew()
        .withName(StringUtil.decapitalize(parameterTypeName))
        .withType(elementFactory.createTypeFromText(parameterTypeFqn, psiMethod))

      getParameterDefaultValue()?.let { parameterInfo.withDefaultValue(it) }
      // The new parameter always goes after the existing ones.
      result.add(parameterInfo)
      newParameters = result.toTypedArray()
    }
    else {
      // Returning early when no matching parameter exists avoids a refactoring run that changes
      // nothing.
      if (doGetValue() == false) return // parameter not exists to be deleted
      // Primitive, array or unresolvable types never match, so those parameters are always kept.
      newParameters = currParams.filterNot { param ->
        when (val paramType = param.typeWrapper.getType(psiMethod)) {
          is PsiClassType -> paramType.resolve()?.let { InheritanceUtil.isInheritor(it, parameterTypeFqn) } ?: false
          else -> false
        }
      }.toTypedArray()
    }
    // The returned array replaces the full parameter list, so kept parameters must be included, as
    // they are above.
    runChangeSignatureProcessor(object : ChangeMethodSignature() {
      override fun getParameterInfo(psiMethod: PsiMethod): Array<ParameterInfoImpl> {
        return newParameters
      }
    })
  }

  /**
   * The learn-more action opens a documentation page in the browser.
   */
  protected fun showPageableAndSortableWarning() {
    val learMoreAction = object : NotificationAction(JpaModelBundle.message("learn.more")) {
      override fun actionPerformed(e: AnActionEvent, notification: Notification) {
        BrowserUtil.browse("https://www.baeldung.com/spring-data-jpa-pagination-sorting#sort")
      }
    }
    HNotificationManager.getInstance(project)
      .showNotification(null,
                        JpaModelBundle.message("validation.repository.method.have.pageable.and.sort"),
                        NotificationType.WARNING,
                        arrayOf(learMoreAction),
                        true)
  }
}
