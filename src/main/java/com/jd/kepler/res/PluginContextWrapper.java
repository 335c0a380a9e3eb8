package com.jd.kepler.res;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.view.LayoutInflater;

/**
 * A context whose resources and package name come from the apk at apkPath, everything else from
 * the host application.
 */
public class PluginContextWrapper extends ContextWrapper {
	private Resources mResources;
	private String mPackageName;
	private LayoutInflater mInflater;

	public PluginContextWrapper(Application application, String apkPath) {
		super(application);
		try {
			PackageManager pm = application.getPackageManager();
			PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
			info.applicationInfo.sourceDir = apkPath;
			info.applicationInfo.publicSourceDir = apkPath;
			mResources = pm.getResourcesForApplication(info.applicationInfo);
			mPackageName = info.packageName;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public Resources getResources() {
		return mResources;
	}

	@Override
	public AssetManager getAssets() {
		return mResources.getAssets();
	}

	@Override
	public String getPackageName() {
		return mPackageName;
	}

	/**
	 * An inflater bound to this context, so layouts and their resources come from the apk.
	 */
	public LayoutInflater getLayoutInflater() {
		if (mInflater == null) {
			mInflater = LayoutInflater.from(getBaseContext()).cloneInContext(this);
		}
		return mInflater;
	}
}
