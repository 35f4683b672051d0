// Stand-in for com.vivo.push.IPushActionListener (vivo push SDK), which no registry serves.
package com.vivo.push;

public interface IPushActionListener {

    /**
     * @param state 0 on success
     */
    void onStateChanged(int state);
}
