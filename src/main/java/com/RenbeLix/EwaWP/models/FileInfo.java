package com.RenbeLix.EwaWP.models;

/**
 * Credits for one wallpaper, stored under Files/<file name>.
 */
public class FileInfo {

    public String author;
    public String link;
    public String details;
}
