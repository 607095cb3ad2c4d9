/*
 * Turns validation annotations on a member into Constraint objects. read() keeps only annotations
 * that sit directly in one of the listed packages. toConstraint() picks a Constraint subclass by
 * the annotation's simple name and fills it with attribute values read through
 * StudioAnnotationUtil. Every constraint it returns is enabled and carries the annotation's
 * message. Results follow the order of the owner's annotations, and names in those packages with
 * no special case become plain Constraint objects.
 */
package com.intellij.jpa.jpb.model.model;

import com.intellij.jpa.jpb.model.model.constraint.Constraint;
import com.intellij.jpa.jpb.model.model.constraint.DigitsConstraint;
import com.intellij.jpa.jpb.model.model.constraint.IgnoreNonDigitConstraint;
import com.intellij.jpa.jpb.model.model.constraint.MinMaxConstraint;
import com.intellij.jpa.jpb.model.model.constraint.RegexpConstraint;
import com.intellij.jpa.jpb.model.model.constraint.SizeConstraint;
import com.intellij.jpa.jpb.model.model.constraint.hibernate.CurrencyConstraint;
import com.intellij.jpa.jpb.model.model.constraint.hibernate.CurrencyUnit;
import com.intellij.jpa.jpb.model.model.constraint.hibernate.DurationMinMaxConstraint;
import com.intellij.jpa.jpb.model.model.constraint.hibernate.LuhnCheckConstraint;
import com.intellij.jpa.jpb.model.model.constraint.hibernate.RangeConstraint;
import com.intellij.jpa.jpb.model.model.constraint.hibernate.UrlConstraint;
import com.intellij.jpa.jpb.model.util.StudioAnnotationUtil;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiModifierListOwner;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the Bean Validation (jakarta/javax) and Hibernate Validator constraints of a member into
 * the constraint model, named by the annotation's simple name.
 */
final class ConstraintReader {
  /**
   * Each prefix ends with a dot, so a package whose name only starts the same way does not match.
   */
  private static final List<String> PACKAGES = List.of(
    "jakarta.validation.constraints.", "javax.validation.constraints.", "org.hibernate.validator.constraints.");

  private ConstraintReader() {
  }

  /**
   * Returns an empty list, never null, when no annotation qualifies.
   */
  static @NotNull List<Constraint> read(@NotNull PsiModifierListOwner owner) {
    List<Constraint> result = new ArrayList<>();
    for (PsiAnnotation annotation : owner.getAnnotations()) {
      String fqn = annotation.getQualifiedName();
      // An annotation that does not resolve has no qualified name and is skipped.
      if (fqn == null) continue;
      for (String pack : PACKAGES) {
        // A dot after the prefix marks a nested type, so jakarta.validation.constraints.Size.List
        // is skipped while jakarta.validation.constraints.Size gives the name "Size".
        if (fqn.startsWith(pack) && fqn.indexOf('.', pack.length()) < 0) {
          Constraint constraint = toConstraint(fqn.substring(pack.length()), annotation);
          if (constraint != null) result.add(constraint);
          // Once one prefix matches, the remaining prefixes are not tried for this annotation.
          break;
        }
      }
    }
    return result;
  }

  private static @Nullable Constraint toConstraint(String name, PsiAnnotation annotation) {
    Constraint constraint;
    // The simple name becomes the constraint's name, which is how Min and Max, or Size and Length,
    // stay distinct while sharing one class.
    switch (name) {
      case "Min":
      case "Max": {
        MinMaxConstraint minMax = new MinMaxConstraint(name);
        // Min and Max keep their bound in a single value, read as a long.
        minMax.setValue(StudioAnnotationUtil.getLongAttributeValue(annotation, "value"));
        constraint = minMax;
        break;
      }
      case "Size":
      // Length is read the same way as Size, through min and max.
      case "Length": {
        SizeConstraint size = new SizeConstraint(name);
        size.setMin(StudioAnnotationUtil.getIntAttributeValue(annotation, "min"));
        size.setMax(StudioAnnotationUtil.getIntAttributeValue(annotation, "max"));
        constraint = size;
        break;
      }
      case "Digits": {
        DigitsConstraint digits = new DigitsConstraint(name);
        digits.setInteger(StudioAnnotationUtil.getIntAttributeValue(annotation, "integer"));
        digits.setFraction(StudioAnnotationUtil.getIntAttributeValue(annotation, "fraction"));
        constraint = digits;
        break;
      }
      case "Pattern":
      // Email is read like Pattern, through its regexp attribute.
      case "Email": {
        RegexpConstraint regexp = new RegexpConstraint(name);
        regexp.setRegexp(StudioAnnotationUtil.getStringAttributeValue(annotation, "regexp", null));
        constraint = regexp;
        break;
      }
      case "Range": {
        RangeConstraint range = new RangeConstraint(name);
        range.setMin(StudioAnnotationUtil.getLongAttributeValue(annotation, "min"));
        range.setMax(StudioAnnotationUtil.getLongAttributeValue(annotation, "max"));
        constraint = range;
        break;
      }
      case "URL": {
        UrlConstraint url = new UrlConstraint(name);
        url.setProtocol(StudioAnnotationUtil.getStringAttributeValue(annotation, "protocol", null));
        url.setHost(StudioAnnotationUtil.getStringAttributeValue(annotation, "host", null));
        url.setPort(StudioAnnotationUtil.getIntAttributeValue(annotation, "port"));
        constraint = url;
        break;
      }
      case "LuhnCheck": {
        LuhnCheckConstraint luhn = new LuhnCheckConstraint(name);
        luhn.setStartIndex(StudioAnnotationUtil.getIntAttributeValue(annotation, "startIndex"));
        luhn.setEndIndex(StudioAnnotationUtil.getIntAttributeValue(annotation, "endIndex"));
        luhn.setCheckDigitIndex(StudioAnnotationUtil.getIntAttributeValue(annotation, "checkDigitIndex"));
        // startIndex, endIndex and checkDigitIndex are stored as written; no check is made that
        // they are in order.
        luhn.setIgnoreNonDigitCharacters(ignoreNonDigits(annotation));
        constraint = luhn;
        break;
      }
      case "EAN":
      case "ISBN":
      // These three carry only the ignore-non-digits flag.
      case "CreditCardNumber": {
        IgnoreNonDigitConstraint digitsOnly = new IgnoreNonDigitConstraint(name);
        digitsOnly.setIgnoreNonDigitCharacters(ignoreNonDigits(annotation));
        constraint = digitsOnly;
        break;
      }
      case "Currency": {
        CurrencyConstraint currency = new CurrencyConstraint(name);
        String[] units = StudioAnnotationUtil.getArrayAttributeValue(annotation, "value");
        // Only the first listed currency is kept, converted by EntityAttributePsi.enumOf. An empty
        // array leaves the unit unset.
        if (units.length > 0) currency.setCurrencyUnit(EntityAttributePsi.enumOf(CurrencyUnit.class, units[0]));
        constraint = currency;
        break;
      }
      case "DurationMin":
      case "DurationMax": {
        DurationMinMaxConstraint duration = new DurationMinMaxConstraint(name);
        duration.setDays(StudioAnnotationUtil.getLongAttributeValue(annotation, "days"));
        duration.setHours(StudioAnnotationUtil.getLongAttributeValue(annotation, "hours"));
        duration.setMinutes(StudioAnnotationUtil.getLongAttributeValue(annotation, "minutes"));
        duration.setSeconds(StudioAnnotationUtil.getLongAttributeValue(annotation, "seconds"));
        duration.setMillis(StudioAnnotationUtil.getLongAttributeValue(annotation, "millis"));
        duration.setNanos(StudioAnnotationUtil.getLongAttributeValue(annotation, "nanos"));
        // true is passed as the value of inclusive for when the annotation does not set it.
        duration.setInclusive(StudioAnnotationUtil.getBooleanAttributeValue(annotation, "inclusive", true));
        constraint = duration;
        break;
      }
      default:
        // Any other name in the packages, such as NotNull or NotBlank, yields a plain Constraint
        // that holds only its name, enabled state and message.
        constraint = new Constraint(name);
    }
    // Constraints read from existing code always start enabled.
    constraint.setEnabled(true);
    constraint.setMessage(StudioAnnotationUtil.getStringAttributeValue(annotation, "message", null));
    return constraint;
  }

  private static boolean ignoreNonDigits(PsiAnnotation annotation) {
    // A missing ignoreNonDigitCharacters is treated as true for LuhnCheck, EAN, ISBN and
    // CreditCardNumber alike.
    return StudioAnnotationUtil.getBooleanAttributeValue(annotation, "ignoreNonDigitCharacters", true);
  }
}
