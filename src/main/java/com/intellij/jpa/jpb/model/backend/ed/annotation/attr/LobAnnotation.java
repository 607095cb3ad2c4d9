package com.intellij.jpa.jpb.model.backend.ed.annotation.attr;

import com.intellij.jpa.jpb.model.model.Datatype;
import com.intellij.jpa.jpb.model.model.Datatypes;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The @Lob annotation, with the attribute types it applies to.
 */
public enum LobAnnotation implements AnnotationDescriptor {
  Lob;

  @Override
  public String getShortName() {
    return name();
  }

  /**
   * The types a @Lob attribute can have: character and byte strings.
   */
  public static final Set<Datatype> LOB_TYPES = Collections.unmodifiableSet(new LinkedHashSet<>(Arrays.asList(
    Datatypes.BasicDatatype.String, Datatypes.BasicDatatype.PCharArray, Datatypes.BasicDatatype.CharacterArray,
    Datatypes.BasicDatatype.PByteArray, Datatypes.BasicDatatype.ByteArray)));
}
