// Stand-in for Play Core in-app updates: no app store here; it always answers that no update is available.
package com.google.android.play.core.install;

public abstract class InstallState {
}
