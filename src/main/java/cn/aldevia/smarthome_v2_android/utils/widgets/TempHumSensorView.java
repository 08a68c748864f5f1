/*
 * Draws a 300dp circular dial with a 100-step tick scale and two draggable pointers, and turns the
 * selected pointer's angle into a temperature or humidity value shown in the centre. onDraw moves
 * the origin to the dial centre and paints the background rings, ticks, tip text, both pointers
 * and then the value; the pointer drawers remap the stored angles before drawTempHum reads them.
 * onTouchEvent picks a pointer on ACTION_DOWN, projects the finger onto the 130dp track on
 * ACTION_MOVE and stores an elevation angle plus x/y. setTempHum runs the reverse mapping from
 * value to angle, so callers set the scale with setStartAndInterval and the pointer with setType
 * before it, then invalidate.
 */
package cn.aldevia.smarthome_v2_android.utils.widgets;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PathDashPathEffect;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import cn.aldevia.smarthome_v2_android.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Both pointers share one scale: tick index 0 sits at the lower left, 50 at the top and 100 at the
 * lower right, 3 degrees per tick clockwise, a 300-degree sweep.
 */
public class TempHumSensorView extends View {

    /**
     * 0红色：高于
     */
    public static final int TYPE_MORE_THEM = 0;
    /**
     * 1蓝色：低于
     */
    public static final int TYPE_LOW_THEM = 1;

    public enum Type {
        /**
         * 温度
         */
        TEMP,
        /**
         * 湿度
         */
        HUM
    }

    /**
     * Shared by the background rings and the pointer images; the pointer drawers reset it, so
     * drawBackground sets its shader again on every pass.
     */
    private Paint mBackgroundPaint;
    /**
     * Reconfigured by each text drawer (tip, tick labels, pointer labels, value) before use, so no
     * drawer may rely on settings left by another.
     */
    private Paint mTextPaint;
    /**
     * Keeps its 14sp dark setup from initPaint and is never reset, so drawTempHum can measure and
     * draw the unit with it directly.
     */
    private Paint mUnitPaint;
    /**
     * Fill style for tick marks in drawScale; scalePaintReset gives it a 2dp stroke for the short
     * line drawn on each pointer.
     */
    private Paint mScalePaint;

    /**
     * Pointer images, each rescaled to 50x40dp in initBitmap and recycled when the view leaves its
     * window.
     */
    private Bitmap mMoreBitmap;
    private Bitmap mLowBitmap;
    private Bitmap mFakeBitmap;

    /**
     * dp2px, sp2px and initBitmap read resources through this, so it must be set before any size
     * conversion.
     */
    private Context mContext;

    /**
     * Radial gradients centred 3dp below the dial centre, matching the circles drawBackground
     * fills with them.
     */
    private Shader mBigShader;
    private Shader mSmallShader;

    private String mTip = "设置温度";
    /**
     * Rewritten by every drawTempHum call from the selected pointer's angle, so a value passed to
     * setTempHum is replaced by the recomputed one after the next draw.
     */
    private String mTempHum = "0";
    private String mUnit = "℃";
    /**
     * 红色指针的x、y值
     */
    private float mMoreX;
    /**
     * Both coordinates are pixels relative to the dial centre with y growing downward; they lie on
     * the 130dp track and place the touch hit box.
     */
    private float mMoreY;
    /**
     * 蓝色指针的x、y值
     */
    private float mLowX;
    /**
     * Same convention as the high pointer; its rest spot is mirrored to the lower right at (+65dp,
     * about 112.6dp).
     */
    private float mLowY;
    /**
     * 是否是红色，默认红色
     */
    private boolean isTouchMore = true;
    /**
     * 是否是蓝色
     */
    private boolean isTouchLow = false;
    /**
     * 是否是左右滑动
     */
    private boolean mLeftRight = true;
    private PathDashPathEffect mDashPathEffect;
    /**
     * 控件的模式
     */
    private Type mMode;
    /**
     * 是整数加减还是小数加减，默认小数加减
     */
    private boolean mIntOrFloat = false;
    /**
     * 红色滑块的旋转角度
     */
    private double mMoreAngle = -60;
    /**
     * 蓝色滑块的旋转角度
     */
    private double mLowAngle = -60;
    /**
     * 刻度的起始值
     */
    private float mScaleStart = 0f;
    /**
     * 刻度的间值
     */
    private float mScaleInterval = 10f;

    /**
     * Every constructor ends in init, which places both pointers and loads the bitmaps and paints.
     */
    public TempHumSensorView(Context context) {
        super(context);
        init(context, null);
    }

    public TempHumSensorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TempHumSensorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(21)
    public TempHumSensorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    public Type getMode() {
        return mMode;
    }

    public void setMode(Type mode) {
        mMode = mode;
    }

    @SuppressLint("ResourceType")
    private void init(Context context, AttributeSet attrs) {
        // Assigned first because dp2px and initBitmap read resources through it.
        mContext = context;
        //将两个指针放在正常情况下的状态
        mMoreX = -(dp2px(130) / 2);
        // Rest spots sit 60 degrees below horizontal on the 130dp track: x = ±r/2 and y = r·√3/2
        // downward, matching the initial angles of -60. At density 2, r is 260px, giving x = ∓130
        // and y ≈ 225.2.
        mMoreY = (float) (Math.sqrt(3) / 2 * dp2px(130));
        mLowX = dp2px(130) / 2;
        mLowY = (float) (Math.sqrt(3) / 2 * dp2px(130));

        initBitmap();
        initPaint();
    }


    /**
     * The dial is drawn for a 300dp square: a wrap_content side gets 300dp, a fixed side keeps its
     * spec size when the other is wrap_content, and when neither is wrap_content both are set to
     * 300dp.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT && getLayoutParams().height ==
                ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(dp2px(300), dp2px(300));
        } else if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(dp2px(300), height);
        } else if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(width, dp2px(300));
        } else {
            setMeasuredDimension(dp2px(300), dp2px(300));
        }
    }

    /**
     * The translate makes (0,0) the dial centre for every drawer below. Order matters: the pointer
     * drawers clamp and remap mMoreAngle and mLowAngle, and drawTempHum then reads the remapped
     * angles.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.translate(dp2px(150), dp2px(150));
        drawBackground(canvas);
        drawScale(canvas);
        drawTip(canvas);
        // The low pointer is drawn before the high one, so the high pointer paints over it where
        // they overlap; with neither selected both else branches run drawFakeIndicator.
        if (isTouchLow) {
            drawLowThenIndicator(canvas);
        } else {
            drawFakeIndicator(canvas);
        }
        if (isTouchMore) {
            drawMoreThenIndicator(canvas);
        } else {
            drawFakeIndicator(canvas);
        }
        drawTempHum(canvas);
    }

    /**
     * 画出假的指针，就是选中一个红色的时候，蓝色指针重置到原始位置，用一个简单的图片替代蓝色，防止和红色混淆，同理另一个也一样
     *
     * @param canvas
     */
    private void drawFakeIndicator(Canvas canvas) {
        canvas.save();
        mBackgroundPaint.reset();
        mBackgroundPaint.setAntiAlias(true);
        //指针对应的当前数值
        String overweight = "";
        int angle = 0;
        // With the high pointer active the fake stands in for the low one, which
        // drawLowThenIndicator draws on the +x side rotated by -mLowAngle; an image on the -x side
        // needs about 180 - mLowAngle, here 181. Example: mLowAngle -60 gives 241, the lower-right
        // rest spot.
        if (isTouchMore) {
            angle = (int) (181 - mLowAngle);
            overweight = "低于";
        } else {
            // The high pointer is itself drawn on the -x side, so its fake uses the same angle
            // unchanged.
            angle = (int) mMoreAngle;
            overweight = "高于";
        }
        // Pivot (0,0) is the dial centre after onDraw's translate.
        canvas.rotate(angle, dp2px(0), dp2px(0));
        //圆盘左边，用图片填充
        canvas.drawBitmap(mFakeBitmap, -dp2px(150), -dp2px(18), mBackgroundPaint);
        scalePaintReset();
        mScalePaint.setColor(Color.parseColor("#adadad"));
        canvas.drawLine(-dp2px(82), 0, -dp2px(65), 0, mScalePaint);
        //画出假的低于、高于
        textPaintReset();
        if (isTouchMore) {
            // The rotation is undone and replaced by -mLowAngle so the low label lands at +113dp,
            // where drawLowThenIndicator puts its own label.
            canvas.rotate(-angle, dp2px(0), dp2px(0));
            canvas.rotate(-(int) mLowAngle, dp2px(0), dp2px(0));
            canvas.drawText(overweight, dp2px(113), dp2px(5), mTextPaint);
            canvas.rotate(-(int) mLowAngle, dp2px(0), dp2px(0));
        } else {
            canvas.drawText(overweight, -dp2px(138), dp2px(5), mTextPaint);
            canvas.rotate(-angle, dp2px(0), dp2px(0));
        }
        // restore discards any rotation left over from either label branch.
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //按下的时候，就判断触摸的范围是否是红色的指针，蓝色也是一样，判断完后设置给不同的变量
                //判断第一个点是否在红色指针的周边
                float upLeftXR;
                float bottomRightXR;
                float upLeftYR;
                float bottomRightYR;
                // Hit box in view coordinates: the stored offset plus 150dp, widened 20dp left,
                // 30dp right and 20dp up and down, 50x40dp in all. Both branches give the same
                // left edge, since for mMoreX ≤ 0 the absolute value equals 20dp - mMoreX. Example
                // at density 1 with the rest spot (-65, 112.6): x 65..115, y 242.6..282.6.
                if (mMoreX > 0) {
                    upLeftXR = dp2px(150) + (mMoreX - dp2px(20));
                    bottomRightXR = dp2px(150) + (mMoreX + dp2px(30));
                } else {
                    upLeftXR = dp2px(150) - Math.abs(mMoreX - dp2px(20));
                    bottomRightXR = dp2px(150) + (mMoreX + dp2px(30));
                }
                //判断第一个点是否在蓝色指针的周边
                float upLeftXL;
                float bottomRightXL;
                float upLeftYL;
                float bottomRightYL;
                upLeftXL = dp2px(150) + (mLowX - dp2px(20));
                bottomRightXL = dp2px(150) + (mLowX + dp2px(30));
                // Both branches compute the same ±20dp vertical band.
                if (mMoreY > 0) {
                    upLeftYR = dp2px(150) + (mMoreY - dp2px(20));
                    bottomRightYR = dp2px(150) + (mMoreY + dp2px(20));
                } else {
                    upLeftYR = dp2px(150) + (mMoreY - dp2px(20));
                    bottomRightYR = dp2px(150) + (mMoreY + dp2px(20));
                }
                if (mLowY > 0) {
                    upLeftYL = dp2px(150) + (mLowY - dp2px(20));
                    bottomRightYL = dp2px(150) + (mLowY + dp2px(20));
                } else {
                    upLeftYL = dp2px(150) + (mLowY - dp2px(20));
                    bottomRightYL = dp2px(150) + (mLowY + dp2px(20));
                }
                // The high pointer wins when the boxes overlap, because low is only tested after
                // high missed; a touch on neither clears both flags.
                if (event.getX() >= upLeftXR && event.getX() <= bottomRightXR && event.getY() >= upLeftYR && event.getY() <= bottomRightYR) {
                    isTouchMore = true;
                } else {
                    isTouchMore = false;
                }
                if (!isTouchMore && event.getX() >= upLeftXL && event.getX() <= bottomRightXL && event.getY() >= upLeftYL && event.getY() <= bottomRightYL) {
                    isTouchLow = true;
                } else {
                    isTouchLow = false;
                }
                break;
            // A selected pointer whose angle has reached either end (≤ -60 or ≥ 240) gets its x/y
            // put back to a rest spot: lower left when the finger was last on the left half, lower
            // right otherwise. The angle is left as is; the draw methods clamp it to the same end,
            // so the hit box matches the drawn image.
            case MotionEvent.ACTION_UP:
                //超出范围时把指针放回原始位置
                if (isTouchMore && (mMoreAngle + 120 <= 60 || mMoreAngle >= 240)) {
                    if (mLeftRight) {
                        mMoreX = -(dp2px(130) / 2);
                        mMoreY = (float) (Math.sqrt(3) / 2 * dp2px(130));
                    } else {
                        mMoreX = dp2px(130) / 2;
                        mMoreY = (float) (Math.sqrt(3) / 2 * dp2px(130));
                    }
                }

                if (isTouchLow && (mLowAngle + 120 <= 60 || mLowAngle >= 240)) {
                    if (mLeftRight) {
                        mLowX = -(dp2px(130) / 2);
                        mLowY = (float) (Math.sqrt(3) / 2 * dp2px(130));
                    } else {
                        mLowX = dp2px(130) / 2;
                        mLowY = (float) (Math.sqrt(3) / 2 * dp2px(130));
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves are ignored unless ACTION_DOWN selected a pointer.
                if (isTouchMore || isTouchLow) {
                    //这里是阻止指针移动的时候干扰到滚动
                    getParent().requestDisallowInterceptTouchEvent(true);

                    //获取当前位置点的x和y值
                    float x = event.getX();
                    // moveCosy below is (centre y - finger y) / distance, the sine of the finger's
                    // elevation, positive above the centre. Scaling by the 130dp radius gives the
                    // track point's height, and Pythagoras its unsigned horizontal offset; signs
                    // are fixed afterwards. Example at density 1, finger at (20, 150): distance
                    // 130, moveCosy 0, point (130, 0), then x becomes -130.
                    float y = event.getY();

                    //获取当前触摸点，到圆点的距离
                    double distance = Math.sqrt(Math.pow(dp2px(150) - x, 2) + Math.pow(dp2px(150) - y, 2));
                    //计算出根据当前位置想要得到y轴的角度
                    float moveCosy = (dp2px(150) - y) / (float) distance;
                    //根据小滑块的理论轨迹，画出认为的圆，动的是滑块，不可能看见
                    //moveCosy * dp2px(130)就是y轴的坐标点
                    float pointY = moveCosy * dp2px(130);
                    //由半径和y轴坐标算出x轴的坐标点
                    float pointX = (float) Math.sqrt(Math.pow(dp2px(130), 2) - Math.pow(pointY, 2));

                    //判断当前的触摸点
                    if (x <= dp2px(150)) {
                        //说明是右滑动的,否则就是左滑动
                        mLeftRight = true;
                    } else {
                        mLeftRight = false;
                    }
                    // mLeftRight, set just above, is true on or left of the centre line; the draw
                    // methods use it to tell which half an elevation belongs to.
                    if (isTouchMore) {
                        //当前角度，最后要保存的值,y轴上的值，直接取就可以了，x轴上的值，需要大于0小于180，然后上正下负
                        mMoreAngle = Math.toDegrees(Math.asin(moveCosy));
                        // The stored elevation from asin lies in [-90, 90] and is the same for
                        // both halves; drawMoreThenIndicator turns it into a clockwise angle from
                        // the left.
                        mMoreX = pointX;
                        mMoreY = pointY;
                        //对于右滑的x,做处理，以前右半圆上的点已经转换为左半圆上的点
                        if (x <= dp2px(150)) {
                            mMoreX = -Math.abs(mMoreX);
                        } else {
                            mMoreX = Math.abs(mMoreX);
                        }
                        //上下半圆的处理
                        if (y <= dp2px(150)) {
                            mMoreY = -Math.abs(mMoreY);
                        } else {
                            mMoreY = Math.abs(mMoreY);
                        }

                        //防止误差的方案，上下半圆的分离交汇处的误差处理
                        if (mMoreY >= 0 && mMoreX >= -dp2px(65) && mMoreX <= 0) {
                            // Lower-half points between the bottom and the rest spot move out to x
                            // = -65dp, keeping the hit box off the gap between the two rest spots.
                            mMoreX = -dp2px(65);
                        }
                    } else {
                        // Same projection for the low pointer; drawLowThenIndicator turns the
                        // elevation into a counter-clockwise angle from the right.
                        mLowAngle = Math.toDegrees(Math.asin(moveCosy));
                        mLowX = pointX;
                        mLowY = pointY;
                        if (x <= dp2px(150)) {
                            mLowX = -Math.abs(mLowX);
                        } else {
                            mLowX = Math.abs(mLowX);
                        }
                        //上下半圆的处理
                        if (y <= dp2px(150)) {
                            mLowY = -Math.abs(mLowY);
                        } else {
                            mLowY = Math.abs(mLowY);
                        }

                        //防止误差的方案，上下半圆的分离交汇处的误差处理
                        if (mLowY >= 0 && mLowX >= 0 && mLowX <= dp2px(65)) {
                            // Mirror of the high pointer's snap: lower-half points between the
                            // centre line and +65dp move out to +65dp.
                            mLowX = dp2px(65);
                        }
                    }
                    // Triggers onDraw, which remaps the new elevation and recomputes the displayed
                    // value.
                    invalidate();
                }
                break;
        }
        return true;
    }

    /**
     * 绘制蓝色指针
     *
     * @param canvas
     */
    private void drawLowThenIndicator(Canvas canvas) {
        canvas.save();
        mBackgroundPaint.reset();
        mBackgroundPaint.setAntiAlias(true);
        //右滑
        if (mLeftRight) {
            // Left half: an elevation θ in [-60, 90] becomes the counter-clockwise angle 180 - θ
            // from +x, and below -60 it clamps to 240, the lower-left end. Results fall in [90,
            // 240], which this branch leaves alone, so repeated draws without a new move keep the
            // angle. Example: θ 30 becomes 150.
            if (mLowAngle >= -60 && mLowAngle <= 90) {
                mLowAngle = 180 - mLowAngle;
            } else if (mLowAngle < -60) {
                mLowAngle = 240;
            }
            //左滑
        } else {
            // Right half: the elevation already equals the counter-clockwise angle; only values
            // under -60 clamp to the lower-right end.
            if (mLowAngle <= -60) {
                mLowAngle = -60;
            }
        }
        Log.d("TempHumSensorView", "drawLowThenIndicator: mLowAngle = " + mLowAngle);
        // Negated because canvas rotation turns clockwise on screen while mLowAngle counts
        // counter-clockwise from +x.
        canvas.rotate(-(int) mLowAngle, dp2px(0), dp2px(0));
        //宽50*高40，可修改
        canvas.drawBitmap(mLowBitmap, dp2px(102), -dp2px(18), mBackgroundPaint);
        //高于低于，低于
        textPaintReset();
        canvas.drawText("低于", dp2px(113), dp2px(5), mTextPaint);

        scalePaintReset();
        mScalePaint.setColor(Color.parseColor("#53c2f9"));
        // Short line between 65dp and 82dp from the centre, the same band as the tick marks.
        canvas.drawLine(dp2px(82), 0, dp2px(65), 0, mScalePaint);
        canvas.rotate((int) mLowAngle, dp2px(0), dp2px(0));

        canvas.restore();
    }

    /**
     * 绘制红色指针
     *
     * @param canvas
     */
    private void drawMoreThenIndicator(Canvas canvas) {
        canvas.save();
        mBackgroundPaint.reset();
        mBackgroundPaint.setAntiAlias(true);
        //右滑
        if (mLeftRight) {
            // Left half: mMoreAngle counts clockwise from -x, which on this side equals the
            // elevation; only values under -60 clamp to the lower-left end.
            if (mMoreAngle < -60) {
                mMoreAngle = -60;
            }
            //左滑
        } else {
            // Right half: elevation θ in [-60, 90] becomes 180 - θ, and below -60 clamps to 240 at
            // the lower right; results in [90, 240] stay put on later draws. Example: θ 30 gives
            // 150.
            if (mMoreAngle >= -60 && mMoreAngle <= 90) {
                mMoreAngle = 180 - mMoreAngle;
            } else if (mMoreAngle < -60) {
                mMoreAngle = 240;
            }
        }

        // Clockwise rotation of an image placed on the -x side, so angle 90 puts it at the top.
        canvas.rotate((int) mMoreAngle, dp2px(0), dp2px(0));
        //宽50*高40，可修改
        canvas.drawBitmap(mMoreBitmap, -dp2px(150), -dp2px(18), mBackgroundPaint);
        //高于，低于
        textPaintReset();
        canvas.drawText("高于", -dp2px(138), dp2px(5), mTextPaint);
        //刻度的最左边竖线
        scalePaintReset();
        mScalePaint.setColor(Color.parseColor("#44bcba"));
        canvas.drawLine(-dp2px(82), 0, -dp2px(65), 0, mScalePaint);
        canvas.rotate(-(int) mMoreAngle, dp2px(0), dp2px(0));
        canvas.restore();
    }

    /**
     * 画出提示内容和数值
     *
     * @param canvas
     */
    private void drawTempHum(Canvas canvas) {
        canvas.save();
        mTextPaint.reset();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(Color.parseColor("#212121"));
        mTextPaint.setTextSize(sp2px(25));

        //设置角度的逻辑是：让最中间线上提提的逻辑等于要固定的温度逻辑
        //最终要显示给用户的数字
        if (isTouchMore) {
            // Tick index with int truncation and integer division: (α + 60)/3, so -60 gives 0, 90
            // gives 50 and 240 gives 100; 45.7 gives (45 + 60)/3 = 35.
            mTempHum = ((int) mMoreAngle + 60) / 3 + "";
        } else {
            // The low angle runs the other way: (240 - α)/3, so 240 gives 0 and -60 gives 100.
            // This branch also runs when no pointer is selected.
            mTempHum = ((int) -mLowAngle + 240) / 3 + "";
        }
        //根据坐标点算出来的角度，然后算出温湿度,整数加减就是整数，小数加减就是2位小数
        if (mIntOrFloat) {
            // Integer mode: start + (int)interval / 10 × index. Example start 10, interval 10,
            // index 35: 10 + 1 × 35 = 45.
            int i = Integer.valueOf(mTempHum);
            int start = (int) mScaleStart;
            int j = ((int) mScaleInterval / 10 * i);
            mTempHum = String.valueOf(start + j);
        } else {
            // Decimal mode: interval/10 is rounded to two places half-even before multiplying.
            // Example start 16, interval 2, index 35: 0.20 × 35 = 7.0, shown as "23.0".
            BigDecimal scaleStart = new BigDecimal(String.valueOf(mScaleStart));
            BigDecimal scaleInterval = new BigDecimal(String.valueOf(mScaleInterval));
            BigDecimal ten = new BigDecimal("10");
            float j = (scaleInterval.divide(ten, 2, RoundingMode.HALF_EVEN)).multiply(new BigDecimal(mTempHum)).floatValue();
            mTempHum = String.valueOf(scaleStart.floatValue() + j);
        }
        // Value and unit are centred as one string: the pair starts half their summed width left
        // of centre, and the unit follows right after the value on the same baseline.
        float dataWidth = mTextPaint.measureText(mTempHum);
        float unitWidth = mUnitPaint.measureText(mUnit);
        float offset = (dataWidth + unitWidth) / 2;
        canvas.drawText(mTempHum, -offset, dp2px(20), mTextPaint);
        canvas.drawText(mUnit, dataWidth - offset, dp2px(20), mUnitPaint);
        canvas.restore();
    }

    /**
     * 画出提示内容，如：设置高温
     *
     * @param canvas
     */
    private void drawTip(Canvas canvas) {
        canvas.save();
        mTextPaint.reset();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(Color.parseColor("#A9B0BC"));
        mTextPaint.setTextSize(sp2px(13));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // Centre-aligned on the dial's vertical axis, with the baseline 20dp above the centre so
        // it sits over the value.
        canvas.drawText(mTip, 0, -dp2px(20), mTextPaint);
        canvas.restore();
    }

    /**
     * 刻度
     *
     * @param canvas
     */
    private void drawScale(Canvas canvas) {
        canvas.save();
        mScalePaint.reset();
        mScalePaint.setStyle(Paint.Style.FILL);
        mScalePaint.setAntiAlias(true);
        mScalePaint.setColor(Color.BLACK);

        mTextPaint.reset();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(sp2px(12));
        mTextPaint.setColor(Color.BLACK);
        // One tick per 3 degrees, the same step drawTempHum divides by.
        float rotate = 3f;
        //为了解决精度损失问题，所有都用最原始的值来进行转换，不用当前的角度值
        float start = mScaleStart + 5 * mScaleInterval; //起始值，中间大刻度
        float jinDu = mScaleInterval / 10.0f; //精度
        float moreEnd = mScaleStart + mScaleInterval * 10;
        // String-built BigDecimals keep repeated stepping from drifting; in integer mode the
        // middle and both ends are truncated to ints first. A positive interval is needed for the
        // loops to advance.
        BigDecimal middle = new BigDecimal(String.valueOf(mIntOrFloat ? (int) start : start));
        BigDecimal step = new BigDecimal(String.valueOf(jinDu));
        BigDecimal highest = new BigDecimal(String.valueOf(mIntOrFloat ? (int) moreEnd : moreEnd));
        BigDecimal lowest = new BigDecimal(String.valueOf(mIntOrFloat ? (int) mScaleStart : mScaleStart));

        // Ticks from the middle value at the top clockwise to the highest: 51 marks over 150
        // degrees. Example start 0, interval 10: values 50 to 100 in steps of 1.
        for (BigDecimal i = middle; i.compareTo(highest) <= 0; i = i.add(step)) {
            canvas.drawLine(0, -dp2px(82), 0, -dp2px(65), mScalePaint);
            // A label is drawn only where the value is a multiple of the interval (compared after
            // ×10); with start 0 and interval 10 that is 50, 60 … 100, centred 90dp out.
            if ((i.floatValue() * 10) % (mScaleInterval * 10) == 0) {
                String ret;
                if (mIntOrFloat) {
                    ret = String.valueOf(i.intValue());
                } else {
                    ret = String.valueOf(i.floatValue());
                }
                float width = mTextPaint.measureText(ret);
                canvas.drawText(ret, -width / 2, -dp2px(90), mTextPaint);
            }
            canvas.rotate(rotate, dp2px(0), dp2px(0));
        }

        // After 51 rotations the canvas is at +153 degrees; -156 brings it to -3, one step left of
        // the top, where the next loop starts.
        canvas.rotate(-156, dp2px(0), dp2px(0));

        // Walks counter-clockwise from one step below the middle down to the lowest value, 50 more
        // marks that reach the lower-left end.
        for (BigDecimal i = middle.subtract(step); i.compareTo(lowest) >= 0; i = i.subtract(step)) {
            canvas.drawLine(0, -dp2px(82), 0, -dp2px(65), mScalePaint);
            if ((i.floatValue() * 10) % (mScaleInterval * 10) == 0) {
                String ret;
                if (mIntOrFloat) {
                    ret = String.valueOf(i.intValue());
                } else {
                    ret = String.valueOf(i.floatValue());
                }
                float width = mTextPaint.measureText(ret);
                canvas.drawText(ret, -width / 2, -dp2px(90), mTextPaint);
            }
            canvas.rotate(-rotate, dp2px(0), dp2px(0));
        }

        canvas.rotate(150, dp2px(0), dp2px(0));
        canvas.restore();

    }

    /**
     * 画表盘背景
     *
     * @param canvas
     */
    private void drawBackground(Canvas canvas) {
        mBackgroundPaint.setShader(mBigShader);
        // A 120dp gradient disc shifted 3dp down is covered by a flat 110dp disc at the centre,
        // leaving a 10dp ring whose gradient shows more at the bottom; the 65dp and 55dp pair
        // repeats this around the centre.
        canvas.drawCircle(dp2px(0), dp2px(3), dp2px(120), mBackgroundPaint);
        //画内部白色背景，用于盖住渐变，不让里里外外都是渐变
        mBackgroundPaint.setShader(null);
        mBackgroundPaint.setColor(Color.parseColor("#F8F9FE"));
        canvas.drawCircle(dp2px(0), dp2px(0), dp2px(110), mBackgroundPaint);

        mBackgroundPaint.setShader(mSmallShader);
        canvas.drawCircle(dp2px(0), dp2px(3), dp2px(65), mBackgroundPaint);
        //画内部白色背景，用于盖住渐变，不让里里外外都是渐变
        mBackgroundPaint.setShader(null);
        mBackgroundPaint.setColor(Color.parseColor("#F8F9FE"));
        canvas.drawCircle(dp2px(0), dp2px(0), dp2px(55), mBackgroundPaint);
    }

    /**
     * 初始化画笔
     */
    private void initPaint() {
        mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBackgroundPaint.setStyle(Paint.Style.FILL);

        mScalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mScalePaint.setStyle(Paint.Style.FILL);
        mScalePaint.setColor(Color.BLACK);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setStyle(Paint.Style.FILL);

        mUnitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mUnitPaint.setStyle(Paint.Style.FILL);
        mUnitPaint.setColor(Color.parseColor("#212121"));
        mUnitPaint.setTextSize(sp2px(14));

        // Centres and radii equal the circles drawBackground fills, so each gradient spans exactly
        // its disc.
        mBigShader = new RadialGradient(dp2px(0), dp2px(3), dp2px(120), Color.BLACK, Color.parseColor("#F8F9FA"), Shader.TileMode.CLAMP);
        mSmallShader = new RadialGradient(dp2px(0), dp2px(3), dp2px(65), Color.BLACK, Color.parseColor("#F8F9FA"), Shader.TileMode.CLAMP);
    }

    /**
     * Each scale factor comes from its own image's size, so sources of any size come out 50x40dp;
     * runs after mContext is set and again on re-attach.
     */
    private void initBitmap() {
        mMoreBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_more_then);
        mLowBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_low_then);
        mFakeBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_normal_indicator);
        //首先获取到图片的宽高
        int width = mMoreBitmap.getWidth();
        int height = mMoreBitmap.getHeight();
        int widthLow = mLowBitmap.getWidth();
        int heightLow = mLowBitmap.getHeight();
        int widthFake = mFakeBitmap.getWidth();
        int heightFake = mFakeBitmap.getHeight();
        //定义预转换成的图片的宽高
        int newWidth = dp2px(50);
        int newHeight = dp2px(40);
        //计算缩放比
        float scaleWidth = (float) newWidth / width;
        float scaleHeight = (float) newHeight / height;
        float scaleWidthLow = (float) newWidth / widthLow;
        float scaleHeightLow = (float) newHeight / heightLow;
        float scaleWidthFake = (float) newWidth / widthFake;
        float scaleHeightFake = (float) newHeight / heightFake;
        //取得想要的缩放的matrix
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Matrix matrixLow = new Matrix();
        matrixLow.postScale(scaleWidthLow, scaleHeightLow);
        Matrix matrixFake = new Matrix();
        matrixFake.postScale(scaleWidthFake, scaleHeightFake);
        //得到新的图片
        mMoreBitmap = Bitmap.createBitmap(mMoreBitmap, 0, 0, width, height, matrix, true);
        mLowBitmap = Bitmap.createBitmap(mLowBitmap, 0, 0, widthLow, heightLow, matrixLow, true);
        mFakeBitmap = Bitmap.createBitmap(mFakeBitmap, 0, 0, widthFake, heightFake, matrixFake, true);
    }

    /**
     * White 13sp text for the labels drawn on pointer images; callers reset before each label
     * because other drawers reconfigure mTextPaint.
     */
    private void textPaintReset() {
        mTextPaint.reset();
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(sp2px(13));
    }

    /**
     * Clears tick settings and sets a 2dp width for the short pointer line; callers set the colour
     * afterwards.
     */
    private void scalePaintReset() {
        mScalePaint.reset();
        mScalePaint.setStyle(Paint.Style.FILL);
        mScalePaint.setAntiAlias(true);
        mScalePaint.setStrokeWidth(dp2px(2));
    }

    /**
     * 将dp转为px
     *
     * @param dp
     * @return
     */
    private int dp2px(float dp) {
        // Rounds half up by adding 0.5 before truncating. Example density 2.75, 130dp: 357.5 + 0.5
        // gives 358px.
        float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 将sp转换为px
     *
     * @param sp
     * @return
     */
    private int sp2px(float sp) {
        // scaledDensity makes text follow the user's font scale; rounding matches dp2px.
        float scale = mContext.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }

    /**
     * 设置当前选择的是高于还是低于指针
     *
     * @param type 高温TYPE_MORE_THEM=0，低温TYPE_LOW_THEM=1
     */
    public void setType(int type) {
        // Selects which pointer dragging, drawTempHum and setTempHum act on; other values leave
        // the selection unchanged. Nothing is invalidated here, so the change shows on the next
        // draw.
        switch (type) {
            case TYPE_MORE_THEM:
                isTouchMore = true;
                isTouchLow = false;
                break;
            case TYPE_LOW_THEM:
                isTouchLow = true;
                isTouchMore = false;
                break;
            default:
                break;
        }
    }

    /**
     * 获取当前选择的指针，TYPE_MORE_THEM=0红色:高于，TYPE_LOW_THEM=1蓝色:低于
     *
     * @return
     */
    public int getType() {
        int type;
        // Reports the low pointer whenever the high one is not selected, including after a touch
        // that hit neither.
        if (isTouchMore) {
            type = TYPE_MORE_THEM;
        } else {
            type = TYPE_LOW_THEM;
        }
        return type;
    }

    /**
     * 设置温湿度提示内容，默认是"设置温度"
     *
     * @param tip 温度提示内容
     */
    public void setTip(String tip) {
        mTip = tip;
    }

    /**
     * 设置温湿度提示内容，默认是"设置温度"
     *
     * @param id 用StringRes
     */
    public void setTip(@StringRes int id) {
        mTip = mContext.getString(id);
    }

    /**
     * 获取当前设置的温湿度值
     *
     * @return 温湿度值，String类型
     */
    public String getTempHum() {
        // The string from the last drawTempHum, or the setTempHum value if no draw has happened
        // since.
        return mTempHum;
    }

    /**
     * 设置的温湿度值
     *
     * @param tempHum 温湿度值
     */
    public void setTempHum(float tempHum) {
        // Maps the value to tick index a = (value - start)/(interval/10), then to the selected
        // pointer's angle and x/y on the 130dp track, without invalidating. Example start 0,
        // interval 10, value 65: a = 65 and mLeftRight false.
        this.mTempHum = String.valueOf(tempHum);
        //根据温湿度值算出对应的刻度数，再算出指针的角度和坐标
        float jinDu = mScaleInterval / 10.0f; //精度
        float a = (tempHum - mScaleStart) / jinDu;
        // This sets the drag side from the half of the scale that the value lies in.
        if (a > 50) {
            mLeftRight = false;
        } else {
            mLeftRight = true;
        }
        // High pointer, clockwise from -x: below 20 gives -(20 - a) × 3, 20 to 80 gives (a - 20) ×
        // 3, above 80 counts on from 181. a = 65 gives 135, read back as (135 + 60)/3 = 65; a = 90
        // gives 211, read back as 90. Off-scale values give angle 0.
        if (isTouchMore) {
            if (a >= 0 && a < 20) {
                mMoreAngle = -(20 - a) * 3;
            } else if (a >= 20 && a <= 80) {
                mMoreAngle = (a - 20) * 3;
            } else if (a > 80 && a <= 100) {
                mMoreAngle = 181 - (80 - a) * 3;
            } else {
                mMoreAngle = 0;
            }
            // Locale.ROOT keeps '.' as the decimal point so Float.valueOf can parse the five-digit
            // result under any default locale.
            DecimalFormat format = new DecimalFormat("#.00000", DecimalFormatSymbols.getInstance(Locale.ROOT));
            float tempY = Float.valueOf(format.format(Math.sin(Math.toRadians(mMoreAngle)))); //计算出来的坐标y
            float tempX = Float.valueOf(format.format(Math.cos(Math.toRadians(mMoreAngle)))); //计算出来的坐标x
            // Sine rounding to 0 means horizontal: angle 0 gives x = -130dp (left), 180 gives
            // +130dp (right); cosine 0 means straight up.
            if (tempY == 0) {
                mMoreY = 0;
                mMoreX = -tempX * dp2px(130);
            } else if (tempX == 0) {
                mMoreX = 0;
                mMoreY = -tempY * dp2px(130);
            } else {
                mMoreX = tempX * dp2px(130);
                mMoreY = tempY * dp2px(130);

                // Otherwise signs come from the value: left half for a ≤ 50, below the centre for
                // a ≤ 20 or a ≥ 80, above it between.
                if (a >= 0 && a <= 50) {
                    mMoreX = -Math.abs(mMoreX);
                } else {
                    mMoreX = Math.abs(mMoreX);
                }
                if ((a >= 0 && a <= 20) || (a >= 80 && a <= 100)) {
                    mMoreY = Math.abs(mMoreY);
                } else {
                    mMoreY = -Math.abs(mMoreY);
                }
            }
        } else {
            // Low pointer, counter-clockwise from +x: 20 to 80 gives 180 - (a - 20) × 3, above 80
            // gives (80 - a) × 3, below 20 an elevation the draw step turns into 180 minus it.
            // Example a = 10: -30, drawn as 210, read back as (240 - 210)/3 = 10.
            if (a >= 0 && a < 20) {
                mLowAngle = -(20 - a) * 3;
            } else if (a >= 20 && a <= 80) {
                mLowAngle = 180 - (a - 20) * 3;
            } else if (a > 80 && a <= 100) {
                mLowAngle = (80 - a) * 3;
            } else {
                mLowAngle = 0;
            }
            DecimalFormat format = new DecimalFormat("#.00000", DecimalFormatSymbols.getInstance(Locale.ROOT));
            float tempY = Float.valueOf(format.format(Math.sin(Math.toRadians(mLowAngle)))); //计算出来的坐标y
            float tempX = Float.valueOf(format.format(Math.cos(Math.toRadians(mLowAngle)))); //计算出来的坐标x
            // Uses +cos because this angle is measured from +x: a = 20 gives 180 and x = -130dp.
            if (tempY == 0) {
                mLowY = 0;
                mLowX = tempX * dp2px(130);
            } else if (tempX == 0) {
                mLowX = 0;
                mLowY = -tempY * dp2px(130);
            } else {
                mLowX = tempX * dp2px(130);
                mLowY = tempY * dp2px(130);

                if (a >= 0 && a <= 50) {
                    mLowX = -Math.abs(mLowX);
                } else {
                    mLowX = Math.abs(mLowX);
                }
                if ((a >= 0 && a <= 20) || (a >= 80 && a <= 100)) {
                    mLowY = Math.abs(mLowY);
                } else {
                    mLowY = -Math.abs(mLowY);
                }
            }
        }
    }

    /**
     * 获取当前温湿度值的单位
     *
     * @return
     */
    public String getUnit() {
        return mUnit;
    }

    /**
     * 设置温湿度值的单位，默认是"℃"
     *
     * @param unit
     */
    public void setUnit(String unit) {
        mUnit = unit;
    }

    /**
     * 设置温湿度值的单位，默认是"℃"
     *
     * @param id
     */
    public void setUnit(@StringRes int id) {
        mUnit = mContext.getString(id);
    }

    /**
     * 设置刻度的起始值和步进值，按小数显示
     *
     * @param start    起始温湿度,实际值
     * @param interval 刻度之间的步进值,实际值
     */
    public void setStartAndInterval(float start, float interval) {
        // Decimal mode; the tick step is interval/10 and the scale spans start to start + 10 ×
        // interval. Example start 16, interval 2: 16.0 to 36.0 in 0.2 steps.
        mIntOrFloat = false;
        mScaleStart = start;
        mScaleInterval = interval;
    }

    /**
     * 设置刻度的起始值和步进值，按整数显示
     *
     * @param start    起始温湿度
     * @param interval 刻度之间的步进值
     */
    public void setStartAndInterval(int start, int interval) {
        // Integer mode, chosen when both arguments are ints; drawTempHum then multiplies each
        // index by (int)interval / 10, so interval 10 gives 1 per tick.
        mIntOrFloat = true;
        mScaleStart = start;
        mScaleInterval = interval;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // All three bitmaps are recycled together on detach, so checking one tells whether all
        // need decoding again.
        if (mMoreBitmap.isRecycled()) {
            initBitmap();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The bitmaps are decoded in init. Once they are recycled here, onAttachedToWindow
        // decodes them again.
        mFakeBitmap.recycle();
        mLowBitmap.recycle();
        mMoreBitmap.recycle();
        super.onDetachedFromWindow();
    }

}
