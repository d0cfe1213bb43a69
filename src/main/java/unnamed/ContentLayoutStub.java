/*
 * A final ContentView subtype that adds no fields or methods.
 */
package unnamed;

public final class ContentLayoutStub extends ContentView {
}
