/*
 * Shows a background bitmap with measurement rulers drawn over it, lets the user drag to draw
 * rulers and tap to select one, and loads rulers from a JSON string. Each ruler is a map of float
 * coordinates in data, matched by index with a label map in datalist. computeArrowPoints builds
 * the two offset side lines whose endpoints form each ruler's end caps, and isInsideRect hit-tests
 * taps against them. Nothing is drawn until ScaleActivity.bitmapLoaded is true, and touch handling
 * depends on ScaleActivity.measureSaved. onSizeChanged re-parses the last JSON so stored fractions
 * are rescaled to the new size.
 */
package com.hyphenate.menchuangmaster.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.hyphenate.menchuangmaster.bean.Point;
import com.hyphenate.menchuangmaster.ui.ScaleActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScaleView extends ImageView {
	private Path circlePath = new Path();



	private Paint linePaint = new Paint(), selectedPaint = new Paint(), round=new Paint();

	/**
	 * Static, so every ScaleView instance shares it; indexes the ruler in data that is drawn with
	 * the red paint, and -1 means none is selected.
	 */
	private static int selectedIndex;
	/**
	 * downX/downY hold where the current drag starts and currentX/currentY the latest touch point;
	 * onDraw draws a red preview line between them.
	 */
	private float downX = 0, downY = 0, currentX = 0, currentY = 0;
	private int viewWidth,viewHeight;
	private Bitmap bitmap,bl;
	//为键的是字符串，值为float类型的数据集合
	private List<Map<String, Float>> data = new ArrayList<>();
	//为键的是字符串，值为String类型的数据集合
	private List<Map<String, String>> datalist = new ArrayList<>();

	public ScaleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		circlePath.addCircle(100, 100, 100, Path.Direction.CW);
		Matrix matrix=new Matrix();
		matrix.setScale(2, 2);
	}

	public Bitmap getbitmap(){
		return bitmap;
	}

	public List<Map<String,String>> getdata(){
		return datalist;
	}

	public List<Map<String,Float>> getpointdata(){
		return data;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(ScaleActivity.bitmapLoaded){
			linePaint.setStyle(Paint.Style.STROKE);
			linePaint.setColor(Color.BLUE);
			linePaint.setStrokeWidth(4f);

			selectedPaint.setStyle(Paint.Style.STROKE);
			selectedPaint.setStrokeWidth(4f);
			selectedPaint.setColor(Color.RED);
			//文字属性
			round.setColor(Color.RED);
			round.setTextSize(25);
			round.setStrokeWidth(2f);
			round.setStyle(Paint.Style.STROKE);
		//图片大小
			RectF dst=new RectF(0,0,viewWidth,viewHeight);
			//设置图片
			canvas.drawBitmap(bitmap, null, dst, null);
			// Clearing with PorterDuff CLEAR wipes whatever was drawn before it on this canvas, so
			// the image that remains is the bl draw that follows.
			canvas.drawColor(0, PorterDuff.Mode.CLEAR);
			canvas.drawBitmap(bl, null, dst, null);
			// Each ruler is three lines: the main line, a cap joining the two side-line starts and
			// a cap joining the two side-line ends; with B = 10 each cap is 20 px long and
			// perpendicular to the ruler.
			for (int i = 0; i < data.size(); i++) {
				//设置选中标尺颜色和取消选中颜色
				if(selectedIndex==i){
				canvas.drawLine(data.get(i).get("beginx"), data.get(i).get("beginy"), data.get(i).get("endx"),data.get(i).get("endy"), selectedPaint);
				canvas.drawLine(data.get(i).get("blstarx"), data.get(i).get("blstary"), data
						.get(i).get("brstarx"), data.get(i).get("brstary"), selectedPaint);
				canvas.drawLine(data.get(i).get("elendx"), data.get(i).get("elendy"), data.get(i)
						.get("erendx"), data.get(i).get("erendy"), selectedPaint);
				}else {
					canvas.drawLine(data.get(i).get("beginx"), data.get(i).get("beginy"), data.get(i).get("endx"),data.get(i).get("endy"), linePaint);
					canvas.drawLine(data.get(i).get("blstarx"), data.get(i).get("blstary"), data
							.get(i).get("brstarx"), data.get(i).get("brstary"), linePaint);
					canvas.drawLine(data.get(i).get("elendx"), data.get(i).get("elendy"), data.get(i)
							.get("erendx"), data.get(i).get("erendy"), linePaint);
				}
				float x = (data.get(i).get("beginx") + data.get(i).get("endx")) / 2;
				float y = (data.get(i).get("beginy") + data.get(i).get("endy") ) / 2;
				// Start and end are both the midpoint, so the vertical branch of
				// computeArrowPoints runs and position 2 shifts x left by 30; a midpoint of
				// (200,150) puts the label at (170,150).
				Map<String, Float> dataline = computeArrowPoints(2, 30, x, y, x, y);

				//标尺名称显示样式
				if (i<datalist.size()) {
					canvas.drawText("(" + datalist.get(i).get("LCBName") + ")"
							+ datalist.get(i).get("LCBRemark"), dataline.get("pStartx"), dataline.get("pStarty"), round);
				} else {
					canvas.drawText("(" + (i + 1) + ")", dataline.get("pStartx"), dataline.get("pStarty"),
							round);
				}
			}
			canvas.drawLine(downX, downY, currentX, currentY, selectedPaint);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth=w;
		viewHeight=h;
		// Re-parses the last JSON string because ruler coordinates are stored as fractions of the
		// view size and must be scaled again once the real size is known.
		setdata(datalstr);
		Log.e("宽====高", viewWidth+"   "+viewHeight );
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		currentX = event.getX();
		currentY = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				// In this mode ruler 0 is removed and the drag restarts from its old end point, so
				// on release a new ruler from that point to the finger takes index 0 again; its
				// datalist label is left in place.
				if (ScaleActivity.measureSaved) {
					downX = currentX;
					downY = currentY;
					if (data.size() > 0) {
						selectedIndex = 0;
						downX = data.get(0).get("endx");
						downY = data.get(0).get("endy");
						data.remove(0);
					}
					invalidate();
					break;
				} else {
					// Clears the selection so that, if this press turns out to be a tap that hits
					// no ruler, nothing stays selected.
					selectedIndex = -1;
					downX = currentX;
					downY = currentY;
					invalidate();
					break;
				}
			}
			case MotionEvent.ACTION_MOVE: {
				invalidate();
				break;
			}
			case MotionEvent.ACTION_UP: {
				if (ScaleActivity.measureSaved) {
					Map<String, Float> dataline = new HashMap<String, Float>();
					dataline.put("beginx", downX);
					dataline.put("beginy", downY);
					dataline.put("endx", currentX);
					dataline.put("endy", currentY);
					Map<String, Float> pstart = computeArrowPoints(2, 10, downX, downY, currentX, currentY);
					Map<String, Float> pend = computeArrowPoints(3, 10, downX, downY, currentX, currentY);


					dataline.put("blstarx", pstart.get("pStartx"));
					dataline.put("blstary", pstart.get("pStarty"));
					dataline.put("elendx", pstart.get("pEndx"));
					dataline.put("elendy", pstart.get("pEndy"));
					dataline.put("brstarx", pend.get("pStartx"));
					dataline.put("brstary", pend.get("pStarty"));
					dataline.put("erendx", pend.get("pEndx"));
					dataline.put("erendy", pend.get("pEndy"));
					// After a press in this mode selectedIndex is 0, and -1 is clamped to 0, so
					// the new ruler is inserted at the front.
					data.add(Math.max(selectedIndex, 0), dataline);
					selectedIndex = data.size() - 1;
					invalidate();
					break;
				} else {
					Log.e("判断条件", Math.abs(downX - currentX) + " " + Math.abs(downY - currentY));
//					移动距离阈值判断
					if (Math.abs(downX - currentX) > 2 || Math.abs(downY - currentY) > 2) {
						Map<String, Float> dataline = new HashMap<String, Float>();
						dataline.put("beginx", downX);
						dataline.put("beginy", downY);
						dataline.put("endx", currentX);
						dataline.put("endy", currentY);
						Map<String, Float> pstart = computeArrowPoints(2, 10, downX, downY, currentX, currentY);
						Map<String, Float> pend = computeArrowPoints(3, 10, downX, downY, currentX, currentY);


						dataline.put("blstarx", pstart.get("pStartx"));
						dataline.put("blstary", pstart.get("pStarty"));
						dataline.put("elendx", pstart.get("pEndx"));
						dataline.put("elendy", pstart.get("pEndy"));
						dataline.put("brstarx", pend.get("pStartx"));
						dataline.put("brstary", pend.get("pStarty"));
						dataline.put("erendx", pend.get("pEndx"));
						dataline.put("erendy", pend.get("pEndy"));
						data.add(dataline);

						//名称定义
						Map<String, String> datatext = new HashMap<String, String>();
						datatext.put("LCBRemark", "");
						// The default name is the next count of labels, so with three labels
						// already present the new one is "4" with an empty remark.
						datatext.put("LCBName", datalist.size() + 1 + "");
						datalist.add(datatext);
						selectedIndex = data.size() - 1;
						invalidate();
						break;
					} else {
//						点击选中标尺
						LOOP: for (int i = 0; i < data.size(); i++) {
							List<Point> points = new ArrayList<Point>();
							for (int j = 0; j < 4; j++) {
								Point point = new Point();
								switch (j) {
									case 0:
										point.setX(data.get(i).get("blstarx"));
										point.setY(data.get(i).get("blstary"));
										break;
									case 1:
										point.setX(data.get(i).get("elendx"));
										point.setY(data.get(i).get("elendy"));
										break;
									case 2:
										point.setX(data.get(i).get("brstarx"));
										point.setY(data.get(i).get("brstary"));
										break;
									case 3:
										point.setX(data.get(i).get("erendx"));
										point.setY(data.get(i).get("erendy"));
										break;
								}
								points.add(point);
							}
							Point point = new Point();
							point.setX(currentX);
							point.setY(currentY);

//							判断手指触摸点是否在标尺长宽矩形中
							if (isInsideRect(point, points)) {
								Log.e("数据模式",
										"   点----->" + point.getX() + " " + point.getY()
												+ "\n数组长度----->" + points.size()
												+ "\n点一----->" + points.get(0).getX() + " " + points.get(0).getY()
												+ "\n点二----->" + points.get(1).getX() + " " + points.get(1).getY()
												+ "\n点三----->" + points.get(2).getX() + " " + points.get(2).getY()
												+ "\n点四----->" + points.get(3).getX() + " " + points.get(3).getY() + "\n"

								);
								selectedIndex = i;
								break LOOP;
							}
						}
						invalidate();
						break;
					}

				}
			}
		}
		// Consuming every event keeps MOVE and UP events coming after DOWN.
		return true;
	}

	//用于保存已标定的标尺数据
	public void setarray(List<Map<String,String>> list){
		// Stores the caller's list object itself, so later edits here or by the caller affect
		// both.
		datalist=list;
		invalidate();
	}

	//用于加载固定的背景
	public void setbitmap(Bitmap bit_map){
		bitmap=bit_map;
		// Both fields point at the same bitmap; onDraw draws it twice with a clear in between.
		bl=bitmap;
		invalidate();
	}

	private String datalstr="";
	//加载标尺的数据解析方法
	public void setdata(String datastr){
		// Expects
		// {"detail":[{"StartPosition":"{x,y}","EndPosition":"{x,y}","LCBName":...,"LCBRemark":...}]}
		// with x and y as fractions; missing names or remarks become empty strings, while missing
		// positions throw.
		try {
			datalstr=datastr;
			// Both lists are replaced before parsing, so an empty string clears every ruler; if an
			// entry fails, the exception is printed and entries parsed before it remain.
			data=new ArrayList<Map<String, Float>>();
			datalist=new ArrayList<Map<String, String>>();
			if(!TextUtils.isEmpty(datastr)) {
				JSONObject object = new JSONObject(datastr);
				JSONArray jsonArray = object.getJSONArray("detail");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject listobj = jsonArray.getJSONObject(i);
					String StartPosition = listobj.getString("StartPosition");
					String EndPosition = listobj.getString("EndPosition");
					String LCBRemark = listobj.optString("LCBRemark");
					String LCBName = listobj.optString("LCBName");
					String startstr = StartPosition.replace("{", "").replace("}", "");
					String endstr = EndPosition.replace("{", "").replace("}", "");
					String[] startarr = startstr.split(",");
					String[] endarr = endstr.split(",");
					Map<String, String> datatext = new HashMap<String, String>();
					datatext.put("LCBRemark", LCBRemark);
					datatext.put("LCBName", LCBName);
					datalist.add(datatext);
					Map<String, Float> dataline = new HashMap<String, Float>();
					Log.e("宽高",viewWidth+"   "+viewHeight );
					// Before layout getWidth() and getHeight() return 0, so every point lands at
					// 0; onSizeChanged re-runs this method with real sizes.
					viewWidth=getWidth();
					viewHeight=getHeight();
					Log.e("宽----高",viewWidth+"   "+viewHeight );
					// x scales by the full width, y by the height minus 160; in an 800 x 1160
					// view, "{0.5,0.25}" becomes (400, 250).
					dataline.put("beginx", Float.valueOf(startarr[0])*viewWidth);
					dataline.put("beginy", Float.valueOf(startarr[1])*(viewHeight-160));

					dataline.put("endx", Float.valueOf(endarr[0])*viewWidth);
					dataline.put("endy", Float.valueOf(endarr[1])*(viewHeight-160));

					Map<String, Float> pstart = computeArrowPoints(2, 10, Float.valueOf(startarr[0])*viewWidth, Float.valueOf(startarr[1])*(viewHeight-160), Float.valueOf(endarr[0])*viewWidth, Float.valueOf(endarr[1])*(viewHeight-160));
					Map<String, Float> pend = computeArrowPoints(3, 10, Float.valueOf(startarr[0])*viewWidth, Float.valueOf(startarr[1])*(viewHeight-160), Float.valueOf(endarr[0])*viewWidth, Float.valueOf(endarr[1])*(viewHeight-160));

					dataline.put("blstarx",pstart.get("pStartx"));
					dataline.put("blstary", pstart.get("pStarty"));
					dataline.put("elendx", pstart.get("pEndx"));
					dataline.put("elendy", pstart.get("pEndy"));
					dataline.put("brstarx", pend.get("pStartx"));
					dataline.put("brstary", pend.get("pStarty"));
					dataline.put("erendx", pend.get("pEndx"));
					dataline.put("erendy", pend.get("pEndy"));
					Log.e("数据", dataline.toString());
					data.add(dataline);
				}
				invalidate();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		invalidate();
	}
	//标尺边框的计算方法
	public Map<String, Float> computeArrowPoints(int position, float B, float startX,
												 float startY, float endX, float endY) {
		float pStartX, pStartY, pEndX, pEndY;
		// Returns the segment start to end shifted by B to one side: 2 and 3 pick the two opposite
		// sides, and in the vertical and horizontal branches any other position returns the
		// segment unshifted.
		if (startX == endX) { // 竖直的情况
			switch (position) {
				case 2: // 左边
					pStartX = startX - B;
					pEndX = endX - B;
					pStartY = startY;
					pEndY = endY;
					break;
				case 3: // 右边
					pStartX = startX + B;
					pEndX = endX + B;
					pStartY = startY;
					pEndY = endY;
					break;
				default:
					pStartX = startX;
					pEndX = endX;
					pStartY = startY;
					pEndY = endY;
			}
		} else if (startY == endY) { // 水平的情况
			switch (position) {
				case 2: // 左边
					pStartX = startX;
					pEndX = endX;
					pStartY = startY - B;
					pEndY = endY - B;
					break;
				case 3: // 右边
					pStartX = startX;
					pEndX = endX;
					pStartY = startY + B;
					pEndY = endY + B;
					break;
				default:
					pStartX = startX;
					pEndX = endX;
					pStartY = startY;
					pEndY = endY;
			}
		} else {
			// θ = atan(|dy|/|dx|), converted to degrees and back, so the offset is (B sinθ, B
			// cosθ), perpendicular to the line before the sign changes below.
			float strokeValue = (Math.abs(startY - endY))
					/ (Math.abs(startX - endX));
			float sinker = (float) (Math.atan(strokeValue) * 180 / Math.PI);// 求出正切值的角度
			boolean isLeftType;
			// True when x and y change in the same direction; the sign flips below use it so
			// positions 2 and 3 land on opposite sides.
			if ((startY - endY) * (startX - endX) > 0) {
				isLeftType = true;
			} else
				isLeftType = false;
			// Example: start (0,0), end (30,40), B = 10 gives sinθ 0.8 and cosθ 0.6, so (8,6);
			// isLeftType is true, so position 2 yields (-8,6) and position 3 yields (8,-6), both
			// perpendicular to (30,40).
			float deltaX = (float) (B * Math.sin(sinker * Math.PI / 180));
			float deltaY = (float) (B * Math.cos(sinker * Math.PI / 180));
			switch (position) {
				case 0: // 上边
					deltaY = -1 * deltaY;
					if (!isLeftType) {
						deltaX = -1 * deltaX;
					}
					break;
				case 1: // 下边
					if (isLeftType) {
						deltaX = -1 * deltaX;
					}
					break;
				case 2: { // 左边
					deltaX = -1 * deltaX;
					if (!isLeftType) {
						deltaY = -1 * deltaY;
					}
					break;
				}
				case 3: { // 右边
					if (isLeftType) {
						deltaY = -1 * deltaY;
					}
					break;
				}
			}
			pStartX = startX + deltaX;
			pStartY = startY + deltaY;
			pEndX = endX + deltaX;
			pEndY = endY + deltaY;
		}
		Log.e("数据", position + " :(" + pStartX + "," + pStartY + "),(" + pEndX + "," + pEndY + ")");
		Map<String, Float> pointdata = new HashMap<>();
		pointdata.put("pStartx", pStartX);
		pointdata.put("pStarty", pStartY);
		pointdata.put("pEndx", pEndX);
		pointdata.put("pEndy", pEndY);
		return pointdata;
	}

	public boolean isInsideRect(Point point, List<Point> points) {
//		标尺的边框
		RectF region = new RectF(
				(float) points.get(0).getX(),
				(float) points.get(0).getY(),
				(float) points.get(3).getX(),
				(float) points.get(3).getY());
		// sort() swaps edges so left ≤ right and top ≤ bottom whatever the corner order; contains
		// then includes the left and top edges but not the right and bottom, and a rectangle with
		// zero width or height contains nothing.
		region.sort();
		return region.contains((float) point.getX(), (float) point.getY());
	}
	public void removePoint(int index) {
		// Removes the same index from both lists, since they are matched by position; an index out
		// of range in either throws IndexOutOfBoundsException.
		data.remove(index);
		datalist.remove(index);
		// Zeroing the drag points makes onDraw's red preview line zero length.
		downX = 0;
		downY = 0;
		currentX = 0;
		currentY = 0;
		// Selects the last remaining ruler, or -1 when none remain.
		selectedIndex = data.size() - 1;
		invalidate();
	}
}
