/*
 * Draws an animated banner that cycles through groups of security-item icons while a scan line
 * sweeps over the middle icon, then shows a result or final image. Each layout pass runs
 * initParams, which measures the view, decodes and scales every icon group, and derives per-frame
 * step sizes from the scan line's travel. The context must be set through setContext before that
 * first layout. Drawing drives itself: while no result is shown, drawFrame ends by calling
 * invalidate, so each frame advances the scan offset, the shrinking center icon and the growing
 * side icon. When the line returns to its start, the side icon becomes the center, the title and
 * group advance, and a registered listener hears each finished group.
 */
package com.qihoo.srouter.comp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.qihoo.srouter.R;
import com.qihoo.srouter.util.AppUtils;
import com.qihoo.srouter.util.BitmapUtils;
import com.qihoo.srouter.util.Logger;

import java.util.ArrayList;

public class ScanView extends View {

	/** 适配屏幕宽度的缩放比例 */
	private float fitScale = 1;

	public static long scanDuration = 2500;

	/** 横幅 */
	private Bitmap bannerBitmap;

	/** The banner's width as decoded, before initParams replaces the banner with a scaled copy */
	private int bannerDecodedWidth;

	/** 动画背景 */
	private Bitmap backgroundBitmap;

	/** 横幅2 */
	private Bitmap bannerBitmap2;

	/** 水平扫描线 */
	private Bitmap scanLineBitmap;

	/** 中间居中drawable文字高度和图片的间隔 */
	private int centerBottomMargin;

	/** 扫描启动x坐标 */
	private int scanStartX;

	/** 扫描水平位置线y坐标 */
	private int lineStartY;

	/** 前进阶段的步数 */
	private int stepsX;

	/** 后退阶段的步数 */
	private int stepsY;

	/** 前进时扫描线每帧移动距离 */
	private final double speedSlow = 10;

	/** 后退时扫描线每帧移动距离 */
	private final double speedFast = 20;

	/** 扫描速度 */
	private final double speedMedium = 4;

	/** 通用画笔 */
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/** 中心图片画笔 */
	private Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/** title文字画笔 */
	private TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

	/** view 的宽度 */
	private int viewWidth;

	/** view 的高度 */
	private int viewHeight;

	/** title文字 */
	private String title = "WiFI安全选项";

	/** 扫描线横向偏移 */
	private int scanOffset = 0;

	/** 扫描水平位置线y坐标 */
	private float lineY = 0;

	/** 中心点图片 */
	private Bitmap centerBitmap;

	/** 换位置的中心图片 */
	private Bitmap swapBitmap;

	/** 显示完成 */
	private boolean showingResult = false;

	/** 扫描线前进的终点x坐标 */
	private float travelDistance;

	/** 扫描状态-1:停止,0:开始 */
	private int scanState = -1;

	/** 最终的中心图片 */
	private Bitmap finalCenterBitmap;

	/** 上一个中心bitmap */
	private Bitmap prevBitmap;

	/** 下一个中心bitmap */
	private Bitmap nextBitmap;

	/** 中心图片开始x坐标 */
	private float startX;

	/** 中心图片开始y坐标 */
	private float startY;

	/** 中心图片当前x坐标 */
	private float centerX;

	/** 中心图片当前y坐标 */
	private float currentY;

	/** 中心图片当前缩放值 */
	private float scale;

	/** 前进阶段结束时的缩放值 */
	private float minScale = 0.8F;

	/** 缩放值0.5 */
	private float halfScale = 0.5F;

	/** 结束缩放值 */
	private float finalScale = 0.6F;

	/** 最大的缩放值 */
	private float maxScale = 2F;

	/** 中心图片后退阶段的缩放步长 */
	private float scaleStepUp;

	/** 中心图片前进阶段的x步长 */
	private float xStepDown;

	/** 中心图片后退阶段的x步长 */
	private float xStepUp;

	/** 中心图片左移的最小x坐标 */
	private float centerLimitX;

	/** 中心图片matrix */
	private Matrix centerMatrix = new Matrix();

	/** 中心图片前进阶段的缩放步长 */
	private float scaleStepDown;

	/** 向中间bitmap换位置动画bitmap x当前坐标 */
	private float trailX;

	/** 向中间bitmap换位置动画bitmap x步长 */
	private float trailStep;

	/** 向中间bitmap换位置动画bitmap x开始坐标 */
	private float trailStartX;

	/** 右侧图片matrix */
	private Matrix sideMatrix = new Matrix();

	/** 右侧图片画笔 */
	private Paint sidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/** 右侧图片前进阶段的缩放步长 */
	private float sideScaleStepX;

	/** 右侧图片后退阶段的缩放步长 */
	private float sideScaleStepBack;

	/** 右侧图片前进阶段的x步长 */
	private float sideXStepBack;

	/** 右侧图片后退阶段的x步长 */
	private float sideXStepX;

	/** 右侧图片起始缩放值 */
	private float sideStartScale = 0.6F;

	/** 右侧图片当前缩放值 */
	private float sideCurrentScale;

	/** 向中间bitmap换位置动画bitmap移动结束x坐标 */
	private float trailEndX;

	/** 向中间bitmap换位置动画bitmap当前x坐标 */
	private float trailCurX;

	/** 向中间bitmap换位置动画bitmap步长 */
	private float trailDelta;

	/** 右侧图片X坐标 */
	private float sideX;

	/** 右侧图片开始y坐标 */
	private float sideStartY;

	/** 右侧图片起始x坐标 */
	private float sideStartX;

	/** 中心缩放值 */
	private float centerScale = minScale;

	/** 右侧缩放值 */
	private float sideScale = maxScale;

	/** 单位缩放值 */
	private float unitScale = 1;

	/** 取自halfScale的缩放值 */
	private float finalScaleCopy = halfScale;

	/** 扫描项类型 */
	private static final int WIFLY = 0;
	/**
	 * Type codes run in scan order. updateScanTitle and nextCenterBitmap step from each code to
	 * the next, and getFirstBitmapOfType compares against these same numeric values.
	 */
	private static final int DAOHAO = 1;
	private static final int DNS = 2;
	private static final int BAD_URL = 3;
	private static final int HEART_BLEED = 4;
	private static final int ARP_ATTACK = 5;
	/** 当前扫描项类型 */
	private int scanningType = 0;

	/**
	 * Kept apart from the View's own context. It must be set through setContext before the first
	 * layout, because loadBitmaps and initParams read resources and dp sizes through it.
	 */
	private Context context;

	// 各种扫描项资源Id
	/** wifly */
	int[] wiflyResIds = { R.drawable.ic_safe_guard_scan_wifly_item1,
			R.drawable.ic_safe_guard_scan_wifly_item2,
			R.drawable.ic_safe_guard_scan_wifly_item3,
			R.drawable.ic_safe_guard_scan_wifly_item4 };
	/** wifly项标题 */
	String[] wiflyTitles = { "陌生设备加入通知", "防暴力破解", "WiFi密码安全保护", "路由器管理密码" };

	/** 盗号检测 */
	int[] daohaoResIds = { R.drawable.ic_safe_guard_scan_daohao_item1,
			R.drawable.ic_safe_guard_scan_daohao_item2,
			R.drawable.ic_safe_guard_scan_daohao_item3 };
	/**
	 * Each title array is indexed by its icon's position in the matching bitmap list, so it must
	 * keep the same length and order as the resource id array beside it.
	 */
	String[] daohaoTitles = { "聊天账号安全", "游戏账号安全", "社交账号安全" };

	/** DNS劫持 */
	int[] dnsResIds = { R.drawable.ic_safe_guard_scan_dns_item1,
			R.drawable.ic_safe_guard_scan_dns_item2,
			R.drawable.ic_safe_guard_scan_dns_item3 };
	String[] dnsTitles = { "网购支付安全", " 恶意广告拦截", "黑客入侵防护" };

	/** Bad URL */
	int[] badUrlResIds = { R.drawable.ic_safe_guard_scan_bad_url_item1,
			R.drawable.ic_safe_guard_scan_bad_url_item2,
			R.drawable.ic_safe_guard_scan_bad_url_item3,
			R.drawable.ic_safe_guard_scan_bad_url_item4,
			R.drawable.ic_safe_guard_scan_bad_url_item5 };
	String[] badUrlTitles = { "防木马", "防钓鱼网站", "防欺诈网站", "防虚假网站", "防挂马网站" };

	/** Heart Bleed */
	String[] heartBleedTitles = { "HTTPS网银保护", "VPN程序保护" };
	int[] heartBleedResIds = { R.drawable.ic_safe_guard_scan_heart_blood_item1,
			R.drawable.ic_safe_guard_scan_heart_blood_item2 };

	/** Arp Attack */
	String[] arpTitles = { "ARP攻击保护" };
	int[] arpResIds = { R.drawable.ic_safe_guard_scan_arp_attack_item1 };

	/** 中间扫描wifly项图片容器 */
	private ArrayList wiflyBitmaps = new ArrayList<Bitmap>();
	/** 中间daohao图片容器 */
	private ArrayList daohaoBitmaps = new ArrayList<Bitmap>();
	/** 中间DNS图片容器 */
	private ArrayList dnsBitmaps = new ArrayList<Bitmap>();
	/** 中间Bad URL图片容器 */
	private ArrayList badUrlBitmaps = new ArrayList<Bitmap>();
	/** 中间Heart Bleed图片容器 */
	private ArrayList heartBleedBitmaps = new ArrayList<Bitmap>();
	/** 中间arp attack图片容器 */
	private ArrayList arpAttackBitmaps = new ArrayList<Bitmap>();

	/** 是否处于后退阶段 */
	private boolean reversing = false;

	/**
	 * Receives the code of each group as that group's last icon takes the center.
	 */
	private OnIndexChangedListener listener;

	public ScanView(Context context) {
		super(context);
	}

	/**
	 * Only this constructor decodes the banner, background, scan line and final images. Item icons
	 * are decoded later, at layout, when the view width is known.
	 */
	public ScanView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
		setFocusableInTouchMode(true);
		bannerBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.ic_safe_guard_banner_iv1);
		// Captured before any scaling, so fitScale is always a ratio against the original banner
		// and does not compound across relayouts.
		bannerDecodedWidth = bannerBitmap.getWidth();
		backgroundBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.ic_safe_guard_banner_anim_bg);
		bannerBitmap2 = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.ic_safe_guard_banner_iv2);
		scanLineBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.ic_safe_guard_banner_scan);
		finalCenterBitmap = BitmapFactory.decodeResource(
				context.getResources(),
				R.drawable.ic_safe_guard_banner_final_center);
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Decodes every icon group scaled by fitScale, which stays 1 until initParams sets it from the
	 * view width. Each list is cleared first, so repeated layouts rebuild the lists rather than
	 * append to them. initScanStartX and getFirstBitmapOfType read index 0 and need these lists
	 * filled.
	 */
	public void loadBitmaps() {
		lineStartY = context.getResources().getDimensionPixelSize(
				R.dimen.safe_guard_scan_view1_line_start_y_offset);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(dpToPx(context, 13));
		wiflyBitmaps.clear();
		for (int i = 0; i < wiflyResIds.length; i++) {
			Bitmap temp = BitmapFactory.decodeResource(context.getResources(),
					wiflyResIds[i]);
			temp = scaleBitmap(temp, fitScale);
			Logger.debug("ScanView", "mCenterWiflyBitmaps"
					+ i + "=" + temp);
			wiflyBitmaps.add(temp);
		}

		daohaoBitmaps.clear();
		for (int i = 0; i < daohaoResIds.length; i++) {
			Bitmap temp = BitmapFactory.decodeResource(context.getResources(),
					daohaoResIds[i]);
			temp = scaleBitmap(temp, fitScale);
			Logger.debug("ScanView",
					"mCenterDaohaoBitmapIds" + i + "=" + temp);
			daohaoBitmaps.add(temp);
		}

		dnsBitmaps.clear();
		for (int i = 0; i < dnsResIds.length; i++) {
			Bitmap temp = BitmapFactory.decodeResource(context.getResources(),
					dnsResIds[i]);
			temp = scaleBitmap(temp, fitScale);
			Logger.debug("ScanView",
					"mCenterDnsBitmapIds" + i + "=" + temp);
			dnsBitmaps.add(temp);
		}

		badUrlBitmaps.clear();
		for (int i = 0; i < badUrlResIds.length; i++) {
			Bitmap temp = BitmapFactory.decodeResource(context.getResources(),
					badUrlResIds[i]);
			temp = scaleBitmap(temp, fitScale);
			Logger.debug("ScanView",
					"mCenterBadUrlBitmapIds" + i + "=" + temp);
			badUrlBitmaps.add(temp);
		}

		heartBleedBitmaps.clear();
		for (int i = 0; i < heartBleedResIds.length; i++) {
			Bitmap temp = BitmapFactory.decodeResource(context.getResources(),
					heartBleedResIds[i]);
			temp = scaleBitmap(temp, fitScale);
			Logger.debug("ScanView",
					"mCenterHeartBleedBitmapIds" + i + "=" + temp);
			heartBleedBitmaps.add(temp);
		}

		arpAttackBitmaps.clear();
		for (int i = 0; i < arpResIds.length; i++) {
			Bitmap temp = BitmapFactory.decodeResource(context.getResources(),
					arpResIds[i]);
			temp = scaleBitmap(temp, fitScale);
			Logger.debug("ScanView",
					"mCenterArpAttackBitmapIds" + i + "=" + temp);
			arpAttackBitmaps.add(temp);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.TRANSPARENT);
		// State 1 shows the final background and image and recycles the item icons. Every other
		// state, including the stopped -1, draws scan frames.
		if (scanState == 1) {
			drawFinal(canvas);
		} else {
			drawFrame(canvas);
		}
	}

	private void drawFrame(Canvas canvas) {
		drawBanner(canvas);
		// Past the banner nothing is drawn until the first layout has set centerBitmap.
		if (null != centerBitmap) {
			if (!showingResult) {
				// Reached once the backward sweep has brought the line back to its start. The side
				// icon is drawn one last time at its final place and then takes over as the center
				// icon.
				if (reversing && scanOffset <= scanStartX) {
					// 最右侧的图片开始移动重新设置目标效果值
					canvas.drawBitmap(swapBitmap, sideMatrix, sidePaint);
					resetMotion();
					// The next icon is looked up before updateScanTitle runs, because that call
					// may advance scanningType. At the last wifly icon, for example,
					// nextCenterBitmap still sees WIFLY and returns the first daohao icon, and
					// only afterwards does the type become DAOHAO.
					nextBitmap = nextCenterBitmap(swapBitmap);
					centerBitmap = swapBitmap;
					updateScanTitle(swapBitmap);
					prevBitmap = centerBitmap;
					swapBitmap = nextBitmap;
					reversing = false;
				} else {
					if (!reversing) {
						//画前进图片
						drawCenterForward(canvas);
						drawSideForward(canvas);
						// scanOffset is an int, so the compound assignment truncates the double
						// sum; with speedSlow at 10 this adds exactly 10 px per frame.
						scanOffset += speedSlow;
						//判断是否达到最佳扫描指示线
						if (scanOffset >= travelDistance) {
							// Set on the first frame at or past travelDistance, so the forward
							// phase lasts about stepsX frames.
							reversing = true;
						}
					} else {
						// The return moves 20 px per frame, twice the forward speed. With a 360 px
						// sweep the forward phase takes 36 frames and the return 18.
						scanOffset -= speedFast;
						drawCenterBackward(canvas);
						drawSideBackward(canvas);
					}
				}
				drawTitle(canvas);
				drawScanLine(canvas);
				drawBannerIv2(canvas);
				// Requesting another draw from inside onDraw keeps the animation running, so frame
				// pacing sets the visible speed. The loop ends once showResult sets showingResult,
				// since the result branch never invalidates.
				invalidate();
			} else {
				// 显示扫描结果
				Bitmap bitmap = (Bitmap) arpAttackBitmaps.get(arpAttackBitmaps
						.size() - 1);
				// The last arp icon is centered and raised by 20 dp, the same lift the animated
				// icons use.
				canvas.drawBitmap(bitmap,
						(viewWidth - bitmap.getWidth()) / 2,
						(viewHeight - bitmap.getHeight()) / 2 - dpToPx(context, 20), paint);
			}
		}
	}

	/**
	 * 画横幅
	 * 
	 * @param canvas
	 */
	private void drawBanner(Canvas canvas) {
		canvas.drawBitmap(bannerBitmap, 0, 0, paint);
	}

	/**
	 * 画扫描横线
	 * 
	 * @param canvas
	 */
	private void drawScanLine(Canvas canvas) {
		canvas.drawBitmap(scanLineBitmap, scanOffset, lineY, paint);
	}

	/**
	 * 画横幅2
	 * 
	 * @param canvas
	 */
	private void drawBannerIv2(Canvas canvas) {
		canvas.drawBitmap(bannerBitmap2, 0, 0, paint);
	}

	/**
	 * 画标题
	 * 
	 * @param canvas
	 */
	private void drawTitle(Canvas canvas) {
		int textWidth = measureText(title);
		// The baseline sits below where an unscaled center icon would end if centered vertically,
		// plus centerBottomMargin. The text is centered horizontally by its measured width.
		canvas.drawText(title, (viewWidth - textWidth) / 2, (viewHeight - centerBitmap
						.getHeight()) / 2 + centerBitmap.getHeight()
						+ centerBottomMargin, textPaint);
	}

	/**
	 * 画右侧向中间放大的图片（前进阶段）
	 * 
	 * @param canvas
	 */
	private void drawSideForward(Canvas canvas) {
		if (null == swapBitmap) {
			return;
		}
		sideMatrix.reset();
		// The translation is applied first and the scale is applied about the origin afterwards,
		// so the translation is the icon's top-left corner. The vertical term centers the scaled
		// height and lifts it by 20 dp.
		sideMatrix.preTranslate(sideX, (viewHeight - sideCurrentScale
				* centerBitmap.getHeight())
				/ 2.0F - dpToPx(context, 20));
		scaleMatrix(sideMatrix, sideCurrentScale);
		// Values advance after the matrix is built, so each frame draws the previous step. Over
		// stepsX frames the side icon grows from 0.6 to 0.8 and moves 60 dp left.
		sideCurrentScale += sideScaleStepX;
		sideX -= sideXStepBack;
		canvas.drawBitmap(swapBitmap, sideMatrix, sidePaint);
	}

	/**
	 * 画右侧向中间放大的图片（后退阶段）
	 * 
	 * @param canvas
	 */
	private void drawSideBackward(Canvas canvas) {
		if (null == swapBitmap) {
			return;
		}
		sideMatrix.reset();
		sideMatrix.preTranslate(sideX, (viewHeight - sideCurrentScale
				* centerBitmap.getHeight())
				/ 2.0F - dpToPx(context, 20));
		scaleMatrix(sideMatrix, sideCurrentScale);
		// Backward growth reaches 1 after about stepsY frames, and the clamps hold it there.
		// Example: a 1080 px width, a 300 px icon and 3 px per dp give sideStartX 750. That
		// becomes 570 after the forward phase, then moves (30 + 150) / 18 = 10 px per frame and
		// lands on startX 390, where the center icon began.
		sideCurrentScale += sideScaleStepBack;
		sideX -= sideXStepX;
		if (sideCurrentScale >= unitScale) {
			sideCurrentScale = unitScale;
		}
		if (sideX <= startX) {
			sideX = startX;
		}
		canvas.drawBitmap(swapBitmap, sideMatrix, sidePaint);
	}

	/**
	 * 画中间要缩小的图（前进阶段）
	 * 
	 * @param canvas
	 */
	private void drawCenterForward(Canvas canvas) {
		if (isCenterFirst()) {
		}
		centerMatrix.reset();
		centerMatrix.preTranslate(centerX, (viewHeight - scale
				* centerBitmap.getHeight())
				/ 2.0F - dpToPx(context, 20));
		scaleMatrix(centerMatrix, scale);
		// The center shrinks from 1 toward minScale 0.8 over stepsX frames, for example 0.2 / 36 ≈
		// 0.0056 per frame.
		scale -= scaleStepDown;
		centerX -= xStepDown;
		canvas.drawBitmap(centerBitmap, centerMatrix, centerPaint);
	}

	/**
	 * 画中间继续缩小并左移的图（后退阶段）
	 * 
	 * @param canvas
	 */
	private void drawCenterBackward(Canvas canvas) {
		centerMatrix.reset();
		centerMatrix.preTranslate(centerX, (viewHeight - scale
				* centerBitmap.getHeight())
				/ 2.0F - dpToPx(context, 20));
		scaleMatrix(centerMatrix, scale);
		// The center keeps shrinking toward finalScale 0.6 over stepsY frames while sliding left
		// by xStepUp. Once centerX reaches centerLimitX both values are pinned, so further frames
		// leave the icon parked at the left.
		scale -= scaleStepUp;
		centerX -= xStepUp;
		if (centerX <= centerLimitX) {
			centerX = centerLimitX;
			scale = finalScale;
		}
		canvas.drawBitmap(centerBitmap, centerMatrix, centerPaint);
	}

	private void drawFinal(Canvas canvas) {
		canvas.drawBitmap(backgroundBitmap, 0, 0, paint);
		int left = (viewWidth - finalCenterBitmap.getWidth()) / 2;
		int top = (viewHeight - finalCenterBitmap.getHeight()) / 2;
		canvas.drawBitmap(finalCenterBitmap, left, top, paint);
		// recycleBitmap skips bitmaps that are already recycled, so drawing this screen again
		// recycles nothing twice.
		recycleBitmapLists();
	}
	
	private void initParams() {
		viewWidth = this.getMeasuredWidth();
		viewHeight = this.getMeasuredHeight();
		// Ratio against the banner's decoded width, e.g. 1080 / 720 = 1.5, for the items that
		// loadBitmaps decodes again on every layout.
		fitScale = (float) (viewWidth * 1.0 / bannerDecodedWidth);

		centerBottomMargin = context.getResources().getDimensionPixelSize(
				R.dimen.safe_guard_scan_view1_center_bottom_margin);
		// This must follow the fitScale assignment, which loadBitmaps reads. Everything below
		// depends on the refilled lists.
		loadBitmaps();

		Logger.debug("ScanView",
				"initAllParams, mCenterWiflyBitmaps.size = "
						+ wiflyBitmaps.size()
						+ ", mCenterDaohaoBitmaps.size = "
						+ daohaoBitmaps.size()
						+ ", mCenterDnsBitmaps.size = " + dnsBitmaps.size()
						+ ", mCenterBadUrlBitmaps.size = "
						+ badUrlBitmaps.size());

		// 初始化第一个中心图片
		centerBitmap = (Bitmap) wiflyBitmaps.get(0);

		// 初始化最优扫描指示线
		initScanStartX();

		// The side icon and the one after it are chosen relative to the first wifly icon, so the
		// first swap continues the sequence from there.
		swapBitmap = nextCenterBitmap(centerBitmap);
		nextBitmap = nextCenterBitmap(swapBitmap);

		title = (String) wiflyTitles[0];
		// These are scaled after initScanStartX, which reads scanLineBitmap at its decoded width.
		// They are replaced by their scaled copies, so a later layout scales them by the ratio
		// against the banner's current width.
		float rescale = (float) (viewWidth * 1.0 / bannerBitmap.getWidth());
		bannerBitmap = scaleBitmap(bannerBitmap, rescale);
		backgroundBitmap = scaleBitmap(backgroundBitmap, rescale);
		bannerBitmap2 = scaleBitmap(bannerBitmap2, rescale);
		scanLineBitmap = scaleBitmap(scanLineBitmap, rescale);
		finalCenterBitmap = scaleBitmap(finalCenterBitmap, rescale);

		// Frame counts for both phases come from the sweep length. travelDistance - scanStartX is
		// the icon width plus 20 dp, so 300 + 60 = 360 px gives 36 forward and 18 backward frames;
		// the int casts truncate.
		stepsX = (int) ((travelDistance - scanStartX) / speedSlow);
		stepsY = (int) ((travelDistance - scanStartX) / speedFast);

		// These must run after stepsX and stepsY are set, since every per-frame step divides by
		// them.
		initCenterMotion();
		initSideMotion();
		initTrailMotion();
		initTrailLimits();
	}
	
	/**
	 * 回收图片
	 */
	private void recycleBitmapLists() {
		// The raw lists are cast to typed lists for iteration; loadBitmaps adds only Bitmap
		// elements to them.
		for (Bitmap bitmap : (ArrayList<Bitmap>) wiflyBitmaps) {
			recycleBitmap(bitmap);
		}
		for (Bitmap bitmap : (ArrayList<Bitmap>) daohaoBitmaps) {
			recycleBitmap(bitmap);
		}
		for (Bitmap bitmap : (ArrayList<Bitmap>) dnsBitmaps) {
			recycleBitmap(bitmap);
		}
		for (Bitmap bitmap : (ArrayList<Bitmap>) badUrlBitmaps) {
			recycleBitmap(bitmap);
		}
		for (Bitmap bitmap : (ArrayList<Bitmap>) heartBleedBitmaps) {
			recycleBitmap(bitmap);
		}
		for (Bitmap bitmap : (ArrayList<Bitmap>) arpAttackBitmaps) {
			recycleBitmap(bitmap);
		}
	}

	/**
	 * 设置最佳扫描指示线
	 */
	private void initScanStartX() {
		// The first wifly icon sets the geometry for every group, and resetMotion later reuses it.
		Bitmap bitmap = (Bitmap) wiflyBitmaps.get(0);
		// The start is the icon's left edge, moved left by half the line image's width and by a
		// dimension offset, so the line's middle begins just before the icon.
		scanStartX = (viewWidth - bitmap.getWidth()) / 2
				- scanLineBitmap.getWidth()
				/ 2
				- context.getResources().getDimensionPixelSize(
						R.dimen.safe_guard_scan_view1_line_start_x_offset);
		scanOffset = scanStartX;
		lineY = lineStartY;
		// The forward sweep ends one icon width plus 20 dp beyond the start, so the line crosses
		// the whole icon plus a margin.
		travelDistance = scanStartX + bitmap.getWidth() + dpToPx(context, 10) * 2;
	}

	private void initCenterMotion() {
		startX = (viewWidth - centerBitmap.getWidth()) / 2;
		startY = (viewHeight - centerBitmap.getHeight()) / 2;
		centerX = startX;
		currentY = startY;
		scale = unitScale;
		// Each step divides a total change by one phase's frame count: scale 1 to 0.8 over stepsX,
		// then 0.8 to 0.6 over stepsY.
		scaleStepDown = (unitScale - minScale) / stepsX;
		scaleStepUp = (minScale - finalScale) / stepsY;
		// This is the left stop for the center icon: its unscaled right edge would sit 70 dp left
		// of the middle, mirroring sideStartX on the right.
		centerLimitX = (viewWidth / 2 - dpToPx(context, 70) - centerBitmap
				.getWidth());
		// Divided by stepsY but applied on each of the stepsX forward frames. With 36 and 18
		// frames and 3 px per dp, it moves 30 / 18 ≈ 1.67 px per frame, 60 px in total.
		xStepDown = (dpToPx(context, 70) - dpToPx(context, 60))
				/ (float) stepsY;
		// Divided by stepsX but applied on backward frames. With the example numbers it is (180 +
		// 300) / 36 ≈ 13.3 px per frame, about 240 px over 18 frames.
		xStepUp = (dpToPx(context, 60) + centerBitmap.getWidth())
				/ (float) stepsX;
	}

	private void initSideMotion() {
		Bitmap bitmap = (Bitmap) wiflyBitmaps.get(0);
		sideCurrentScale = sideStartScale;
		sideScaleStepX = (minScale - sideStartScale) / stepsX;
		sideScaleStepBack = (unitScale - minScale) / stepsY;
		// The side icon starts 70 dp right of the middle at scale 0.6, then moves left as it
		// grows.
		sideStartX = viewWidth / 2 + dpToPx(context, 70);
		sideX = sideStartX;
		sideStartY = viewHeight / 2 - bitmap.getHeight()
				* (unitScale - sideStartScale) / 2.0F;
		sideXStepBack = dpToPx(context, 60) / (float) stepsX;
		sideXStepX = (dpToPx(context, 70) - dpToPx(context, 60) + centerBitmap
				.getWidth() / 2) / (float) stepsY;
	}

	private void resetMotion() {
		// Returns both icons to their phase-start positions and scales before the new center takes
		// over. Step sizes are not recomputed, so they stay those derived from the first wifly
		// icon.
		Bitmap bitmap = (Bitmap) wiflyBitmaps.get(0);
		centerX = startX;
		currentY = startY;
		sideCurrentScale = sideStartScale;
		scale = unitScale;
		sideX = sideStartX;
		sideStartY = viewHeight / 2 - bitmap.getHeight()
				* (unitScale - sideStartScale) / 2.0F;
	}

	private void initTrailMotion() {
		nextBitmap = nextCenterBitmap(swapBitmap);
		// Begins at the side icon's start plus half its 0.6-scaled width, for example 750 + 300 *
		// 0.6 / 2 = 840. The step covers those 90 px over both phases: 90 / 54 ≈ 1.67.
		trailX = sideStartX + centerBitmap.getWidth() * sideStartScale / 2.0F;
		trailStartX = trailX;
		trailStep = centerBitmap.getWidth() * sideStartScale / 2.0F
				/ (stepsX + stepsY);
	}

	private void initTrailLimits() {
		// The trail's end and current position both start at the center icon's left stop, and
		// trailDelta copies the per-frame trail step.
		trailEndX = centerLimitX;
		trailCurX = trailEndX;
		trailDelta = trailStep;
	}

	private int measureText(String s) {
		return (int) textPaint.measureText(s);
	}

	/**
	 * Rewinds the line and switches drawFrame to the result branch. That branch does not
	 * invalidate, so this single draw ends the animation loop.
	 */
	public void showResult() {
		scanOffset = scanStartX;
		showingResult = true;
		invalidate();
	}

	/**
	 * Recycles the item lists and the banner, background, line, center and side images.
	 * recycleBitmap skips null and already-recycled bitmaps, so ones drawFinal recycled earlier
	 * are passed over.
	 */
	public void release() {
		recycleBitmapLists();
		recycleBitmaps();
	}
	
	private void recycleBitmaps() {
		recycleBitmap(bannerBitmap);
		recycleBitmap(backgroundBitmap);
		recycleBitmap(bannerBitmap2);
		recycleBitmap(scanLineBitmap);
		recycleBitmap(centerBitmap);
		recycleBitmap(swapBitmap);
	}

	/**
	 * postInvalidate may be called from any thread. It queues a draw that restarts the frame loop,
	 * even if showResult had stopped it, because showingResult is cleared first.
	 */
	public void start() {
		setVisibility(View.VISIBLE);
		scanState = 0;
		showingResult = false;
		postInvalidate();
	}

	public int getScaningType() {
		return scanningType;
	}

	/**
	 * Codes match the type constants; any other code yields null. Each list must already be filled
	 * by loadBitmaps, because get(0) on an empty list throws.
	 */
	private Bitmap getFirstBitmapOfType(int i) {
		Bitmap bitmap = null;
		if (i == 0) {
			bitmap = (Bitmap) wiflyBitmaps.get(0);
		} else if (i == 1) {
			bitmap = (Bitmap) daohaoBitmaps.get(0);
		} else if (i == 2) {
			bitmap = (Bitmap) dnsBitmaps.get(0);
		} else if (i == 3) {
			bitmap = (Bitmap) badUrlBitmaps.get(0);
		} else if (i == 4) {
			bitmap = (Bitmap) heartBleedBitmaps.get(0);
		} else if (i == 5) {
			bitmap = (Bitmap) arpAttackBitmaps.get(0);
		}
		return bitmap;
	}

	private boolean isCenterFirst() {
		// True only in the wifly group while the first wifly icon holds the center.
		return scanningType == WIFLY && wiflyBitmaps.indexOf(centerBitmap) == 0;
	}

	/**
	 * Uses temp's position in the current group's list to pick the title. On a group's last icon
	 * it first notifies the listener with that group's code and then advances scanningType, so the
	 * listener sees the group that just finished while the title still comes from that group's
	 * array.
	 */
	private void updateScanTitle(Bitmap temp) {
		Logger.debug("ScanView", "checkScanningState, temp = " + temp
				+ ",mScanningType = " + scanningType);
		int index = 0;
		switch (scanningType) {
		case WIFLY:
			index = wiflyBitmaps.indexOf(temp);
			if (index == wiflyBitmaps.size() - 1) {
				if (listener != null) { 
					listener.onIndexChanged(scanningType);
				}
				scanningType = DAOHAO;
			}
			title = (String) wiflyTitles[index];
			break;
		case DAOHAO:
			index = daohaoBitmaps.indexOf(temp);
			if (index == daohaoBitmaps.size() - 1) {
				if (listener != null) { 
					listener.onIndexChanged(scanningType);
				}
				scanningType = DNS;
			}
			title = (String) daohaoTitles[index];
			break;

		case DNS:
			index = dnsBitmaps.indexOf(temp);
			if (index == dnsBitmaps.size() - 1) {
				if (listener != null) { 
					listener.onIndexChanged(scanningType);
				}
				scanningType = BAD_URL;
			}
			title = (String) dnsTitles[index];
			break;
		case BAD_URL:
			index = badUrlBitmaps.indexOf(temp);
			if (index == badUrlBitmaps.size() - 1) {
				if (listener != null) { 
					listener.onIndexChanged(scanningType);
				}
				scanningType = HEART_BLEED;
			}
			title = (String) badUrlTitles[index];
			break;
		case HEART_BLEED:
			index = heartBleedBitmaps.indexOf(temp);
			if (index == heartBleedBitmaps.size() - 1) {
				if (listener != null) { 
					listener.onIndexChanged(scanningType);
				}
				scanningType = ARP_ATTACK;
			}
			title = (String) heartBleedTitles[index];
			break;

		case ARP_ATTACK:
			index = arpAttackBitmaps.indexOf(temp);
			// The arp group is last, so its final icon only notifies the listener, with no further
			// type and no title change.
			if (index == arpAttackBitmaps.size() - 1) {
				if (listener != null) { 
					listener.onIndexChanged(scanningType);
				}
			} else {
				title = (String) arpTitles[index];
			}
			break;
		}
	}

	/**
	 * Returns the icon after temp within the current group, or the next group's first icon after a
	 * group's last one. After the arp group's last icon it returns null. An unknown type decodes a
	 * fresh, unscaled bad-URL icon instead.
	 */
	private Bitmap nextCenterBitmap(Bitmap temp) {
		Bitmap bitmap = null;
		switch (scanningType) {
		case WIFLY:
			int index = wiflyBitmaps.indexOf(temp);
			if (index == wiflyBitmaps.size() - 1) {
				bitmap = getFirstBitmapOfType(DAOHAO);
			} else {
				bitmap = (Bitmap) wiflyBitmaps.get(index + 1);
			}
			break;
		case DAOHAO:
			index = daohaoBitmaps.indexOf(temp);
			if (index == daohaoBitmaps.size() - 1) {
				bitmap = getFirstBitmapOfType(DNS);
			} else {
				bitmap = (Bitmap) daohaoBitmaps.get(index + 1);
			}
			break;

		case DNS:
			index = dnsBitmaps.indexOf(temp);
			if (index == dnsBitmaps.size() - 1) {
				bitmap = getFirstBitmapOfType(BAD_URL);
			} else {
				bitmap = (Bitmap) dnsBitmaps.get(index + 1);
			}
			break;
		case BAD_URL:
			index = badUrlBitmaps.indexOf(temp);
			if (index == badUrlBitmaps.size() - 1) {
				bitmap = getFirstBitmapOfType(HEART_BLEED);
			} else {
				bitmap = (Bitmap) badUrlBitmaps.get(index + 1);
			}
			break;
		case HEART_BLEED:
			index = heartBleedBitmaps.indexOf(temp);
			if (index == heartBleedBitmaps.size() - 1) {
				bitmap = getFirstBitmapOfType(ARP_ATTACK);
			} else {
				bitmap = (Bitmap) heartBleedBitmaps.get(index + 1);
			}
			break;

		case ARP_ATTACK:
			index = arpAttackBitmaps.indexOf(temp);
			if (index == arpAttackBitmaps.size() - 1) {
				// no more
			} else {
				bitmap = (Bitmap) arpAttackBitmaps.get(index + 1);
			}
			break;
		default:
			bitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.ic_safe_guard_scan_bad_url_item5);
			break;
		}
		return bitmap;
	}

	public void setOnAllItemScanFinishedListener(OnIndexChangedListener listener) {
		this.listener = listener;
	}
	
	public int dpToPx(Context context, float dp) {
		return  AppUtils.dpToPx(context, dp);
	}
	
	/**
	 * On OutOfMemoryError it forces a collection through AppUtils and retries once; a second
	 * failure propagates to the caller.
	 */
	public static Bitmap scaleBitmap(Bitmap src, float scale) {
		Bitmap bitmap = null;
		try{
			bitmap = BitmapUtils.scaleBitmap(src, scale);
		}catch (OutOfMemoryError e) {
			AppUtils.forceGc();
			bitmap = BitmapUtils.scaleBitmap(src, scale);
		}
        return bitmap;
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top,
			int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		Logger.debug("ScanView", "onLayout");
		// Runs on every layout pass. Each relayout decodes the item icons again, rescales the
		// banner images by the width ratio and restarts the icon sequence from the first wifly
		// icon.
		initParams();
	}
	
	/**
	 * preScale puts the scale before the existing translation, so the bitmap is scaled about its
	 * own top-left corner and then placed. A null matrix is ignored.
	 */
	private void scaleMatrix(Matrix matrix, float scale) {
    	if (matrix != null) {
    		float scaleX = 1 * scale;
        	float scaleY = 1 * scale;
        	matrix.preScale(scaleX, scaleY);
    	}
    }

	/**
	 * True only between start and stop. The constructor and stop both leave the state at -1.
	 */
	public boolean isScanning() {
		return scanState == 0;
	}

	/**
	 * Changes only what isScanning reports; onDraw keeps drawing scan frames for any state other
	 * than 1.
	 */
	public void stop() {
		scanState = -1;
	}
	
	/**
	 * Guards against null and double recycling, so the list and single-image recycle paths may
	 * overlap.
	 */
	private void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
}
