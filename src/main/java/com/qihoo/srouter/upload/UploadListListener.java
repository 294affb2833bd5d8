/*
 * Callback that receives the task list once it is ready.
 */
package com.qihoo.srouter.upload;

import java.util.ArrayList;

public abstract interface UploadListListener
{
  public abstract void onListReady(ArrayList tasks);
}
