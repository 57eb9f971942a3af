/*
 * Supplier that returns the client ID fixed at construction. PlusOneClientManager passes it to
 * each ApiaryPlusOneApi it builds.
 */
package com.norderex.flashback2dot4.plus1;

import com.google.common.base.Supplier;

final class ClientIdSupplier
  implements Supplier
{
  final PlusOneClientManager manager;
  final String clientId;

  ClientIdSupplier(PlusOneClientManager manager, String clientId)
  {
    this.manager = manager;
    this.clientId = clientId;
  }

  @Override
  public final Object get()
  {
    return this.clientId;
  }
}
