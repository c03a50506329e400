package ir.tapsell.plus.device.appset;

import com.google.android.gms.appset.AppSetIdInfo;

/**
 * The app scope is named "app", the developer scope "developer", and any other value gives null.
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
        if (scope == AppSetIdInfo.SCOPE_DEVELOPER)
            return "developer";
        else if (scope == AppSetIdInfo.SCOPE_APP)
            return "app";
        else
            return null;
    }
}
