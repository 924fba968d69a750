// Stand-in for the ad SDK's ad request: carries nothing, since no ad is ever fetched.
package com.google.ads;

public class AdRequest {
}
