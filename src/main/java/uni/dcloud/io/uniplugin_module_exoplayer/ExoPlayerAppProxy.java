package uni.dcloud.io.uniplugin_module_exoplayer;

import android.app.Application;

import io.dcloud.weex.AppHookProxy;

import org.xutils.x;

/**
 * Called by the host at app start; xutils must be initialised before APIService and
 * PlayListAdapter use x.http() and x.app().
 */
public class ExoPlayerAppProxy implements AppHookProxy {
    @Override
    public void onCreate(Application application) {
        // Must run before any x.http() or x.app() call, since those read the application set here.
        x.Ext.init(application);
    }
}
