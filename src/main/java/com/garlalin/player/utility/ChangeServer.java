/*
 * Callback that passes a newly chosen ServerFile to its listener.
 */
package com.garlalin.player.utility;

import com.garlalin.player.GetterSetter.ServerFile;

public interface ChangeServer {

    void newServer(ServerFile server);
}
