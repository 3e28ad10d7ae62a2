package com.RenbeLix.EwaWP.models;

/**
 * One guest-book entry, stored under Post/<key>. The country is kept as its ISO code.
 */
public class GuestPost {

    public String guestName;
    public String guestMessage;
    public String countryCode;

    // Needed to read a post back from the database.
    public GuestPost() {
    }

    public GuestPost(String guestName, String guestMessage, String countryCode) {
        this.guestName = guestName;
        this.guestMessage = guestMessage;
        this.countryCode = countryCode;
    }
}
