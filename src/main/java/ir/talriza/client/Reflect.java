package ir.talriza.client;

/** Handed to the client by ClientInterfaceImp.reflect(); it offers the client nothing more. */
final class Reflect {
    private static Reflect mInstance;

    static synchronized Reflect getInstance() {
        if (mInstance == null) mInstance = new Reflect();
        return mInstance;
    }
}
