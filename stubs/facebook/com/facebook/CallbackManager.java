package com.facebook;

import android.content.Intent;

/**
 * Stand-in for the Facebook SDK's callback manager: no Facebook activity is ever started here,
 * so no activity result is ever one of its own.
 */
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        private Factory() {
        }

        /** A manager that handles no activity result (always returns false). */
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
