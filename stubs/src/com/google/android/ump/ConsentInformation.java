// Stand-in for the User Messaging Platform ConsentInformation.
package com.google.android.ump;

public interface ConsentInformation {

    /**
     * The platform's UNKNOWN and OBTAINED statuses are absent here.
     */
    @interface ConsentStatus {
        int NOT_REQUIRED = 1;
        int REQUIRED = 2;
    }

    enum PrivacyOptionsRequirementStatus { NOT_REQUIRED, REQUIRED }

    int getConsentStatus();

    boolean canRequestAds();

    PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus();
}
