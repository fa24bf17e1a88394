// Stand-in for Play's in-app review ReviewInfo: what lets the review flow show.
package com.google.android.play.core.review;

public class ReviewInfo {
}
