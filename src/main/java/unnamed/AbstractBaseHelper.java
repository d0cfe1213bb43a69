/*
 * An abstract EmojiFontProvider subtype that declares no members of its own.
 */
package unnamed;

public abstract class AbstractBaseHelper extends EmojiFontProvider {
}
