/*
 * Provides a project settings page for three mapper method name patterns and a collection method
 * naming strategy, backed by the project's ProjectState. createComponent builds the fields, the
 * example labels and the radio buttons, and must run before loadFromState or saveToState, because
 * strategyRadioButtons stays empty until then. loadFromState copies the state into the widgets,
 * and saveToState writes them back. Listeners registered at the end of createComponent mark the
 * page modified when a field is edited or a strategy is selected.
 */
package com.intellij.jpb.ui.settings

import com.intellij.jpa.jpb.model.StateConfigurable
import com.intellij.jpa.jpb.model.config.JpaPluginProjectConfig
import com.intellij.jpa.jpb.model.config.ProjectState
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.openapi.options.SearchableConfigurable
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.NlsContexts
import com.intellij.openapi.util.NlsSafe
import com.intellij.ui.components.JBRadioButton
import com.intellij.ui.components.JBTextField
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.Panel
import com.intellij.ui.dsl.builder.panel
import com.intellij.util.ui.UIUtil
import java.awt.event.ItemEvent
import javax.swing.JComponent
import javax.swing.event.DocumentEvent
import javax.swing.event.DocumentListener

class MapperDeclarationConfigurable(val project: Project) : StateConfigurable<ProjectState>(), SearchableConfigurable {
  override fun getState(): ProjectState = JpaPluginProjectConfig.getInstance(project).state

  private val toEntityPatternField: JBTextField = JBTextField()
  private val toDtoPatternField: JBTextField = JBTextField()
  private val updatePatternField: JBTextField = JBTextField()

  private var strategyRadioButtons: List<JBRadioButton> = emptyList()

  override fun saveToState(state: ProjectState) {
    // A cleared field is stored as its default, so an empty to-entity field saves "toEntity".
    state.mapperMethodToEntityPattern = toEntityPatternField.text.ifEmpty { DEFAULT_PATTERN_TO_ENTITY }
    state.mapperMethodToDtoPattern = toDtoPatternField.text.ifEmpty { DEFAULT_PATTERN_TO_DTO }
    state.mapperMethodUpdatePattern = updatePatternField.text.ifEmpty { DEFAULT_PATTERN_UPDATE }

    // first throws if no button is selected or the buttons were never built.
    val selectedStrategy = strategyRadioButtons.first { it.isSelected }
    // The enum entry is found by comparing its caption with the button text, which
    // strategyRadioButton sets from the caption. Captions must therefore be unique and match
    // exactly.
    state.mappingCollectionMethodNamingStrategy = ProjectState.MappingCollectionMethodNamingStrategy.entries.first { it.caption == selectedStrategy.text }
  }

  override fun loadFromState(state: ProjectState) {
    toEntityPatternField.text = state.mapperMethodToEntityPattern
    toDtoPatternField.text = state.mapperMethodToDtoPattern
    updatePatternField.text = state.mapperMethodUpdatePattern

    strategyRadioButtons.forEach {
      // Only the button whose caption matches is selected; every other button is explicitly
      // deselected.
      it.isSelected = it.text == state.mappingCollectionMethodNamingStrategy.caption
    }
  }

  override fun getDisplayName(): String = DISPLAY_NAME

  override fun getId(): String = ID

  override fun createComponent(): JComponent = panel {
    group(JpaBuddyBundle.message("mapper.naming")) {
      row {
        val hintLabel = label(JpaBuddyBundle.message("mapper.naming.hint")).align(AlignX.FILL)
        hintLabel.component.foreground = UIUtil.getContextHelpForeground()
      }

      namePatternField(
        panel = this,
        label = JpaBuddyBundle.messageWithColon("mapper.naming.to.entity"),
        field = toEntityPatternField,
        defaultValue = DEFAULT_PATTERN_TO_ENTITY,
        exampleText = "public Person \${METHOD_NAME}(PersonDto dto)"
      )

      namePatternField(
        panel = this,
        label = JpaBuddyBundle.messageWithColon("mapper.naming.to.dto"),
        field = toDtoPatternField,
        defaultValue = DEFAULT_PATTERN_TO_DTO,
        exampleText = "public PersonDto \${METHOD_NAME}(Person entity)"
      )

      namePatternField(
        panel = this,
        label = JpaBuddyBundle.messageWithColon("mapper.naming.update"),
        field = updatePatternField,
        defaultValue = DEFAULT_PATTERN_UPDATE,
        exampleText = "public Person \${METHOD_NAME}(PersonDto dto, Person entity)"
      )
    }
    group(JpaBuddyBundle.message("mapper.naming.collection.strategy")) {
      buttonsGroup {
        // The button list follows the enum's entry order and is only filled here, so saving before
        // this runs fails.
        strategyRadioButtons = ProjectState.MappingCollectionMethodNamingStrategy.entries.map { s ->
          strategyRadioButton(this, s)
        }
      }
      // This call is placed after the buttons are built, so the item listeners attach to real
      // buttons rather than to the initial empty list.
      initModifyListeners()
    }
  }

  private fun namePatternField(panel: Panel, @NlsContexts.Label label: String, field: JBTextField,
                               @NlsSafe defaultValue: String, exampleText: String) {
    panel.row(label) {
      // The placeholder shows the same default that saveToState stores for an empty field.
      field.emptyText.text = defaultValue
      cell(field).align(AlignX.FILL)
    }
    // The row has an empty label, so the example sits in the field column under its pattern.
    panel.row("") {
      val exampleLabel = label("")
      exampleLabel.component.foreground = UIUtil.getContextHelpForeground()
      field.document.addDocumentListener(object : DocumentListener {
        override fun insertUpdate(e: DocumentEvent) = update()
        override fun removeUpdate(e: DocumentEvent) = update()
        override fun changedUpdate(e: DocumentEvent) = update()

        private fun update() {
          // For example, the pattern "map${ENTITY_NAME}" becomes "mapPerson", giving "public
          // Person mapPerson(PersonDto dto)". An empty field previews the default instead.
          val methodName = (field.text.ifEmpty { defaultValue })
            .replace("\${DTO_NAME}", "PersonDto")
            .replace("\${ENTITY_NAME}", "Person")
          // The preview changes only on document events, such as the text being set by
          // loadFromState.
          exampleLabel.component.text = exampleText.replace("\${METHOD_NAME}", methodName)
        }
      })
    }
  }

  private fun strategyRadioButton(panel: Panel, strategy: ProjectState.MappingCollectionMethodNamingStrategy): JBRadioButton {
    // The variable is lateinit because it is assigned inside the row builder and read after the
    // builder returns.
    lateinit var result: JBRadioButton
    panel.row {
      result = radioButton(strategy.caption).component
      val exampleLabel = label(strategy.example)
      exampleLabel.component.foreground = UIUtil.getContextHelpForeground()
    }
    return result
  }

  private fun initModifyListeners() {
    toEntityPatternField.document.addDocumentListener(documentListener)
    toDtoPatternField.document.addDocumentListener(documentListener)
    updatePatternField.document.addDocumentListener(documentListener)

    strategyRadioButtons.forEach {
      // Only SELECTED events count, so the DESELECTED event of the previously chosen button does
      // not mark the page a second time.
      it.addItemListener { e ->
        if (e.stateChange == ItemEvent.SELECTED) {
          isModified = true
        }
      }
    }
  }

  companion object {
    /**
     * getId returns this value and getDisplayName returns DISPLAY_NAME.
     */
    val ID: String = "com.intellij.jpb.mapperDeclaration"
    val DISPLAY_NAME: String = JpaBuddyBundle.message("DisplayName.mapperDeclaration")

    /**
     * Each default serves three purposes: the field placeholder, the preview fallback and the
     * value saved when the field is empty.
     */
    private const val DEFAULT_PATTERN_TO_ENTITY = "toEntity"
    private const val DEFAULT_PATTERN_TO_DTO = "toDto"
    private const val DEFAULT_PATTERN_UPDATE = "partialUpdate"
  }
}
