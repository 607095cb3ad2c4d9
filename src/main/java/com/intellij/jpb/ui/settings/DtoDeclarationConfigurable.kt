/*
 * Binds the DTO declaration settings page to the project-level ProjectState returned by
 * JpaPluginProjectConfig. createComponent builds the form and hooks each input control to
 * modifyListener or documentListener. loadFromState copies state into the controls, and
 * saveToState copies them back. validate checks the two regex fields, and saveToState asks for a
 * rebuild of the matching file index when a regex changes to a new non-empty value. The
 * serializable choice is stored as an ordinal of ProjectState.SerializableType, so that enum's
 * order must stay stable.
 */
package com.intellij.jpb.ui.settings

import com.intellij.jpa.jpb.model.StateConfigurable
import com.intellij.jpa.jpb.model.config.JpaPluginProjectConfig
import com.intellij.jpa.jpb.model.config.ProjectState
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.help.JpaHelpConstants
import com.intellij.jpa.jpb.model.help.helpUrlWithoutPrefix
import com.intellij.jpb.action.creation.entity.EntityDtoSearcherEP
import com.intellij.jpb.ed.indexing.DtoAndProjectionCommentFileIndex
import com.intellij.jpb.ed.indexing.DtoAndProjectionNamePatternFileIndex
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.jpb.util.wrapToHelpPanel
import com.intellij.openapi.options.ConfigurationException
import com.intellij.openapi.options.SearchableConfigurable
import com.intellij.openapi.project.Project
import com.intellij.ui.components.JBCheckBox
import com.intellij.ui.components.JBRadioButton
import com.intellij.ui.components.JBTextField
import com.intellij.ui.components.panels.HorizontalBox
import com.intellij.util.indexing.FileBasedIndex
import com.intellij.util.ui.FormBuilder
import com.intellij.util.ui.JBDimension
import java.awt.BorderLayout
import java.util.regex.Pattern
import java.util.regex.PatternSyntaxException
import javax.swing.Box
import javax.swing.ButtonGroup
import javax.swing.JComponent
import javax.swing.JPanel

class DtoDeclarationConfigurable(val project: Project) : StateConfigurable<ProjectState>(), SearchableConfigurable {

    /**
     * The three radio buttons are labelled with the enum names; createComponent puts them in one
     * ButtonGroup so that at most one is selected.
     */
    private val serializableBtn = JBRadioButton(ProjectState.SerializableType.Serializable.toString())
    private val serializableWithVersionUIDBtn = JBRadioButton(ProjectState.SerializableType.SerializableWithVersionUID.toString())
    private val noSerializable = JBRadioButton(ProjectState.SerializableType.NoSerializable.toString())
    private val classNamePostfix = JBTextField()
    private val commentRegexp = JBTextField()
    private val useLombokField = JBCheckBox()
    private val namePatternRegexp = JBTextField()
    private val classCommentField = JBTextField()

    override fun getState(): ProjectState = JpaPluginProjectConfig.getInstance(project).state

    override fun saveToState(state: ProjectState) {
        // If neither of the first two buttons is selected, the value falls to NoSerializable, the
        // same default loadFromState uses for unknown ordinals.
        state.dtoSerializableType =
            if (serializableBtn.isSelected) {
                ProjectState.SerializableType.Serializable.ordinal
            } else if (serializableWithVersionUIDBtn.isSelected) {
                ProjectState.SerializableType.SerializableWithVersionUID.ordinal
            } else {
                ProjectState.SerializableType.NoSerializable.ordinal
            }

        // The ?. call lets a null text pass through as null; otherwise whitespace around the
        // postfix is removed.
        state.dtoClassNamePostfix = classNamePostfix.text?.trim()
        state.useLombokDto = useLombokField.isSelected
        val newDtoCommentRegexp = commentRegexp.text
        // This compares against state before the assignment below, while state still holds the old
        // value; moving that assignment up would hide every change and skip the rebuild.
        if (state.dtoCommentRegexp != newDtoCommentRegexp) {
            // Clearing a regex triggers no rebuild: changing from "x(.*)" to "" only updates
            // state.
            if (newDtoCommentRegexp.isNotEmpty()) {
                FileBasedIndex.getInstance().requestRebuild(DtoAndProjectionCommentFileIndex.NAME)
            }
        }
        val newDtoNamePatternRegexp = namePatternRegexp.text
        // The name-pattern index follows the same rule: it is rebuilt only when the value changes
        // to a non-empty one.
        if (state.dtoNamePatternRegexp != newDtoNamePatternRegexp) {
            if (newDtoNamePatternRegexp.isNotEmpty()) {
                FileBasedIndex.getInstance().requestRebuild(DtoAndProjectionNamePatternFileIndex.NAME)
            }
        }
        state.dtoCommentRegexp = newDtoCommentRegexp
        state.dtoNamePatternRegexp = newDtoNamePatternRegexp
        // The class comment is stored trimmed, while both regex fields above are stored exactly as
        // typed.
        state.dtoClassComment = classCommentField.text.trim()
    }

    override fun loadFromState(state: ProjectState) {
        val dtoSerializableType = state.dtoSerializableType
        // Any ordinal other than the first two, including an out-of-range one, selects
        // NoSerializable.
        if (dtoSerializableType == ProjectState.SerializableType.Serializable.ordinal) {
            serializableBtn.isSelected = true
        } else if (dtoSerializableType == ProjectState.SerializableType.SerializableWithVersionUID.ordinal) {
            serializableWithVersionUIDBtn.isSelected = true
        } else {
            noSerializable.isSelected = true
        }
        classNamePostfix.text = state.dtoClassNamePostfix
        commentRegexp.text = state.dtoCommentRegexp
        useLombokField.isSelected = state.useLombokDto
        namePatternRegexp.text = state.dtoNamePatternRegexp
        classCommentField.text = state.dtoClassComment
    }

    @Throws(ConfigurationException::class)
    override fun validate() {
        // Both regex fields go through the same checks, each paired with its display label for the
        // error text; an empty field passes.
        mapOf(
            commentRegexp.text to JpaBuddyBundle.message("dto.comment.regexp"),
            namePatternRegexp.text to JpaBuddyBundle.message("dto.name.pattern.regexp")
        ).forEach { (regexp, nameComponent) ->
            try {
                if (!regexp.isNullOrEmpty()) {
                    val nameGroup = "entity"
                    // Compiling first means a syntax error produces the "valid regex" message
                    // before the group check runs.
                    Pattern.compile(regexp)
                    // The regex must contain both parentheses and pass isCorrectNameGroup;
                    // return@forEach only moves on to the next field.
                    if (regexp.contains("(") && regexp.contains(")") && EntityDtoSearcherEP.isCorrectNameGroup(regexp)) {
                        return@forEach
                    } else {
                        // A ConfigurationException is not a PatternSyntaxException, so it escapes
                        // the catch below and reaches the caller.
                        throw ConfigurationException(JpaBuddyBundle.message("regexp.should.have.one.group", nameComponent, nameGroup))
                    }
                }
            } catch (exception: PatternSyntaxException) {
                throw ConfigurationException(JpaBuddyBundle.message("changes.please.enter.a.valid.regex", nameComponent))
            }
        }
    }

    override fun getDisplayName(): String = DISPLAY_NAME
    override fun getId(): String = ID

    override fun createComponent(): JComponent {
        val builder = FormBuilder.createFormBuilder()
        // The ButtonGroup makes the three radio buttons exclusive; the HorizontalBox only lays
        // them out in a row with 8-unit gaps.
        val group = ButtonGroup()
        group.add(serializableBtn)
        group.add(serializableWithVersionUIDBtn)
        group.add(noSerializable)
        val radioButtonBox = HorizontalBox()
        radioButtonBox.add(serializableBtn)
        radioButtonBox.add(Box.createRigidArea(JBDimension(8, 0)))
        radioButtonBox.add(serializableWithVersionUIDBtn)
        radioButtonBox.add(Box.createRigidArea(JBDimension(8, 0)))
        radioButtonBox.add(noSerializable)
        // All three help panels link to the same DTO declaration settings page.
        val helpUrl = helpUrlWithoutPrefix(JpaHelpConstants.PluginDoc.dtoDeclarationSettings)
        val commentRegexpWrap = wrapToHelpPanel(commentRegexp,
            JpaBuddyBundle.message("dto.comment.regexp"),
            JpaBuddyBundle.message("dto.comment.description"),
            helpUrl)
        val namePatternRegexpWrap = wrapToHelpPanel(namePatternRegexp,
            JpaBuddyBundle.message("dto.name.pattern.regexp"),
            JpaBuddyBundle.message("dto.name.pattern.description"),
            helpUrl)
        val classCommentWrap = wrapToHelpPanel(classCommentField,
            JpaModelBundle.message("velocity.template"),
            JpaBuddyBundle.message("dto.class.comment.help.tooltip"),
            helpUrl)

        builder
            .addLabeledComponent(JpaBuddyBundle.messageWithColon("serializable.type"), radioButtonBox)
            .addLabeledComponent(JpaBuddyBundle.messageWithColon("class.name.postfix"), classNamePostfix)
            .addLabeledComponent(JpaBuddyBundle.messageWithColon("use.lombok"), useLombokField)
            .addLabeledComponent(JpaBuddyBundle.messageWithColon("dto.comment.regexp"), commentRegexpWrap)
            .addLabeledComponent(JpaBuddyBundle.messageWithColon("dto.name.pattern.regexp"), namePatternRegexpWrap)
            .addLabeledComponent(JpaBuddyBundle.messageWithColon("class.comment"), classCommentWrap)

        // Listeners are attached once the form is built, so edits to any control reach
        // modifyListener or documentListener.
        initModifyListeners()

        val wrapPanel = JPanel(BorderLayout())
        // BorderLayout.NORTH gives the form its preferred height, which keeps it at the top
        // instead of stretching it over the whole page.
        wrapPanel.add(builder.panel, BorderLayout.NORTH)
        return wrapPanel

    }

    /**
     * This covers all eight input controls: the radio buttons and the checkbox report through
     * action events, and the text fields through document changes.
     */
    private fun initModifyListeners() {
        serializableBtn.addActionListener(modifyListener)
        serializableWithVersionUIDBtn.addActionListener(modifyListener)
        noSerializable.addActionListener(modifyListener)
        classNamePostfix.document.addDocumentListener(documentListener)
        commentRegexp.document.addDocumentListener(documentListener)
        useLombokField.addActionListener(modifyListener)
        namePatternRegexp.document.addDocumentListener(documentListener)
        classCommentField.document.addDocumentListener(documentListener)
    }

    companion object {
        val DISPLAY_NAME: String = JpaBuddyBundle.message("DisplayName.dtoDeclaration")
        /**
         * getId returns this as the settings page identifier.
         */
        val ID = "com.intellij.jpb.dtoDeclaration"
    }
}
