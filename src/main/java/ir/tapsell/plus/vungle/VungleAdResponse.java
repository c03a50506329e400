/*
 * Carries only the zone id that a Vungle load succeeded for; the show step reads it back as the
 * placement to play.
 */
package ir.tapsell.plus.vungle;

import ir.tapsell.plus.adnetworks.general.AdResponse;

public class VungleAdResponse extends AdResponse {
    protected VungleAdResponse(String adNetworkZoneId) {
        super(adNetworkZoneId);
    }
}
