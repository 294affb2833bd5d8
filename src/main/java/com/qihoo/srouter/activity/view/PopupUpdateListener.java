/*
 * Set on each FireWallInfoPopup the banner opens; the popup's action makes the banner redraw its
 * cached update time.
 */
package com.qihoo.srouter.activity.view;

    class PopupUpdateListener implements SimpleCallback {
        final SafeGuardBanner owner;

        PopupUpdateListener(SafeGuardBanner banner) {
            owner = banner;
        }

        @Override
        public void onAction() {
            owner.refreshUpdateTime();
        }
    }
