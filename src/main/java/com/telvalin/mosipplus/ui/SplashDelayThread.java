/*
 * Timer thread for the splash screen. After about three seconds it opens the user info screen and
 * finishes the splash, unless the splash is paused or its fallback path has been used.
 */
package com.telvalin.mosipplus.ui;

import android.content.Intent;

class SplashDelayThread extends Thread {
    final Splash splash;

    SplashDelayThread(Splash splash) {
        this.splash = splash;
    }

    public void run() {
        // Show the splash for three seconds, then open the user info screen
        try {
            // Thirty sleeps of 100 ms add up to 3000 ms.
            for (int count = 0; count < 3000; count += 100) {
                Thread.sleep(100);
            }
        } catch (Exception e) {
            // A failed or interrupted sleep still navigates, cutting the wait short.
            if (!this.splash.paused && !this.splash.fallbackUsed) {
                this.splash.startActivity(new Intent(this.splash, UserInfoActivity.class));
                this.splash.finish();
            }
            return;
        } catch (Throwable th) {
            // Throwables that are not Exceptions also navigate, then are rethrown.
            if (!(this.splash.paused || this.splash.fallbackUsed)) {
                this.splash.startActivity(new Intent(this.splash, UserInfoActivity.class));
                this.splash.finish();
            }
            throw th;
        }
        if (!this.splash.paused && !this.splash.fallbackUsed) {
            this.splash.startActivity(new Intent(this.splash, UserInfoActivity.class));
            this.splash.finish();
        }
    }
}
