/*
 * MIDlet entry point that publishes itself and a Platform view as statics, sizes the shared Device
 * from that view and hands the frame loop to a background thread. startApp does this setup only
 * when GameView.paused is clear. run calls Device.update until Device.running goes false, then
 * tears down and signals destruction. The property helpers read application descriptor attributes
 * with fallbacks.
 */
package calsalio.system;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import calsalio.core.Device;
import calsalio.core.Platform;
import calsalio.core.ScreenConfig;
import calsalio.graphics.Painter;

public class Application extends MIDlet
  implements Runnable
{
  public static Application   instance = null;
  public static Platform         view = null;

  public static String version = "";

  public Application()
  {
    instance = this;
    view = new Platform();
    version = getString("MIDlet-Version", "1.0.0");
  }

  public static Application getInstance()
  {
    return instance;
  }

  public static void vibrate( int timeMs )
  {
    if( OptionsScreen.vibrationEnabled ) {
      Display.getDisplay( instance ).vibrate( timeMs );
    }
  }

  public void startApp()
  {
	// A start after a pause clears Device.initDone and skips the whole setup, so no second loop
	// thread is started.
	if(GameView.paused){
		Device.initDone=false;
		return;
	}
    try
    {
      Device.width = view.getScreenWidth();
      Device.height = view.getScreenHeight();
      // Rotated screens swap the axes: a 240 by 320 view gives Device.width 320 and Device.height
      // 240.
      if( ScreenConfig.isRotated() )
      {
        Device.height = view.getScreenWidth();
        Device.width = view.getScreenHeight();
      }

      Painter.setGraphics( view.getCanvasGraphics() );

      Display.getDisplay( this ).setCurrent( view );
      Device.init();

      // The thread starts last, after Painter has its graphics and Device.init has run, because
      // run drives Device.update.
      new Thread( this ).start();
  
    }
    catch( Exception e ) {}
  }

  public void pauseApp()
  {
    GameView.paused = true;
    try
    {
        System.out.println("               !!!!!!11pauseApp() ");
    	Device.onPause();
    }
    catch( Exception e ) {}
  }

  public void destroyApp( boolean unconditional )
  {
    try
    {
      Device.onDestroy();
    }
    catch( Exception e ) {}
  }

  public final boolean getBoolean( String name, boolean defaultValue )
  {
    String v = getProperty( name );
    // Only the exact string true gives true; a missing property or any other value gives false.
    if( v != null &&
        v.compareTo( "true" ) == 0 )
    {
      return true;
    }

    return false;
  }

  /**
   * A missing property gives -1, which LoadingSplashScreen reads as unset. A non-numeric value throws
   * NumberFormatException.
   */
  public final int getInt( String name, int defaultValue )
  {
    String v = getProperty( name );
    if( v == null ) {
      return -1;
    }
    return Integer.parseInt( v );
  }

  public final String getString( String name, String defaultValue )
  {
    String v = getProperty( name );
    if( v == null ) {
      return defaultValue;
    }
    return v;
  }

  private String getProperty( String name )
  {
    try
    {
      return super.getAppProperty( name );
    }
    catch( Exception e )
    {}

    return null;
  }

  public void run()
  {
    try
    {
      // main loop
      while( Device.running )
      {
        Device.update();
      }
       Device.onDestroy();
  
      instance.notifyDestroyed();
      instance = null;
    }
    catch( Exception e ) {}
  }
}
