/*
 * Provides a text field where the user enters comma-separated Hibernate listener simple names,
 * with completion and a chooser dialog. The raw text is parsed on each read: split on commas,
 * trimmed, then kept only if the registry knows the name. getHibernateListeners turns the kept
 * names into HibernateListener objects by looking up each one's FQN. The renderer shows each name
 * followed by its greyed doc text from the registry.
 */
package com.intellij.jpb.action.creation.hibernateEvent

import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.ui.component.EventField
import com.intellij.jpb.JpbIcons
import com.intellij.openapi.project.Project
import com.intellij.ui.ColoredListCellRenderer
import com.intellij.ui.SimpleTextAttributes
import com.intellij.util.ui.JBUI
import javax.swing.JList
import org.jetbrains.annotations.Nls

class HibernateEventField(
  val project: Project,
  variants: List<String>,
  isMultiselect: Boolean = false
) : EventField<String>(
  project,
  variants,
  isMultiselect,
  HibernateEventCompletionProvider(project, variants, isMultiselect)
) {

  private val registry = HibernateEventRegistry.getInstance(project)

  init {
    border = JBUI.Borders.empty()
    // Opens the chooser with the names that currently parse as valid, not the raw text.
    addActionListener {
      ChooseEventDialog(this, project, getSelectedHibernateEvents()).show()
    }
  }

  val selectedHibernateEvent: String?
    get() = getSelectedHibernateEvents().firstOrNull()

  /**
   * E.g. "PostInsertEventListener, foo" yields [PostInsertEventListener] when the registry has no
   * FQN for foo.
   */
  private fun getSelectedHibernateEvents(): List<String> {
    return text
      .split(',')
      .map { it.trim() }
      .filter { registry.getFqnByListenerName(it) != null }
  }

  /**
   * Names with no matching unique listener are dropped. Repeated names in the text are not merged,
   * so "A, A" gives two entries.
   */
  fun getHibernateListeners(): List<HibernateListener> {
    val hibernateListeners = registry.getUniqueHibernateListeners()
    return getSelectedHibernateEvents().mapNotNull { e ->
      registry.getFqnByListenerName(e)?.let { fqn ->
        hibernateListeners.firstOrNull { it.fqn == fqn }
      }
    }
  }

  override fun getRenderer(): ColoredListCellRenderer<String> {
    return HibernateEventRender()
  }

  override fun getTitleText(): String {
    return JpaModelBundle.message("choose.hibernate.event.listener", "Listener")
  }

  override fun searchBy(event: String): String = event

  inner class HibernateEventRender(private val withIcon: Boolean = false) : ColoredListCellRenderer<String>() {
    override fun customizeCellRenderer(list: JList<out String>, @Nls value: String?, index: Int, selected: Boolean, hasFocus: Boolean) {
      value ?: return
      append(value)
      // Tries the listener name first, then the event name. Without a doc, nothing more is
      // appended and the icon is not set, even when withIcon is true.
      val doc = registry.getDocByListenerName(value) ?: registry.getDocByEventName(value) ?: return

      append(" $doc", SimpleTextAttributes.GRAYED_ATTRIBUTES)
      if (withIcon) {
        icon = JpbIcons.Jpa.HibernateEvent
      }
    }
  }
}
