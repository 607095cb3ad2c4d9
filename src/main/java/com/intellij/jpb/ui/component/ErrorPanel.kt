/*
 * Builds a bordered MigLayout panel with an error label, an optional learn-more link that opens a
 * web page, and a fix link on the row below. The constructor lays these out once, and later
 * setErrorText, setFixText and setFixAction change them. setVisible works out again which children
 * show, so the setters should run before the panel is made visible. hideMode(3) makes hidden
 * children take no space.
 */
package com.intellij.jpb.ui.component

import com.intellij.ide.BrowserUtil
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.jpa.jpb.model.ui.StudioMigPanel
import com.intellij.openapi.util.NlsContexts
import com.intellij.ui.JBColor
import com.intellij.ui.RoundedLineBorder
import com.intellij.ui.components.ActionLink
import com.intellij.ui.components.JBLabel
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.UIUtil
import java.awt.event.ActionEvent
import javax.swing.Icon
import javax.swing.SwingConstants
import javax.swing.border.CompoundBorder
import net.miginfocom.layout.CC
import net.miginfocom.layout.LC
import org.jetbrains.annotations.Nls

/**
 * Panel for displaying an error and action for fixing it
 */
class ErrorPanel(@NlsContexts.Label errorDescription: String? = null,
                 @Nls actionText: String? = null,
                 fixAction: ((ActionEvent) -> Unit)? = null,
                 private val learnMoreLinkDescription: String? = null,
                 private val icon: Icon? = null) : StudioMigPanel(
        LC().hideMode(3).insets("4px")) {
  /**
   * The constructor's text and icon are used only when both are given; otherwise the label starts
   * empty.
   */
  val errorLabel = if (errorDescription != null && icon != null) {
    JBLabel(errorDescription, icon, SwingConstants.LEFT)
  }
  else JBLabel()
  private val learnMoreLinkLabel: ActionLink?
  private val fixActionLink = if (fixAction == null) ActionLink()
  else if (actionText.isNullOrEmpty()) ActionLink("", fixAction)
  else ActionLink(actionText, fixAction)

  fun setErrorText(@NlsContexts.Label text: String) {
    errorLabel.text = text
    icon?.let { errorLabel.icon = it }
  }

  fun setFixText(@Nls text: String) {
    fixActionLink.text = text
  }

  fun setFixAction(action: (ActionEvent) -> Unit) {
    // Each call adds another listener, so actions added earlier keep firing too.
    fixActionLink.addActionListener { action(it) }
  }

  override fun setVisible(aFlag: Boolean) {
    super.setVisible(aFlag)
    errorLabel.isVisible = errorLabel.text.isNotEmpty()
    // The fix link shows only with both text and at least one listener; for example, a panel built
    // without fixAction lacks the link until both setFixAction and setFixText are called.
    fixActionLink.isVisible = fixActionLink.text.isNotEmpty() && fixActionLink.actionListeners.isNotEmpty()
    learnMoreLinkLabel?.let { it.isVisible = it.text.isNotEmpty() && it.actionListeners.isNotEmpty() }
  }

  init {
    // Only http or https addresses get a learn-more link, placed to the right of the growing
    // label; otherwise the label ends its row alone.
    learnMoreLinkLabel = if (learnMoreLinkDescription != null && (learnMoreLinkDescription.startsWith("https://") ||
          learnMoreLinkDescription.startsWith("http://"))) {
      val message = JpaModelBundle.message("EntityPropertiesPanel.learnMore")
      val learnMoreLinkLabel = ActionLink(message) { BrowserUtil.browse(learnMoreLinkDescription) }
      add(errorLabel, CC().growX().pushX())
      add(learnMoreLinkLabel, CC().wrap())
      learnMoreLinkLabel
    }
    else {
      add(errorLabel, CC().growX().pushX().wrap())
      null
    }
    add(fixActionLink)
    errorLabel.foreground = UIUtil.getErrorForeground()
    border = CompoundBorder(JBUI.Borders.emptyTop(12), RoundedLineBorder(JBColor.border(), 10, 1))
  }
}
