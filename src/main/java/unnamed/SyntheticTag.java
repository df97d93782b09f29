/*
 * Empty marker type. AuraEffect and HitFlash take it in their public constructors, ignore it, and
 * Creature passes null.
 */
package unnamed;

public final class SyntheticTag

{
}
