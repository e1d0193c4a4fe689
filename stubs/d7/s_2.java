// Stand-in for Firebase ML's model types (not served by the registries here).
package d7;

public enum s_2 {
    AUTOML
}
