package ir.talriza.client;

public interface InterstitialAdListener {
    void onInterstitialAdDisplayed();

    void onInterstitialClosed();
}
