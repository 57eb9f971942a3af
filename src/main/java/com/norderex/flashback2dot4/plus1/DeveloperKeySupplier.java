/*
 * Supplier that returns the developer key fixed at construction. PlusOneClientManager passes it to
 * each ApiaryPlusOneApi it builds.
 */
package com.norderex.flashback2dot4.plus1;

import com.google.common.base.Supplier;

final class DeveloperKeySupplier
  implements Supplier
{
  final PlusOneClientManager manager;
  final String developerKey;

  DeveloperKeySupplier(PlusOneClientManager manager, String developerKey)
  {
    this.manager = manager;
    this.developerKey = developerKey;
  }

  @Override
  public final Object get()
  {
    return this.developerKey;
  }
}
