/*
 * Builds media URLs from a file name or a numeric cover id and passes each through
 * FeedServerSetting.rewrite; empty input returns empty without rewriting.
 */
package com.obmebex.selvolix.helpers;

import com.obmebex.selvolix.config.FeedServerSetting;

public class UrlsHelper
{
    public static String hookUrl(String fileUrl)
    {
        String url = "";
        if(!fileUrl.equals(""))
        {
            url  =  FeedServerSetting.rewrite(String.format("https://media.example/media/hooki/%s", fileUrl));
        }
        return url;
    }

    public static String coverUrl(String cover)
    {
        if(cover.equals(""))
        {
            return "";
        }
        Integer iCover = Integer.parseInt(cover);
        // Covers are grouped in folders of 1000 by integer division: id 12345 goes in folder 12 as
        // 12345.jpg.
        return FeedServerSetting.rewrite(String.format("https://media.example/media/img_muzyka/plyta/%s/%s.jpg", Double.valueOf(Math.floor(iCover / 1000)).intValue()+"", iCover.toString()));
    }
}
