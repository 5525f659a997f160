// Stand-in for the maker's ad-config library (com.home.lib), which is not served: the ad ids it
// hands the screens, fu for the full-screen ad and bn for the banner.
package com.home.lib.item;

public class ItemAdm {
    public String fu;
    public String bn;
}
