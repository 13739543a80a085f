// Stand-in for Play Core in-app updates: no app store here; it always answers that no update is available.
package com.google.android.play.core.install.model;

public @interface InstallStatus {
    int INSTALLED = 4;
    int DOWNLOADED = 11;
}
