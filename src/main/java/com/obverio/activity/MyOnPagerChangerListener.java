/*
 * Keeps the bottom tabs in step with the pager by passing each newly selected page index to
 * seletcButtomTab; scroll and scroll-state events are ignored.
 */
package com.obverio.activity;

import android.support.v4.view.ViewPager;

  class MyOnPagerChangerListener implements
         ViewPager.OnPageChangeListener {

   final HomeActivity homeActivity;

   MyOnPagerChangerListener(HomeActivity paramHomeActivity)
   {
     this.homeActivity = paramHomeActivity;
   }

   @Override
   public void onPageScrollStateChanged(int paramInt) {
   }

   @Override
   public void onPageScrolled(int paramInt1, float paramFloat, int paramInt2) {
   }

   @Override
   public void onPageSelected(int index) {
     this.homeActivity.seletcButtomTab(index);
   }

 }
