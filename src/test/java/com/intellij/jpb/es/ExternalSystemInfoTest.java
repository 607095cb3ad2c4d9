/*
 * Checks the Maven and Gradle implementations of ExternalSystemInfo against the first module of
 * the sample project. Both are looked up from the same extension point. Maven reports the project
 * version and the Flyway plugin. Gradle reports no version until a build.gradle is written, and
 * then reports its version and no plugins.
 */
package com.intellij.jpb.es;

import com.intellij.jpa.jpb.model.core.es.ExternalSystemInfo;
import com.intellij.jpa.jpb.model.core.es.PluginInfo;
import com.intellij.jpb.SampleProject;
import com.intellij.jpb.gradle.GradleExternalSystemInfo;
import com.intellij.jpb.maven.MavenExternalSystemInfo;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ExternalSystemInfoTest {

  @Test
  void buildSystemsTellTheModulesVersionAndPlugins() throws Exception {
    Project project = SampleProject.open();
    // The sample project's first module is the only one these checks use.
    Module module = ModuleManager.getInstance(project).getModules()[0];
    List<ExternalSystemInfo> infos = ExtensionPointName.<ExternalSystemInfo>create("com.intellij.jpa.jpb.model.externalSystemInfo").getExtensionList();
    // Each implementation is picked by class from the extension list; `orElseThrow` fails the test
    // if one is not registered.
    ExternalSystemInfo maven = infos.stream().filter(MavenExternalSystemInfo.class::isInstance).findFirst().orElseThrow();
    ExternalSystemInfo gradle = infos.stream().filter(GradleExternalSystemInfo.class::isInstance).findFirst().orElseThrow();

    assertEquals("0.0.1-SNAPSHOT", maven.getVersion(module));
    // PluginInfo is compared with `contains`, so the plugin's name, version and group must all
    // match.
    assertTrue(maven.getPlugins(module).contains(new PluginInfo("flyway-maven-plugin", "10.20.1", "org.flywaydb")));
    // Before build.gradle exists, Gradle reports no version (null).
    assertNull(gradle.getVersion(module));

    // The build file is written straight to disk with a `version = '1.2.0'` line and only the
    // 'java' plugin.
    Files.writeString(Path.of(project.getBasePath(), "build.gradle"), "plugins { id 'java' }\nversion = '1.2.0'\n");
    assertEquals("1.2.0", gradle.getVersion(module));
    // The core 'java' plugin does not count as a plugin here, so the list is empty.
    assertTrue(gradle.getPlugins(module).isEmpty());
  }
}
