/*
 * Holds a Sync; getInstance returns one shared provider, built lazily through the holder class and
 * backed by SyncCocos2dx.
 */
package com.brasavo.smarty.sdk.internal.utils.sync;

public class SyncProvider {
  private Sync sync;

  public static SyncProvider getInstance() {
    return SyncProviderHolder.INSTANCE;
  }

  private static class SyncProviderHolder{
    private final static SyncProvider INSTANCE = new SyncProvider(new SyncCocos2dx());
  }

  public SyncProvider(Sync sync) {
    this.sync = sync;
  }

  public Sync getSync(){
    return sync;
  }
}
