/*
 * Drives every screen before a game starts, on a thread of its own that runs through run() once.
 * When CMIDLET.showLogo is set it shows a logo for 2 seconds, then a product picture for 2
 * seconds, then asks whether to enable music. After that it loads the menu resources and loops on
 * the main menu and its sub-screens. Key events only store codes in fields, which the run loop
 * reads and clears, while paint draws whatever screenState names. startTransition blocks the run
 * thread while black stripes grow, switches the state, and leaves paint to shrink the stripes
 * again. The loop ends by starting or resuming a game, or by saving and exiting.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

import src.CMIDLET;

public final class MenuCanvas extends Canvas implements Runnable {
    
    /**
     * Number of Bubble objects created in loadResources and updated on every paint that draws
     * stars.
     */
    public int starCount = 20;

    /**
     * Replaced on every paint; drawBorders, updateStars and drawTitle draw through it, so they are
     * only meaningful while paint is running.
     */
    public static Graphics graphics;
       
    static final int screenWidth = CMIDLET.Width;            
    static final int screenHeight = CMIDLET.Height;
    
    /**
     * Centre the 240x320 area on the real display: on a 240x400 screen offsetY is (400-320)/2 = 40
     * and offsetX is 0; offsets below 2, including negative ones, become 0.
     */
    public int offsetX, offsetY;
    
    static final int screenLogo = 2;
    static final int screenProduct = 3;
    static final int screenMenu = 4;
    static final int screenConfirm = 5;
    static final int screenAbout = 6;
    static final int screenCredits = 7;
    static final int screenHelp = 8;
    static final int screenResult = 9;
    /**
     * Stripe-animation state used only while startTransition runs; its value just has to differ
     * from the other screens.
     */
    static final int screenTransition = 666;
    static final int screenLogoConfirm = 1;
    
    /**
     * Frame pacing shared by all loops: a loop repaints only when at least CMIDLET.frameRate ms
     * have passed since lastFrameTime, and otherwise sleeps 20 ms.
     */
    public long lastFrameTime;
    public boolean needsRepaint;
    
    public static SeededRandom random;
    
    public Thread thread;
    
    /**
     * 0 keeps the current loop running; in the main loop 1 means start or resume a game and 2
     * means save and exit.
     */
    public int loopState;
    public int screenState;
    
    /**
     * Latest pressed key, written by keyPressed on the event thread and consumed and reset to 0 by
     * the run loop; a second press before the loop runs overwrites the first.
     */
    public int keyCode;
  
    /**
     * Indexes into menuItems, so their values must follow the order of that array.
     */
    static final int menuContinue = 0;
    static final int menuStart = 1;
    static final int menuResult = 2;
    static final int menuSound = 3;
    static final int menuHelp = 4;
    static final int menuAbout = 5;
    static final int menuExit = 6;
    
    /**
     * The sound entry is only a prefix; paint appends the on or off word to it on every frame.
     */
    public String[] menuItems = {
        "ПРОДОЛЖИТЬ", 
        "СТАРТ", 
        "МОЙ РЕКОРД", 
        "ЗВУК: ", 
        "КАК ИГРАТЬ",
        "ОБ АВТОРАХ",
        "ВЫХОД"
    };
    
    public String[] confirmItems = {"НЕТ", "ДА"};
    /**
     * One block of text handed to mainMenu.setButtons and shown on the help screen when button 0
     * is activated.
     */
    public String[] helpTexts = {
        "КАК ИГРАТЬ" +
        "\n\n" +
        "ИЩИ ЦЕПОЧКИ ИЗ ДВУХ И БОЛЕЕ ШАРОВ И УНИЧТОЖАЙ ИХ. НАБЕРИ НУЖНОЕ КОЛИЧЕСТВО ОЧКОВ ДО ИСТЕЧЕНИЯ ВРЕМЕНИ. ЕСЛИ ШАРЫ ДОСТИГНУТ ВЕРХНЕЙ ГРАНИЦЫ ПОЛЯ - УРОВЕНЬ НАЧНЁТСЯ СНАЧАЛА" +
        "\n\n" +
        "СПЕЦПРЕДМЕТЫ" +
        "\n\n" +
        "1. БОМБА - ВЗРЫВАЕТСЯ И УНИЧТОЖАЕТ ШАРЫ ВОКРУГ СЕБЯ" + 
        "\n" +
        "2. ПЕРЕКРАСКА - ПЕРЕКРАШИВАЕТ СТОЯЩИЕ РЯДОМ ШАРЫ В ОДИН ЦВЕТ, САМА ПРИ ЭТОМ ПЕРЕКРАШИВАЕТСЯ В ТОТ ЖЕ ЦВЕТ" + 
        "\n" +
        "3. КАМЕНЬ - МОЖНО ТОЛЬКО ВЗОРВАТЬ ИЛИ ПЕРЕКРАСИТЬ" + 
        "\n\n" +
        "ЛИНИИ ВРЕМЕНИ" +
        "\n\n" +
        "1. ЛЕВАЯ ЛИНИЯ ВРЕМЕНИ ПОКАЗЫВАЕТ СКОЛЬКО ВРЕМЕНИ ОСТАЛОСЬ ДЛЯ ДОБАВЛЕНИЯ НОВОЙ ЛИНИИ СНИЗУ" + 
        "\n" +
        "2. ПРАВАЯ ЛИНИЯ ВРЕМЕНИ ПОКАЗЫВАЕТ СКОЛЬКО ОСТАЛОСЬ ВРЕМЕНИ ДО ОКОНЧАНИЯ УРОВНЯ"
    };    
    
    public static Image[] starImages;
    public Bubble[] stars;
    public Image titleImage;
    public Image productImage;
    public Image logoImage;
    public Menu mainMenu, confirmMenu; 
    
    /**
     * Start time of the 2-second logo and product phases.
     */
    public long phaseStart;
    /**
     * Hold tracking: heldKey is the first key pressed while none was held, and keyPressTime is
     * when that press began, used for fast scrolling after 300 ms.
     */
    public long keyPressTime;
    public int heldKey;
    /**
     * fadeActive makes paint draw shrinking vertical stripes after a transition; fadeWidth is the
     * current stripe thickness in pixels.
     */
    public boolean keyHeld, fadeActive;
    public int fadeWidth;
    /**
     * Number of stripes per transition, set to 12 by startTransition.
     */
    public int stripeCount;
    
    public Player music;
    
    /**
     * initialize has to create the thread before it can be started; everything else then happens
     * in run on that thread.
     */
    public MenuCanvas() {
        initialize();
        
        thread.start();                
    }
    
    /**
     * Full-screen mode is set before getWidth and getHeight are read, so the offsets are computed
     * for the full display.
     */
    private void initialize() {
        setFullScreenMode(true);
        
        offsetX = (getWidth() - screenWidth) / 2;
        offsetY = (getHeight() - screenHeight) / 2;        
        
        if (offsetX < 2) {
            offsetX = 0;
        }
        if (offsetY < 2) {
            offsetY = 0;
        }
        
        random = new SeededRandom();
        
        thread = new Thread(this);
    }
    
    /**
     * Called on every idle loop pass, so garbage collection and a yield run at least as often as
     * the loops sleep.
     */
    private static void sleep(long millis) {
        try {
            // free memory
            System.gc();
            
            // free cycles
            Thread.yield(); 
            
            Thread.sleep(millis);
        } catch (InterruptedException e) {    
            System.out.println("ERROR : can't delay : CMENU");
        }
    }
    
    /**
     * Must finish before the main loop, which calls mainMenu and draws stars and the title; an
     * exception anywhere stops loading at that point and the objects after it are not created.
     */
    private void loadResources() {
        // delay on the empty screen
        sleep(100);
        
        try {
            // loading images after initial screens
            // load animated stars            
            starImages = new Image[3];
            
            for (int i = 0; i < 3; i++) {
                starImages[i] = Image.createImage("/gfx/stars/" + i + ".png");
            }
            
            stars = new Bubble[starCount];
            
            for (int i = 0; i < starCount; i++) {
                stars[i] = new Bubble();
            }
           
            // load images
            titleImage = Image.createImage("/gfx240/title.png");
            
            mainMenu = new Menu(screenWidth, screenHeight, CMIDLET.font);
            mainMenu.setItems(menuItems, 1);
            mainMenu.setButtons(helpTexts);
            
            // Continue is disabled only when no level has been reached and no game exists;
            // otherwise it is preselected so the player can resume.
            if (CMIDLET.level == 0 && CMIDLET.instance.game == null) {
                // 1st game - select "Start"                
                mainMenu.setItemEnabled(0, false);                
                mainMenu.select(1);                
            } else {                
                // select "Continue"
                mainMenu.select(0);
            }
            
            mainMenu.visible = true;                       
            
            // Without music enabled, no player is created and music stays null.
            if (!CMIDLET.musicOn) {
                return;
            }
            
            try {
                // The player is created whenever music is enabled but started only if sound is on,
                // so turning sound on later can start the same player.
                music = Manager.createPlayer(this.getClass().getResourceAsStream("/snd/music.mid"), "audio/midi");                

                if (CMIDLET.soundOn == 1) {
                    // play if sound is turned on
                    music.start();                    
                }
            } catch(Exception e) {
                return;
            }
            
        } catch (Exception e) {
            System.out.println("Error : loading images");
        }
    }
    
    /**
     * keyCode is updated on every press, but hold tracking keeps the first key when presses
     * overlap, until that key is released.
     */
    public final void keyPressed(int _key) {
        keyCode = _key;
        
        if (!keyHeld) {
            heldKey = _key;
            keyHeld = true;
            
            keyPressTime = System.currentTimeMillis();
        }        
    }
    
    /**
     * Releasing any other key leaves the hold state unchanged.
     */
    public final void keyReleased(int _key) {
        if (keyHeld && heldKey == _key) {
            keyHeld = false;
        }
    }
    
    /**
     * The logo image is loaded here rather than in loadResources because the logo screen and the
     * about screen both draw it.
     */
    public final void run() {
        // Logo        
        try {
            logoImage = Image.createImage("/gfx/logo.png");
        } catch(Exception e) {
            System.out.println("Error : loading LOGO");
        }
        
        // Created before the intro phases because both the music question and the restart
        // confirmation use it.
        confirmMenu = new Menu(screenWidth, screenHeight, CMIDLET.font);
        confirmMenu.setItems(confirmItems, 1);
        
        confirmMenu.visible = false;
        
        // When showLogo is false, all three intro phases are skipped and the code goes straight to
        // loadResources.
        if (CMIDLET.showLogo) {
            // show
            screenState = screenLogo;
            
            keyCode = 0;
            
            lastFrameTime = 0;            
            phaseStart = System.currentTimeMillis();                
            loopState = 0;
            // main loop - logo
            MAIN_LOOP:            
            while (loopState == 0) {
                // With frameRate 1 the first pass repaints (lastFrameTime is 0), the next pass
                // usually finds under 1 ms elapsed and sleeps 20 ms, so repaints roughly alternate
                // with sleeps.
                if (System.currentTimeMillis() - lastFrameTime >= CMIDLET.frameRate) {                        
                    lastFrameTime = System.currentTimeMillis();
                    
                    needsRepaint = true;
                } else {
                    sleep(20);

                    needsRepaint = false;
                }
                
                // Keys are not read in this phase; only the 2000 ms timer ends it.
                if (System.currentTimeMillis() - phaseStart >= 2000) {
                    loopState = 1;
                }                
               
                if (needsRepaint) {
                    repaint();
                }
            }
            
            try {
                productImage = Image.createImage("/gfx240/product.png");
            } catch(Exception e) {
                System.out.println("Error : loading PRODUCT");
            }
            
            // Blocks here until the stripes cover the screen, then the product screen becomes
            // current.
            startTransition(screenProduct);
            
            keyCode = 0;
            
            lastFrameTime = 0;            
            phaseStart = System.currentTimeMillis();                
            loopState = 0;
            // main loop - product screen
            MAIN_LOOP:            
            while (loopState == 0) {
                if (System.currentTimeMillis() - lastFrameTime >= CMIDLET.frameRate) {                        
                    lastFrameTime = System.currentTimeMillis();
                    
                    needsRepaint = true;
                } else {
                    sleep(20);

                    needsRepaint = false;
                }
                
                // Ends after 2000 ms measured from phaseStart, which was reset just before this
                // loop.
                if (System.currentTimeMillis() - phaseStart >= 2000) {
                    loopState = 1;
                }                
               
                if (needsRepaint) {
                    repaint();
                }
            }
            
            // Made visible before the transition so the question's menu is ready when paint first
            // draws screenLogoConfirm.
            confirmMenu.visible = true;
            
            startTransition(screenLogoConfirm);
            
            // The product picture is never shown again, so dropping it lets it be collected.
            productImage = null;            
            
            sleep(20);
                    
            keyCode = 0;
            
            lastFrameTime = 0;                       
            
            loopState = 0;
            // main loop - music question
            MAIN_LOOP:            
            while (loopState == 0) {
                if (System.currentTimeMillis() - lastFrameTime >= CMIDLET.frameRate) {                        
                    lastFrameTime = System.currentTimeMillis();
                    
                    needsRepaint = true;
                } else {
                    sleep(20);

                    needsRepaint = false;
                }
                
                // Up and down only move the selection; fire records the answer and leaves the
                // loop.
                if (keyCode != 0) {
                    int key = getGameAction(keyCode);
                    
                    if (keyCode == KEY_NUM8 || key == DOWN) {
                        confirmMenu.selectNext();
                    } 
                    
                    if (keyCode == KEY_NUM2 || key == UP) {
                        confirmMenu.selectPrevious();
                    }
                    
                    if (keyCode == KEY_NUM5 || key == FIRE) {
                        // select               
                        if (confirmMenu.selectedIndex == 1) {
                            // yes selected
                            CMIDLET.musicOn = true;
                        } else {
                            // no selected
                            CMIDLET.musicOn = false;
                        }                        
                        
                        confirmMenu.visible = false;
                        // Cleared so that a menu canvas built later, such as when returning from a
                        // game, skips the intro and the question.
                        CMIDLET.showLogo = false;
                        // Leaving by break skips the keyCode reset below; the main section clears
                        // keyCode itself before its loop.
                        break MAIN_LOOP;
                    }
                    
                    keyCode = 0;
                }
                               
                if (needsRepaint) {
                    repaint();
                }
            }
        }
             
        // load menu
        loadResources();
        
        startTransition(screenMenu);
        
        keyCode = 0;
            
        lastFrameTime = 0;                       

        loopState = 0;
                    
        mainMenu.visible = true;
        
        // main loop 
        MAIN_LOOP:            
        while (loopState == 0) {           
            if (System.currentTimeMillis() - lastFrameTime >= CMIDLET.frameRate) {                        
                lastFrameTime = System.currentTimeMillis();
                                    
                needsRepaint = true;
            } else {
                sleep(20);

                needsRepaint = false;
            }
           
            // Each key is routed by the current screen, then keyCode is cleared so one press acts
            // once.
            if (keyCode != 0) {
                int key = getGameAction(keyCode);
                                
                switch (screenState) {
                    case screenMenu:
                        if (keyCode == KEY_NUM8 || key == DOWN) {
                            mainMenu.selectNext();
                        } 

                        if (keyCode == KEY_NUM2 || key == UP) {
                            mainMenu.selectPrevious();
                        }

                        if (keyCode == KEY_NUM5 || key == FIRE) {
                            // select                     
                            switch (mainMenu.selectedIndex) {
                                // Target state 0 matches no paint case, so after this fade only
                                // the shrinking stripes are drawn before control passes to the
                                // game.
                                case menuContinue:
                                    // fade out to an empty screen
                                    startTransition(0);
                                    
                                    loopState = 1;
                                break;
                                
                                case menuStart:
                                    // Starting before any level is reached goes straight to the
                                    // game; otherwise the confirm screen asks whether to discard
                                    // progress.
                                    confirmMenu.visible = true;
                                    
                                    if (CMIDLET.level == 0) {
                                        // if not yet started play
                                        loopState = 1;
                                    } else {                                        
                                        // ask for a restart
                                        startTransition(screenConfirm);                                                                                
                                    }
                                break;
                                
                                case menuSound:
                                    // 1 - soundOn flips 0 to 1 and 1 to 0; the player is touched
                                    // only when music was enabled, and any failure from it is
                                    // ignored.
                                    CMIDLET.soundOn = 1 - CMIDLET.soundOn;
                                    
                                    if (CMIDLET.soundOn == 1) {
                                        // turn on playing
                                        if (CMIDLET.musicOn) {
                                            try {
                                                music.start();
                                            } catch(Exception e) {                                            
                                            }
                                        }
                                    } else {
                                        // turn off playing
                                        if (CMIDLET.musicOn) {
                                            try {
                                                music.stop();
                                            } catch(Exception e) {                                            
                                            }
                                        }
                                    }
                                break;
                                
                                case menuHelp:
                                    // The menu is hidden and button 0, which holds helpTexts, is
                                    // activated, so the same Menu object draws the help text.
                                    mainMenu.visible = false;
                                    mainMenu.setButtonActive(0, true);
                                    
                                    startTransition(screenHelp);                                
                                    break;
                                
                                case menuResult:
                                    startTransition(screenResult);
                                break;
                                
                                case menuAbout:
                                    startTransition(screenAbout);
                                break;
                                
                                case menuExit:
                                    // exit and save results
                                    loopState = 2;                                    
                                break;
                            }                                    
                        }
                    break;
                    
                    case screenConfirm:
                        if (keyCode == KEY_NUM8 || key == DOWN) {
                            confirmMenu.selectNext();
                        } 

                        if (keyCode == KEY_NUM2 || key == UP) {
                            confirmMenu.selectPrevious();
                        }
                        
                        if (keyCode == KEY_NUM5 || key == FIRE) {
                            // select               
                            switch (confirmMenu.selectedIndex) {                                
                                // Answering no returns to the menu and hides the confirm menu;
                                // progress is kept.
                                case 0: // no
                                    startTransition(screenMenu);                                    
                                    confirmMenu.visible = false;
                                break;

                                // Answering yes clears level and bestScore in memory before
                                // starting a fresh game; nothing is written until save runs.
                                case 1: // yes
                                    // make it all new and start the game      
                                    CMIDLET.level = 0;                                
                                    CMIDLET.bestScore = 0;

                                    loopState = 1;
                                    confirmMenu.visible = false;                                                                                          
                                break;
                            }
                        }
                        break;
                        
                    // Any key moves from the about screen to credits at once, without a
                    // transition.
                    case screenAbout:
                        screenState = screenCredits;
                        break;
                        
                    case screenCredits:
                        // return to menu
                        startTransition(screenMenu);
                        break;
                        
                    // A single press pulses the help text once; holding the key scrolls
                    // continuously through the held-key check below.
                    case screenHelp:
                        // scroll down
                        if (keyCode == KEY_NUM8 || key == DOWN) {
                            mainMenu.pulseLeft(0);                            
                        } 

                        // scroll up
                        if (keyCode == KEY_NUM2 || key == UP) {
                            mainMenu.pulseRight(0);                            
                        }
                        
                        // return to menu
                        if (keyCode == KEY_NUM5 || key == FIRE) {
                            // return to menu
                            startTransition(screenMenu);
                            mainMenu.visible = true;
                            mainMenu.setButtonActive(0, false);
                        }
                        break;
                        
                    case screenResult:
                        // return to menu
                        startTransition(screenMenu);
                        break;
                }               
            
                keyCode = 0;
            }
            
            // Runs on every screen, not only help, and acts only on UP or DOWN game actions of the
            // first held key.
            if (keyHeld) {
                int key = getGameAction(heldKey);
                
                // A key pressed at t = 1000 ms starts fast scrolling at any pass after t = 1300 ms
                // and slides once per loop pass until released.
                if (System.currentTimeMillis() - keyPressTime > 300) {
                    // scroll down fast
                    if (key == DOWN) {
                        mainMenu.slideLeft(0);                            
                    } 

                    // scroll up fast
                    if (key == UP) {
                        mainMenu.slideRight(0);                            
                    }                
                }
            }
            
            if (needsRepaint) {
                repaint();
            }
        }
        
        // Closing happens only when music was enabled; a null or failing player is absorbed by the
        // catch.
        if (CMIDLET.musicOn) {
            try {
                music.close();
            } catch(Exception e) {                                          
            }

            music = null;
        }
        
        thread = null;
        
        // loopState 1 covers Continue, a first start and a confirmed restart; an existing game is
        // resumed, otherwise a new one is created.
        if (loopState == 1) {
            // new game or continue the game            
            // start with the loaded data
            if (CMIDLET.instance.game != null) {
                // return to the existing game
                CMIDLET.instance.returnToGame();
            } else {
                CMIDLET.instance.startGame();
            }            
        } else {
            // loopState == 2
            // save result
            CMIDLET.instance.save();            
            CMIDLET.instance.exit();
        }        
    }
        
    /**
     * Fills the 240x320 area with one colour, then draws 20-pixel gradient bars at the left and
     * right edges with mirrored colour arrays.
     */
    private static void drawBorders() {
        // background area
        graphics.setColor(0xb91);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        
        // screen width 240
        Gradient.fillGradient(graphics, 1, 0, 0, 20, screenHeight, new int[] {0x3c, 0x46, 0xbe, 0x000, 0x0a, 0x91});
        Gradient.fillGradient(graphics, 1, screenWidth - 20, 0, 20, screenHeight, new int[] {0x000, 0x0a, 0x91, 0x3c, 0x46, 0xbe});     
    }
    
    /**
     * Each paint moves every star one step, so star speed depends on how often paint runs.
     */
    private void updateStars() {        
        // stars
        for (int s = 0; s < starCount; s++) {
            stars[s].updateAndDraw();
        }
    }
    
    /**
     * x = 120 is the horizontal centre of the 240-pixel area.
     */
    private void drawTitle() {
        graphics.drawImage(
            titleImage, 
            120, 60,
            Graphics.HCENTER | Graphics.TOP
        );
    }
    
    public final void paint(Graphics g) {
        // The screen is cleared to black on the first paint only; every paint keeps its own
        // Graphics in the static field.
        if (graphics == null) {
            graphics = g;
            graphics.translate(0, 0);
            graphics.setColor(0);
            graphics.fillRect(0, 0, getWidth(), getHeight());
        }
        graphics = g;

        // Each paint's Graphics starts at the screen's corner; its origin moves to the offset.
        graphics.translate(offsetX, offsetY);

        graphics.setClip(0, 0, screenWidth, screenHeight);
        
        switch (screenState) {
            // After the logo is drawn centred at y = 180, a black band from y = 190 to 240 covers
            // the part of it below that line.
            case screenLogo:
                graphics.setColor(0);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                
                graphics.drawImage(
                    logoImage, 
                    120, 180, 
                    Graphics.HCENTER | Graphics.VCENTER
                );
                
                graphics.fillRect(0, 190, screenWidth, 50);
            break;
            
            // Stripe i starts at i * 320 / 12, so stripe 1 starts at y = 26; once fadeWidth
            // exceeds 31 the stripes overlap and the screen is black.
            case screenTransition:
                // stripes
                graphics.setColor(0);

                for (int i = 0; i < stripeCount; i++) {
                    // horizontal
                    graphics.fillRect(0, i * screenHeight / stripeCount, screenWidth, fadeWidth);
                }
            break;
            
            case screenConfirm:                                
                drawBorders();
                updateStars();
                                
                // title
                CMIDLET.font.drawString(graphics, "РЕСТАРТ ?", CMIDLET.Width / 2, 30, 48);
                
                confirmMenu.paint(graphics);
                break;
                
            case screenLogoConfirm:                                
                graphics.setColor(0);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                
                CMIDLET.font.drawTextBox(graphics, "ВКЛЮЧИТЬ МУЗЫКУ?", 3, 106, 234, 0, 1);
                
                confirmMenu.paint(graphics);
                break;
                
            case screenAbout:
                drawBorders();
                updateStars();
                    
                graphics.drawImage(
                    logoImage, 
                    120, 160,
                    Graphics.HCENTER | Graphics.VCENTER
                );                                           
                break;
                
            case screenProduct:
                drawBorders();
               
                graphics.drawImage(
                    productImage,
                    120, 160, 
                    Graphics.HCENTER | Graphics.VCENTER
                );
                
                break;
                
            case screenCredits: {            
                // credits
                drawBorders();
                updateStars();
                
                int y = 0;
                // Each name goes one line below its heading, and the headings sit at a quarter, a
                // half and three quarters of the height (80, 160 and 240).
                int h = CMIDLET.font.lineHeight;
                
                CMIDLET.font.drawStringStyled(graphics, "РАЗРАБОТЧИК", screenWidth / 2, screenHeight/ 4, 48, 0);
                CMIDLET.font.drawStringStyled(graphics, "ПЕТРОВ ИВАН", screenWidth / 2, screenHeight/ 4 + 1 * h, 48, 0);
      
                CMIDLET.font.drawStringStyled(graphics, "ГЕЙМДИЗАЙН", screenWidth / 2, 2 * screenHeight/ 4, 48, 0);
                CMIDLET.font.drawStringStyled(graphics, "СИДОРОВ ОЛЕГ", screenWidth / 2, 2 * screenHeight/ 4 + 1 * h, 48, 0);               
                
                CMIDLET.font.drawStringStyled(graphics, "ГРАФИКА", screenWidth / 2, 3 * screenHeight/ 4, 48, 0);
                CMIDLET.font.drawStringStyled(graphics, "ОРЛОВА МАРИЯ", 120, 3 * screenHeight / 4 + h, 48, 0);               
                break;
            }                
                
            case screenResult:
                // result
                drawBorders();
                updateStars();
                
                CMIDLET.font.drawString(graphics, "МОЙ РЕКОРД", screenWidth / 2, 30, 48);            
                // Concatenating with "" turns the long score into the text the font draws.
                CMIDLET.font.drawString(graphics, "" + CMIDLET.bestScore, screenWidth / 2, screenHeight/ 2, 48);
                
                break;
                
            case screenHelp:
                // helps
                drawBorders();
                updateStars();               
                
                mainMenu.paint(graphics);              
                break;
                
            case screenMenu:
                // Menu
                // draw background                               

                drawBorders();
                updateStars();

                drawTitle();                
                                
                // The sound label is rebuilt from the fixed prefix on every paint, so it follows
                // soundOn without extra bookkeeping.
                if (CMIDLET.soundOn == 1) {
                    mainMenu.setItemText(menuSound, menuItems[menuSound] + "ВКЛ.");
                } else {
                    mainMenu.setItemText(menuSound, menuItems[menuSound] + "ВЫКЛ.");
                } 
                
                mainMenu.paint(graphics);              
                break;
        }
        
        // Right after a transition fadeWidth is 240 / 12 + 2 = 22 and shrinks by 2 per paint:
        // stripes are drawn at widths 20 down to 2, and the eleventh paint reaches 0 and ends the
        // fade.
        if (fadeActive) {
            graphics.setColor(0);
            
            // fade
            fadeWidth -= 2;

            if (fadeWidth <= 0) {
                fadeActive = false;
                return;
            }

            // stripes
            for (int i = 0; i < stripeCount; i++) {
                // vertical
                graphics.fillRect(i * screenWidth / stripeCount, 0, fadeWidth, screenHeight);
            }            
        }
    }
    
    /**
     * Runs on the calling thread, which is always the run thread, and returns only once the screen
     * is covered; the new state then appears under fading vertical stripes.
     */
    private void startTransition(int _state) {
        stripeCount = 12;
        fadeWidth = 0;        
        
        screenState = screenTransition;
        
        lastFrameTime = 0;            
         
        // draw empty screen
        TRANSITION_LOOP:
        while (true) {
            if (System.currentTimeMillis() - lastFrameTime >= CMIDLET.frameRate) {                        
                lastFrameTime = System.currentTimeMillis();

                needsRepaint = true;
            } else {
                sleep(20);

                needsRepaint = false;
            }

            // Grows once per loop pass, whether or not that pass repainted, so the effect lasts 32
            // passes.
            fadeWidth++;

            // 320 / 12 + 5 = 31, so the loop stops when fadeWidth reaches 32, slightly more than
            // the 26-pixel gap between stripe tops.
            if (fadeWidth > screenHeight / stripeCount + 5) {
                sleep(100);

                fadeActive = true;
                screenState = _state;
                // Sets the starting width of the vertical stripes that paint shrinks while
                // fadeActive is true.
                fadeWidth = screenWidth / stripeCount + 2;
                break TRANSITION_LOOP;
            }                

            if (needsRepaint) {
                repaint();
            }
        }        
    }
}
