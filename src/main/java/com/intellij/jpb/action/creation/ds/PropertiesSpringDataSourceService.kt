/*
 * Writes Spring data source settings into .properties files. findPropertiesByInfo reports which
 * keys built by propertiesFromDialog already exist with a different value. addProperties replaces
 * the whole set inside one write command and keeps the new entries grouped where the first key
 * used to be.
 */
package com.intellij.jpb.action.creation.ds

import com.intellij.jpa.jpb.model.backend.ds.SpringDataSourceInfo
import com.intellij.jpa.jpb.model.backend.ds.SpringDataSourceServiceEP
import com.intellij.lang.properties.IProperty
import com.intellij.lang.properties.psi.PropertiesFile
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager

class PropertiesSpringDataSourceService : SpringDataSourceServiceEP() {
    fun canHandle(file: PsiFile): Boolean {
        return file is PropertiesFile
    }

    override fun addProperties(file: PsiFile, project: Project, info: SpringDataSourceInfo) {
        val properties = propertiesFromDialog(info)
        val propertiesFile = PsiManager.getInstance(project).findFile(file.virtualFile) as PropertiesFile
        // This is the insertion anchor: each added property goes after it and then becomes the
        // anchor, so the keys keep the map's order. first() needs the map to be non-empty.
        var firstProperty: IProperty? = propertiesFile.findPropertyByKey(properties.entries.first().key)
        WriteCommandAction.runWriteCommandAction(project) {
            for (p in properties.entries) {
                val oldProperty = propertiesFile.findPropertyByKey(p.key)
                // When the anchor itself is about to be deleted, the anchor moves to the property
                // just before it, or to null if it was first in the file. For example, with a,
                // url, b in the file and url first in the map, the new url goes after a.
                if (oldProperty != null && oldProperty.psiElement == firstProperty?.psiElement) {
                    val all = propertiesFile.properties
                    firstProperty = all.getOrNull(all.indexOfFirst { it.psiElement == oldProperty.psiElement } - 1)
                }
                oldProperty?.psiElement?.delete()
                // A property that equals its default is removed and not written back.
                if (!isPropertyWithDefaultValue(p.key, p.value)) {
                    firstProperty = propertiesFile.addPropertyAfter(p.key, p.value, firstProperty)
                }
            }
            // These keys are updated only if they already exist; this step never adds them.
            propertiesFile.findPropertyByKey("spring.jpa.database")?.setValue(info.dbProperties.type.id)
            propertiesFile.findPropertyByKey("spring.jpa.database-platform")?.setValue(info.dbProperties.driver)
        }
    }

    override fun findPropertiesByInfo(
        file: PsiFile,
        info: SpringDataSourceInfo
    ): LinkedHashMap<String, String> {
        file as PropertiesFile;
        val result = LinkedHashMap<String, String>()
        val propertiesDialog = propertiesFromDialog(info)

        for (propDialog in propertiesDialog.entries) {
            val propFile = (file as PropertiesFile).findPropertyByKey(propDialog.key)
            // Missing keys and keys with an equal value are skipped, and the value stored is the
            // newly built one. For example, url=x in the file with url=y built gives url→y.
            if (propFile?.value != propDialog.value && propFile != null) {
                result[propDialog.key] = propDialog.value
            }
        }

        return result
    }

}
