package uni.dcloud.io.uniplugin_module_exoplayer.listener.gestures;

import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;

import uni.dcloud.io.uniplugin_module_exoplayer.ExoPlayerWXModule;

//当前视频解码器的手势管理器
public class DecoderGestureListener extends GestureDetector.SimpleOnGestureListener {
	/**
	 * Owned by the caller and never null-checked; a null handler makes a confirmed single tap
	 * throw.
	 */
	protected Handler mHandler = null;

	public DecoderGestureListener(Handler h) {
		mHandler = h;
	}
	

	
	/**
	 * 滑动事件
	 * @param e1  减速手势启动.
	 * @param e2  当时的动作结束.
	 * @param velocityX  X轴上的移动速度, 单位像素/每秒.
	 * @param velocityY  Y轴上的移动速度, 单位像素/每秒.
	 * @return true 如果事件被处理过了
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return super.onFling(e1, e2, velocityX, velocityY);
	}
	
	//点击事件, 在onDoubleTap不会被处理之前被分发.
	public boolean onSingleTapConfirmed(MotionEvent e) {
		// MSG_SINGLE_TAP is sent only once the tap is known not to start a double tap.
		mHandler.sendEmptyMessage(ExoPlayerWXModule.MSG_SINGLE_TAP) ;  //点击
		return super.onSingleTapConfirmed(e);
	}
	
	public boolean onDoubleTapEvent (MotionEvent e)   
	{
		// Every branch just breaks, so double-tap events fall through to the default result.
		switch(e.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			break;
			
		case MotionEvent.ACTION_MOVE:
			break;
			
		case MotionEvent.ACTION_UP:
			break ;
		}
		
		return super.onDoubleTapEvent(e);
	}
	
}
