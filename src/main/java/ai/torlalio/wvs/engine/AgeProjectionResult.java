/*
 * Declares an empty public result type, with no fields or methods.
 */
package ai.torlalio.wvs.engine;

public class AgeProjectionResult {
}
