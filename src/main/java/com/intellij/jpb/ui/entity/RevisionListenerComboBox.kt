/*
 * Combo box listing every class that inherits from the Hibernate Envers RevisionListener, with a
 * leading empty entry that means no listener is chosen.
 */
package com.intellij.jpb.ui.entity

import com.intellij.jpa.jpb.model.model.ClassModel
import com.intellij.jpa.jpb.model.model.ExistingClassModel
import com.intellij.jpa.jpb.model.model.NewClassModel
import com.intellij.jpa.jpb.model.util.JpaUtils
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ComboBox
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.search.searches.ClassInheritorsSearch
import com.intellij.psi.util.ClassUtil
import com.intellij.ui.ColoredListCellRenderer
import com.intellij.ui.ComboboxSpeedSearch
import com.intellij.ui.SimpleTextAttributes
import javax.swing.JList

class RevisionListenerComboBox(val project: Project) : ComboBox<ClassModel>() {

  init {
    renderer = RevisionListenerRenderer(project)
    // The renderer is set before the items are loaded, and speed search is installed after the
    // items are in place.
    setRevisionListeners()
    ComboboxSpeedSearch.installOn(this)
  }

  fun setRevisionListeners() {
    // If the RevisionListener class cannot be found in any scope, the box stays empty, without
    // even the null entry.
    val revisionListener = JpaUtils.getLibraryClassInAllScope(project, "org.hibernate.envers.RevisionListener") ?: return
    // The search covers the whole project scope including libraries and looks at deep inheritors,
    // so indirect subclasses are listed too.
    val revisionListeners = ClassInheritorsSearch.search(revisionListener, GlobalSearchScope.allScope(project), true).toList().map { ExistingClassModel(it) }
    setItems(revisionListeners)
  }

  /**
   * Any existing items are replaced by the given list. The null entry always comes first, and the
   * rest are sorted by class name.
   */
  fun setItems(classModels: Collection<ClassModel>) {
    removeAllItems()
    addItem(null)
    classModels.sortedBy { it.className }.forEach { addItem(it) }
    // The selection is reset to the null entry, so a freshly filled box shows the placeholder.
    this.selectedItem = null
  }

  class RevisionListenerRenderer(val project: Project) : ColoredListCellRenderer<ClassModel>() {

    override fun customizeCellRenderer(list: JList<out ClassModel>,
                                       value: ClassModel?,
                                       index: Int,
                                       selected: Boolean,
                                       hasFocus: Boolean) {

      // The null entry is drawn as a gray placeholder made from the RevisionListener class name
      // followed by its package.
      if (value == null) {
        val revisionListener = "org.hibernate.envers.RevisionListener"
        append(ClassUtil.extractClassName(revisionListener) + " " + ClassUtil.extractPackageName(revisionListener), SimpleTextAttributes.GRAY_ATTRIBUTES)
      }
      else {
        // New classes are marked with a bundle label, because they have no package to show.
        // Existing classes show their package in gray after the name.
        when (value) {
          is NewClassModel -> {
            append(value.className)
            append(" " + JpaBuddyBundle.message("RevisionListenerRenderer.newClass"), SimpleTextAttributes.GRAY_ATTRIBUTES)
          }
          else -> {
            append(value.className)
            append(" " + value.packageName, SimpleTextAttributes.GRAY_ATTRIBUTES)
          }
        }
      }
    }
  }
}
