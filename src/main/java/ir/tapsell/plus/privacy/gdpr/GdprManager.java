package ir.tapsell.plus.privacy.gdpr;

import android.content.Context;

/**
 * Base for per-network consent handling; T is the request options type a network needs, with
 * NoNetworkOptions for networks returning null.
 */
public abstract class GdprManager<T> {
    /**
     * Consent granted means the user has given permission to use his data
     */
    protected final String consentGrantedValue = "1";

    /**
     * Consent denied means the user has not given permission to use his data
     */
    protected final String consentDeniedValue = "0";

    /**
     * This value contains of {@link GdprManager#consentGrantedValue} or{@link GdprManager#consentDeniedValue}
     */
    protected String consentValue = consentDeniedValue;

    /**
     * The child classes must add the code needed when consent is set
     *
     * @param consentGranted if true, the GDPR consent is granted to use personal data
     */
    public abstract void applyConsent(Context context, boolean consentGranted);

    /**
     * @return the options the network needs in its requests, or null if it has none
     */
    public abstract T getNetworkOptions();

    /**
     * Saves the consent
     *
     * @param consentGranted if true, the GDPR consent is granted to use personal data
     */
    protected void saveConsent(boolean consentGranted) {
        // Example: true stores "1", false stores "0"; consent is "0" until this is first called.
        consentValue = consentGranted ? consentGrantedValue : consentDeniedValue;
    }

    /**
     * @return if the consent is accepted, it returns "1" <br>
     * otherwise : it returns "0"
     */
    protected String getConsentValue() {
        return consentValue;
    }
}
