/*
 * Declares a task that reports through a listener, can be interrupted or checked for cancellation,
 * and returns either one result or a list sized by the caller's expected count.
 */
package sdk.link.WifiLinkSource.lexin.task;

import java.util.List;

import sdk.link.WifiLinkSource.lexin.IEsptouchListener;
import sdk.link.WifiLinkSource.lexin.IEsptouchResult;

public interface __IEsptouchTask {
  static final boolean DEBUG = true;

  void setEsptouchListener(IEsptouchListener esptouchListener);

  boolean isCancelled();

  IEsptouchResult executeForResult() throws RuntimeException;

  List<IEsptouchResult> executeForResults(int expectTaskResultCount)
      throws RuntimeException;

  void interrupt();
}
