package com.intellij.jpa.jpb.model.backend.props;

import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.regex.Pattern;

/**
 * Which files hold the Spring Boot configuration of the project.
 */
@Service(Service.Level.PROJECT)
public final class SpringPropertiesConfiguration {
  /** application.properties, application-dev.yml, bootstrap.yaml, ... */
  private static final Pattern CONFIG_FILE = Pattern.compile("(application|bootstrap)(-[\\w.-]+)?\\.(properties|ya?ml)");

  public SpringPropertiesConfiguration(@NotNull Project project) {
  }

  public static @NotNull SpringPropertiesConfiguration getInstance(@NotNull Project project) {
    return project.getService(SpringPropertiesConfiguration.class);
  }

  /** A Spring Boot configuration file (application or bootstrap, with or without a profile). */
  public boolean isPropertyFile(@Nullable PsiFile file) {
    return file != null && CONFIG_FILE.matcher(file.getName()).matches();
  }
}
