/*
 * Value object pairing a list of hinted languages with an auto-detect flag; instances come only
 * from Builder.build, and equals and hashCode both use the two fields.
 */
package app.languages;

import java.util.ArrayList;
import java.util.List;

import common.Checks;
import common.ObjectUtils;

/**
 * Describes the hinted languages and whether automatic language detection is used.
 */
public class LanguageHints {
  private final List languages;
  private final boolean autoDetect;

  private LanguageHints(List languages, boolean autoDetect) {
    // Rejecting a null list lets equals call languages.equals without its own null check.
    Checks.checkNotNull(languages, "Provided hinted languages can not be null");
    this.languages = languages;
    this.autoDetect = autoDetect;
  }

  public static class Builder {
    private List languages = new ArrayList<>();
    private boolean autoDetect = false;

    public LanguageHints build() {
      return new LanguageHints(languages, autoDetect);
    }
  }

  public List getLanguages() {
    return languages;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }

    if (!(o instanceof LanguageHints)) {
      return false;
    }

    LanguageHints other = (LanguageHints) o;
    // Lists compare element by element in order, so the same languages in another order are
    // unequal.
    return languages.equals(other.getLanguages()) && (autoDetect == other.autoDetect);
  }

  @Override
  public int hashCode() {
    return ObjectUtils.hashOf(languages, autoDetect);
  }
}
