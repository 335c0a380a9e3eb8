/*
 * Resolves Android resources by name and type through static state shared by the whole process,
 * then loads strings, plurals, arrays, dimensions, colors, layouts, animations, bitmaps and
 * drawables from it. init picks the source: the host Application when the path is empty, or a
 * PluginContextWrapper over the given APK path otherwise. It stores that context, its Resources
 * and the display density in static fields. init must run first, because the lookup methods call
 * checkInit, directly or through decodeResource. Names become ids through loadIdentifierResource,
 * which caches each id, and most failures go to handleExceptions, which logs the stack trace and
 * can end the process.
 */
package com.jd.kepler.res;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.content.res.Resources.NotFoundException;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.LongSparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.kepler.jx.sdk.dev.LogUtil;
import com.kepler.jx.sdk.util.StringUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 负责资源加载
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class ApkResources {
	public static final String TYPE_STRING = "string";
	public static final String TYPE_PLURALS = "plurals";
	public static final String TYPE_LAYOUT = "layout";
	public static final String TYPE_ANIM = "anim";
	public static final String TYPE_ARRAY = "array";
	public static final String TYPE_ID = "id";
	public static final String TYPE_COLOR = "color";
	public static final String TYPE_DRAWABLE = "drawable";
	public static final String TYPE_STYLE = "style";
	public static final String TYPE_ATTR = "attr";
	public static final String TYPE_DIMEN = "dimen";
	/**
	 * Stays -1 until init stores the display density scale from getDensity; getBitmap and
	 * getDrawable read it to build decode options.
	 */
	public static float DEVICE_DENSITY = -1.0f;
	private static final String LOGTAG = "TESResource";
	/**
	 * Application given to init; it supplies system services: the window manager for density, and
	 * the layout inflater when not in APK mode.
	 */
	private static Application mHostContext;
	private static Resources mResource;
	public void updateContext(Context currentContext) {

	}
	private static ApkResources sInstance;
	/**
	 * Either the host Application or a PluginContextWrapper; its package name scopes identifier
	 * lookups and it is the context animations load from.
	 */
	private static ContextWrapper mResourceContext;
	/**
	 * True only when init got a non-empty APK path; getLayoutInflater relies on it before casting
	 * mResourceContext to PluginContextWrapper.
	 */
	private static boolean isApkres=false;

	/**
	 * All state and access are static.
	 */
	private ApkResources() {

	}

	public static Resources getResources() {

		checkInit();

		return mResource;
	}

	/**
	 * A repeated call replaces the context, Resources and density, but mIdentifiers keeps ids
	 * resolved against the earlier source.
	 */
	public static void init(Application ctx,String pathRemoteApk) {
		mHostContext = ctx;
		if(StringUtil.isNull(pathRemoteApk)){
			mResourceContext = ctx;
			isApkres=false;
		}else {
			mResourceContext = new PluginContextWrapper(ctx,pathRemoteApk);
			LogUtil.logd("suwg","使用apk  res");
			isApkres=true;
		}
		// Setting mResource here is what lets checkInit pass afterwards.
		mResource = mResourceContext.getResources();
		DEVICE_DENSITY = getDensity();
	}

	public static Context getResourceContext() {
		checkInit();
		return mResourceContext;
	}

	/**
	 * 判断当前类是否已经被初始化了，如果没有初始化，将抛出异常。
	 */
	public static void checkInit() {
		// Only mResource is tested, so init is the one way to pass this check.
		if (mResource == null)
			throw new NullPointerException("TesResourceIsNotInit and u need call rice");
	}

	/**
	 * Keys are "type/name", e.g. "string/title", so one name under two types is cached as two
	 * entries.
	 */
	private static Map<String, Integer> mIdentifiers = new HashMap<String, Integer>();

	public static int loadIdentifierResource(String reseName, String type) {
		checkInit();
		String identKey = type + "/" + reseName;
		if (mIdentifiers.containsKey(identKey)) {
			return mIdentifiers.get(identKey);
		} else {
			// getIdentifier returns 0 when nothing matches; that 0 is not cached but thrown as a
			// NullPointerException carrying the name, which the callers that catch only
			// NotFoundException do not catch.
			int retValue = mResource.getIdentifier(reseName, type, mResourceContext.getPackageName());
			if (retValue == 0) {
				throw new NullPointerException(reseName);
			}
			mIdentifiers.put(identKey, retValue);
			return retValue;
		}
	}

	/**
	 * 获取dimen资源的像素偏移值
	 * @param name
	 * @return
	 */
	public static int getDimensionPixelSize(String name) {
		checkInit();
		try {
			return mResource.getDimensionPixelOffset(loadIdentifierResource(
					name, TYPE_DIMEN));
		} catch (NotFoundException e) {
			// Passing true makes handleExceptions call System.exit(-1) after logging, so a missing
			// dimen ends the process.
			handleExceptions(e, true);
		}
		return 0;
	}

	/**
	 * 获取指定类型资源的文本
	 * 
	 * @param name 资源名
	 * @param type 资源类型
	 * @return CharSequence
	 */
	public static CharSequence getText(String name, String type) {
		checkInit();
		try {
			return mResource.getText(loadIdentifierResource(name, type));
		} catch (NotFoundException e) {
			handleExceptions(e, true);
		}
		return null;
	}

	/**
	 * @deprecated 建议使用{@link ApkResources#getLayoutView}
	 * @return
	 */
	@Deprecated
	public static LayoutInflater getLayoutInflater() {
		// In APK mode the plugin wrapper supplies its own inflater; otherwise the host's system
		// inflater is used.
		checkInit();
		if(isApkres){
			return ((PluginContextWrapper)mResourceContext).getLayoutInflater();
		}else{
			return (LayoutInflater)mHostContext.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
		}

	}

	public static CharSequence getText(String name) {
		checkInit();
		CharSequence ret = null;
		try {
			ret = mResource.getText(loadIdentifierResource(name, TYPE_STRING));
		} catch (NotFoundException e) {
			handleExceptions(e, true);
		}
		return ret;
	}

	public static String getQuantityString(String name,int number) {
		checkInit();
		String ret = null;
		try {
			ret = mResource.getQuantityString(loadIdentifierResource(name, TYPE_PLURALS),number);
		} catch (NotFoundException e) {
			handleExceptions(e, true);
		}
		return ret;
	}


	public static String getString(String name) {
		checkInit();
		String ret = null;
		try {
			ret = mResource.getString(loadIdentifierResource(name, TYPE_STRING));
		} catch (NotFoundException e) {
			handleExceptions(e, true);
		}
		return ret;
	}

	public static String getString(String name, String type) {
		checkInit();
		String ret = null;
		try {
			ret = mResource.getString(loadIdentifierResource(name, type));
		} catch (NotFoundException e) {
			handleExceptions(e, true);
		}
		return ret;
	}

	public static String getString(String name, Object... args) {
		checkInit();
		// The raw TYPE_STRING value is filled in by String.format, e.g. "%d items" with 3 gives "3
		// items".
		return String.format(getString(name), args);
	}

	public static String[] getStringArray(String name, String type) {
		checkInit();
		String[] ret = null;
		try {
			ret = mResource.getStringArray(loadIdentifierResource(name, type));
		} catch (NotFoundException e) {
			handleExceptions(e, true);
		}
		return ret;
	}

	public static String[] getStringArray(String name) {
		checkInit();
		String[] ret = null;
		try {
			ret = mResource.getStringArray(loadIdentifierResource(name,
					TYPE_ARRAY));
		} catch (NotFoundException e) {
			handleExceptions(e, true);
		}
		return ret;
	}

	public static int[] getIntArray(String name) {
		checkInit();
		// Nothing is caught here, so a NotFoundException reaches the caller instead of
		// handleExceptions.
		return mResource.getIntArray(loadIdentifierResource(name, TYPE_ARRAY));
	}

	public static void getValue(String rsIRId, TypedValue outValue,
                                boolean resolveRefs) {
		checkInit();

		try {
			// The name goes straight to Resources.getValue(String, ...), bypassing
			// loadIdentifierResource and its cache.
			mResource.getValue(rsIRId, outValue, resolveRefs);
		} catch (NotFoundException e) {
			handleExceptions(e, true);
		}
	}

	public static Bitmap decodeResource(String name, Options opts) {
		checkInit();
		Bitmap bitmap = null;
		bitmap = BitmapFactory.decodeResource(mResource,
				loadIdentifierResource(name, TYPE_DRAWABLE), opts);
		// BitmapFactory returns null when the data cannot be decoded; that case is logged as an
		// exception and the process exits.
		if (bitmap != null) {
			return bitmap;
		} else {
			handleExceptions(new Exception("decodeResource:"+name), true);
			return null;
		}
	}

	/**
	 * 加载{@link ApkResources#TYPE_LAYOUT}类型的布局资源并生成View
	 * @param name
	 * @return
	 */
	public static View getLayoutView(String name) {
		checkInit();
		try {
			int id = loadIdentifierResource(name, TYPE_LAYOUT);
			XmlResourceParser parser = mResource.getLayout(id);
			 // Inflated with no parent and attachToRoot false, so the root View comes back
			 // detached.
			 return getLayoutInflater().inflate(parser, null,false);
		} catch (Exception e) {
			handleExceptions(e, true);
		}
		return null;
	}

	/**
	 * 按{@link ApkResources#TYPE_ID}类型的资源名加载布局并生成View
	 * @param name
	 * @return
	 */
	public static View getViewByID(String name) {
		checkInit();
		try {
			int id = loadIdentifierResource(name, TYPE_ID);
			XmlResourceParser parser = mResource.getLayout(id);
			return getLayoutInflater().inflate(parser, null,false);
		} catch (Exception e) {
			handleExceptions(e, true);
		}
		return null;
	}

	public static int getColor(String name) {
		checkInit();
		try {
			return mResource
					.getColor(loadIdentifierResource(name, TYPE_COLOR));
		} catch (Exception e) {
			handleExceptions(e, true);
		}
		return 0;
	}

	public static Bitmap getBitmap(String name) {
		Bitmap b = null;
		try {
			Options options = new Options();
			// inScreenDensity is the density scale times DENSITY_DEFAULT (160), e.g. 2.0 gives
			// 320.
			options.inScreenDensity = (int) (DEVICE_DENSITY * DisplayMetrics.DENSITY_DEFAULT);
			b = decodeResource(name, options);
		} catch (Throwable e) {
			// isExit false only logs and returns null, though a decode failure inside
			// decodeResource has already ended the process.
			handleExceptions(e,false);
		}
		return b;
	}

	/**
	 * Keyed by resource id; the WeakReference lets the garbage collector drop a ConstantState,
	 * after which getCachedDrawable deletes the stale key.
	 */
	private static final LongSparseArray<WeakReference<Drawable.ConstantState>> mDrawableCache = new LongSparseArray<WeakReference<Drawable.ConstantState>>();

	public static Drawable getDrawable(String name) {
		checkInit();
		try {
			int id = loadIdentifierResource(name, TYPE_DRAWABLE);
			// Each cache hit builds a fresh Drawable from the shared ConstantState.
			Drawable d = getCachedDrawable(mDrawableCache, id);
			if (d != null) {
				Log.d(LOGTAG, "getDrawableFromCache");
				return d;
			} else {
				Rect r = new Rect();

				Options opt = new Options();
				// Here the density scale is cast to int directly, e.g. 2.75 becomes 2, unlike the
				// times-160 value in getBitmap.
				opt.inScreenDensity = (int) DEVICE_DENSITY;
				Bitmap bitmap = decodeResource(name, opt);
				if (bitmap != null) {
					byte[] np = bitmap.getNinePatchChunk();
					// Only a bitmap with a valid nine-patch chunk keeps the chunk and padding
					// Rect; otherwise both become null and drawableFromBitmap builds a plain
					// BitmapDrawable.
					if (np == null || !NinePatch.isNinePatchChunk(np)) {
						np = null;
						r = null;
					}
					d = drawableFromBitmap(bitmap, np, r, name);
					// Only the ConstantState is stored, and only weakly, so the cache does not
					// keep the Drawable alive.
					mDrawableCache.put(id, new WeakReference<Drawable.ConstantState>(
							d.getConstantState()));
				}
			}
			return d;
		} catch (Throwable e) {
			handleExceptions(e,true);
		}
		return null;
	}

	
	private static Drawable getCachedDrawable(
			LongSparseArray<WeakReference<Drawable.ConstantState>> cache, long key) {

		// Lookup and stale-entry deletion run under the cache's own lock.
		synchronized (cache) {

			WeakReference<Drawable.ConstantState> wr = cache.get(key);
			if (wr != null) { // we have the key
				Drawable.ConstantState entry = wr.get();
				if (entry != null) {
					// newDrawable(mResource) ties each copy to the current Resources.
					return entry.newDrawable(mResource);
				} else { // our entry has been purged
					cache.delete(key);
				}
			}
		}
		return null;
	}

	public static Animation getAnimation(String name) {
		checkInit();
		try {

			return AnimationUtils.loadAnimation(mResourceContext,
					loadIdentifierResource(name, TYPE_ANIM));

		} catch (NotFoundException e) {
			handleExceptions(e, true);
		}
		return null;
	}

	

	/**
	 * 获取res文件中的名称
	 * @param id
	 * @return
	 */
	@Deprecated
	public static String getResourceName(int id) {
		checkInit();
		try {
			String tmp =  mResource.getResourceName(id);
			// Full names look like package:type/entry; the text after the first '/' is kept, e.g.
			// "pkg:string/title" gives "title".
			return tmp.substring(tmp.indexOf("/")+1,tmp.length());
		} catch (Exception e) {
			handleExceptions(e, true);
		}
		return null;
	}

	static private Drawable drawableFromBitmap(Bitmap bm, byte[] np,
											   Rect padding, String srcName) {
		if (np != null) {
			return new NinePatchDrawable(mResource, bm, np, padding, srcName);
		}

		return new BitmapDrawable(mResource, bm);
	}

	/**
	 * 获取手机的像素密度
	 * @return
	 */
	private static float getDensity() {
		float density;
		// DisplayMetrics.density of the default display is a scale relative to 160 dpi, e.g. 1.5
		// on a 240 dpi screen.
		WindowManager wm = (WindowManager) mHostContext.getSystemService(android.content.Context.WINDOW_SERVICE);
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(mDisplayMetrics);
		density = mDisplayMetrics.density;
		return density;
	}

	/**
	 * The full stack trace is logged under LOGTAG with the isExit flag in the message; when isExit
	 * is true the process exits with status -1.
	 */
	private static void handleExceptions(Throwable ex,boolean isExit) {
		StringWriter errors = new StringWriter();
		ex.printStackTrace(new PrintWriter(errors));
		Log.e(LOGTAG, "exceptions("+isExit+"):" + errors.toString());
		if(isExit){
			System.exit(-1);
		}
	}

}
