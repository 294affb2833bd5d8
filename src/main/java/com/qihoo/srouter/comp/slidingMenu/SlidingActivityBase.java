package com.qihoo.srouter.comp.slidingMenu;

import android.view.View;
import android.view.ViewGroup;

/**
 * Contract for an activity that hosts a SlidingMenu. Callers use it to set the behind view and to
 * open, close or toggle the menus without depending on the concrete activity class.
 */
public interface SlidingActivityBase {
   public void setSlidingActionBarEnabled(boolean b);

   /**
    * Sets the behind view content to an inflated view resource.
    *
    * @param layoutResID
    *            Resource ID to be inflated.
    */
   void setBehindContentView(int layoutResID);

   /**
    * Sets the behind view content from a view with the given LayoutParams.
    *
    * @param view
    *            The desired content to display.
    * @param layoutParams
    *            LayoutParams for the view.
    */
   void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);

   /**
    * Sets the behind view content to the given view.
    *
    * @param view
    *            The desired content to display.
    */
   void setBehindContentView(View view);

   /**
    * @return The configured SlidingMenu object.
    */
   SlidingMenu getSlidingMenu();

   /**
    * Slides the menu or content back depending on what's open
    */
   void toggle();

   /**
    * Closes the menu and shows the above content view.
    */
   void showContent();

   /**
    * Opens the menu and shows the menu view.
    */
   void showMenu();

   /**
    * Opens the menu and shows the secondary menu view.
    */
   void showSecondaryMenu();
}
