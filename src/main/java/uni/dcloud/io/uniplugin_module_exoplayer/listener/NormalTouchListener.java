package uni.dcloud.io.uniplugin_module_exoplayer.listener;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import uni.dcloud.io.uniplugin_module_exoplayer.ExoPlayerWXModule;

/**
 * Forwards every first-finger down as MSG_SINGLE_TAP to the handler and consumes the whole
 * gesture.
 */
public class NormalTouchListener implements View.OnTouchListener {

	private Handler mHandler;

	public NormalTouchListener(Handler mHandler) {
		this.mHandler = mHandler;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mHandler.sendEmptyMessage(ExoPlayerWXModule.MSG_SINGLE_TAP);
		}
		return true;
	}

}
