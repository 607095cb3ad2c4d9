// Part of the stand-in host (no platform counterpart by this name): the platform indexes the project's libraries;
// here the libraries are the jars on the host's class path, and this index (built once, on first use) lists for
// each library class the library classes that name it as their superclass or an interface, read from the class
// files' headers without loading them.
package com.intellij.host;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.jetbrains.annotations.NotNull;

public final class LibraryInheritors {
  private static volatile Map<String, List<String>> index;

  private LibraryInheritors() {
  }

  /** The binary names of the library classes that extend or implement the class, directly or (deep) through others. */
  public static @NotNull Set<String> of(@NotNull String baseName, boolean deep) {
    Map<String, List<String>> subclasses = index();
    Set<String> result = new LinkedHashSet<>();
    Deque<String> queue = new ArrayDeque<>(List.of(baseName));
    while (!queue.isEmpty()) {
      for (String sub : subclasses.getOrDefault(queue.poll(), Collections.emptyList())) {
        if (result.add(sub) && deep) queue.add(sub);
      }
    }
    return result;
  }

  private static Map<String, List<String>> index() {
    Map<String, List<String>> result = index;
    if (result != null) return result;
    synchronized (LibraryInheritors.class) {
      if (index != null) return index;
      result = new HashMap<>();
      try {
        Enumeration<URL> manifests = LibraryInheritors.class.getClassLoader().getResources("META-INF/MANIFEST.MF");
        Set<String> jars = new LinkedHashSet<>();
        while (manifests.hasMoreElements()) {
          URL url = manifests.nextElement();
          if (url.getProtocol().equals("jar")) jars.add(((JarURLConnection)url.openConnection()).getJarFileURL().getFile());
        }
        for (String jar : jars) readJar(jar, result);
      }
      catch (IOException e) {
        throw new IllegalStateException("Cannot read the class path", e);
      }
      index = result;
      return result;
    }
  }

  private static void readJar(String path, Map<String, List<String>> subclasses) {
    try (JarFile jar = new JarFile(java.net.URLDecoder.decode(path, java.nio.charset.StandardCharsets.UTF_8))) {
      for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements(); ) {
        JarEntry entry = entries.nextElement();
        String name = entry.getName();
        if (!name.endsWith(".class") || name.startsWith("META-INF/") || name.endsWith("module-info.class")) continue;
        try (InputStream in = jar.getInputStream(entry)) {
          readHeader(new DataInputStream(in), subclasses);
        }
      }
    }
    catch (IOException | RuntimeException e) {
      // a jar that cannot be read adds nothing
    }
  }

  /** Reads the class's name, superclass and interfaces from the class file's constant pool and header. */
  private static void readHeader(DataInputStream in, Map<String, List<String>> subclasses) throws IOException {
    if (in.readInt() != 0xCAFEBABE) return;
    in.readUnsignedShort();
    in.readUnsignedShort();
    int count = in.readUnsignedShort();
    String[] utf8 = new String[count];
    int[] classNameIndex = new int[count];
    for (int i = 1; i < count; i++) {
      int tag = in.readUnsignedByte();
      switch (tag) {
        case 1 -> utf8[i] = in.readUTF();
        case 7 -> classNameIndex[i] = in.readUnsignedShort();
        case 8, 16, 19, 20 -> in.skipBytes(2);
        case 15 -> in.skipBytes(3);
        case 3, 4, 9, 10, 11, 12, 17, 18 -> in.skipBytes(4);
        case 5, 6 -> {
          in.skipBytes(8);
          i++;
        }
        default -> {
          return;
        }
      }
    }
    in.readUnsignedShort();
    String self = className(utf8, classNameIndex, in.readUnsignedShort());
    if (self == null) return;
    List<String> supers = new ArrayList<>();
    supers.add(className(utf8, classNameIndex, in.readUnsignedShort()));
    int interfaces = in.readUnsignedShort();
    for (int i = 0; i < interfaces; i++) supers.add(className(utf8, classNameIndex, in.readUnsignedShort()));
    for (String superName : supers) {
      if (superName != null) subclasses.computeIfAbsent(superName, k -> new ArrayList<>()).add(self);
    }
  }

  private static String className(String[] utf8, int[] classNameIndex, int index) {
    if (index <= 0 || index >= classNameIndex.length || utf8[classNameIndex[index]] == null) return null;
    return utf8[classNameIndex[index]].replace('/', '.');
  }
}
