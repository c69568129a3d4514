// Stand-in for the maker's user-protocol library (com.zalmemex.protocol): the listener of the
// agree/disagree dialog.
package com.zalmemex.protocol.listeners;

public interface ZLUserProtocolListener {
    /**
     * @param result 1 when the user agreed, 0 when the user disagreed
     */
    void onListener(int result);
}
