package ir.talriza.client;

/** What the publisher's plugins (e.g. AdadUnityPlugin) are built on. */
public class AdadPlugin {
}
