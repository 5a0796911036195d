/*
 * Lists a fixed set of modules, each tied to a package path and a simple class name, and joins the
 * two into a dotted qualified name on request. The constants hold only final strings, so every
 * value is fixed when the enum is loaded.
 */
package games.my.mrgs.internal;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public enum MRGSModules {

    /**
     * Each constant passes its package first and its class name second; swapping them would
     * produce a reversed qualified name.
     */
    MOB_TRACKING("games.my.mrgs.mobtracking", "MRGSMobTrackingModuleProxy"),
    BILLING("games.my.mrgs.billing", "MRGSBillingModule"),
    IN_TOUCH_PAY("games.my.mrgs.billing.intouchpay", "MRGSInTouchPayModuleProxy"),
    NOTIFICATIONS("games.my.mrgs.notifications.internal", "MRGSNotificationsModule"),
    GDPR("games.my.mrgs.gdpr.internal", "MRGSGDPRModule"),
    MY_GAMES_SUPPORT("games.my.mrgs.support.internal", "MRGSMyGamesSupportModule"),
    ANALYTICS("games.my.mrgs.analytics.internal", "MRGSAnalyticsModule"),
    FIREBASE("games.my.mrgs.firebase.internal", "MRGSFirebaseModule"),
    ADVERTISING("games.my.mrgs.advertising.internal", "MRGSAdvertisingModule"),
    GAME_CENTER("games.my.mrgs.gc", "MRGSGameCenterModule"),
    AUTHENTICATION("games.my.mrgs.authentication.internal", "MRGSAuthenticationModule"),
    /**
     * Nested paths such as this one are plain strings, independent of the parent authentication
     * entry.
     */
    AUTHENTICATION_AMAZON("games.my.mrgs.authentication.amazon.internal", "MRGSAuthenticationAmazonModule"),
    AUTHENTICATION_FB("games.my.mrgs.authentication.facebook.internal", "MRGSFacebookAuthenticationModule"),
    AUTHENTICATION_GOOGLE_SIGN_IN("games.my.mrgs.authentication.google.signin.internal", "MRGSGoogleSignInModule"),
    AUTHENTICATION_GOOGLE_PLAY_GAMES("games.my.mrgs.authentication.google.play.internal", "MRGSGooglePlayGameModule"),
    IN_TOUCH("games.my.mrgs.authentication.intouch", "MRGSInTouchModuleProxy"),
    IN_TOUCH_ID("games.my.mrgs.authentication.intouchid", "MRGSInTouchIdModuleProxy"),
    REC_SYS("games.my.mrgs.recsys.internal", "MRGSRecommendationsModule"),
    SHOWCASE("games.my.mrgs.showcase.internal", "MRGSShowcaseModule");

    @NonNull
    public final String path;
    @NonNull
    public final String moduleName;

    /**
     * Stores both values as given with no checks, relying on the annotations alone for non-null.
     */
    MRGSModules(@NonNull String path, @NonNull String moduleName) {
        this.path = path;
        this.moduleName = moduleName;
    }

    @NonNull
    public String getFullModuleName() {
        // Builds a new string on each call; BILLING yields
        // "games.my.mrgs.billing.MRGSBillingModule".
        return path + "." + moduleName;
    }
}
