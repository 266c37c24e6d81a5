// Stand-in consent state for the User Messaging Platform: consent not required, ads allowed; tests may require privacy options.
package com.google.android.ump;

public class StandInConsentInformation implements ConsentInformation {
    private static boolean privacyOptionsRequired;
    /** Times the privacy options form was shown. */
    public static int privacyOptionsFormShown;

    /** Test hook: the only way to make privacy options required. */
    public static void setPrivacyOptionsRequired(boolean required) {
        privacyOptionsRequired = required;
    }

    @Override
    public int getConsentStatus() {
        return ConsentStatus.NOT_REQUIRED;
    }

    @Override
    public boolean canRequestAds() {
        return true;
    }

    @Override
    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        return privacyOptionsRequired ? PrivacyOptionsRequirementStatus.REQUIRED : PrivacyOptionsRequirementStatus.NOT_REQUIRED;
    }
}
