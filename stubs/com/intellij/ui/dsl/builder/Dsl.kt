// Stand-in for the IntelliJ Platform's Kotlin UI DSL (version 2): panel { row { cell(...) } } builds
// a DialogPanel of rows on a GridBagLayout: the row label in the first column, the row's cells in
// the second; groups add a titled separator, collapsible groups a toggle that shows their rows.
package com.intellij.ui.dsl.builder

import com.intellij.openapi.ui.DialogPanel
import com.intellij.ui.TitledSeparator
import com.intellij.util.ui.UIUtil
import java.awt.GridBagConstraints
import java.awt.GridBagLayout
import java.awt.Insets
import javax.swing.JButton
import javax.swing.JComponent
import javax.swing.JEditorPane
import javax.swing.JLabel
import javax.swing.JPanel

/**
 * This stub makes AlignX an enum. On the platform, AlignX is a sealed interface with one object
 * for each choice.
 */
enum class AlignX { LEFT, CENTER, RIGHT, FILL }

/**
 * These gaps are fixed pixel sizes. On the platform, gap sizes come from the panel's spacing
 * configuration and scale with the UI.
 */
enum class TopGap(internal val size: Int) { SMALL(8), MEDIUM(20) }

enum class BottomGap(internal val size: Int) { SMALL(8), MEDIUM(20) }

/** Builds a panel from the rows [init] declares. */
fun panel(init: Panel.() -> Unit): DialogPanel {
  // This stub lays the panel out with a GridBagLayout, and each row keeps its cells in its own
  // nested panel, so cells of different rows do not line up. The platform's builder uses the DSL's
  // own grid layout, which aligns cells of different rows in shared columns.
  val dialogPanel = DialogPanel(GridBagLayout())
  Panel(dialogPanel).init()
  return dialogPanel
}

/** A component placed in a row. */
class Cell<out T : JComponent> internal constructor(val component: T, private val row: Row) {
  internal var alignX: AlignX = AlignX.LEFT

  /** The grey text under the component, once [comment] set it. */
  var comment: JComponent? = null
    private set

  fun align(align: AlignX): Cell<T> {
    alignX = align
    row.relayout()
    return this
  }

  fun comment(text: String?): Cell<T> {
    // The comment is shown as plain text here, so any markup appears exactly as typed. The
    // platform renders comment text as HTML with clickable links.
    comment = JEditorPane("text/plain", text.orEmpty()).apply {
      isEditable = false
      isOpaque = false
      border = null
      foreground = UIUtil.getContextHelpForeground()
    }
    row.relayout()
    return this
  }
}

/** One line of a panel: an optional label and the cells added to it. */
open class Row internal constructor(label: String?, internal val container: JPanel, private val gridY: Int) {
  private val cells = mutableListOf<Cell<*>>()
  private val content = JPanel(GridBagLayout()).apply { isOpaque = false }
  private var topGap = 0
  private var bottomGap = 0
  private val labelComponent: JLabel? = label?.let { JLabel(it) }

  init {
    labelComponent?.let {
      container.add(it, GridBagConstraints().apply {
        gridx = 0; gridy = gridY; anchor = GridBagConstraints.NORTHWEST; insets = Insets(4, 0, 0, 8)
      })
    }
    container.add(content, GridBagConstraints().apply {
      gridx = if (labelComponent == null) 0 else 1
      gridy = gridY
      gridwidth = if (labelComponent == null) 2 else 1
      weightx = 1.0
      fill = GridBagConstraints.HORIZONTAL
      anchor = GridBagConstraints.WEST
      insets = Insets(2, 0, 2, 0)
    })
  }

  fun <T : JComponent> cell(component: T): Cell<T> {
    val cell = Cell(component, this)
    cells += cell
    relayout()
    return cell
  }

  fun label(text: String): Cell<JLabel> = cell(JLabel(text))

  /** A radio button; inside a buttons group, selecting it clears the group's others. */
  fun radioButton(text: String): Cell<com.intellij.ui.components.JBRadioButton> {
    val button = com.intellij.ui.components.JBRadioButton(text)
    (container.getClientProperty(BUTTONS_GROUP) as? javax.swing.ButtonGroup)?.add(button)
    return cell(button)
  }

  fun topGap(gap: TopGap): Row {
    topGap = gap.size
    relayout()
    return this
  }

  fun bottomGap(gap: BottomGap): Row {
    bottomGap = gap.size
    relayout()
    return this
  }

  var visible: Boolean
    get() = content.isVisible
    set(value) {
      content.isVisible = value
      labelComponent?.isVisible = value
    }

  internal fun relayout() {
    content.removeAll()
    cells.forEachIndexed { index, cell ->
      val fills = cell.alignX == AlignX.FILL
      content.add(cell.component, GridBagConstraints().apply {
        gridx = index; gridy = 0
        weightx = if (fills || index == cells.lastIndex) 1.0 else 0.0
        fill = if (fills) GridBagConstraints.HORIZONTAL else GridBagConstraints.NONE
        anchor = when (cell.alignX) {
          AlignX.RIGHT -> GridBagConstraints.EAST
          AlignX.CENTER -> GridBagConstraints.CENTER
          else -> GridBagConstraints.WEST
        }
        insets = Insets(topGap, if (index == 0) 0 else 6, bottomGap, 0)
      })
      cell.comment?.let {
        content.add(it, GridBagConstraints().apply {
          gridx = index; gridy = 1; anchor = GridBagConstraints.WEST; fill = GridBagConstraints.HORIZONTAL
        })
      }
    }
    content.revalidate()
  }
}

/** A group whose rows show only while it is expanded. */
class CollapsibleRow internal constructor(container: JPanel, gridY: Int, title: String, private val body: JPanel) :
  Row(null, container, gridY) {
  private val listeners = mutableListOf<(Boolean) -> Unit>()
  private val toggle = JButton().apply {
    isBorderPainted = false
    isContentAreaFilled = false
    horizontalAlignment = JButton.LEFT
  }
  private val title = title

  var expanded: Boolean = true
    set(value) {
      field = value
      body.isVisible = value
      toggle.text = (if (value) "\u25BE " else "\u25B8 ") + title
      listeners.forEach { it(value) }
    }

  init {
    toggle.text = "\u25BE $title"
    toggle.addActionListener { expanded = !expanded }
    cell(toggle)
  }

  fun addExpandedListener(action: (Boolean) -> Unit) {
    listeners += action
  }
}

/** The rows of a panel or group. */
class Panel internal constructor(private val container: JPanel) {
  private var nextY = 0

  fun row(label: String? = null, init: Row.() -> Unit): Row {
    val row = Row(label, container, nextY++)
    row.init()
    return row
  }

  fun group(title: String? = null, indent: Boolean = true, init: Panel.() -> Unit): Row {
    val body = JPanel(GridBagLayout()).apply { isOpaque = false }
    Panel(body).init()
    val row = Row(null, container, nextY++)
    val groupPanel = JPanel(GridBagLayout()).apply { isOpaque = false }
    groupPanel.add(TitledSeparator(title.orEmpty()), GridBagConstraints().apply {
      gridy = 0; weightx = 1.0; fill = GridBagConstraints.HORIZONTAL
    })
    groupPanel.add(body, GridBagConstraints().apply {
      gridy = 1; weightx = 1.0; fill = GridBagConstraints.BOTH; insets = Insets(0, if (indent) 20 else 0, 0, 0)
    })
    row.cell(groupPanel).align(AlignX.FILL)
    return row
  }

  /** Rows whose radio buttons form one group. */
  fun buttonsGroup(title: String? = null, init: Panel.() -> Unit) {
    // This stub returns nothing. On the platform, buttonsGroup returns a ButtonsGroup whose
    // selected button can be bound to a property.
    if (title != null) row { label(title) }
    val outer = container.getClientProperty(BUTTONS_GROUP)
    container.putClientProperty(BUTTONS_GROUP, javax.swing.ButtonGroup())
    init()
    container.putClientProperty(BUTTONS_GROUP, outer)
  }

  fun collapsibleGroup(title: String, indent: Boolean = true, init: Panel.() -> Unit): CollapsibleRow {
    val body = JPanel(GridBagLayout()).apply { isOpaque = false }
    Panel(body).init()
    val row = CollapsibleRow(container, nextY++, title, body)
    val bodyRow = Row(null, container, nextY++)
    bodyRow.cell(body).align(AlignX.FILL)
    return row
  }
}

private const val BUTTONS_GROUP = "dsl.buttonsGroup"
