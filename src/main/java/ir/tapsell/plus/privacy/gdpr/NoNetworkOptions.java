package ir.tapsell.plus.privacy.gdpr;

/**
 * This class is for ad networks that don't have any particular options for network request for GDPR
 */
public class NoNetworkOptions {
}
