/*
 * Contract for a cancellable task that runs to one result or to a requested number of results and
 * reports each one to a listener.
 */
package com.sdk.opple.wifi.link.lexin;

import java.util.List;

public interface IEsptouchTask {
    public boolean isCancelled();
    public void interrupt();
    public IEsptouchResult executeForResult() throws RuntimeException;
    public List<IEsptouchResult> executeForResults(int expectTaskResultCount) throws RuntimeException;
    public void setEsptouchListener(IEsptouchListener listener);
}
