// Stand-in for the Maven plug-in's MavenExplicitProfiles: the profiles the user switched on or off.
package org.jetbrains.idea.maven.project;

import java.util.Collection;
import java.util.LinkedHashSet;

public final class MavenExplicitProfiles {
  private final Collection<String> enabledProfiles = new LinkedHashSet<>();
  private final Collection<String> disabledProfiles = new LinkedHashSet<>();

  public Collection<String> getEnabledProfiles() {
    return enabledProfiles;
  }

  public Collection<String> getDisabledProfiles() {
    return disabledProfiles;
  }
}
