/*
 * Lets a dialog tell its host activity that it was closed.
 */
package com.obravan.plugins.ad.provider.protocol;

public interface ICloseDlgListener {
  void onCloseDlg();
}
