/*
 * A modal form for a Spring data source. createCenterPanel lays out five Swing fields with their
 * labels. doValidate blocks OK only while the URL is blank. createSpringDataSourceInfo reads the
 * fields back into a SpringDataSourceInfo, and the database type combo is used only when the URL
 * itself names no database.
 */
package com.intellij.jpb.action.creation.ds

import com.intellij.jpa.jpb.model.backend.ds.DataSourceLoader
import com.intellij.jpa.jpb.model.backend.ds.SpringDataSourceInfo
import com.intellij.jpa.jpb.model.core.model.DbProperties
import com.intellij.jpa.jpb.model.core.model.dbtype.DbType
import com.intellij.jpa.jpb.model.ui.dialog.HDialogWrapper
import com.intellij.jpb.msg.JpaBuddyBundle
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.ui.components.JBTextField
import com.intellij.util.ui.FormBuilder
import javax.swing.JComboBox
import javax.swing.JComponent
import javax.swing.JPasswordField

/**
 * Asks for a Spring data source: the database, its JDBC URL, the account and the driver class, which are then
 * written into the Spring configuration file.
 */
class CreateSpringDataSourceDialog(project: Project) : HDialogWrapper(project) {
    /**
     * The combo lists each unique main database type. Its choice is a fallback, read only when the
     * URL names no database.
     */
    private val typeField = JComboBox(DbType.getUniqueMainTypes().toTypedArray()).apply { name = "type" }
    private val urlField = JBTextField().apply { name = "url" }
    private val userField = JBTextField().apply { name = "username" }
    private val passwordField = JPasswordField().apply { name = "password" }
    private val driverField = JBTextField().apply { name = "driver" }

    /**
     * Kotlin runs the field initializers above before this block, so every field already exists
     * when init() is called.
     */
    init {
        title = JpaBuddyBundle.message("spring.data.source")
        init()
    }

    override fun createCenterPanel(): JComponent = FormBuilder.createFormBuilder()
        .addLabeledComponent(JpaBuddyBundle.message("database.type"), typeField)
        .addLabeledComponent(JpaBuddyBundle.message("data.source.url"), urlField)
        .addLabeledComponent(JpaBuddyBundle.message("data.source.username"), userField)
        .addLabeledComponent(JpaBuddyBundle.message("data.source.password"), passwordField)
        .addLabeledComponent(JpaBuddyBundle.message("driver.class"), driverField)
        .panel

    /**
     * Only the URL is required, and a URL of spaces alone counts as blank. The user, password and
     * driver may stay empty.
     */
    override fun doValidate(): ValidationInfo? =
        if (urlField.text.isBlank()) ValidationInfo(JpaBuddyBundle.message("data.source.url.empty"), urlField) else null

    /** The data source entered; the database follows the URL when it names one, else the chosen type. */
    fun createSpringDataSourceInfo(): SpringDataSourceInfo {
        // The URL and driver are trimmed, the username is kept as typed, and the password's char
        // array becomes a String.
        val url = urlField.text.trim()
        // When dbTypeOf finds no database in the URL it returns null, and the combo's selected
        // item is then cast to DbType.
        val type = DataSourceLoader.dbTypeOf(url, null) ?: typeField.selectedItem as DbType
        return SpringDataSourceInfo(DbProperties(type, url, driverField.text.trim()), userField.text, String(passwordField.password))
    }
}
