package com.intellij.jpb.ui

import com.intellij.codeInsight.generation.ClassMember
import com.intellij.codeInsight.generation.PsiElementClassMember
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.ui.components.JBCheckBox
import java.awt.BorderLayout
import javax.swing.BoxLayout
import javax.swing.JComponent
import javax.swing.JPanel

/**
 * A dialog listing class members (fields) with a check box each, to choose the members a
 * generator uses; members are shown in the comparator's order when one is given, else as passed.
 */
class SimpleMemberChooser(
  members: Array<out PsiElementClassMember<*>>,
  private val allowEmptySelection: Boolean,
  private val allowMultiSelection: Boolean,
  project: Project,
  private val headerPanel: JComponent?,
  private val optionControls: Array<JComponent>,
  title: String,
  comparator: Comparator<PsiElementClassMember<*>>? = null
) : DialogWrapper(project, true) {

  private val boxes: List<Pair<PsiElementClassMember<*>, JBCheckBox>> =
    (if (comparator != null) members.sortedWith(comparator) else members.toList()).map { it to JBCheckBox(it.text) }

  init {
    setTitle(title)
    boxes.forEach { (_, box) ->
      box.addItemListener {
        if (!allowMultiSelection && box.isSelected) boxes.filter { it.second !== box }.forEach { it.second.isSelected = false }
      }
    }
    init()
  }

  fun selectElements(elements: Array<ClassMember>) {
    boxes.forEach { (member, box) -> box.isSelected = elements.contains(member) }
  }

  /** The checked members, or null when the dialog was cancelled. */
  val selectedElements: List<PsiElementClassMember<*>>?
    get() = if (exitCode == CANCEL_EXIT_CODE) null else boxes.filter { it.second.isSelected }.map { it.first }

  override fun createCenterPanel(): JComponent {
    val list = JPanel().apply { layout = BoxLayout(this, BoxLayout.Y_AXIS) }
    boxes.forEach { list.add(it.second) }
    optionControls.forEach { list.add(it) }
    return JPanel(BorderLayout()).apply {
      headerPanel?.let { add(it, BorderLayout.NORTH) }
      add(list, BorderLayout.CENTER)
    }
  }

  override fun doOKAction() {
    if (!allowEmptySelection && boxes.none { it.second.isSelected }) return
    super.doOKAction()
  }
}
