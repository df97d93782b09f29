/*
 * Runs the application's life cycle and keeps the settings that outlive one game. On the first
 * startApp it loads the shared font, reads the settings and opens the menu canvas. Later calls
 * re-show whichever of menu or game is live, and only one of those references is kept at a time.
 * The static fields hold the shared state: sound flag, level and accumulated score. MenuCanvas
 * reads and changes this state and calls back through instance. read and save use one record in
 * the order int, int, long, so both methods must keep that order.
 */
package src;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import unnamed.BitmapFont;
import unnamed.Board;
import unnamed.MenuCanvas;

public class CMIDLET extends MIDlet {
    
    /**
     * Assigned only on the first startApp; MenuCanvas relies on it to reach game, startGame,
     * returnToGame, save and exit, so no canvas may be built before that.
     */
    public static CMIDLET instance;
    
    // Global variables
    public static long bestScore = 0;   // result
    /**
     * A value of 0 makes the menu disable Continue (when no game exists) and start a game directly
     * instead of asking for a restart.
     */
    public static int level = 0;  // level number (0 - none)
    /**
     * Holds 0 or 1; the menu flips it with 1 - soundOn, and it is persisted by save.
     */
    public static int soundOn = 0;      // sound on/off
    /**
     * Not persisted; set from the music question, and when false no music player is ever created.
     */
    public static boolean musicOn = false;   
    
    /**
     * Cleared after the music question is answered, so a menu built later goes straight to the
     * main menu without the intro screens.
     */
    public static boolean showLogo = true;    
         
    /**
     * Size of the logical screen; MenuCanvas centres this area on larger displays.
     */
    public static final int Width = 240;
    public static final int Height = 320;
    
    public static final String GfxPath = "/gfx240/";
 
    public static BitmapFont font = null;
    
    // currently playing game
    public Board game;
    // the menu screen
    public MenuCanvas menu;
        
    
    public CMIDLET() {
    }

    /**
     * startApp also runs on resume, so the branch order matters: a live menu wins, then a live
     * game (unpaused), and only with neither does first-time setup run.
     */
    public void startApp() {        
        if (menu != null) {
            // continue
            menu.setFullScreenMode(true);
            Display.getDisplay(this).setCurrent(menu);
            
        } else {
            if (game != null) {
                // return to game
                Board.paused = false;
                
                game.setFullScreenMode(true);
                Display.getDisplay(this).setCurrent(game);
                
            } else {
                // start
                instance = this;
                
                // The font must exist before startMenu, because the menu canvas builds its menus
                // with CMIDLET.font.
                font = new BitmapFont("/gfx/font.png");
                
                read();            
               
                startMenu();
            }
        }        
    }
    
    /**
     * While the menu is shown nothing is paused; otherwise the game is only flagged through
     * Board.paused.
     */
    public void pauseApp() {
        if (menu != null) {
            // do nothing
            return;
        }
        
        // pause
        if (game != null) {            
            Board.paused = true;           
        }
    }

    public void destroyApp(boolean unconditional) {        
    }

    /**
     * When the store does not exist yet, openRecordStore with false throws; the catch then leaves
     * the default field values in place.
     */
    public void read() {
        try{
            RecordStore rs = null;
            byte[] buffer = null;
            
            rs = RecordStore.openRecordStore("/settings", false);
            buffer = rs.getRecord(1);
            
            ByteArrayInputStream inputRecord = new ByteArrayInputStream(buffer);
            DataInputStream inputStream = new DataInputStream(inputRecord);
            
            soundOn = inputStream.readInt();
            level = inputStream.readInt();  
            bestScore = inputStream.readLong();
            
            rs.closeRecordStore();      
            
            inputRecord.close();    
            inputStream.close();
            
            System.out.println("'/settings' : was read");
        }
        catch(Exception e) {
            e.printStackTrace();
            System.out.println("'/settings' : wasn't read");
        }      

    }
      
    /**
     * Writes soundOn, level and bestScore in the same order read expects, replacing any earlier
     * record.
     */
    public void save() {
        ByteArrayOutputStream outputRecord = new ByteArrayOutputStream();
        DataOutputStream outputStream = new DataOutputStream(outputRecord);

        try{
            RecordStore rs = RecordStore.openRecordStore("/settings",true);
            
            outputStream.writeInt(soundOn);
            outputStream.writeInt(level);
            outputStream.writeLong(bestScore);
              
            byte b[] = outputRecord.toByteArray();
            
            // On the first save the store is empty, and addRecord creates the record that read
            // later fetches with id 1.
            if (rs.getNumRecords() == 0) {
                rs.addRecord(b, 0, b.length);
            } else {
                rs.setRecord(1, b, 0, b.length);
            }
            
            rs.closeRecordStore();
            
            outputRecord.close();
            outputStream.close();            
            
            System.out.println("'/settings' : was written");
        }catch(Exception e){
            e.printStackTrace();
            System.out.println("'/settings' : wasn't written");
        }        
        
    }
    
    public void startMenu() {
        menu = new MenuCanvas();
        Display.getDisplay(this).setCurrent(menu);
    }
   
    /**
     * Clearing menu makes startApp and pauseApp treat the game as the live screen from now on.
     */
    public void startGame() {
        menu = null;       
        
        game = new Board();
        Display.getDisplay(this).setCurrent(game);
    }

    public void returnToGame() {
        menu = null; 
        
        Board.paused = false;
        Display.getDisplay(this).setCurrent(game);
    }
    
    /**
     * Accumulates rather than keeping a maximum: with bestScore 100 and level 3, addScore(50)
     * gives 150 and level 4.
     */
    public void addScore(long amount) {        
        bestScore += amount;
        level++;
    }
    
    public void exit() {
        notifyDestroyed();
    }
    
    /**
     * Minimum number of milliseconds between repaints in the MenuCanvas loops.
     */
    public static long frameRate = 1;
    public static int pictureCount = 5;
}
