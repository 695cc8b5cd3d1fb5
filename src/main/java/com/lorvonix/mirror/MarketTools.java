/*
 * Builds the market app link and the web link for the app's package id from the build's
 * TARGET_MARKET. rate tries the app link first and falls back to the web link; targets without a
 * case of their own use the default links.
 */
package com.lorvonix.mirror;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lorvonix.tools.ApkConfig;

/**
 * Opens the app's page in the market that the build targets.
 */
public class MarketTools {

    /**
     * The same id is used in every link.
     */
    private static final String PACKAGE = "com.lorvonix.mirror";

    /**
     * Opens the market app, or the market's web page where no market app answers.
     */
    public static void rate(Context context) {
        try {
            // If no installed app handles the link, startActivity throws ActivityNotFoundException
            // and the web link is tried; a failure there is not caught.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getMarketAppLink())));
        }
        catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getMarketWebLink())));
        }
    }

    /**
     * Only SAMSUNG_APPS has an app scheme of its own; every other target, SLIDE_ME included, opens
     * the default market scheme.
     */
    private static String getMarketAppLink() {
        switch (ApkConfig.TARGET_MARKET) {
            case SAMSUNG_APPS:
                return "samsungapps://ProductDetail/" + PACKAGE;
            default:
                return "market://details?id=" + PACKAGE;
        }
    }

    public static String getMarketWebLink() {
        switch (ApkConfig.TARGET_MARKET) {
            case SAMSUNG_APPS:
                return "https://www.samsungapps.com/appquery/appDetail.as?appId=" + PACKAGE;
            case SLIDE_ME:
                return "http://slideme.org/application/" + PACKAGE;
            default:
                return "https://play.google.com/store/apps/details?id=" + PACKAGE;
        }
    }

}
