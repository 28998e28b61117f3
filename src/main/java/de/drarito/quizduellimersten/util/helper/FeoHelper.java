/*
 * Finds an external companion app that exists in a lite and a premium edition, prefers premium
 * whenever it is installed, and builds intents into it. Each intent names an explicit component
 * and is returned only if the package manager resolves it to exactly one activity in the chosen
 * package, otherwise null; the class also reads the app's version name and opens its store
 * listing.
 */
package de.drarito.quizduellimersten.util.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import de.drarito.quizduellimersten.util.LOG;

import java.util.List;

public class FeoHelper
{
    public static final String TAG = FeoHelper.class.getSimpleName();

    private static final String FEO_PACKAGE_NAME_LITE = "se.feomedia.quizkampen.de.lite";
    private static final String FEO_PACKAGE_NAME_PREMIUM = "se.feomedia.quizkampen.de.premium";

    private static final String FEO_LOGIN_SCHEME = "ardQuizLogin";

    private static final String MAIN_ACTIVITY_CLASS = "se.feomedia.quizkampen.act.login.MainActivity";
    private static final String TV_ACTIVITY_CLASS = "se.feomedia.quizkampen.act.tv.TvActivity";

    public static final String INTENT_EXTRA_USER_ID = "feoUserId";
    public static final String INTENT_EXTRA_TV_TOKEN = "feoTvToken";

    /**
     * With an explicit component set, the query returns at most that activity, so an empty list
     * (app or activity absent) gives false; package names compare case-insensitively.
     */
    private static boolean isCorrectReceiver(Activity activity, Intent sendIntent, String packageName)
    {
        List<ResolveInfo> infos = activity.getPackageManager().queryIntentActivities(sendIntent, 0);
        boolean isCorrect = false;
        if (infos.size() == 1)
        {
            for (ResolveInfo info : infos)
            {
                String infoPackageName = info.activityInfo.packageName;
                if (packageName.equalsIgnoreCase(infoPackageName))
                {
                    isCorrect = true;
                }
            }
        }
        return isCorrect;
    }

    public static Intent getFeoAppStartIntent(Activity activity)
    {
        String packageName = getPackageName(activity);

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setComponent(new ComponentName(packageName, MAIN_ACTIVITY_CLASS));

        // Callers must handle null, returned when the main activity does not resolve.
        return isCorrectReceiver(activity, intent, packageName) ? intent : null;
    }

    public static Intent getFeoAppLoginIntent(Activity activity)
    {
        return getFeoAppLoginIntent(activity, getPackageName(activity));
    }

    private static Intent getFeoAppLoginIntent(Activity activity, String packageName)
    {
        // Targets the TV activity with ACTION_SEND and a custom MIME type, under the same
        // single-resolver check as the start intent.
        Intent intent = new Intent(Intent.ACTION_SEND, Uri.parse(FEO_LOGIN_SCHEME + "://"));
        intent.setType("application/get_tv");
        intent.setComponent(new ComponentName(packageName, TV_ACTIVITY_CLASS));

        return isCorrectReceiver(activity, intent, packageName) ? intent : null;
    }

    public static boolean isAppInstalled(Context context)
    {
        return isAppInstalled(context, getPackageName(context));
    }

    /**
     * A NameNotFoundException means the package is absent and leaves the result false.
     */
    public static boolean isAppInstalled(Context context, String packageName)
    {
        boolean installed = false;
        PackageManager packageManager = context.getPackageManager();
        try
        {
            PackageInfo info = packageManager.getPackageInfo(packageName, 0);
            installed = info != null;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // ignore
        }
        return installed;
    }

    /**
     * Falls back to the lite name even when neither edition is installed, so the store and intent
     * helpers always get a name to work with.
     */
    private static String getPackageName(Context context)
    {
        String versionToCall = FEO_PACKAGE_NAME_LITE;
        if (isAppInstalled(context, FEO_PACKAGE_NAME_PREMIUM))
        {
            versionToCall = FEO_PACKAGE_NAME_PREMIUM;
        }
        return versionToCall;
    }

    /**
     * Returns null when the chosen edition is not installed or its info cannot be read.
     */
    public static String getVersionName(Context context)
    {
        String packageName = getPackageName(context);
        if (isAppInstalled(context, packageName))
        {
            try
            {
                PackageInfo feoPackage = context.getPackageManager().getPackageInfo(packageName, 0);
                return feoPackage.versionName;
            }
            catch (PackageManager.NameNotFoundException e)
            {
                LOG.e(TAG, e);
            }
        }
        return null;
    }

    public static void showInGooglePlay(Activity activity)
    {
        showInGooglePlay(activity, getPackageName(activity));
    }

    /**
     * NEW_TASK lets the store open as its own task; if no app handles the market scheme, the
     * exception is only printed and nothing opens.
     */
    public static void showInGooglePlay(Activity activity, String packageName)
    {
        try
        {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
            e.printStackTrace();
        }
    }
}
