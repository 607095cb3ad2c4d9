/*
 * Copies the sample project tree into a new temporary directory and opens that copy in the host.
 * The tree comes from the jpb.sample system property, or from ./sample when the property is unset.
 */
package com.intellij.jpb;

import com.intellij.host.Host;
import com.intellij.openapi.project.Project;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

/**
 * Opens a fresh copy of the sample project in the host, so a test may change its files.
 */
public final class SampleProject {
  private SampleProject() {
  }

  public static Project open() {
    try {
      Path source = Path.of(System.getProperty("jpb.sample", "sample"));
      Path copy = Files.createTempDirectory("sample");
      try (Stream<Path> files = Files.walk(source)) {
        // Files.walk yields the source root first and each directory before its contents, so every
        // directory exists before files are copied into it. The root relativizes to the empty
        // path, which resolves to the copy directory itself.
        for (Path file : (Iterable<Path>)files::iterator) {
          Path target = copy.resolve(source.relativize(file).toString());
          if (Files.isDirectory(file)) Files.createDirectories(target);
          else Files.copy(file, target);
        }
      }
      return Host.getInstance().openProject(copy);
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
