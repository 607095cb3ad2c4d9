package com.intellij.jpa.jpb.model.util

import com.intellij.jpa.jpb.model.core.model.DbProperties
import com.intellij.jpa.jpb.model.model.Entity
import com.intellij.jpa.jpb.model.model.EntityPsi
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.openapi.util.Iconable
import com.intellij.psi.PsiClass
import com.intellij.ui.ColoredListCellRenderer
import com.intellij.ui.ContextHelpLabel
import com.intellij.ui.IconManager
import com.intellij.ui.SimpleTextAttributes
import com.intellij.util.ui.components.BorderLayoutPanel
import javax.swing.Icon
import javax.swing.JComponent
import javax.swing.JList

/**
 * Icons and small UI helpers of the model's views.
 */
object JpaUiUtil {
  /** A validation error shown at the component. */
  @JvmStatic
  fun createValidationInfo(message: String, component: JComponent?): ValidationInfo = ValidationInfo(message, component)

  /** The field with a help icon beside it whose tooltip is the description. */
  @JvmStatic
  fun wrapToHelpPanel(field: JComponent, description: String): JComponent =
    BorderLayoutPanel(10, 0).apply {
      addToCenter(field)
      addToRight(ContextHelpLabel.create(description))
    }

  /** The icon of an entity's class (entity, embeddable or mapped superclass), or null for an entity without one. */
  @JvmStatic
  fun getIconForEntity(entity: Entity?): Icon? =
    (entity as? EntityPsi)?.psiClass?.getIcon(Iconable.ICON_FLAG_READ_STATUS)

  /** The icon of an entity class; null when the class is not an entity, so callers fall back to their own. */
  @JvmStatic
  fun getIconForEntity(psiClass: PsiClass?): Icon? =
    if (EntityUtil.isEntity(psiClass)) psiClass?.getIcon(Iconable.ICON_FLAG_READ_STATUS) else null

  /** The icon of the database the properties point at (icons/database/<type id>.svg), or null when there is none. */
  @JvmStatic
  fun getDbPropertiesIcon(dbProperties: DbProperties?): Icon? {
    val path = "icons/database/${dbProperties?.type?.id?.lowercase() ?: return null}.svg"
    val loader = JpaUiUtil::class.java.classLoader
    if (loader.getResource(path) == null) return null
    return IconManager.getInstance().loadRasterizedIcon(path, loader, path.hashCode(), 0)
  }

  /** Shows a class name given as its fqn: the simple name, then the package in grey; null shows nothing. */
  class ClassAndPackageRenderer : ColoredListCellRenderer<String?>() {
    override fun customizeCellRenderer(list: JList<out String?>, value: String?, index: Int, selected: Boolean, hasFocus: Boolean) {
      if (value == null) return
      append(value.substringAfterLast('.'))
      if (value.contains('.')) append(" " + value.substringBeforeLast('.'), SimpleTextAttributes.GRAY_ATTRIBUTES)
    }
  }
}
