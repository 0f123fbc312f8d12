package com.ixvelio.hapiche;

/**
 * Shows the bundled privacy policy HTML from the app's assets, as LicenseActivity shows the
 * licenses.
 */
public class PrivacyPolicyActivity extends LicenseActivity {

    @Override
    protected String getPageUrl() {
        // Read from the APK's assets folder, so the page shows with no network.
        return "file:///android_asset/privacy_policy.html";
    }

}
