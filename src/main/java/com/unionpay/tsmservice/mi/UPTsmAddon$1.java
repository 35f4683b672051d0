/*
 * Handler callback that turns message code 0 into a connected notification and code 1 into a
 * disconnected one on UPTsmAddon, and returns false for any other code.
 */
package com.unionpay.tsmservice.mi;

import android.os.Handler;
import android.os.Message;

final class UPTsmAddon$1
  implements Handler.Callback
{
  final UPTsmAddon addon;

  UPTsmAddon$1(UPTsmAddon addon)
  {
    this.addon = addon;
  }

  @Override
  public final synchronized boolean handleMessage(Message message)
  {
    int what = message.what;
    switch (what)
    {
    default:
      return false;
    case 0:
      UPTsmAddon.notifyConnected();
      return true;
    // Case 1 breaks out of the switch with no statements, so it reaches the disconnect call below.
    case 1:
    }
    UPTsmAddon.notifyDisconnected();
    return true;
  }
}
