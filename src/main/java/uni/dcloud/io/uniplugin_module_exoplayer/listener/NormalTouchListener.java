package uni.dcloud.io.uniplugin_module_exoplayer.listener;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

/**
 * Forwards every first-finger down as message 1000 to the handler and consumes the whole gesture.
 */
public class NormalTouchListener implements View.OnTouchListener {

	private Handler mHandler;

	public NormalTouchListener(Handler mHandler) {
		this.mHandler = mHandler;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mHandler.sendEmptyMessage(1000);
		}
		return true;
	}

}
