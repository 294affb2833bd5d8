/*
 * Posted last by FileRemoveThread. It dismisses that thread's dialog, clears the selection, then
 * calls deleteSelectedItems on the adapter.
 */
package com.qihoo.srouter.adapter;

class ClearListRunnable implements Runnable {
    final FileRemoveThread task;

    ClearListRunnable(FileRemoveThread task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.callback.dismiss();
        task.adapter.adapter.selectedItems.clear();
        task.adapter.adapter.deleteSelectedItems();
    }
}
