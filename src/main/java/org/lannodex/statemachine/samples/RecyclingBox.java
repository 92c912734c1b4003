/*
 * Simulates a deposit-return machine driven by a state machine runner. Each item button on the
 * left sets the counters FLACH, MITTEL and HOCH and the item picture, then feeds "LICHTSCHRANKE"
 * as input and starts the motor timer. The runner evaluates guards named FLACH, MITTEL and HOCH.
 * Each evaluation marks a sensor, redraws the item, lowers its counter and passes once the counter
 * is at most zero within a time limit. Runner actions set the motor direction, raise the item
 * counts, show the receipt or reset everything. updateImage places the item picture from the
 * elapsed motor time.
 */
package org.lannodex.statemachine.samples;

import de.qualatia.statemachine.runtime.StateMachineRunner;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.gardefen.framework.GardeFenRuntimeException;
import org.gardefen.util.Iconkit;
import org.lannodex.limo.application.Resource;
import org.lannodex.limo.application.StaticJButton;
import org.lannodex.statemachine.application.StatemachineApplication;
import org.lannodex.statemachine.simulation.StateMachineDevice;

public class RecyclingBox extends StateMachineDevice 
{
    /*---Bilder---*/
    private String IMG_EMPTY_AUTOMATE = "/recyclebox/emptyRecycleBoxMitRahmen.png";
    private String IMG_CUP = "/recyclebox/cup2.png";
	private String IMG_BOTTLE = "/recyclebox/bottle2.png";
	private String IMG_SENSOR1 = "/recyclebox/sensor1.png";
	private String IMG_SENSOR2 = "/recyclebox/sensor2.png";
	private String IMG_SENSOR3 = "/recyclebox/sensor3.png";
    /**
     * These images are static, so all instances share them, and each init call reloads and
     * overwrites them.
     */
    private static Image cup;
	private static Image bottle;
	private static Image sensor1;
	private static Image sensor2;
	private static Image sensor3;
	
	/*---Fenster-/Bonmaße---*/
    private static int WINDOW_X = 20;
    private static int WINDOW_Y = 90;
    /**
     * WINDOW_X and WINDOW_Y are the item's rest position; reset, objectVisible and every sensor
     * step put it back there.
     */
    private static int WINDOW_DIMENSION_X = 20;
    private static int WINDOW_DIMENSION_Y = 40;
    private static int BUTTON_X = 110;
    private static int BUTTON_Y = 115;
    private static int BON_X = 110;
    private static int BON_Y = 148;
    
    /**
     * Picture drawn in the window label; null draws nothing.
     */
    private Image actualObject;
    private int objectX;
    private int objectY;
    
    /*---- LABEL ---- */
    private JLabel imageLabel;
    private JLabel window;
    private JLabel actionButton;
    private JLabel bon;
    private String output = "0";
    /**
     * Total of accepted items, painted on the receipt and raised by each INC_ action.
     */
    private int counterOverAll = 0;
   
    /* ---- BUTTONS ---- */
    private StaticJButton bottleButton;
    private int bottleCounter;
    private StaticJButton cupButton;
    private int cupCounter;
    private StaticJButton glassButton;
    private int glassCounter;
    private StaticJButton shoeButton;
    
    /* ---- STATES ---- */
    private long motorStart = 0;
    private boolean activ = false;
    /**
     * Motor direction: 1 forward, 0 stopped, -1 backward; updateImage only branches on whether it
     * is negative.
     */
    private long motor = 0;
    private int workingPhase = 0;
    /**
     * Number of further evaluations of the guard of the same name before it can pass. With FLACH =
     * 2 (shoe), the first FLACH check gives 1 and fails, and the second gives 0 and can pass. A
     * start value of 0 or 1 passes on the first check, time permitting.
     */
    private int FLACH;
    private int MITTEL;
    private int HOCH;
    private boolean working = false;
    private boolean identified = false;
    private boolean waste = false;
    private boolean scanning = false;
    
    /*---- TIMING ----*/
    private long motorTime = 0;
    /**
     * Sensor flags set by evaluateGuard; updateImage uses them to choose which sensor picture to
     * show.
     */
    private boolean onSensor1 = false;
    private boolean onSensor2 = false;
    private boolean onSensor3 = false;
    
	private static final long MINUTE = 60 * 1000;
	    
	/**
	 * Builds the buttons, images and overlay labels, then calls reset, which repaints the window
	 * and so needs the labels to exist first.
	 */
	public void init(StatemachineApplication application, StateMachineRunner runner) {
		super.init(application, runner);
		getContent().add(createButtons(), BorderLayout.WEST);
		
		/* --- IMAGES --- */
		Toolkit tk = Toolkit.getDefaultToolkit();
		// The tracker IDs 1 to 5 register each image, and waitForAll blocks until they are loaded
		// so the first paint has them. If interrupted, the exception is only printed and loading
		// goes on.
		MediaTracker tracker = new MediaTracker(this);
		
		URL url = getClass().getResource(IMG_CUP);
		cup = tk.createImage(url);
		tracker.addImage(cup, 1);
		
		url = getClass().getResource(IMG_BOTTLE);
		bottle = tk.createImage(url);
		tracker.addImage(bottle, 2);
		
		url = getClass().getResource(IMG_SENSOR1);
		sensor1 = tk.createImage(url);
		tracker.addImage(sensor1, 3);
		
		url = getClass().getResource(IMG_SENSOR2);
		sensor2 = tk.createImage(url);
		tracker.addImage(sensor2, 4);
		
		url = getClass().getResource(IMG_SENSOR3);
		sensor3 = tk.createImage(url);
		tracker.addImage(sensor3, 5);
		try{ 
			tracker.waitForAll();
		}catch(InterruptedException exc){
			System.err.println(exc);
		}

		imageLabel = new JLabel();
		/* --- WINDOW --- */
		 window = new JLabel() {
		 	public void paint(Graphics g) {
		 		// Only the item picture is painted, clipped to x 20, y 90, width 40, height 130,
		 		// so anything moved past x = 60 disappears.
		 		g.clipRect(WINDOW_X,WINDOW_Y,WINDOW_X*2,WINDOW_Y+WINDOW_DIMENSION_Y);
		 		drawActualObject(g);
		 	}
		};
		window.setSize(new Dimension(150,800));
		/*--- BON --- */
		bon = new JLabel() {
		 	// Draws a 17 by 29 white slip showing counterOverAll in 18-point bold.
		 	public void paint(Graphics g){
			    g.setColor(Color.BLACK);
		    	g.drawRect(0,0,17,29);
		    	g.setColor(Color.WHITE);
		    	g.fillRect(0,0,17,29);
		    	g.setColor(Color.BLACK);
		    	Font f = g.getFont();
		        g.setFont(new Font(f.getFontName(),f.BOLD,18));
		    	g.drawString(counterOverAll+"",4,20);
		    }
		};
		bon.setSize(new Dimension(18,30));
		bon.setLocation(BON_X, BON_Y);
		// The receipt stays hidden until a PRINT action and is hidden again when "LICHTSCHRANKE"
		// is processed during a run.
		bon.setVisible(false);
		
		/* --- TASTE --- */
		actionButton = new JLabel();	
		// An invisible 15 by 20 hotspot over the pictured button; only a click counts, and it
		// feeds "TASTE" to the runner.
		actionButton.addMouseListener(new MouseListener(){
			public void mouseClicked(MouseEvent e) {
				setNextInput("TASTE");
			}
			public void mouseEntered(MouseEvent e) {
				
			}
			public void mouseExited(MouseEvent e) {
				
			}
			public void mousePressed(MouseEvent e) {
				
			}
			public void mouseReleased(MouseEvent e) {
			}
			
		});
		actionButton.setSize(new Dimension(15,20));
		actionButton.setLocation(BUTTON_X, BUTTON_Y);
		
		// The three labels are placed by absolute size and location on top of the machine picture
		// set below.
		imageLabel.add(window);
		imageLabel.add(actionButton);
		imageLabel.add(bon);
		this.getContent().add(imageLabel, BorderLayout.EAST); 
		
		url = getClass().getResource(IMG_EMPTY_AUTOMATE);
		ImageIcon emptyRecycleBox = new ImageIcon(url);
		imageLabel.setIcon(emptyRecycleBox);

		reset();
	}
	
	/**
	 * Draws at the current objectX and objectY, which updateImage and the visibility methods
	 * change.
	 */
	private void drawActualObject(Graphics g) {
		if(actualObject!=null)
			g.drawImage(actualObject,objectX,objectY,null);
	}

    /**
     * Returns to idle: no item, item at rest position, all guard counters and item counts zero,
     * and the motor flags cleared.
     */
    private void reset() {
		HOCH = 0;
		MITTEL = 0;
		FLACH = 0;
		workingPhase = 0;
		activ = false;
		objectX = WINDOW_X;
		objectY = WINDOW_Y;
		actualObject = null;
		window.repaint();
		working = false;
		identified = false;
		scanning = false;
		counterOverAll = 0;
		cupCounter = 0;
		glassCounter = 0;
		bottleCounter = 0;
    }

	public String getTitle() {
    	return Resource.getString("DLG_RECYCLEBOX");
    }
    
    
    /**
     * Throws when no Iconkit instance is set. Each button's click sets the guard counters and
     * picture and then calls startInput. Its paint draws its count in grey at the lower right
     * corner, 13 pixels from the right and 2 from the bottom, once the count is above zero.
     */
    public JPanel createButtons() {
        Iconkit kit = Iconkit.instance();
        if (kit == null) {
            throw new GardeFenRuntimeException("Iconkit instance isn't set");
        }
        
        bottleButton = new StaticJButton("Flasche hineingeben", new ImageIcon(kit.loadImageResource("/recyclebox/Buttons/bottle.png"))) {
        	public void mouseClicked(MouseEvent e){
        		
        		super.mouseClicked(e);
        		// A bottle needs one check at each of the three sensors.
        		FLACH = 1;
				MITTEL = 1;
				HOCH = 1;
				actualObject= bottle;
        		startInput();
        	}
        	 public void paint(Graphics g){
        		super.paint(g);
        		int w = getWidth();
        		int h = getHeight();
        		g.setColor(new Color((float)0.5,(float)0.5,(float)0.5,(float)1));

        		if(bottleCounter>0) 
        			g.drawString(bottleCounter+"",w-13, h-2);
        	}
        	 
        };
       
        cupButton = new StaticJButton("Tasse hineingeben", new ImageIcon(kit.loadImageResource("/recyclebox/Buttons/cup.png"))) {
        	public void mouseClicked(MouseEvent e){
        		super.mouseClicked(e);
        		actualObject = cup;
        		// A cup sets only FLACH to 1; the other counters start at 0, so those guards pass
        		// at once.
        		FLACH = 1;
        		MITTEL = 0;
        		HOCH = 0;
        		startInput();
        	}
        	 public void paint(Graphics g){
         		super.paint(g);
         		int w = getWidth();
         		int h = getHeight();
         		g.setColor(new Color((float)0.5,(float)0.5,(float)0.5,(float)1));
         		if(cupCounter>0) 
         			g.drawString(cupCounter+"",w-13, h-2);
         	}
        };
        glassButton = new StaticJButton("Glas hineingeben", new ImageIcon(kit.loadImageResource("/recyclebox/Buttons/glass.png"))) {
        	public void mouseClicked(MouseEvent e){
        		super.mouseClicked(e);
        		FLACH = 1;
        		MITTEL = 1;
        		HOCH = 0;
        		startInput();
        		actualObject = bottle;
        	}
        	 public void paint(Graphics g){
          		super.paint(g);
          		int w = getWidth();
          		int h = getHeight();
          		g.setColor(new Color((float)0.5,(float)0.5,(float)0.5,(float)1));
          		if(glassCounter>0) 
          			g.drawString(glassCounter+"",w-13, h-2);
          	}
          	
        };
        shoeButton = new StaticJButton("Schuh hineingeben", new ImageIcon(kit.loadImageResource("/recyclebox/Buttons/shoe.png"))) {
        	public void mouseClicked(MouseEvent e){
        		super.mouseClicked(e);
        		FLACH = 2;
        		MITTEL = 1;
        		HOCH = 0;
        		startInput();
         		actualObject = bottle;
        	
        	}
        };      
        
        // Four rows and one column, in the order bottle, cup, glass, shoe.
        JPanel buttons = new JPanel(new GridLayout(4,1));
        buttons.add(bottleButton);
        buttons.add(cupButton);
        buttons.add(glassButton);
        buttons.add(shoeButton);
        return buttons;
    }

	/*
	 * Meldet das eingelegte Objekt an der Lichtschranke und startet den Motor.
	 */
	private void startInput() {
		// motorStart anchors the elapsed time that updateImage and the guard time limits measure,
		// and working enables the movement in updateImage.
		setNextInput("LICHTSCHRANKE");
		motorStart = runner.getTime();
		activ = true;
		working = true;
		window.repaint();
	}
	
	/**
	 * Moves the item 41 pixels right and 190 up in total, the sum of i/4 for i from 0 to 40. Swing
	 * merges queued repaint requests, so the steps may show as one jump.
	 */
	public void animationOfObjectInput (Image object){
		for(int i=0; i<=40; i++){
			objectX++;
			objectY = objectY -i/4;
			window.repaint();
		}		
	}
	
	public void objectVisible(){
		objectX = WINDOW_X;
		objectY = WINDOW_Y;
		window.repaint();
	}
	
	public void objectInvisible(){
		// x = 60 is the right edge of the window clip (20 + 40), so the item is no longer drawn.
		objectX = 60;
		window.repaint();
	}
	
	private void scan(){
		
	}
	
	/**
	 * Does nothing until startInput sets working; motorTime is also read by the guard time limits.
	 */
	public void updateImage() {
		if(working){
			motorTime =runner.getTime()-motorStart;
			if(motor>=0){ //Motor läuft vorwärts oder steht
				// During the first 3000 ms the item slides in: at 2000 ms, move = 2000*85/10000 =
				// 17, giving x = 37 and y = 87.
				if(motorTime<=3000){ // Objekt wird hineingeschoben
					int move = (int)(motorTime*85/10000); 
					objectX = WINDOW_X+move; 
					objectY = WINDOW_Y-move/5;
				}else if(motorTime<=8000 && onSensor1){ //Objekt über Sensor 1
					objectX = WINDOW_X;
					objectY = WINDOW_Y;
					actualObject = sensor1;
				}else if(motorTime<=12000 && motorTime>5000 && onSensor2){ //Objekt über Sensor 2
					objectX = WINDOW_X;
					objectY = WINDOW_Y; 
					actualObject = sensor2;
				}else if(motorTime<=16000 && motorTime>7000 && onSensor3){ //Objekt über Sensor 3
					objectX = WINDOW_X;
					objectY = WINDOW_Y;
					actualObject = sensor3;
				}
				System.out.println("Motorzeit in Sekunden: "+ motorTime);
			}else{ //Motor läuft rückwärts
				// Backward run: at 2000 ms, move = 5, giving x = 20 - 5 + 40 = 55 and y = 90 + 1 -
				// 8 = 83.
				if(motorTime<3000){
					int move = (int)(motorTime*25/10000);
					objectX = WINDOW_X-move+40;
					objectY = WINDOW_Y+move/5-8;
				}
			}
			window.repaint();
		}
	}
	
	/**
	 * MOTOR_BACK is only accepted while the motor is stopped, so a MOTOR_OFF must come first, and
	 * it also clears working. RESET zeroes all counts before the repaint below.
	 */
	public void onExecuteAction(final StateMachineRunner runner, Object action) {
	    super.onExecuteAction(runner, action);
	    String s = action.toString();

		if ("MOTOR_ON".equals(s)) {
		    motor = 1;
		    workingPhase = workingPhase+1;
		} else if ("MOTOR_BACK".equals(s) && motor==0) { 
		    motor=-1;
		    workingPhase = workingPhase-1;
		    working = false;
		} else if ("MOTOR_OFF".equals(s)) {
		    motor = 0;
		} else if ("INC_TASSE".equals(s)) {
			cupCounter = cupCounter+1;
			counterOverAll = counterOverAll+1;
		} else if ("INC_GLAS".equals(s)) {
			glassCounter = glassCounter+1;
			counterOverAll = counterOverAll+1;
		} else if ("INC_FLASCHE".equals(s)) {
			bottleCounter = bottleCounter+1;
			counterOverAll = counterOverAll+1;
		} else if ("PRINT".equals(s)) {
			bon.setVisible(true);
		} else if ("RESET".equals(s)) {
			reset();			
		} 
		// The counts are painted on the buttons and the receipt, which nothing else repaints.
		repaint();
	}

	/**
	 * Each evaluation has side effects: it moves the sensor flags, redraws and decrements a
	 * counter, so checking the same guard twice changes its result. Each guard compares motorTime,
	 * just refreshed by updateImage, against its limit: 5000, 10000 or 14000 ms.
	 */
	public boolean evaluateGuard(final String expr) {

		if ("FLACH".equals(expr)) {
			onSensor1 = true;
			updateImage();
			FLACH = FLACH-1;
			System.out.println("Testing FLACH");
			return (FLACH<=0 && motorTime<5000);
		} else if ("MITTEL".equals(expr)) {
			onSensor1 = false;
			onSensor2 = true;
			updateImage();
			MITTEL = MITTEL-1;
			System.out.println("Testing MITTEL");
			return (MITTEL<=0 && motorTime<10000);
		} else if ("HOCH".equals(expr)) {
			onSensor2 = false;
			onSensor3 = true;
			updateImage();
			HOCH = HOCH-1;
			System.out.println("Testing HOCH");
			return (HOCH<=0 && motorTime< 14000);
		}
		return super.evaluateGuard(expr);
		 
	}

	/**
	 * A "LICHTSCHRANKE" input during a run restarts the motor timer and hides the receipt, and
	 * "TASTE" beeps. updateImage runs for every call, including null input.
	 */
	public void onProcess(final StateMachineRunner sender, Object input) {
	    super.onProcess(sender, input);
	   
	    if (input != null) {
	    	runner.getTime();
	    	String s= input.toString();
	      	if ("LICHTSCHRANKE".equals(s)) {
	      		if(!waste && working) {
	      			motorStart = runner.getTime();
	    		    bon.setVisible(false);
	    		}		
			} else if ("TASTE".equals(s)) {
			    getToolkit().beep();
			}
	    }
	updateImage();	    
	}
}
