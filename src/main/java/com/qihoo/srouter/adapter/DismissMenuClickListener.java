/*
 * Cancel handler for the selection header; on click it closes both the bottom menu and the header
 * through the adapter.
 */
package com.qihoo.srouter.adapter;

import android.view.View;

class DismissMenuClickListener implements View.OnClickListener {
        final DownloadItemHolder holder;

        DismissMenuClickListener(DownloadItemHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            holder.adapter.dismissMenus();
        }
    }
