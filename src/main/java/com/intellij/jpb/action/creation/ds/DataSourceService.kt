/*
 * Lets the user write Spring data source settings into a property file. generateDataSource first
 * checks that the file is a recognised property file, then shows CreateSpringDataSourceDialog and,
 * on OK, passes the resulting info to createProperties. That step finds the
 * SpringDataSourceServiceEP for the file and asks it which keys would change value. It writes
 * straight away when no key would change, or only after the user agrees to override the listed
 * keys.
 */
package com.intellij.jpb.action.creation.ds

import com.intellij.jpa.jpb.model.backend.ds.SpringDataSourceInfo
import com.intellij.jpa.jpb.model.backend.ds.SpringDataSourceServiceEP
import com.intellij.jpa.jpb.model.backend.props.SpringPropertiesConfiguration
import com.intellij.jpa.jpb.model.core.msg.JpaModelBundle
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.intellij.psi.PsiFile

@Service(Service.Level.PROJECT)
class DataSourceService(private val project: Project) {

    fun getProject(): Project {
        return project
    }

    fun generateDataSource(file:PsiFile) {
        // The project's Spring properties configuration decides which files qualify; other files
        // are ignored and no dialog is shown.
        if(!SpringPropertiesConfiguration.getInstance(project).isPropertyFile(file)) return
        val dialog = CreateSpringDataSourceDialog(project)
        if (dialog.showAndGet()) {
            createProperties(project, dialog.createSpringDataSourceInfo(),file)
        }
    }

    companion object {
        fun getInstance(project: Project): DataSourceService {
            return project.service<DataSourceService>()
        }
    }


    private fun createProperties(project: Project, info: SpringDataSourceInfo, file: PsiFile) {
        // With no extension for this file type, nothing is written.
        val ep = SpringDataSourceServiceEP.extensionForFile(file) ?: return
        val service = ep
        val sameProperties = service.findPropertiesByInfo(file,info)
        if (sameProperties.isEmpty()) {
           service.addProperties(file, project, info)
        }
        if (sameProperties.isNotEmpty()) {
            val properties = sameProperties.keys.joinToString("\n")

            val showYesNoDialog = Messages.showYesNoDialog(project,
                JpaModelBundle.message("found.override.properties") + "\n" + properties,
                JpaModelBundle.message("override.properties"),
                Messages.getQuestionIcon())
            // 0 is Messages.YES; any other answer leaves the file untouched.
            if(showYesNoDialog == 0){
                service.addProperties(file,project,info)
            }
        }
    }

}
