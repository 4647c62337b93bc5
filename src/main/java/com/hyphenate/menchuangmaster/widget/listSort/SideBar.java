/*
 * Vertical index bar that draws 27 letters, one per equal slice of its height, and maps touch
 * positions to those slices. While a finger is down it shows the letter_bg background, reports
 * each newly entered letter to the listener and mirrors it in the optional dialog TextView. On
 * release or cancel it clears the selection, background and dialog; onDraw highlights the slot
 * held in choose.
 */
package com.hyphenate.menchuangmaster.widget.listSort;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.menchuangmaster.R;

/**
 * "首字母导航栏，支持26个字母和#号以及触摸移动"
 */
public class SideBar extends View {
	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/**
	 * Array order is slot order from top to bottom; both dispatchTouchEvent and onDraw divide the
	 * height by its length.
	 */
	public static String[] letters = { "A","B", "C", "D", "E", "F", "G", "H", "I", "J","K" ,"L", "M", "N", "O", "P", "Q", "R", "S", "T","U","V","W","X","Y", "Z","#" };
	private int choose = -1;//当前选中字母的下标，为-1时无选中
	private Paint paint = new Paint();
	
	private TextView dialog;

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context) {
		super(context);

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		final int action = event.getAction();
		final float y = event.getY();//点击y坐标
		final int oldChoose = choose;
		final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
		// e.g. height 540 and y 100 give 100/540*27 = 5, letter "F"; y at the bottom edge gives
		// 27, which the range check below ignores.
		final int c = (int) (y / getHeight() * letters.length);//点击y坐标所占总高度的比例*letters数组的长度就等于点击的字母下标.

		switch (action) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackground(new ColorDrawable(0x00000000));
			choose = -1;// ,透明背景
			invalidate();
			if (dialog != null) {
				dialog.setVisibility(INVISIBLE);
			}
			break;

		// Every action except UP and CANCEL, including DOWN and MOVE, lands here.
		default:
			setBackgroundResource(R.drawable.letter_bg);
			// Callbacks fire only when the slot changes, so moving within one letter does not
			// repeat them.
			if (oldChoose != c) {
				if (c >= 0 && c < letters.length) {
					if (listener != null) {
						listener.onTouchingLetterChanged(letters[c]);
					}
					if (dialog != null) {
						dialog.setText(letters[c]);
						dialog.setVisibility(VISIBLE);
					}

					choose = c;
					invalidate();
				}
			}
			break;
		}
		// Returning true consumes every event, so after DOWN the bar keeps receiving MOVE and UP.
		return true;
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();// 获取对应高度
		int width = getWidth(); // 获取对应宽度
		// Integer division: height 540 gives 20 px slots, and any leftover pixels fall below the
		// last letter.
		int singleHeight = height / letters.length;// 获取每一个字母的高度

		for (int i = 0; i < letters.length; i++) {
			paint.setColor(Color.rgb(56, 56, 56));
			paint.setTypeface(Typeface.DEFAULT);
			paint.setAntiAlias(true);
			paint.setTextSize(30);
			// 选中的状态
			if (i == choose) {
				paint.setColor(Color.parseColor("#000000"));
				paint.setTypeface(Typeface.DEFAULT_BOLD);
				paint.setFakeBoldText(true);
				paint.setTextSize(35);
			}
			// x坐标等于中间-字符串宽度的一半.
			float xPos = width / 2 - paint.measureText(letters[i]) / 2;
			// The baseline sits at the bottom of slot i, e.g. 20 for "A" and 540 for "#" with 20
			// px slots.
			float yPos = singleHeight * i + singleHeight;
			canvas.drawText(letters[i], xPos, yPos, paint);
			// Resetting clears the fake-bold flag set for the selected letter, which the setup at
			// the top of the loop does not undo.
			paint.reset();// 重置画笔
		}
	}

	/**
	 * 向外公开的方法
	 * 
	 * @param onTouchingLetterChangedListener
	 */
	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	/**
	 * 接口
	 */
	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}

	public void setTextView(TextView dialog) {
		this.dialog = dialog;
	}

}
