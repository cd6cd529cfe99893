package master.app.libad.lockscreen;

/**
 * Told of power connected (1), power disconnected (0) and screen on (2).
 */
public interface PluginListener {
    int STATE_UNPLUGGED = 0;
    int STATE_PLUGGED = 1;
    int STATE_SCREEN_ON = 2;

    void onPluginReceived(int pluginState_Charging);
}
