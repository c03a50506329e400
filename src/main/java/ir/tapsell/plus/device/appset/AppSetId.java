package ir.tapsell.plus.device.appset;

/**
 * Scope 1 names "app", 2 names "developer", and any other value gives null.
 */
public class AppSetId {
    private final int scope;
    private final String id;

    public AppSetId(String id, int scope) {
        this.id = id;
        this.scope = scope;
    }

    public String getId() {
        return id;
    }

    public int getScope() {
        return scope;
    }

    public String getScopeName() {
        if (scope == 2)
            return "developer";
        else if (scope == 1)
            return "app";
        else
            return null;
    }
}
