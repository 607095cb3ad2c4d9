/*
 * Provides the project settings page for projection declarations, with four text fields: a class
 * name postfix, a class comment template and two regular expressions. createComponent lays the
 * fields out in a form and attaches a shared change listener. loadFromState copies stored values
 * into the fields, and saveToState writes them back to the project-wide state. validate rejects
 * regex text that fails to compile or lacks the required group. When a changed regex is saved, the
 * matching file index is asked to rebuild.
 */
package com.intellij.jpb.ui.settings

import com.intellij.jpa.jpb.model.StateConfigurable
import com.intellij.jpa.jpb.model.config.JpaPluginProjectConfig
import com.intellij.jpa.jpb.model.config.ProjectState
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.help.JpaHelpConstants
import com.intellij.jpa.jpb.model.help.helpUrlWithoutPrefix
import com.intellij.jpa.jpb.model.ui.component.StudioForm
import com.intellij.jpb.action.creation.entity.EntityDtoSearcherEP
import com.intellij.jpb.ed.indexing.DtoAndProjectionCommentFileIndex
import com.intellij.jpb.ed.indexing.DtoAndProjectionNamePatternFileIndex
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.util.wrapToHelpPanel
import com.intellij.openapi.options.ConfigurationException
import com.intellij.openapi.options.SearchableConfigurable
import com.intellij.openapi.project.Project
import com.intellij.ui.components.JBTextField
import com.intellij.util.indexing.FileBasedIndex
import java.awt.Dimension
import java.util.regex.Pattern
import java.util.regex.PatternSyntaxException
import javax.swing.JComponent

class ProjectionDeclarationConfigurable(val project: Project) : StateConfigurable<ProjectState>(), SearchableConfigurable {

  private val classNamePostfix = JBTextField()
  private val classCommentField = JBTextField()
  private val commentRegexp = JBTextField()
  private val namePatternRegexp = JBTextField()

  /**
   * Reads the project-wide state held by JpaPluginProjectConfig for this project.
   */
  override fun getState(): ProjectState {
      return JpaPluginProjectConfig.getInstance(project).state
    }

  override fun saveToState(state: ProjectState) {
    // Only the postfix and class comment are trimmed; the two regex strings are stored exactly as
    // typed.
    state.projectionClassNamePostfix = classNamePostfix.text?.trim()
    val commentText = commentRegexp.text
    // The old value must be compared here, before the assignment below overwrites it. A rebuild is
    // requested only for a new non-empty value: changing "" to "x" rebuilds the comment index, but
    // changing "x" to "" does not.
    if(state.projectionCommentRegexp != commentText) {
      if(commentText.isNotEmpty()) {
        FileBasedIndex.getInstance().requestRebuild(DtoAndProjectionCommentFileIndex.NAME)
      }
    }
    val namePatternText = namePatternRegexp.text
    if(state.projectionNamePatternRegexp != namePatternText) {
      if(namePatternText.isNotEmpty()) {
        FileBasedIndex.getInstance().requestRebuild(DtoAndProjectionNamePatternFileIndex.NAME)
      }
    }
    state.projectionCommentRegexp = commentText
    state.projectionNamePatternRegexp = namePatternText
    state.projectionClassComment = classCommentField.text.trim()
  }

  override fun loadFromState(state: ProjectState) {
    // Values are copied back unchanged, so trimmed text from an earlier save is what appears in
    // the fields.
    classNamePostfix.text = state.projectionClassNamePostfix
    commentRegexp.text = state.projectionCommentRegexp
    namePatternRegexp.text = state.projectionNamePatternRegexp
    classCommentField.text = state.projectionClassComment
  }

  override fun getDisplayName(): String {
    return DISPLAY_NAME
  }

  override fun getId(): String {
    return ID
  }

  override fun createComponent(): JComponent {
    val helpUrl = helpUrlWithoutPrefix(JpaHelpConstants.PluginDoc.dtoDeclarationSettings)
    val classCommentTooltip = JpaBuddyBundle.message("projection.class.comment.help.tooltip")
    val commentForm =
      wrapToHelpPanel(commentRegexp, JpaBuddyBundle.message("dto.comment.regexp"),
                             JpaBuddyBundle.message("projection.comment.description"), helpUrl).apply {
        // An unbounded maximum size lets the regex panel grow with the form; the class comment
        // panel below keeps its default size.
        maximumSize = Dimension(Int.MAX_VALUE, Int.MAX_VALUE)
      }
    val namePatternForm = wrapToHelpPanel(namePatternRegexp, JpaBuddyBundle.message("dto.name.pattern.regexp"),
        JpaBuddyBundle.message("projection.name.pattern.description"), helpUrl)
      .apply {
        maximumSize = Dimension(Int.MAX_VALUE, Int.MAX_VALUE)
      }
    val classCommentPanel = wrapToHelpPanel(classCommentField, JpaModelBundle.message("velocity.template"),
                                            classCommentTooltip, helpUrl)

    return StudioForm().apply {
      this.addLabeledComponent(JpaBuddyBundle.messageWithColon("class.name.postfix"), classNamePostfix)
      this.addLabeledComponent(JpaBuddyBundle.messageWithColon("dto.comment.regexp"), commentForm)
      this.addLabeledComponent(JpaBuddyBundle.messageWithColon("dto.name.pattern.regexp"), namePatternForm)
      this.addLabeledComponent(JpaBuddyBundle.messageWithColon("class.comment"), classCommentPanel)
      // Listeners are attached each time this method runs, so every call adds one more listener to
      // the same field documents.
      initModifyListeners()
    }
  }

  override fun validate() {
    // Both regex fields are checked with the same rules, each paired with its label for the error
    // message.
    for ((regexpText, name) in mapOf(
      commentRegexp.text to JpaBuddyBundle.message("dto.comment.regexp"),
      namePatternRegexp.text to JpaBuddyBundle.message("dto.name.pattern.regexp"))) {
      try {
        // empty expressions are allowed and skip validation
        if (!regexpText.isNullOrEmpty()) {
          // Throws PatternSyntaxException on invalid syntax, which the catch below reports as a
          // ConfigurationException.
          Pattern.compile(regexpText)
          val nameGroup = "entity"
          // Text that compiles still fails if it has no "(" or ")", or if
          // EntityDtoSearcherEP.isCorrectNameGroup rejects it; nameGroup is used only in the
          // message.
          if (!regexpText.contains("(") ||
              !regexpText.contains(")") ||
              !EntityDtoSearcherEP.isCorrectNameGroup(regexpText)) {
            throw ConfigurationException(JpaBuddyBundle.message("regexp.should.have.one.group", name, nameGroup))
          }
        }
      }
      catch (e: PatternSyntaxException) {
        throw ConfigurationException(JpaBuddyBundle.message("changes.please.enter.a.valid.regex", name))
      }
    }
  }

  private fun initModifyListeners() {
    // One listener instance is shared, so an edit in any of the four fields reaches the same
    // handler.
    val listener = documentListener
    classNamePostfix.document.addDocumentListener(listener)
    commentRegexp.document.addDocumentListener(listener)
    namePatternRegexp.document.addDocumentListener(listener)
    classCommentField.document.addDocumentListener(listener)
  }

  companion object {
    /**
     * Resolved once, when the companion object is initialised.
     */
    val DISPLAY_NAME: String = JpaBuddyBundle.message("DisplayName.projectionDeclaration")
    /**
     * Exposes ID as a static getter for Java callers; the same ID is returned by getId.
     */
    @JvmStatic
    val ID: String = "com.intellij.jpb.projectionDeclaration"
  }
}
