package com.galtenor.kxqp.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.galtenor.kxqp.avds.InitFactory;
import com.android.util.GameUtil;
import com.galtenor.kxqp.SmtServService;
import com.galtenor.kxqp.baseinterface.Confuseable;
import com.galtenor.kxqp.info.DualaidApkInfoUser;
import com.galtenor.kxqp.util.HackUtil;
import com.galtenor.kxqp.util.JarHelper;
import com.galtenor.kxqp.util.Reflecting;
import com.sollevia.kxqp.gs.thread.ThreadUtils;
import com.galtenor.kxqp.log.DebugLog;
import com.sollevia.clouds.IntentHelper;
import com.sollevia.clouds.GameResManager;
import com.sollevia.clouds.VmChecker;
import com.sollevia.clouds.help.PackageNameHelper;
import com.sollevia.clouds.help.AppListCache;
import com.sollevia.clouds.help.AppListUtil;
import com.sollevia.clouds.help.AppInfo;
import com.sollevia.clouds.help.image.BitmapHelper;
import com.mibelor.masteraid.common.PrefsHelper;
import com.sollevia.clouds.help.FeatureFlags;
import com.sollevia.clouds.process.ProcessHelper;
import com.sollevia.clouds.AppItem;
import com.sollevia.clouds.VipUtil;
import com.sollevia.clouds.PathHelper;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * One shared instance serves all callers; its list parsers reset listEmpty and rebuild msgCounts
 * as they run, so calls on that instance share this state.
 */
public class InitialData {
	List<AppItem> appList = null;
	/**
	 * Application context used by every instance method; it is assigned only in the constructor,
	 * so it stays null if the first getInstance call passes null.
	 */
	private static Context appContext;
	private boolean loading = false;
	/**
	 * Reset to true at the start of each parseDownloadedAppList run and set to false only when
	 * that run returns a non-empty list; the early returns on a blank file leave it true.
	 */
	private boolean listEmpty = true;
	// 消息计数，key 为 gameLib + "_" + uid
	private Map<String, Integer> msgCounts = new HashMap<String, Integer>();
	/**
	 * Merged into msgCounts after pendingMsgCounts for each entry parseDownloadedAppList adds, so
	 * on a duplicate key the value held here wins.
	 */
	private Map<String, Integer> extraMsgCounts = new HashMap<String, Integer>();
	/**
	 * Copied into msgCounts first for each added entry; extraMsgCounts then overrides any matching
	 * key.
	 */
	private Map<String, Integer> pendingMsgCounts = new HashMap<String, Integer>();
	public static int initCount;
	private long lastLoadTime = 0;
	private boolean loaded = false;
	private int loadCount = 0;
	// 正在解析缓存列表
	private boolean cacheParsing = false;


	/**
	 * Entries of cache_list.config keyed by their glib value, filled by parseCacheList on the IO
	 * thread started in the constructor; parseDownloadedAppList removes an entry when its ppath is
	 * "0", and parseAppListConfig looks entries up by glib.
	 */
	private Map<String, GameCacheEntry> cacheEntries = new HashMap<String, GameCacheEntry>();

	/**
	 * volatile so the double-checked lock in getInstance publishes a fully constructed instance to
	 * other threads.
	 */
	private static volatile InitialData sInstance;

	/**
	 * A null context returns at once, leaving appContext unset and skipping both the VipUtil init
	 * and the cache parse.
	 */
	private InitialData(Context context) {
		if (context == null) {
			return;
		}
		appContext = context.getApplicationContext();
		// Falls back to the given context when no application context is available.
		if (appContext == null) {
			appContext = context;
		}
		VipUtil.getInstance().init(appContext);
		lastLoadTime = System.currentTimeMillis();
		// Runs off the calling thread, so cacheEntries may still be empty or only partly filled
		// when the first app list is parsed.
		ThreadUtils.executeIo(new Runnable() {

			@Override
			public void run() {
				parseCacheList();
			}
		});
	}

	/**
	 * Only the first call creates the instance; a context passed later is ignored, so the first
	 * caller decides appContext.
	 */
	public static InitialData getInstance(Context context) {
		if (sInstance == null) {
			synchronized (InitialData.class) {
				if (sInstance == null) {
					sInstance = new InitialData(context);
				}
			}
		}
		return sInstance;
	}

	/**
	 * Moves the entry at fromIndex to toIndex and stores the result. Type 0 works on getAllApps,
	 * saves that order, then appends the base list and the type 1 apps before handing everything
	 * to GameResManager.saveAppList; any other type reads getDownloadedApps(-1, type), so the type
	 * value serves as the uid there. Returns true only when a non-empty item list reached
	 * saveAppList.
	 */
	public boolean reorderApp(int fromIndex, int toIndex, int type) {
		ArrayList<AppInfo> array = null;
		ArrayList<AppInfo> favoriteAppList = null;
		ArrayList<AppInfo> mNoInstalledInfos = null;
		if (type == 0) {
			array = getAllApps();
			favoriteAppList = getBaseAppList();
			mNoInstalledInfos = getAppsByType(1);
		} else {
			array = getDownloadedApps(-1, type);
		}
		if (array != null && array.size() > 0) {
			// fromIndex must lie inside the list; an index out of range throws
			// IndexOutOfBoundsException from get.
			AppInfo temp = array.get(fromIndex);
			// Insert first, then delete the old slot. Moving forward from 1 to 3 in [A,B,C,D,E]:
			// add at 4 gives [A,B,C,D,B,E], remove 1 gives [A,C,D,B,E], so B sits at 3. Moving
			// back from 3 to 1 shifts the old slot by one: add at 1 gives [A,D,B,C,D,E], remove 4
			// gives [A,D,B,C,E].
			if (fromIndex < toIndex) {
				array.add(toIndex + 1, temp);
				array.remove(fromIndex);
			} else {
				array.add(toIndex, temp);
				array.remove(fromIndex + 1);
			}
			// The order is saved before the base and type 1 lists are appended, so the stored
			// order covers only the reordered apps; saveAppOrder keys it by the uid of the first
			// entry.
			if (type == 0) {
				saveAppOrder(appContext, array);
			}

			if (favoriteAppList != null && favoriteAppList.size() > 0) {
				array.addAll(favoriteAppList);
			}
			if (mNoInstalledInfos != null && mNoInstalledInfos.size() > 0) {
				array.addAll(mNoInstalledInfos);
			}
			List<AppItem> mList = AppListUtil.toAppItems(array);
			if (mList != null && mList.size() > 0) {
				GameResManager.getInstance().saveAppList(mList, type);
				return true;
			}
		}
		return false;
	}

	public AppInfo getAppInfo(int type, int uid, String gameLib) {
		return getAppInfoWithArch(type, uid, gameLib, false);
	}

	/**
	 * Builds the same file name as loadDownloadedApps: uid 3 gives app_list3.config, while uid 0
	 * or a negative uid gives app_list.config. The gameLib filter makes the parse keep only
	 * matching glist entries, and the loop returns the first whose package name equals gameLib; an
	 * empty gameLib returns null without reading anything.
	 */
	public AppInfo getAppInfoWithArch(int type, int uid, String gameLib, boolean arm64) {
		GameResManager gm = GameResManager.getInstance();
		gm.init(appContext);
		String appConfigFileName = "app_list";
		if (uid > 0) {
			appConfigFileName += uid;
		}

		appConfigFileName += ".config";
		String configFileName = gm.getRootPath(arm64) + "game_res/3rd/config/" + appConfigFileName;
		DebugLog.logDebug("InitialData", "getNorthwindAppInfo: configFileName = " + configFileName);
		ArrayList<AppInfo> appList = TextUtils.isEmpty(gameLib) ? null : loadAppListFromCache(configFileName, type, uid, gameLib, arm64);
		boolean empty = appList == null || appList.isEmpty();
		if (empty) {
			return null;
		}
		for (AppInfo info : appList) {
			if (TextUtils.equals(info.getAppPackageName(), gameLib)) {
				return info;
			}
		}
		return null;
	}


	/**
	 * 获取全部应用
	 */
	public ArrayList<AppInfo> getAllApps() {
		return getAppsByType(-1);
	}

	/**
	 * 按类型获取应用
	 */
	public ArrayList<AppInfo> getAppsByType(int type) {
		// Always reads uid 0, that is app_list.config under the non-arm64 root.
		return getDownloadedApps(type, 0);
	}

	/**
	 * 获取已经下载的列表
	 */
	public ArrayList<AppInfo> getDownloadedApps(int type, int uid) {
		// The result is a new list object, so callers such as reorderApp can insert and remove
		// without changing the list loadDownloadedApps returned; the AppInfo items themselves are
		// shared.
		ArrayList<AppInfo> downloadedAppList = new ArrayList<AppInfo>();
		downloadedAppList.addAll(loadDownloadedApps(type, uid, false));
		DebugLog.logDebug("InitialData", "getMDownloadedAppList: " + downloadedAppList.size() + ", uid = " + uid);
		return downloadedAppList;
	}

	/**
	 * Resolves the config file for uid under the root chosen by arm64 and loads it cache-first.
	 * loadAppListFromCache never returns null, because a null cache result falls through to the
	 * parser, which always returns a list, so the size() call in the log is reached safely.
	 */
	public ArrayList<AppInfo> loadDownloadedApps(int type, int uid, boolean arm64) {
		ArrayList<AppInfo> downloadedAppList;
		GameResManager gm = GameResManager.getInstance();
		gm.init(appContext);
		String appConfigFileName = "app_list";
		if (uid > 0) {
			appConfigFileName += uid;
		}

		appConfigFileName += ".config";
		String configFileName = gm.getRootPath(arm64) + "game_res/3rd/config/" + appConfigFileName;
		downloadedAppList = loadAppList(configFileName, type, uid, arm64);
		DebugLog.logDebug("InitialData","getMDownloadedAppList: " + configFileName + ", exits = " + new File(configFileName).exists() + ", size = " + downloadedAppList.size() + ", arm64 = " + arm64);
		return downloadedAppList;
	}

	/**
	 * 按照给出的list顺序保存排序
	 */
	public static void saveAppOrderForUid(Context context, List<AppInfo> appInfos, int uid) {
		if (context == null || uid < 0) {
			return;
		}
		String packageNames = "";
		for (AppInfo item : appInfos) {
			String item_packagename = item.getAppPackageName();
			packageNames = packageNames + item_packagename + ";";
		}

		PrefsHelper.putString(context, "app_position", "app_position_string_64_" + uid, packageNames);
	}

	public static void saveAppOrder(Context context, List<AppInfo> appInfos) {
		// A null or empty list is skipped; otherwise the uid of the first entry is used for the
		// whole list.
		if (appInfos == null || appInfos.size() <= 0) {
			return;
		}
		int uid = appInfos.get(0).getUid();
		saveAppOrderForUid(context, appInfos, uid);
	}

	/**
	 * Reads the base app_list.config under the config root rather than the per-uid or arm64 root,
	 * and parses it with parseAppListConfig rather than the downloaded-list parser.
	 */
	public ArrayList<AppInfo> getBaseAppList() {
		GameResManager gm = GameResManager.getInstance();
		gm.init(appContext);
		String configFileName = gm.getConfigRootPath() + "game_res/3rd/config/app_list.config";

		return parseAppListConfig(configFileName);
	}

	/**
	 * 解析配置文件为应用列表
	 */
	private ArrayList<AppInfo> parseAppListConfig(String configFileName) {
		GameResManager gm = GameResManager.getInstance();
		gm.init(appContext);
		// Every normal return hands back this list, which stays empty when the file is missing,
		// blank or not valid XML.
		ArrayList<AppInfo> mAppItemsList = new ArrayList<AppInfo>();
		File inFile = new File(configFileName);
		if (inFile.exists()) {
			InputStreamReader sr = null;
			try {
				// Lines are joined without separators, so a line break inside the XML disappears
				// from the parsed text.
				sr = new InputStreamReader(new FileInputStream(inFile), "UTF-8");
				BufferedReader bfr = new BufferedReader(sr);
				String str = "";
				String nextStr = "";
				try {
					while ((nextStr = bfr.readLine()) != null) {
						str += nextStr;
					}
					// After an IOException while reading, parsing continues with the text read so
					// far.
					sr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

				if (str == null)
					return mAppItemsList;
				ByteArrayInputStream fin;
				try {
					if (str.trim().equals(""))
						return mAppItemsList;
					// Bare ampersands would break the pull parser, so they are escaped. This
					// happens only when the file has no "&amp;" at all; a file mixing both forms
					// is left as is.
					boolean hasAmp = str.contains("&amp;");
					if (!hasAmp)
						str = str.replaceAll("&", "&amp;");
					// getBytes uses the platform default charset, which is UTF-8 on Android and
					// matches the UTF-8 the parser is told to expect.
					fin = new ByteArrayInputStream(
							str.getBytes());
				} catch (Exception e) {
					e.printStackTrace();
					// Any error while escaping or encoding returns the empty list.
					return mAppItemsList;
				}
				XmlPullParser pullParser = Xml.newPullParser();
				SharedPreferences timeSp = appContext
						.getSharedPreferences("playTime", Context.MODE_PRIVATE);
				try {
					pullParser.setInput(fin, "UTF-8");
					int event = pullParser.getEventType();
					boolean loadAssetIcon = true;
					while (event != XmlPullParser.END_DOCUMENT) {
						switch (event) {
							case XmlPullParser.START_DOCUMENT:
								break;

							case XmlPullParser.START_TAG:

								// Only glist elements produce entries; every other tag is passed
								// over.
								if (pullParser.getName().equalsIgnoreCase("glist")) {
									String gameId = pullParser.getAttributeValue(null, "gid");
									String gameVersion = pullParser.getAttributeValue(null, "gver");
									String gameName = pullParser.getAttributeValue(null, "gname");
									String gameLibString = pullParser.getAttributeValue(null, "glib");
									String savePath = pullParser.getAttributeValue(null, ("savepath"));
									// A missing gpath attribute throws NullPointerException, which
									// escapes this method because only XML and file exceptions are
									// caught; an empty one becomes "".
									String gamePath = pullParser.getAttributeValue(null, ("gpath")).replaceAll("&amp;", "&");
									if (TextUtils.isEmpty(gamePath)) {
										gamePath = "";
									}
									String gameTypeString = pullParser.getAttributeValue(null, "gtype");
									String is_patch = pullParser
											.getAttributeValue(null, ("patch"));
									if (TextUtils.isEmpty(is_patch)) {
										is_patch = "";
									}
									String gameSize = pullParser.getAttributeValue(null, "gsize");
									String omd5 = pullParser.getAttributeValue(null, ("omd5"));
									if (TextUtils.isEmpty(omd5)) {
										omd5 = "";
									}
									String dmd5 = pullParser.getAttributeValue(null, ("dmd5"));
									if (TextUtils.isEmpty(dmd5)) {
										dmd5 = "";
									}
									String dstatus_string = pullParser.getAttributeValue(null, "dstatus");
									String flag_string = pullParser.getAttributeValue(null, "flag");
									String playTimeString = pullParser.getAttributeValue(null, "gtime");
									String gSid = pullParser.getAttributeValue(null, "gsid");
									String forceUpdate = pullParser.getAttributeValue(null, "gfup");
									String payTypeString = pullParser.getAttributeValue(null, "adt");
									String endtimeString = pullParser.getAttributeValue(null, "adp");
									String getimeString = pullParser.getAttributeValue(null, "getime");
									String promsgString = pullParser.getAttributeValue(null, "promsg");
									String proicString = pullParser.getAttributeValue(null, "proic");
									String gcidString = pullParser.getAttributeValue(null, "gcid");
									String probabity = pullParser.getAttributeValue(null, "probabity");
									if (TextUtils.isEmpty(probabity)) {
										probabity = "";
									}
									String tm = pullParser.getAttributeValue(null, "tm");
									if (TextUtils.isEmpty(tm)) {
										tm = "";
									}
									String notifymsg = pullParser.getAttributeValue(null, "notifymsg");
									if (TextUtils.isEmpty(notifymsg)) {
										notifymsg = "";
									}
									String notifytitle = pullParser.getAttributeValue(null, "notifytitle");
									if (TextUtils.isEmpty(notifytitle)) {
										notifytitle = "";
									}
									String nmd5 = pullParser.getAttributeValue(null, "nmd5");
									// A non-numeric gtype is replaced by "4", so the later
									// Integer.parseInt calls on it cannot fail; a missing gtype
									// stays null and skips every type-based step.
									if (gameTypeString != null) {
										try {
											Integer.parseInt(gameTypeString);
										} catch (Exception e) {
											gameTypeString = String.valueOf(4);
										}
									}

									// cid falls back to 3 when gcid is missing or not a number.
									int cid = 3;
									try {
										cid = Integer.parseInt(gcidString);
									} catch (Exception e) {
									}
									// A missing or empty gfup counts as "0"; any other value must
									// be an integer at setForceUpdate, where only 1 turns forced
									// update on.
									if (forceUpdate != null) {
										if (forceUpdate.length() == 0)
											forceUpdate = "0";
									} else {
										forceUpdate = "0";
									}
									// Without gsid the gid is used, and the result must parse as a
									// long when the entry is built.
									gSid = (gSid == null) ? gameId : gSid;
									if (gameName != null) {
										gameName = gameName.replaceAll("&amp;", "&");
									}
									int flag = 0x103;
									if (flag_string != null) {
										try{
											flag = Integer.parseInt(flag_string);
										}catch (Exception e){
										}
									}

									// A missing flag keeps the entry visible at this stage. A flag
									// that is present but not a number keeps the default 0x103,
									// whose 0x10 bit is clear, so such an entry is marked hidden.
									boolean hide4 = (flag_string != null) && (0x10 != (flag & 0x10));
									String parentPath = configFileName.substring(0, configFileName.lastIndexOf("/"));
									// An empty savepath becomes <VipUtil base
									// path>game_res/3rd/jar/<glib>.jar.
									if (savePath == null || savePath.length() == 0) {
										parentPath.substring(0, parentPath.lastIndexOf("/"));
										savePath = VipUtil.getBasePath(appContext) + "game_res/3rd/jar/" + gameLibString + ".jar";
										if (savePath != null) {
											new File(savePath).exists();
										}
									}
									// downloadStatus defaults to 3; a non-numeric dstatus throws
									// NumberFormatException out of this method.
									int downloadStatus = 3;
									if (dstatus_string != null) {
										downloadStatus = Integer.parseInt(dstatus_string);
									}
									// 本地文件已存在且状态为 1 时，仅在没有 adt 时隐藏
									if (savePath != null && new File(savePath).exists() && downloadStatus == 1) {
										// This overrides the flag rule: with the file present and
										// status 1, an entry that has any adt value is shown even
										// when its flag bit said hide.
										hide4 = payTypeString == null;
									}

									if (!hide4) {
										String iconPath = pullParser.getAttributeValue(null, "ppath");
										if (iconPath != null) {
											new File(iconPath).exists();
										}
										if (cacheEntries.containsKey(gameLibString)) {
											GameCacheEntry entry = cacheEntries.get(gameLibString);
											if (entry != null && entry.iconPath != null) {
												new File(entry.iconPath).exists();
											}
										}

										Bitmap gameIcon = null;
										// 本地文件不存在时尝试从 assets 加载图标
										if ((savePath == null || !new File(savePath).exists()) && loadAssetIcon) {
											// The asset name takes its extension from ppath: glib
											// "a.b" with ppath "/x/y.webp" opens icon/a.b.webp,
											// and with no dot in ppath it opens icon/a.b.png.
											String assetIconName = gameLibString + ".png";
											if (iconPath != null && iconPath.lastIndexOf(".") >= 0) {
												assetIconName = gameLibString + iconPath.substring(iconPath.lastIndexOf("."));
											}
											// The first asset that fails to open turns asset icons
											// off for the rest of this parse, so later entries
											// skip the lookup.
											try {
												InputStream istr = appContext.getResources()
														.getAssets()
														.open("icon/" + assetIconName);
												gameIcon = BitmapFactory.decodeStream(istr);
												try {
													istr.close();
												} catch (IOException e) {
													loadAssetIcon = false;
												}
											} catch (IOException ie) {
												loadAssetIcon = false;
											}
										}

										String iconPath1 = pullParser.getAttributeValue(null, "ppath1");
										if (iconPath1 != null) {
											new File(iconPath1).exists();
										}

										// Types 2 and 4 never become entries here; when their
										// package is installed GameResManager.updateInstalledApp
										// is called, and any failure, including a package that is
										// not installed, is ignored.
										if (gameTypeString != null && (Integer.parseInt(gameTypeString) == 2
												|| Integer.parseInt(gameTypeString) == 4)) {
											try {
												if (appContext.getPackageManager().getApplicationInfo(gameLibString, 0) != null) {
													try {
														gm.updateInstalledApp(gameLibString);
													} catch (Exception e) {
													}
												}
											} catch (Exception e) {
											}
										}

										// Only types 1 and 3 become AppInfo objects; a gtime that
										// is missing or not a number counts as 0.
										if (gameTypeString != null && (Integer.parseInt(gameTypeString) == 1
												|| Integer.parseInt(gameTypeString) == 3)) {
											AppInfo mAppItem = new AppInfo(appContext, gameLibString, gameName,
													gameIcon, iconPath, savePath, flag_string, gameTypeString, gameId, Long.parseLong(gSid),
													payTypeString, endtimeString, getimeString, promsgString, proicString);
											mAppItem.setCid(cid);
											int lastPlayTime = 0;
											try{
												lastPlayTime = Integer.parseInt(playTimeString);
											}catch (Exception e){
												lastPlayTime = 0;
											}

											mAppItem.setPlayTime(lastPlayTime);
											mAppItem.setDownloadStatus(downloadStatus);
											mAppItem.setForceUpdate(Integer.parseInt(forceUpdate) == 1);
											mAppItem.setProbabity(probabity);
											mAppItem.setTm(tm);
											mAppItem.setNotifymsg(notifymsg);
											mAppItem.setNotifytitle(notifytitle);
											mAppItem.setDmd5(dmd5);
											mAppItem.setNmd5(nmd5);
											mAppItem.setOmd5(omd5);
											mAppItem.setPatch(is_patch);
											mAppItem.setUrl(gamePath);
											mAppItem.iconPath1 = iconPath1;

											if (Integer.parseInt(gameTypeString) == 3
													|| Integer.parseInt(gameTypeString) == 1) {
												mAppItem.setPath(VipUtil.getInstance().getApkPath(gameLibString));
											}

											// For adt "0" with status 2, 4 or 6, progress is
											// measured from the partial <glib>.jar.dload file
											// beside savePath: 2,500,000 bytes of a gsize of
											// 10,000,000 gives 25. Without a positive gsize a
											// non-empty partial file counts as 100 and an empty
											// one as 0; a missing file or any other status gives
											// -1, which leaves the progress unset.
											if ("0".equals(payTypeString)) {
												int progress;
												if ((downloadStatus == 2 || downloadStatus == 4 || downloadStatus == 6)
														&& savePath != null) {
													File file = new File(
															savePath.substring(0, savePath.lastIndexOf(
																	"/") + 1)
																	+ gameLibString + ".jar.dload");
													if (!file.exists()) {
														DebugLog.logDebug("InitialData", "parseAppListConfig savePath DS_ONGOING not exist gameLib = " + gameLibString);
														progress = -1;
													} else if (gameSize != null && gameSize.length() > 0
															&& Integer.parseInt(gameSize) > 0) {
														progress = (int) ((float) file.length()
																/ Integer.parseInt(gameSize) * 100.0F);
													} else if (file.length() > 0) {
														progress = 100;
													} else {
														progress = 0;
													}
												} else {
													progress = -1;
												}

												// A numeric gsize of 0 or more is stored as the app
												// size, and only in this adt "0" branch.
												if (gameSize != null && gameSize.length() > 0
														&& Integer.parseInt(gameSize) >= 0) {
													mAppItem.setAppSize(Integer.parseInt(gameSize));
												}
												if (progress != -1) {
													mAppItem.setDownloadProgress(progress);
												}
											}

											if ("3".equals(payTypeString)) {
												if (!TextUtils.isEmpty(gamePath)) {
													mAppItem.setUrl(gamePath);
												}
											}
											mAppItemsList.add(mAppItem);
										}
									}
								}

								break;

							case XmlPullParser.END_TAG:

								break;
						}
						try {
							event = pullParser.next();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					try {
						fin.close();
					} catch (IOException e) {
						e.printStackTrace();
					}

					// 剔除类型不为 5、状态为 1 且 adt 为 0 或 3 的条目
					if (mAppItemsList.size() > 0) {
						Iterator<AppInfo> iterator = mAppItemsList.iterator();
						while (iterator.hasNext()) {
							AppInfo item = iterator.next();
							String gameType = item.getGameType();
							int downloadStatus = item.getDownloadStatus();
							String gameId = item.getGameId();
							String appPackageName = item.getAppPackageName();
							String adt = item.getAdt();
							// Entries lacking gtype, gid, package name or adt are kept; each
							// removed entry is also passed to GameResManager.removeGame.
							if (!TextUtils.isEmpty(gameType) && !TextUtils.isEmpty(gameId)
									&& !TextUtils.isEmpty(appPackageName) && !TextUtils.isEmpty(adt)
									&& Integer.valueOf(gameType).intValue() != 5 && downloadStatus == 1) {
								if ("0".equals(adt) || "3".equals(adt)) {
									iterator.remove();
									gm.removeGame(gameId, appPackageName);
								}
							}
						}
					}
					return mAppItemsList;
				} catch (XmlPullParserException e) {
					e.printStackTrace();
					return mAppItemsList;
				}

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		return mAppItemsList;
	}


	/**
	 * A null gameLib turns off the package filter, so the whole list is loaded.
	 */
	ArrayList<AppInfo> loadAppList(String configFileName, int type, int uid, boolean arm64) {
		return loadAppListFromCache(configFileName, type, uid, null, arm64);
	}

	/**
	 * 优先取缓存，没有时解析本地配置文件
	 */
	ArrayList<AppInfo> loadAppListFromCache(String configFileName, int type, int uid, String gameLib, boolean arm64) {
		// A non-null cached list, even an empty one, is returned unchanged without reading the
		// file; only a null result makes the file be parsed.
		ArrayList<AppInfo> pending = AppListCache.getInstance(appContext).getAppList(type, uid, gameLib, arm64);
		if (pending != null) {
			return pending;
		} else {
			return parseDownloadedAppList(configFileName, type, uid, gameLib, arm64, true);
		}
	}

	/**
	 * Turns one app_list config into the ordered list the UI shows for type and uid. For each
	 * glist element it applies the gameLib filter, resolves savePath and visibility, normalises
	 * the download status, finds an icon (local file, named bitmap, shared icon file, asset or a
	 * download request), drops duplicate type 1 entries and attaches the message count; the
	 * survivors are then ordered by the stored priority. A number error or any other exception
	 * stops the parse but keeps the entries added so far, as invalid XML does.
	 */
	public ArrayList<AppInfo> parseDownloadedAppList(String configFileName, int type, int uid, String gameLib, boolean arm64, boolean fromDisk) {
		boolean searchLib = !TextUtils.isEmpty(gameLib);
		SharedPreferences shortcutsp = appContext.getSharedPreferences(
				"shortcutinfo", 0);
		// mAppItemsList collects entries in file order; mAppItemsListFinal receives them in
		// priority order and is what a full run returns.
		ArrayList<AppInfo> mAppItemsList = new ArrayList<AppInfo>();
		ArrayList<AppInfo> mAppItemsListFinal = new ArrayList<AppInfo>();
		File inFile = new File(configFileName);
		listEmpty = true;
		VipUtil vip = VipUtil.getInstance();
		GameResManager gm = GameResManager.getInstance();
		vip.init(appContext);
		gm.init(appContext);
		if (inFile.exists()) {
			// readFileText never returns null, so a blank file is caught by the trim check below
			// and returns an empty list before listEmpty can change.
			String str = readFileText(inFile);

			PackageManager pm = appContext.getPackageManager();

			if (str == null)
				return mAppItemsListFinal;
			ByteArrayInputStream fin;
			try {
				if (str.trim().equals(""))
					return mAppItemsListFinal;
				// Same escaping rule as parseAppListConfig: bare & is escaped only when the text
				// contains no &amp; at all.
				boolean hasAmp = str.contains("&amp;");
				if (!hasAmp)
					str = str.replaceAll("&", "&amp;");
				fin = new ByteArrayInputStream(
						str.getBytes());
			} catch (Exception e) {
				DebugLog.logDebug("InitialData", "parseDownloadedAppListConfig e" + e);
				e.printStackTrace();
				return mAppItemsList;
			}
			XmlPullParser pullParser = Xml.newPullParser();
			try {
				pullParser.setInput(fin, "UTF-8");
				int event = pullParser.getEventType();
				boolean loadAssetIcon = true;
				while (event != XmlPullParser.END_DOCUMENT) {
					switch (event) {
						case XmlPullParser.START_DOCUMENT:
							break;

						case XmlPullParser.START_TAG:
							if (pullParser.getName().equalsIgnoreCase("glist")) {
								String gameId = pullParser.getAttributeValue(null, "gid");
								String gameVersion = pullParser.getAttributeValue(null, "gver");
								String gameName = pullParser.getAttributeValue(null, "gname");
								String gameLibString = pullParser.getAttributeValue(null, "glib");
								DebugLog.logDebug("InitialData", "parseDownloadedAppListConfig: gameLib = " + gameLibString + ", " + gameLib);
								// 剔除查询条件以外的游戏
								if (searchLib && !gameLib.equals(gameLibString)) {
									DebugLog.logDebug("InitialData", "parseDownloadedAppListConfig: break = " + gameLibString);
									break;
								}
								String savePath = pullParser.getAttributeValue(null, ("savepath"));
								String gameId_gPath = pullParser.getAttributeValue(null, ("gpath"));
								DebugLog.logDebug("InitialData", "parseDownloadedAppListConfig: savePath = " + savePath + ", " + gameLibString + ", " + uid);
								// A missing gpath throws NullPointerException here, which the
								// outer catch turns into the end of the parse.
								gameId_gPath = gameId_gPath.replaceAll("&amp;", "&");
								String gameTypeString = pullParser.getAttributeValue(null, "gtype");
								DebugLog.logDebug("InitialData", "parseDownloadedAppListConfig: gameType = " + gameTypeString);
								String is_patch = pullParser.getAttributeValue(null, ("patch"));
								String gameSize = pullParser.getAttributeValue(null, "gsize");
								String omd5 = pullParser.getAttributeValue(null, ("omd5"));
								String dmd5 = pullParser.getAttributeValue(null, ("dmd5"));
								String dstatus_string = pullParser.getAttributeValue(null, "dstatus");
								String flag_string = pullParser.getAttributeValue(null, "flag");
								String playTimeString = pullParser.getAttributeValue(null, "gtime");
								String gSid = pullParser.getAttributeValue(null, "gsid");
								String forceUpdate = pullParser.getAttributeValue(null, "gfup");
								String payTypeString = pullParser.getAttributeValue(null, "adt");
								String ffhPkgName = pullParser.getAttributeValue(null, "ffhpkg");
								// Boolean.valueOf treats a missing attribute as false, so only the
								// text "true" in any case sets these.
								boolean importFromSdcard = Boolean.valueOf(pullParser.getAttributeValue(null, "importFromSdCard"));
								boolean inAssistant = Boolean.valueOf(pullParser.getAttributeValue(null, "inAssistant"));
								// An entry whose savepath exists under the app's own directory, or
								// under its skin directory when ffhpkg is set, is marked as
								// imported from SD card even when the attribute says otherwise.
								if (!importFromSdcard && !TextUtils.isEmpty(savePath)) {
									if (TextUtils.isEmpty(ffhPkgName)) {
										File file = new File(savePath);
										boolean exits = file.exists();
										if (exits && savePath.startsWith(PackageNameHelper.getAppDir(appContext, gameLibString))) {
											importFromSdcard = true;
										}
									} else {
										File file = new File(savePath);
										boolean exits = file.exists();
										DebugLog.logDebug("InitialData", "parseDownloadedAppListConfig: exits = " + exits + ", " + savePath);
										if (exits && savePath.startsWith(PackageNameHelper.getSkinAppDir(appContext, gameLibString, ffhPkgName))) {
											importFromSdcard = true;
										}
									}
								}
								DebugLog.logDebug("InitialData", "parseDownloadedAppListConfig: savePath = " + savePath + ", importFromSdCard = " + importFromSdcard + ", ffhPkg = " + ffhPkgName);
								// A missing, empty or literal "null" gfup becomes "0".
								if (forceUpdate != null) {
									if (forceUpdate.length() == 0 || "null".equals(forceUpdate))
										forceUpdate = "0";
								} else {
									forceUpdate = "0";
								}

								gSid = (gSid == null) ? gameId : gSid;
								if (gameName != null) {
									gameName = gameName.replaceAll("&amp;", "&");
								}

								// An empty savepath defaults to the jar folder beside the config
								// folder: for /r/game_res/3rd/config/app_list.config it becomes
								// /r/game_res/3rd/jar/<glib>.jar.
								String rootPath = configFileName.substring(0, configFileName.lastIndexOf("/"));
								if (savePath == null || savePath.length() == 0) {
									savePath = rootPath.substring(0, rootPath.lastIndexOf("/"))
											+ "/jar/"
											+ gameLibString
											+ ".jar";
								}
								DebugLog.logDebug("InitialData", VmChecker.getStatus() + ",parseDownloadedAppListConfig: hide44 = " + savePath + ", " + gameLibString + ", gameType = " + gameTypeString + ", dstatus = " + dstatus_string + ", type = " + type);
								DebugLog.logDebug("InitialData", VmChecker.getStatus() + ",parseDownloadedAppListConfig: hide4 = false, " + gameLibString);

								boolean hide;
								// savePath is never null at this point, so the first branch runs
								// exactly when the file is missing.
								if (savePath != null && !new File(savePath).exists()) {
									// A missing file under /ready/ is looked for one level up, so
									// /d/ready/x.jar becomes /d/x.jar; the entry hides only if
									// that file is missing too, and the shortened path stays with
									// the entry.
									if (savePath.contains("/ready/")) {
										savePath = savePath.replace("/ready/", "/");
										hide = !new File(savePath).exists();
										DebugLog.logDebug("InitialData", VmChecker.getStatus() + ",parseDownloadedAppListConfig: hide5 = " + hide + ", " + gameLibString);
									} else if (gameTypeString != null && (Integer.parseInt(gameTypeString) == 5 || Integer.parseInt(gameTypeString) == 1)) {
										DebugLog.logDebug("InitialData", "parseDownloadedAppListConfig: 1111 = " + savePath);
										if (GameUtil.getInstalledInfo(appContext, gameLibString) != null) {
											String newPath = VipUtil.getInstance().getApkPath(gameLibString);
											if (!TextUtils.isEmpty(newPath)) {
												savePath = newPath;
											}
										}
										hide = dstatus_string != null && !dstatus_string.equals(String.valueOf(8))
												&& !TextUtils.equals(gameTypeString, "5") && !TextUtils.equals(gameTypeString, "1");
										if ((type == -1 && Integer.parseInt(gameTypeString) != 5)
												|| (type == 1 && Integer.parseInt(gameTypeString) != 1)) {
											hide = true;
										}
									} else {
										// Any other missing file hides the entry, subject to the
										// unhide rules below.
										DebugLog.logDebug("InitialData", "parseDownloadedAppListConfig: " + savePath);
										hide = true;
									}
								} else {
									// With the file present, a different numeric gtype is hidden
									// for type -1 unless it is 5, and for type 1 unless it is 1; a
									// negative gtype is not checked.
									hide = false;
									if (gameTypeString != null) {
										if (Integer.parseInt(gameTypeString) >= 0
												&& (Integer.parseInt(gameTypeString) != type)) {
											DebugLog.logDebug("InitialData", "parseDownloadedAppListConfig: type = " + type + ", gameType = " + gameTypeString);
											if ((type == -1 && Integer.parseInt(gameTypeString) != 5)
													|| (type == 1 && Integer.parseInt(gameTypeString) != 1)) {
												hide = true;
											}
										}
									}
								}

								// A type of 0 or more also hides any entry of another gtype and
								// any entry with adt "0", whatever the file state.
								if (gameTypeString != null && type >= 0) {
									if (Integer.parseInt(gameTypeString) != type || "0".equals(payTypeString)) {
										hide = true;
									}
								}
								// A hidden entry comes back when its flag has the 0x80 bit and its
								// package is installed; a non-numeric flag throws here and ends
								// the parse.
								if (hide && flag_string != null) {
									if (0x80 == (Integer.parseInt(flag_string) & 0x80)) {
										try {
											if (appContext.getPackageManager().getPackageInfo(gameLibString, 0) != null) {
												hide = false;
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
								// gtype 2 and 4 are always shown, overriding every rule above.
								if (gameTypeString != null) {
									if (Integer.parseInt(gameTypeString) == 2 || Integer.parseInt(gameTypeString) == 4) {
										hide = false;
									}
								}

								if (!hide) {
									// A status other than 5, 1 or 8, or a missing one, is
									// rewritten to 1 both in GameResManager and for this entry, so
									// dstatus_string is non-null from here on.
									if (dstatus_string == null || !(Integer.parseInt(dstatus_string) == 5
											|| Integer.parseInt(dstatus_string) == 1
											|| Integer.parseInt(dstatus_string) == 8)) {
										gm.setDownloadStatus(gameId, 1, savePath);
										dstatus_string = "1";
									}

									// 以 http 开头的 ppath 为图标下载地址，本地路径改为 icon 目录
									String iconUrl = pullParser.getAttributeValue(null, "ppath");
									String iconPath;
									if (iconUrl != null && iconUrl.toLowerCase().startsWith("http")) {
										// For /r/game_res/3rd/config/app_list.config the local
										// icon becomes /r/game_res/3rd/icon/<glib>.png; a ppath
										// that is not http is used as the local path and no
										// download URL is kept.
										String configDir = configFileName.substring(0, configFileName.lastIndexOf("/"));
										iconPath = configDir.substring(0, configDir.lastIndexOf("/") + 1) + "icon/" + gameLibString + ".png";
									} else {
										iconPath = iconUrl;
										iconUrl = null;
									}

									Bitmap gameIcon = null;
									if (iconPath == null || !new File(iconPath).exists()) {
										try {
											if (!TextUtils.isEmpty(iconPath)) {
												// A ppath of "0" drops the cached entry and points
												// the icon at <icon
												// root>game_res/3rd/icon/<glib>.png, writing that
												// path back through updateGameInfo; a bare name
												// without a separator is looked up through
												// BitmapHelper instead. Any failure leaves the icon
												// null.
												if ("0".equals(iconPath)) {
													if (cacheEntries.containsKey(gameLibString)) {
														cacheEntries.remove(gameLibString);
													}
													if (!TextUtils.isEmpty(gameLibString)) {
														iconPath = GameResManager.getInstance().getIconRootPath() + "game_res/3rd/icon/"
																+ gameLibString + ".png";
														Map<String, String> iconInfo = new HashMap<String, String>();
														iconInfo.put("ppath", iconPath);
														GameResManager iconManager = GameResManager.getInstance();
														try {
															iconManager.updateGameInfo(gameId, gameLibString, iconInfo, uid, arm64);
														} catch (Exception e) {
														}
													}
												} else if (!iconPath.contains(File.separator)) {
													gameIcon = BitmapHelper.getBitmap(appContext, iconPath);
												}
											}
										} catch (Exception e) {
										}
									}

									if (gameIcon == null) {
										// With the game file present, the shared icon file is used
										// only when ppath gave nothing usable; if that file is
										// missing, SmtServService is asked to check its icon
										// cache. Without the game file an asset icon is tried,
										// named as in parseAppListConfig.
										if (savePath != null && new File(savePath).exists()) {
											String iconPath2 = gm.getIconRootPath() + "game_res/3rd/icon/" + gameLibString + ".png";

											if (new File(iconPath2).exists()) {
												if (TextUtils.isEmpty(iconPath) || "null".equalsIgnoreCase(iconPath)) {
													iconPath = iconPath2;
												}
											} else {
												// 缓存图标不存在，通知服务检查图标缓存
												Intent cacheIntent = new Intent(appContext, SmtServService.class);
												cacheIntent.setAction(appContext.getPackageName() + ".action_check_cache_icon");
												IntentHelper.send(appContext, cacheIntent);
											}
										} else if (loadAssetIcon) {
											String assetIconName = gameLibString + ".png";
											if (iconPath != null && iconPath.lastIndexOf(".") >= 0) {
												assetIconName = gameLibString + iconPath.substring(iconPath.lastIndexOf("."));
											}

											try {
												InputStream istr = appContext.getResources()
														.getAssets()
														.open("icon/" + assetIconName);
												gameIcon = BitmapFactory.decodeStream(istr);
												istr.close();
											} catch (IOException ie) {
												// One failed asset open turns asset icons off for
												// the rest of this parse.
												loadAssetIcon = false;
											}
										}
									}

									// Still without an icon but with an http ppath, a download
									// request goes to this package; patch and gtype must be
									// numeric here, or the parse ends.
									if (gameIcon == null && iconUrl != null) {
										Intent getIcon = new Intent(appContext.getPackageName() + ".action.downloadcomp");
										getIcon.putExtra("gameid", gameId);
										getIcon.putExtra("version", gameVersion);
										getIcon.putExtra("gamename", gameName);
										getIcon.putExtra("gamelib", gameLibString);
										getIcon.putExtra("urlpath", gameId_gPath);
										getIcon.putExtra("gametype", Integer.parseInt(gameTypeString));
										getIcon.putExtra("savePath", savePath);
										boolean is_Update_Patch = (Integer.parseInt(is_patch) == 1) ? true : false;
										getIcon.putExtra("patch", is_Update_Patch);
										getIcon.putExtra("omd5", omd5);
										getIcon.putExtra("dmd5", dmd5);
										getIcon.putExtra("autodl", false);
										getIcon.putExtra("iconurl", iconUrl);
										getIcon.setPackage(appContext.getPackageName());
										IntentHelper.send(appContext, getIcon);
									}
									// Type 2 uses the installed app's own icon; an entry without
									// a type, or whose package is not installed, keeps its icon.
									if ("2".equals(gameTypeString)) {
										try {
											gameIcon = VipUtil.drawableToBitmap(pm.getApplicationInfo(gameLibString, PackageManager.GET_META_DATA).loadIcon(pm));
										} catch (PackageManager.NameNotFoundException e) {
											DebugLog.logDebug("InitialData", "parseDownloadedAppListConfig: not installed " + gameLibString);
										}
									}
									// gtime and the gsid value (gid when gsid is absent) must be
									// numeric; a missing gtime throws and ends the parse.
									AppInfo mAppItem = new AppInfo(appContext,
											gameLibString, gameName, gameIcon, iconPath,
											savePath, flag_string, gameTypeString, gameId, Long.parseLong(gSid));
									mAppItem.setPlayTime(Integer.parseInt(playTimeString));
									mAppItem.setDownloadStatus(Integer.parseInt(dstatus_string));
									mAppItem.setForceUpdate(Integer.parseInt(forceUpdate) == 1);
									mAppItem.setBelongFfhPkg(ffhPkgName);
									mAppItem.setImportFromSdCard(importFromSdcard);
									mAppItem.setInAssistant(inAssistant);
									boolean hasFound = false;

									// 同包名的类型 1 条目去重
									Iterator<AppInfo> iterator = mAppItemsList.iterator();
									try {
										while (iterator.hasNext()) {
											AppInfo item = iterator.next();
											if (gameLibString.equals(item.getAppPackageName())
													&& item.getGameType() != null && gameTypeString != null
													&& Integer.parseInt(gameTypeString) == 1
													&& Integer.parseInt(item.getGameType()) == 1) {
												// Only two gid ranges are compared: a new gid below
												// 100000 replaces an earlier entry above 10000 (500
												// replaces 20000), and a new gid of 100000 or more
												// is dropped when an earlier one is below 10000
												// (200000 against 500). A pair such as 50000 and
												// 200000 matches neither rule, and both are kept.
												if (Integer.parseInt(gameId) < 100000
														&& Integer.parseInt(item.getGameId()) > 10000) {
													iterator.remove();
													continue;
												}
												if (Integer.parseInt(gameId) >= 100000
														&& Integer.parseInt(item.getGameId()) < 10000) {
													hasFound = true;
													break;
												}
											}
										}
									} catch (Exception e) {
										// A non-numeric gid stops the duplicate check, and the new
										// entry is still added.
										Log.e("InitialData", "parseDownloadedAppListConfig: has exception = " + e.getMessage());
									}

									SharedPreferences cacheSp = appContext.getSharedPreferences("platform", Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);

									if (!hasFound) {

										// Only entries that are kept get the uid, the arm64 flag,
										// the isSafe result and a message count.
										boolean safe = gm.isSafe(appContext, gameLibString, uid);
										mAppItem.setUid(uid);
										mAppItem.setArm64(arm64);
										mAppItem.setSafe(safe);
										// The count key is glib + "_" + uid, such as "com.a.b_2";
										// msgCounts is rebuilt for every added entry, and a key
										// that is absent gives 0.
										String key = gameLibString + "_" + uid;
										msgCounts.clear();
										msgCounts.putAll(pendingMsgCounts);
										msgCounts.putAll(extraMsgCounts);
										Integer msgCnt = msgCounts.get(key);
										DebugLog.logDebug("InitialData", "parseDownloadedAppListConfig: key = " + key + ", msgCnt = " + msgCnt);
										if (msgCnt == null) {
											mAppItem.count = 0;
										} else {
											mAppItem.count = msgCnt;
										}
										mAppItemsList.add(mAppItem);
										DebugLog.logDebug("InitialData", "parseDownloadedAppListConfig: detail = " + mAppItem.toString());

									}
								}
							}

							break;

						case XmlPullParser.END_TAG:

							break;
					}
					event = pullParser.next();
				}
				fin.close();
			} catch (XmlPullParserException e) {
				DebugLog.logError("InitialData", "invalid xml deleted");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 应用排序
		String priorityStr = shortcutsp.getString("pref_key_shortcut_game_list_priority", null);
		if (mAppItemsList.size() > 0) {
			// The priority text is a ';' list of ':' items with three parts: the first is matched
			// against gameId and a third part of "1" marks the app as new; items that do not split
			// into exactly three parts are skipped.
			String[] orderApps = (priorityStr != null && priorityStr.length() > 0) ? priorityStr.split(";") : null;
			// bits marks items already placed so no item is added twice.
			boolean[] bits = new boolean[mAppItemsList.size()];
			if (orderApps != null) {
				for (int i = 0; i < orderApps.length; i++) {
					String[] result = orderApps[i].split(":");
					if (result == null || result.length != 3) continue;
					String glib = result[0];
					boolean isNew = result[2].equals("1");
					// For priority "123:x:1;45:y:0" and gameIds [45, 123], the first item places
					// 123 as new and the second places 45, giving [123, 45].
					for (int j = 0; j < mAppItemsList.size(); j++) {
						if (glib != null) {
							AppInfo appInfo = mAppItemsList.get(j);
							// The match is a prefix match, so one entry can claim the first unclaimed
							// item whose gameId is any prefix of it. Each entry claims at most one item
							// because of the break.
							if (!bits[j] && appInfo.getGameId() != null && glib.startsWith(appInfo.getGameId())) {
								appInfo.setNew(isNew);
								mAppItemsListFinal.add(appInfo);
								bits[j] = true;
								break;
							}
						}
					}
				}
			}
			if (mAppItemsList.size() != mAppItemsListFinal.size()) {
				// 未排序的按原顺序追加
				for (int i = 0; i < mAppItemsList.size(); i++) {
					AppInfo appInfo = mAppItemsList.get(i);
					if (!bits[i]) {
						mAppItemsListFinal.add(appInfo);
					}
				}
			}
		}

		if (priorityStr != null && priorityStr.length() > 0 && mAppItemsListFinal.size() == 0 && inFile.exists()) {
			// commit writes the cleared priority synchronously before the method returns.
			SharedPreferences.Editor shareData = shortcutsp.edit();
			shareData.putString("pref_key_shortcut_game_list_priority", "");
			shareData.commit();
		}

		if (mAppItemsListFinal.size() > 0) {
			listEmpty = false;
		}
		return mAppItemsListFinal;
	}


	/**
	 * Reads the file as UTF-8 and concatenates its lines without separators; on any error it
	 * returns the text read so far, or an empty string, and never null.
	 */
	private String readFileText(File file) {
		String s = "";
		try {

			InputStreamReader sr = new InputStreamReader(new FileInputStream(
					file), "UTF-8");
			BufferedReader bfr = new BufferedReader(sr);
			String text = "";
			while ((text = bfr.readLine()) != null) {
				s += text;
			}
			sr.close();
		} catch (Exception e) {
			DebugLog.logDebug("InitialData","e=" + e);
		}
		return s;
	}


	/**
	 * Created lazily by resolveJarPath from the platform preferences, in multi-process mode on API
	 * 11 and later, and then reused by every later call.
	 */
	private static SharedPreferences platformSp;


	/**
	 * Gated by isJarVersionOk; the other overload gates on isJarUsable instead.
	 */
	public void loadDynamicJar(String identifing, String pluginPkg) {
		DebugLog.logDebug("InitialData",Thread.currentThread().getName() + "thread start loadDynamicJar: load = " + identifing + ", " + pluginPkg);
		boolean canLoad = isJarVersionOk(appContext, identifing);
		if (canLoad) {
			loadJarFile(appContext, identifing, pluginPkg, null);
		}
		DebugLog.logDebug("InitialData",Thread.currentThread().getName() + "thread end loadDynamicJar: load = " + identifing + ", " + pluginPkg);
	}

	/**
	 * Passes confuseInter on so resolveJarPath can decode the jar.
	 */
	public void loadDynamicJar(String identifing, String pluginPkg, Confuseable confuseInter) {
		boolean canUse = isJarUsable(appContext, identifing);
		if (canUse) {
			loadJarFile(appContext, identifing, pluginPkg, confuseInter);
		}
	}

	/**
	 * A null identifier is added to the class loader too; addJarToClassLoader does nothing when
	 * the prepared path has no file.
	 */
	public void loadJarFile(Context context, String identifing, String pluginPkg, Confuseable confuseInter) {
		DebugLog.logDebug("InitialData","start loadDynamicJar: jarPath = " + identifing);
		String jarPath = prepareJar(context, identifing, pluginPkg, confuseInter);
		DebugLog.logDebug("InitialData","end loadDynamicJar: jarPath = " + jarPath + ", " + identifing);
		// plugin 和 illegal 不加入 classLoader 的类加载列表
		if (identifing == null || (!"plugin".equals(identifing) && !"illegal".equals(identifing))) {
			DebugLog.logDebug("InitialData","start loadDynamicJar: load addJarToClassLoaderList " + identifing + ", " + jarPath);
			addJarToClassLoader(context, identifing, jarPath, new File(jarPath));
			DebugLog.logDebug("InitialData","end loadDynamicJar: load addJarToClassLoaderList " + identifing);
		}
	}

	/**
	 * resolveJarPath picks the file; the process preparation and JarHelper.checkJar run only when
	 * the context has an application context.
	 */
	public String prepareJar(Context context, String identifing, String pluginPkg, Confuseable confuseInter) {
		String jarPath = resolveJarPath(context, identifing, confuseInter);
		if (context.getApplicationContext() != null) {
			ProcessHelper.prepare(context);
			JarHelper.checkJar(context, identifing, new File(jarPath), InitFactory.getSdkAssetFileName(identifing));
		}
		return jarPath;
	}

	/**
	 * Chooses which copy of <identifier>.jar to load and keeps the copy in
	 * <dataDir>/.platformcache in step with the assets. Three versions meet here: the bundled one
	 * from manifest meta-data, the one recorded for the cached copy under "<identifier>_version"
	 * (-1 when unset), and VipUtil's current one. The cached copy is returned unless the recorded
	 * version is below VipUtil's or the copy is missing; then the path moves into
	 * tmp/<identifier>.
	 */
	public static String resolveJarPath(Context context, String identifing, Confuseable confuseInter) {
		if (platformSp == null) {
			platformSp = context.getSharedPreferences("platform", Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
		}
		String path = context.getApplicationInfo().dataDir + File.separatorChar + ".platformcache";

		File jarDir = new File(path);
		if (!jarDir.exists())
			jarDir.mkdirs();
		String jarName = identifing + ".jar";
		String jarPath = path + File.separatorChar + jarName;
		File jarFile = new File(jarPath);

		boolean exitsJarInPlatform = jarFile.exists();

		VipUtil vip = VipUtil.getInstance();
		vip.init(context);
		// VipUtil's version must be numeric; any other value throws NumberFormatException out of
		// this method.
		int newVersion = Integer.parseInt(vip.getCurrentVersion(identifing));

		String jarAssetPath = context.getApplicationInfo().dataDir + File.separatorChar + ".platformcache" + File.separatorChar +
				"tmp" + File.separatorChar + identifing;
		File file2 = new File(jarAssetPath);
		DebugLog.logDebug("InitialData","loadAssetDir: aExists = " + exitsJarInPlatform + ", file2Exists = " + file2.exists());
		int currentVersion;
		int current_jar_version;
		// getApkDir also installs PathHelper into VipUtil, and the apk directory is created here.
		File androidDir = new File(getApkDir(context));
		if (!androidDir.exists() || !androidDir.isDirectory()) {
			androidDir.mkdirs();
		}

		current_jar_version = Integer.parseInt(platformSp.getString(identifing + "_version", "-1"));
		currentVersion = getCompVersion(context, identifing);
		// Without a cached copy, it is copied from assets only when the manifest declares a
		// positive version and the asset exists, and that version is then recorded.
		if (!exitsJarInPlatform) {
			if (currentVersion > 0 && isJarInAssets(context, identifing, jarName)) {
				try {
					JarHelper.copyFromAssets(context, jarFile, confuseInter);
					exitsJarInPlatform = jarFile.exists();
					DebugLog.logDebug("InitialData","loadAssetDir: exists = " + exitsJarInPlatform);
					platformSp.edit().putString(identifing + "_version", String.valueOf(currentVersion)).commit();
					current_jar_version = currentVersion;

					// For plugin, the copied path becomes current_plugin_path when none is stored
					// or the bundled version is newer than VipUtil's; a VipUtil version of 0 or
					// less is then replaced by the bundled one.
					if (identifing != null && identifing.equals("plugin")) {
						SharedPreferences sharedPreferenceall = context.getSharedPreferences("feature_all", Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
						String cpath = sharedPreferenceall.getString("current_plugin_path", "");
						if (cpath.length() == 0 || currentVersion > newVersion) {
							sharedPreferenceall.edit().putString("current_plugin_path", jarPath).commit();
							if (newVersion <= 0) {
								VipUtil.updateJarVersion(context, String.valueOf(currentVersion), "plugin");
							}
						}
					} else if (identifing != null && identifing.equals("illegal")) {
						// illegal is added once to the pluginList set and gets its own
						// current_plugin_path_illegal key under the same unset-or-newer rule.
						SharedPreferences sharedPreferenceall = context.getSharedPreferences("feature_all", Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
						Set<String> pluginList = sharedPreferenceall.getStringSet("pluginList", new HashSet<String>());
						// 记录历史插件列表
						if (!pluginList.contains(identifing)) {
							pluginList.add(identifing);
							sharedPreferenceall.edit().putStringSet("pluginList", pluginList).commit();
						}
						String curentVersion = "current_plugin_path_" + identifing;
						String cpath = sharedPreferenceall.getString(curentVersion, "");
						if (cpath.length() == 0 || currentVersion > newVersion) {
							sharedPreferenceall.edit().putString(curentVersion, jarPath).commit();
							if (newVersion <= 0) {
								VipUtil.updateJarVersion(context, String.valueOf(currentVersion), identifing);
							}
						}

					}
				} catch (Exception e) {
					// Any failure while copying or recording is only logged, and the method goes
					// on with whatever file state results.
					DebugLog.logError("InitialData","loadAssetDir IOException: " + identifing + " don't exit in assets");
				}
			}
		} else {
			// A present cached copy is deleted when its recorded version is older than the bundled
			// one or the asset is gone, and copied again only if it was deleted and the asset
			// exists. Recorded 3, bundled 5, asset present: the copy is replaced and 5 recorded.
			// Recorded 5, bundled 5, asset missing: the copy is deleted and not replaced.
			boolean jarInAssetExist = isJarInAssets(context, identifing, jarName);
			DebugLog.logDebug("InitialData","getJarPath: jarInAssetExist=" + jarInAssetExist + ", " + currentVersion + ", " + current_jar_version);

			boolean deleteResult = false;
			if (current_jar_version < currentVersion) {
				deleteResult = jarFile.delete();
				Log.e("InitialData", "版本号改变，删除已存在文件");
			} else if (!jarInAssetExist) {
				deleteResult = jarFile.delete();
				Log.e("InitialData", "版本号改变，删除已存在文件");
			}
			exitsJarInPlatform = jarFile.exists();
			boolean jarInAssetExist2 = isJarInAssets(context, identifing, jarName);
			boolean copyJar = deleteResult && jarInAssetExist2;
			if (copyJar) {
				JarHelper.copyFromAssets(context, jarFile, confuseInter);
				exitsJarInPlatform = jarFile.exists();
			}

			// The bundled version is recorded after a fresh copy, or when there is no asset and
			// the recorded version is not ahead of it.
			if (copyJar || (!jarInAssetExist2 && current_jar_version <= currentVersion)) {
				platformSp.edit().putString(identifing + "_version", String.valueOf(currentVersion)).commit();
				current_jar_version = currentVersion;
			}
		}

		// 拷贝版本号修正
		if (current_jar_version < currentVersion) {
			// This raise is not written to platformSp; it only affects the comparison below.
			current_jar_version = currentVersion;
		}
		DebugLog.logError("InitialData",identifing + "Version:" + currentVersion + "    " + identifing + "_version:" + current_jar_version + "    current_" + identifing
				+ "_version:" + newVersion + ", exitsJarInPlatform=" + exitsJarInPlatform);
		// Recorded and bundled at 5 with VipUtil at 7 switches to tmp/<identifier>/<asset name of
		// the jar>, as does a missing cached copy.
		if (current_jar_version < newVersion || !exitsJarInPlatform) {
			jarPath = jarAssetPath + File.separatorChar + JarHelper.getAssetName(jarName);
			File jarAssetFile = new File(jarPath);

			// With confuseInter the file is decoded into tmp/<identifier>/<identifier>.jar and
			// given mode 755 through a shell chmod; the returned path is then the decoded file.
			if (confuseInter != null) {
				jarPath = jarAssetPath + File.separatorChar + jarName;
				confuseInter.decode(jarAssetFile.getPath(), jarPath);
				String chmodCmd = "chmod " + 755 + " " + new File(jarPath);
				Runtime runtime = Runtime.getRuntime();
				try {
					runtime.exec(chmodCmd);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// When the tmp file is missing too, VipUtil's jar version is set to the bundled one;
			// the returned path may then name no file, which addJarToClassLoader tolerates.
			if (!jarAssetFile.exists()) {
				DebugLog.logDebug("InitialData","loadAssetDir current not exits identifing = " + identifing + ", current_jar_version = " + newVersion);
				VipUtil.updateJarVersion(context, String.valueOf(currentVersion), identifing);
			}
		}

		DebugLog.logDebug("InitialData","loadAssetDir identifing = " + identifing + ", jarPath = " + jarPath);
		return jarPath;
	}

	/**
	 * Opens the asset named by JarHelper.getAssetName only to test that it exists; any IOException
	 * counts as absent.
	 */
	private static boolean isJarInAssets(Context context, String identifing, String jarName) {
		boolean isJarInAsset = false;
		try {
			InputStream in = context.getAssets().open(JarHelper.getAssetName(jarName));
			isJarInAsset = true;
			in.close();
		} catch (IOException e) {
			isJarInAsset = false;
			Log.e("InitialData", identifing + ".jar not exist in asset");
		}
		return isJarInAsset;
	}

	/**
	 * True only when InitFactory names a non-empty asset for the identifier and that asset opens;
	 * a null context, no application context or any exception gives false.
	 */
	public static boolean checkAssetsNeedLoad(Context context, String identifing) {
		if (context == null || context.getApplicationContext() == null) {
			DebugLog.logError("InitialData", "checkAssetsNeedLoad: context is null or applicationContext is null");
			return false;
		}
		AssetManager assets = context.getApplicationContext().getAssets();
		InputStream in = null;
		try {
			String srcAssetName = InitFactory.getSdkAssetFileName(identifing);
			if (TextUtils.isEmpty(srcAssetName)) {
				return false;
			}
			in = assets.open(srcAssetName);
			DebugLog.logDebug("InitialData","heckAssetsNeedLoad: " + in + ", " + identifing + ", " + srcAssetName + ", " + Thread.currentThread().getName());
			// The SDK's asset is shipped, so the jar is to be prepared from it.
			in.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns without loading when the jar file does not exist. Native libraries get their own
	 * folder lib_<identifier> beside the jar, created on demand.
	 */
	private void addJarToClassLoader(Context context, String identifing, String jarPath, File jarFile) {
		if (!jarFile.exists()) {
			return;
		}
		String nativeLibraryDir = jarFile.getParent();
		String nativeLibraryDir_pkg = nativeLibraryDir + "/lib_" + identifing;
		File file = new File(nativeLibraryDir_pkg);
		if (!file.exists() || !file.isDirectory()) {
			file.mkdirs();
		}
		ClassLoader loader = context.getClassLoader();
		DebugLog.logDebug("InitialData","mClassLoader = " + Reflecting.mClassLoader);
		// The first loader seen is kept in Reflecting.mClassLoader and is not replaced here.
		if (Reflecting.mClassLoader == null) {
			Reflecting.mClassLoader = loader;
		}
		boolean isMulti;
		// isMulti is true when this package's ImageLoaderUtil class resolves through the parent
		// loader, and it picks addJarToClassLoaderList over addJarToClassLoader below; initialize
		// is false, so no static initializer runs during the probe.
		if (loader != null) {
			ClassLoader parentLoader = loader.getParent();
			isMulti = false;
			if (parentLoader != null) {
				try {
					Class<?> targetClass = Class.forName("com.galtenor.kxqp.util.ImageLoaderUtil", false, parentLoader);
					isMulti = true;
				} catch (Exception e) {
					Log.i("InitialData", "app mode");
					isMulti = false;
				}
			}
		} else {
			isMulti = false;
		}

		boolean needLoad = false;
		// needLoad is true only for alipay and gdtnew.
		if (TextUtils.equals(identifing, "alipay") || TextUtils.equals(identifing, "gdtnew")) {
			needLoad = true;
		}

		int sdkInt = Build.VERSION.SDK_INT;
		DebugLog.logDebug("InitialData","needLoad = " + needLoad + ", sdkInt = " + sdkInt);
		// From API 28 the Apache HTTP legacy library is no longer on the boot class path by
		// default, so for these identifiers in multi mode it is added unless the parent loader's
		// description already names it.
		if (isMulti && sdkInt >= 28 && needLoad) {
			File file2 = new File("/system/framework/org.apache.http.legacy.boot.jar");
			DebugLog.logDebug("InitialData","addJarToClassLoaderList: " + file2.exists());
			if (file2.exists()) {
				if (loader.getParent() != null) {
					if (loader.getParent().toString() != null) {
						boolean contains = loader.getParent().toString().contains("/system/framework/org.apache.http.legacy.boot.jar");
						DebugLog.logDebug("InitialData","ClassLoader = contains = " + contains);
						if (!contains) {
							HackUtil.addJarToClassLoaderList("/system/framework/org.apache.http.legacy.boot.jar", nativeLibraryDir, null, loader, false, true);
						}
					}
				}
			}
		}
		DebugLog.logDebug("InitialData","addJarToClassLoaderList: " + isMulti + ", " + jarPath + ", " + nativeLibraryDir + ", " + nativeLibraryDir_pkg + ", " + Thread.currentThread().getName() + ", " + (Reflecting.mClassLoader == null ? null : Reflecting.mClassLoader.hashCode()));
		if (isMulti) {
			HackUtil.addJarToClassLoaderList(jarPath, nativeLibraryDir, nativeLibraryDir_pkg, loader, false, true);
		} else {
			HackUtil.addJarToClassLoader(jarPath, nativeLibraryDir, nativeLibraryDir_pkg, loader, false, true);
		}
	}


	/**
	 * Reads an int named VmChecker.getMetaKey(identifier) + "Version" from this app's manifest
	 * meta-data; Bundle.getInt gives 0 when the key is absent, and any failure, such as no
	 * meta-data at all, also yields 0.
	 */
	public static int getCompVersion(Context context, String identifing) {
		String versionString = VmChecker.getMetaKey(identifing);
		int version = 0;
		try {
			Bundle bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			version = bundle.getInt(versionString + "Version");
		} catch (Exception e) {

			DebugLog.logDebug("InitialData", "getCompVersion e:" + e);
		}
		return version;
	}

	/**
	 * Non-static inner class holding one cache_list.config entry.
	 */
	class GameCacheEntry {
		public GameCacheEntry(String gameLib, String gameName, int version, String versionName, String iconPath, int flag) {
			this.gameLib = gameLib;
			this.gameName = gameName;
			this.version = version;
			this.versionName = versionName;
			this.iconPath = iconPath;
			this.flag = flag;
		}

		public String gameLib;
		public int version;
		public String versionName;
		public String iconPath;
		public int flag;
		public String gameName;
	}

	/**
	 * Fills cacheEntries once: it returns early while cacheParsing is set or when entries already
	 * exist, and it clears cacheParsing on every exit after setting it. Bare & characters are not
	 * escaped here, so a file containing one stops at the parse error, keeping the entries read
	 * before it.
	 */
	private void parseCacheList() {
		if (cacheParsing) {

			return;
		}
		GameResManager gm = GameResManager.getInstance();
		gm.init(appContext);
		String configFileName = gm.getConfigRootPath() + "game_res/3rd/config/cache_list.config";

		File inFile = new File(configFileName);
		if (cacheEntries.size() > 0) {

			return;
		}
		cacheParsing = true;
		if (inFile.exists()) {
			String str = readFileText(inFile);
			PackageManager pm = appContext.getPackageManager();

			ByteArrayInputStream fin = null;
			try {
				if (str == null || str.trim().equals("")) {
					cacheParsing = false;
					return;
				}
				fin = new ByteArrayInputStream(str.getBytes());
			} catch (Exception e) {
				DebugLog.logDebug("InitialData", "parseAppDetails e" + e);
				e.printStackTrace();
				cacheParsing = false;
				return;
			}
			XmlPullParser pullParser = Xml.newPullParser();
			try {
				pullParser.setInput(fin, "UTF-8");
				int event = pullParser.getEventType();
				while (event != XmlPullParser.END_DOCUMENT) {
					switch (event) {
						case XmlPullParser.START_DOCUMENT:
							break;

						case XmlPullParser.START_TAG:
							if (pullParser.getName().equalsIgnoreCase("glist")) {
								String gameVersion = pullParser.getAttributeValue(null, "gver");
								String gameVName = pullParser.getAttributeValue(null, "gvname");
								String gameName = pullParser.getAttributeValue(null, "gname");
								String gameLib = pullParser.getAttributeValue(null, "glib");
								String savePath = pullParser.getAttributeValue(null, ("savepath"));
								String iconPath = pullParser.getAttributeValue(null, "ppath");
								String flagString = pullParser.getAttributeValue(null, "flag");
								// flag is parsed only after gver succeeds, so a non-numeric gver
								// leaves both at 0; a later entry with the same glib replaces the
								// earlier one.
								int version = 0, flag = 0;
								try {
									version = Integer.parseInt(gameVersion);
									try {
										flag = Integer.parseInt(flagString);
									} catch (Exception e) {
										flag = 0;
									}
								} catch (Exception e) {

								}

								GameCacheEntry entry = new GameCacheEntry(gameLib, gameName, version, gameVName, iconPath, flag);
								cacheEntries.put(gameLib, entry);
							}
							break;

						case XmlPullParser.END_TAG:
					}
					event = pullParser.next();
				}
				fin.close();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		cacheParsing = false;
	}

	/**
	 * Returns <dataDir>/apk; each call also sets VipUtil's path helper.
	 */
	private static String getApkDir(Context context) {
		VipUtil.setPathHelper(PathHelper.getInstance());
		return new StringBuffer(context.getApplicationInfo().dataDir).append(File.separator).append("apk").toString();
	}

	/**
	 * Checks minimum jar versions only when the first installed APK version is lower than the
	 * current one; otherwise, and for identifiers not listed, it returns true. The identifier must
	 * be non-null when the check runs, since a switch on a null String throws
	 * NullPointerException.
	 */
	public static boolean isJarVersionOk(Context context, String identifing) {
		int firstApkVersion = DualaidApkInfoUser.getFirstApkVersion(context);
		int currentApkVersion = DualaidApkInfoUser.getCurrentApkVersion(context);
		DebugLog.logDebug("InitialData","loadDynamicJar: firstApkVersion = " + firstApkVersion + ", " + identifing + ", " + currentApkVersion);
		boolean needCheckJarStatus = firstApkVersion < currentApkVersion;

		DebugLog.logDebug("InitialData","loadDynamicJar: needCheckJarStatus = " + needCheckJarStatus + "," + identifing);
		if (needCheckJarStatus) {
			switch (identifing) {
				case "jrttnew":
					final int jrttNewJarVersion = VipUtil.getJarVersion(context, identifing);
					DebugLog.logDebug("InitialData","getFactoryByType: jrttNewJarVersion = " + jrttNewJarVersion);
					// Each case compares VipUtil.getJarVersion with its own minimum: a jrttnew jar
					// at version 71 is refused and one at 72 is accepted.
					if (jrttNewJarVersion < 72) {
						return false;
					}
					break;
				case "juhe":
					final int juheJarVersion = VipUtil.getJarVersion(context, identifing);
					DebugLog.logDebug("InitialData","getFactoryByType: juheJarVersion = " + juheJarVersion);
					if (juheJarVersion < 28) {
						return false;
					}
					break;
				case "jingdong":
					final int jdVersion = VipUtil.getJarVersion(context, identifing);
					DebugLog.logDebug("InitialData","getFactoryByType: jdVersion = " + jdVersion);
					if (jdVersion < 28) {
						return false;
					}
					break;
				case "jiayin":
					final int jiaYinVersion = VipUtil.getJarVersion(context, identifing);
					DebugLog.logDebug("InitialData","getFactoryByType: jiaYinVersion = " + jiaYinVersion);
					if (jiaYinVersion < 3) {
						return false;
					}
					break;
				case "xiaoMan":
					int xiaoManVersion = VipUtil.getJarVersion(context, identifing);
					DebugLog.logDebug("InitialData","getFactoryByType: xiaoManVersion = " + xiaoManVersion);
					if (xiaoManVersion < 7) {
						return false;
					}
					break;
				case "bd":
					int bdJarVersion = VipUtil.getJarVersion(context, identifing);
					DebugLog.logDebug("InitialData","getFactoryByType: bdJarVersion = " + bdJarVersion);
					if (bdJarVersion < 68) {
						return false;
					}
					break;
				case "ks":
					int ksVersion = VipUtil.getJarVersion(context, identifing);
					DebugLog.logDebug("InitialData","getFactoryByType: ksVersion = " + ksVersion);
					if (ksVersion < 8) {
						return false;
					}
					break;
				case "meishu":
					final int meishuVersion = VipUtil.getJarVersion(context, identifing);
					DebugLog.logDebug("InitialData","getFactoryByType: meishuVersion = " + meishuVersion);
					if (meishuVersion < 6) {
						return false;
					}
					break;
				case "mintegral":
					int mintegralVersion = VipUtil.getJarVersion(context, identifing);
					DebugLog.logDebug("InitialData","getFactoryByType: mintegralVersion = " + mintegralVersion);
					if (mintegralVersion < 3) {
						return false;
					}
					break;
				case "zm":
					final int zmVersion = VipUtil.getJarVersion(context, identifing);
					DebugLog.logDebug("InitialData","getFactoryByType: zmVersion = " + zmVersion);
					if (zmVersion < 38) {
						return false;
					}
					break;
				case "tanx":
					int tanxVersion = VipUtil.getJarVersion(context, identifing);
					DebugLog.logDebug("InitialData","getFactoryByType: tanxVersion = " + tanxVersion);
					if (tanxVersion < 5) {
						return false;
					}
					break;
				case "umeng":
					int umengVersion = VipUtil.getJarVersion(context, identifing);
					DebugLog.logDebug("InitialData","getFactoryByType: umengVersion = " + umengVersion);
					if (umengVersion < 4) {
						return false;
					}
					break;
				case "gdtnew":
				// All three identifiers read gdtnew's jar version and share its minimum.
				case "gdtnew2":
				case "gdtTemplet":
					int gdtnewJarVersion = VipUtil.getJarVersion(context, "gdtnew");
					DebugLog.logDebug("InitialData","getFactoryByType: gdtnewJarVersion = " + gdtnewJarVersion);
					if (gdtnewJarVersion < 97) {
						return false;
					}
					break;
				case "pushxiaomi":
					int pushXiaomiVersion = VipUtil.getJarVersion(context, identifing);
					DebugLog.logDebug("InitialData","getFactoryByType: pushXiaomiVersion = " + pushXiaomiVersion);
					if (pushXiaomiVersion < 9) {
						return false;
					}
					break;
				case "pushoppo":
					int pushOppoVersion = VipUtil.getJarVersion(context, identifing);
					DebugLog.logDebug("InitialData","getFactoryByType: pushOppoVersion = " + pushOppoVersion);
					if (pushOppoVersion < 2) {
						return false;
					}
					break;
				case "pushmeizu":
					int pushMeizuVersion = VipUtil.getJarVersion(context, identifing);
					DebugLog.logDebug("InitialData","getFactoryByType: pushMeizuVersion = " + pushMeizuVersion);
					if (pushMeizuVersion < 4) {
						return false;
					}
					break;
				case "bxMao":
					int bxMaoVersion = VipUtil.getJarVersion(context, identifing);
					DebugLog.logDebug("InitialData","getFactoryByType: bxMaoVersion = " + bxMaoVersion);
					if (bxMaoVersion < 3) {
						return false;
					}
					break;
				case "cbx":
					int cbxJarVersion = VipUtil.getJarVersion(context, "cbx");
					DebugLog.logDebug("InitialData","getFactoryByType: cbxJarVersion = " + cbxJarVersion);
					if (cbxJarVersion < 10) {
						return false;
					}
					break;
				case "cooperative":
					int flsVersion = VipUtil.getJarVersion(context, "cooperative");
					DebugLog.logDebug("InitialData","getFactoryByType: flsVersion = " + flsVersion);
					if (flsVersion < 2) {
						return false;
					}
					break;
				case "mimo":
					int miMoVersion = VipUtil.getJarVersion(context, "mimo");
					DebugLog.logDebug("InitialData","getFactoryByType: miMoVersion = " + miMoVersion);
					if (miMoVersion < 10) {
						return false;
					}
					break;
			}
		}

		return true;
	}

	/**
	 * Only yinLianPay is checked, and only when the first installed APK version is lower than the
	 * current one. Its minimum is 5 when the legacy flag is set, 6 otherwise, and none when only
	 * the exempt flag is set; every other identifier, including null, passes.
	 */
	public static boolean isJarUsable(Context context, String identifing) {
		int firstApkVersion = DualaidApkInfoUser.getFirstApkVersion(context);
		DebugLog.logDebug("InitialData","loadDynamicJar: firstApkVersion = " + firstApkVersion + ", " + identifing);
		int currentApkVersion = DualaidApkInfoUser.getCurrentApkVersion(context);
		boolean needCheckJarStatus = firstApkVersion < currentApkVersion;
		DebugLog.logDebug("InitialData","loadDynamicJar: needCheckJarStatus = " + needCheckJarStatus + "," + identifing);
		if (TextUtils.equals(identifing, "yinLianPay")) {
			if (needCheckJarStatus) {
				final int yinLianJarVersion = VipUtil.getJarVersion(context, identifing);
				DebugLog.logDebug("InitialData","getFactoryByType: yinLianJarVersion = " + yinLianJarVersion);

				if (FeatureFlags.isYinLianLegacy()) {
					if (yinLianJarVersion < 5) {
						return false;
					}
				} else if (!FeatureFlags.isYinLianExempt()) {
					if (yinLianJarVersion < 6) {
						return false;
					}
				}
			}
		}

		return true;
	}

}
