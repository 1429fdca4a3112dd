/*
 * Opens a Swing window that builds a random multi-channel image function, evaluates it into one
 * shared 128x128 byte buffer, and lets the user browse and combine that buffer's channels. The
 * ChannelSurfer owns the FullByteBuffer and shows one channel as grayscale. The ChannelCombiner
 * reads the same buffer and packs three chosen channels into the red, green and blue bytes of its
 * own image. Each recomputation disables the menus, fills the buffer on a FuncComputer thread,
 * then refreshes both panels and re-enables the menus through invokeLater. Functions and
 * generation parameters are saved with Java serialization, and PPM renders and movie previews use
 * a copy of the function pruned to the combiner's chosen channels.
 */
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.MemoryImageSource;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Random;

import javax.swing.DefaultBoundedRangeModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSlider;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class Dali extends JFrame implements ActionListener
	{
	/**
	 * Built from the wrap and time flags in makerParams and always paired with func: both are
	 * handed to the buffer together and saved and loaded together.
	 */
	FuncInitializer finit;
	ArtGenFunc func;

	ChannelSurfer surfer;
	ChannelCombiner combiner;

	/**
	 * Time at which the buffer was last computed; changeTime keeps it within -1..1, and renders
	 * and recomputations reuse it.
	 */
	double currentTime;

	MoviePreviewer moviePreviewer;

	/**
	 * When true, actionPerformed returns before looking at the event source, so every menu command
	 * is ignored.
	 */
	boolean disableMenu;

	// Menu
	JMenuBar menuBar;
	JMenu funcMenu, surfMenu, combineMenu, renderMenu, helpMenu;
	JMenuItem newFuncItem, editGenerationItem,
		loadGenerationParamsItem, saveGenerationParamsItem,
		loadFunctionItem, saveFunctionItem,
		changeTimeItem;
	/**
	 * Entry i copies the surfer's current channel into combiner channel i; the array length equals
	 * combiner.numChannels.
	 */
	JMenuItem[] surfToChannelItems;
	JMenuItem surfToAllItem;
	JMenuItem[] randomToChannelItems;
	JMenuItem randomToAllItem;
	JMenuItem plotItem, moviePreviewItem;
	JMenuItem aboutItem;
	/**
	 * Starting folders for the file choosers; the load and save methods replace funcDir or
	 * paramsDir with the parent of the file last chosen.
	 */
	File funcDir, imageDir, paramsDir;

	/**
	 * Shows one buffer channel at a time as a grayscale image and picks the channel with a slider;
	 * it creates the FullByteBuffer that the combiner and FuncComputer also use.
	 */
	static class ChannelSurfer extends JPanel implements ChangeListener
		{
		int w,h;

		FullByteBuffer buff;
		/**
		 * Row-major packed ARGB pixels, w*h long, backing mi; writes show on screen only after
		 * mi.newPixels is called.
		 */
		int[] pix;
		int depth;
		MemoryImageSource mi;
		JLabel imageLabel;
		JLabel channelNumLabel;
		public JLabel timeLabel;
		JSlider channelSlider;
		int currentChannel;

		private final Dali dali;

		void disableStuff()
			{
			channelSlider.setEnabled(false);
			}
		void enableStuff()
			{
			channelSlider.setEnabled(true);
			}

		int getCurrentChannel() {return currentChannel;}
		/**
		 * Negative channel numbers are ignored. Each buffer value is written unmasked into the
		 * red, green and blue bytes, so it has to lie in 0..255 to give a pure gray; for example,
		 * a value of 0x80 gives the pixel 0xff808080.
		 */
		void changeToChannel(int cc)
			{
			if(cc < 0) return;

			currentChannel = cc;

			int ki, opaqueBlack;
			ki = 0; opaqueBlack = (0xff << 24);
			for(int j = 0; j < h; j++)
				{
				for(int i = 0; i < w; i++)
					{
					int thing = buff.getBufferElement(cc,i,j);
					pix[ki++] = opaqueBlack | (thing << 16) | (thing << 8) | thing;
					}
				}

			mi.newPixels(0,0,w,h);
			channelNumLabel.setText("Channel #" + cc);
			// When the slider itself triggered this call the values already match, so nothing
			// happens. Otherwise setValue fires stateChanged, which calls back in with the same cc
			// and then stops at this check.
			if(channelSlider.getValue() != cc)
				channelSlider.setValue(cc);
			}

		public int getImageWidth() {return w;}
		public int getImageHeight() {return h;}

		public FullByteBuffer getBuffer()
			{
			return buff;
			}

		ChannelSurfer(Dali dali, int w, int h)
			{
			this.dali = dali;
			GridBagLayout gl = new GridBagLayout();
			GridBagConstraints c = new GridBagConstraints();
			setLayout(gl);

			this.w = w;
			this.h = h;
			buff = new FullByteBuffer(this.w,this.h);
			pix = new int[w*h];
				// The source is animated so that the later newPixels calls push the changed pix
				// contents into the already-created image.
				mi = new MemoryImageSource(w,h,pix,0,w);
				mi.setAnimated(true);

			int i, opaqueBlack;
			for(i = 0; i < pix.length; i++)
				pix[i] = opaqueBlack = (0xff << 24);

			Image img = createImage(mi);
			ImageIcon ii = new ImageIcon(img);

			imageLabel = new JLabel(ii);

			depth = 0;

			c.fill = GridBagConstraints.NONE;
			c.anchor = GridBagConstraints.NORTH;
				c.weighty = 0;
				c.weightx = 0;
			c.gridy = c.gridx = 0;
			JLabel surferLabel = new JLabel("Channel surfer");
			gl.setConstraints(surferLabel,c); add(surferLabel);
			c.gridy++;
			gl.setConstraints(imageLabel,c); add(imageLabel);
			c.gridy++;
			channelNumLabel = new JLabel("Channel #100");
			gl.setConstraints(channelNumLabel,c); add(channelNumLabel);
			c.gridy++;
			// This range is only temporary: the model set below replaces it, and noteFuncChanged
			// replaces it again once the real depth is known.
			channelSlider = new JSlider(-20, -10, -15);
				gl.setConstraints(channelSlider,c);
				channelSlider.addChangeListener(this);
				channelSlider.setPreferredSize(new Dimension(120,20));
				add(channelSlider);

			// Placeholder channel count used until the first computed function arrives. The model
			// arguments are value 99, extent 0, minimum 0 and maximum 99.
			int numChannels = 100;
			DefaultBoundedRangeModel brm =
				new DefaultBoundedRangeModel(numChannels-1,0,0,numChannels-1);
			channelSlider.setModel(brm);
			c.gridy++;
			timeLabel = new JLabel("Time = 0");
				gl.setConstraints(timeLabel,c); add(timeLabel);

			mi.newPixels(0,0,this.w,this.h);
			}
		public void stateChanged(ChangeEvent e)
			{
			changeToChannel(channelSlider.getValue());
			}

		/**
		 * Called on the event thread after the buffer is recomputed. With adjustSurfer, the slider
		 * range is rebuilt as 0..depth-1 and the view jumps to the last channel (a depth of 40
		 * shows channel 39). Without it, only the current channel is redrawn with the new data,
		 * which assumes the depth has not shrunk below that channel.
		 */
		void noteFuncChanged(boolean adjustSurfer)
			{
			depth = buff.getDepth();
			if(adjustSurfer)
				{
				DefaultBoundedRangeModel brm =
					new DefaultBoundedRangeModel(depth-1,0,0,depth-1);
				channelSlider.setModel(brm);
				changeToChannel(depth-1);
				}
			else
				{
				changeToChannel(currentChannel);
				}
			}
		}

	/**
	 * Combines three channels of the shared buffer into one color image: combiner channel 0, 1 and
	 * 2 fill the red, green and blue bytes.
	 */
	static class ChannelCombiner extends JPanel
		{
		int[] pix;
		int depth;
		int w,h;
		FullByteBuffer buff;
		MemoryImageSource mi;
		JLabel imageLabel;
		JLabel[] channelLabels;
		/**
		 * Buffer channel index chosen for each combiner channel. All start at 0 while the image
		 * stays black and the labels show ??? until a channel is first assigned.
		 */
		int[] channels;
		Random rand;

		int numChannels;
		String[] channelNames;

		private final Dali dali;

		public int[] getChannels() {return channels;}
		ChannelCombiner(Dali dali, FullByteBuffer buff)
			{
			this.dali = dali;
			numChannels = 3;
			channelNames = new String[] {"Red","Green","Blue"};
			this.buff = buff;
			GridBagLayout gl = new GridBagLayout();
			GridBagConstraints c = new GridBagConstraints();
			setLayout(gl);

			w = this.buff.getXRes();
			h = this.buff.getYRes();
			depth = this.buff.getDepth();

			pix = new int[w*h];
			for(int i = 0; i < w*h; i++)
				{
				pix[i] = 0xff000000;
				}
			rand = new Random();

			mi = new MemoryImageSource(w,h,pix,0,w);
			mi.setAnimated(true);

			channels = new int[numChannels];
			channelLabels = new JLabel[numChannels];

			c.gridy = 0; c.gridx = 0; c.fill = GridBagConstraints.NONE;
				c.anchor = GridBagConstraints.NORTH;
				c.weighty = 0;
				c.weightx = 0;
			JLabel combinerLabel = new JLabel("Channel combiner");
				gl.setConstraints(combinerLabel,c); add(combinerLabel);
			c.gridy++;

			Image img = createImage(mi);
			ImageIcon ii = new ImageIcon(img);

			imageLabel = new JLabel(ii);
			gl.setConstraints(imageLabel,c); add(imageLabel);

			for(int i = 0; i < numChannels; i++)
				{
				c.gridy++;

				channelLabels[i] = new JLabel(channelNames[i] + ": channel #???");
					gl.setConstraints(channelLabels[i],c); add(channelLabels[i]);
				}
			}
		/**
		 * Only the byte for this combiner channel is replaced; the other two colors are kept. For
		 * example, with pix 0xff112233, setting green (shift 8, mask 0x0000ff00) to 0x80 gives
		 * 0xff118033.
		 */
		public void changeChannel(int combineChannel, int bufferChannel)
			{
			channels[combineChannel] = bufferChannel;

			int shift;
			if(combineChannel == 0) shift = 16;
				else if(combineChannel == 1) shift = 8;
				else if(combineChannel == 2) shift = 0;
				else throw new Error("Oops.");

			int mask = 0xff << shift;

			int ki = 0;
			for(int j = 0; j < h; j++)
				{
				for(int i = 0; i < w; i++)
					{
					int thing = buff.getBufferElement(bufferChannel,i,j);

					pix[ki] &= ~mask;
					pix[ki] |= (thing << shift);
					ki++;
					}
				}

			mi.newPixels(0,0,w,h);
			channelLabels[combineChannel].setText(channelNames[combineChannel] + ": channel #" + bufferChannel);
			}

		void changeChannels(int[] channelVals)
			{
			for(int i = 0; i < channelVals.length; i++)
				changeChannel(i,channelVals[i]);
			}

		/**
		 * Uses the cached depth, so depth must be positive and current; Random.nextInt returns a
		 * value in 0..depth-1.
		 */
		public void changeRandomly(int combineChannel)
			{
			changeChannel(combineChannel, rand.nextInt(depth));
			}
		/**
		 * Reads the depth again before choosing, so a buffer whose depth just changed cannot yield
		 * an out-of-range channel.
		 */
		public void changeAllRandomly()
			{
			depth = buff.getDepth();
			for(int i = 0; i < channels.length; i++)
				changeRandomly(i);
			}

		/**
		 * Redraws all three colors from the stored indices; this is needed after the buffer values
		 * change even when the chosen channels stay the same.
		 */
		void updateDisplay()
			{
			for(int i = 0; i < channels.length; i++)
				{
				changeChannel(i,channels[i]);
				}
			}
		public void noteBufferChange()
			{
			depth = buff.getDepth();
			updateDisplay();
			}
		}

	/**
	 * Serializable bundle of every generation setting, edited in place by the tree editor dialog
	 * and written or read as a single object. The three maker fields hold the same objects as the
	 * makers' static params fields, so edits made here change what the makers use.
	 */
	static class FuncMakerParams implements Serializable
		{
		public UEOption whichMaker;
		public ArtGenFuncBlockMaker1.ArtGenFuncBlockMaker1Params maker1Params;
		public ArtGenFuncBlockMaker2.ArtGenFuncBlockMaker2Params maker2Params;
		public ArtGenFuncBlockMaker3.ArtGenFuncBlockMaker3Params maker3Params;
		public UEBoolean wrapXY;
		public UEBoolean useTime;
		public UEBoolean wrapTime;

		FuncMakerParams()
			{
			String[] makerNames =
				{
				"maker1",
				"maker2",
				"maker3",
				};
			// Index 0, 1 or 2 selects which maker getRandomFunc calls.
			whichMaker = new UEOption(makerNames,0);
			maker1Params = ArtGenFuncBlockMaker1.params;
			maker2Params = ArtGenFuncBlockMaker2.params;
			maker3Params = ArtGenFuncBlockMaker3.params;
			wrapXY = new UEBoolean(Dali.initialWrapXY);
			useTime = new UEBoolean(Dali.initialUseTime);
			wrapTime = new UEBoolean(Dali.initialWrapTime);
			}
		};

	FuncMakerParams makerParams = new FuncMakerParams();

	/**
	 * Static defaults read by the FuncMakerParams constructor. Static fields are initialized
	 * before any Dali instance, so they are set when makerParams is built.
	 */
	static boolean initialWrapXY = false;
	static boolean initialUseTime = false;
	static boolean initialWrapTime = true;

	// Saved functions and generation parameters hold only these classes; any other is refused.
	static ObjectInputFilter savedFileFilter = ObjectInputFilter.Config.createFilter(
		"ArtGen*;FuncInitializer;Dali$FuncMakerParams;TreeMapUECompoundParam;UE*;java.util.Vector;"
		+ "java.util.TreeMap;java.lang.Object;java.lang.String;java.lang.Integer;java.lang.Number;!*");

	/**
	 * Reads the flags at call time, so flag edits affect only the next function that is created.
	 */
	public FuncInitializer getNewFuncInitializer()
		{
		return new FuncInitializer(
			makerParams.wrapXY.getVal(),
			makerParams.useTime.getVal(),
			makerParams.wrapTime.getVal());
		}
	/**
	 * Any index other than 0..2 throws an Error.
	 */
	public ArtGenFunc getRandomFunc(FuncInitializer finit)
		{
        int whichMaker = makerParams.whichMaker.getVal();
		if(whichMaker == 0)
	        return ArtGenFuncBlockMaker1.makeRandomMultiFunc(finit);
			else if(whichMaker == 1)
        		return ArtGenFuncBlockMaker2.makeRandomMultiFunc(finit);
			else if(whichMaker == 2)
        		return ArtGenFuncBlockMaker3.makeRandomMultiFunc(finit);
			else throw new Error("Argh.");
		}

	/**
	 * Worker thread that feeds dali.func and dali.finit to the shared buffer at a fixed time, then
	 * hands every Swing update back to the event thread.
	 */
	static class FuncComputer extends Thread
		{
		double time;
		boolean newRandomChannels;
		int[] channelsToSet; // if newRandomChannels == true, this is null
		boolean adjustSurfer;

		private final Dali dali;

		/**
		 * Used with true for a new function, which picks random combiner channels, and with false
		 * for a time change, which keeps the current ones.
		 */
		FuncComputer(Dali dali, double time, boolean newRandomChannels)
			{
			this.dali = dali;
			this.time = time;
			this.newRandomChannels = newRandomChannels;
			channelsToSet = null;
			adjustSurfer = true;
			}
		FuncComputer(Dali dali, double time, int[] channelsToSet)
			{
			this.dali = dali;
			this.time = time;
			newRandomChannels = false;
			// Copies the array, so later changes by the caller do not affect the channels applied
			// when the thread finishes.
			this.channelsToSet = new int[channelsToSet.length];
			for(int i = 0; i < this.channelsToSet.length; i++)
				this.channelsToSet[i] = channelsToSet[i];
			adjustSurfer = true;
			}
		void setAdjustSurfer(boolean adjustSurfer)
			{
			this.adjustSurfer = adjustSurfer;
			}
		/**
		 * The buffer is filled first, then the callback runs in order: the surfer reads the new
		 * depth, the combiner gets its new channels, noteBufferChange refreshes the combiner's
		 * depth and redraws all three colors, and enableStuff re-enables the menus that the caller
		 * disabled before start.
		 */
		public void run()
			{
			Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
				dali.surfer.getBuffer().changeFunc(dali.func,dali.finit);
			dali.surfer.getBuffer().compute(time);
			// The labels, sliders, images and menus are changed on the event thread.
			SwingUtilities.invokeLater(new Runnable()
				{
				public void run()
					{
					dali.surfer.noteFuncChanged(adjustSurfer);
					if(newRandomChannels)
						dali.combiner.changeAllRandomly();
						else if(channelsToSet != null)
						dali.combiner.changeChannels(channelsToSet);
					dali.combiner.noteBufferChange();
					dali.enableStuff();
					}
				});
			}
		}

	/**
	 * Called before every FuncComputer starts, so that no second computation, save, render or
	 * channel change can start while the buffer is being filled. The About item is the one menu
	 * entry left enabled.
	 */
	void disableStuff()
		{
		surfer.disableStuff();

		newFuncItem.setEnabled(false);
		editGenerationItem.setEnabled(false);
		loadFunctionItem.setEnabled(false);
		saveFunctionItem.setEnabled(false);
		loadGenerationParamsItem.setEnabled(false);
		saveGenerationParamsItem.setEnabled(false);
		changeTimeItem.setEnabled(false);
		randomToAllItem.setEnabled(false);
		surfToAllItem.setEnabled(false);
		plotItem.setEnabled(false);
		moviePreviewItem.setEnabled(false);
		for(int i = 0; i < surfToChannelItems.length; i++)
			surfToChannelItems[i].setEnabled(false);
		for(int i = 0; i < randomToChannelItems.length; i++)
			randomToChannelItems[i].setEnabled(false);
		}
	void enableStuff()
		{
		surfer.enableStuff();
		
		newFuncItem.setEnabled(true);
		editGenerationItem.setEnabled(true);
		loadFunctionItem.setEnabled(true);
		saveFunctionItem.setEnabled(true);
		loadGenerationParamsItem.setEnabled(true);
		saveGenerationParamsItem.setEnabled(true);
		changeTimeItem.setEnabled(true);
		randomToAllItem.setEnabled(true);
		surfToAllItem.setEnabled(true);
		plotItem.setEnabled(true);
		moviePreviewItem.setEnabled(true);
		for(int i = 0; i < surfToChannelItems.length; i++)
			surfToChannelItems[i].setEnabled(true);
		for(int i = 0; i < randomToChannelItems.length; i++)
			randomToChannelItems[i].setEnabled(true);
		}
	/**
	 * func and finit must already be set. The method returns right away; the display changes only
	 * when the worker thread finishes.
	 */
	void computeNewFunction(int[] channelsToSet)	// if param is null, adjusts combiner as well
		{
		Thread funcT;
		disableStuff();
		if(channelsToSet == null)
			funcT = new FuncComputer(this,currentTime,true);
			else funcT = new FuncComputer(this,currentTime,channelsToSet);
		funcT.start();
		}
	/**
	 * Reads three objects in the order saveFunction writes them: the function, its initializer and
	 * the combiner's channel indices. Any exception, including a wrong class or a class refused by
	 * the filter, is shown in a dialog. func is assigned before the later reads, so a failure
	 * after the first read leaves func replaced while finit and the display stay as before.
	 */
	void loadFunction()
		{
		JFileChooser fc = new JFileChooser(funcDir);
		int rval = fc.showOpenDialog(this);
		if(rval == JFileChooser.APPROVE_OPTION)
			{
			try	{
				File f = fc.getSelectedFile();
				funcDir = f.getParentFile();
				try(FileInputStream fis = new FileInputStream(f))	{
					ObjectInputStream ois = new ObjectInputStream(fis);
					ois.setObjectInputFilter(savedFileFilter);
					func = (ArtGenFunc) ois.readObject();
					finit = (FuncInitializer) ois.readObject();
					int[] chosenChannels = (int[]) ois.readObject();
					ois.close();
					computeNewFunction(chosenChannels);
					}
				}
				catch(Exception e)
					{
					JOptionPane.showMessageDialog(null,
						"Error: " + e,
						"D'oh.",
						JOptionPane.ERROR_MESSAGE);
					}
			}
		}
	/**
	 * After the read, the loaded maker parameter objects are written back to the makers' static
	 * fields, so the makers and the editor dialog both use the loaded values. The current function
	 * is not recomputed; the new values apply at the next New function.
	 */
	void loadGenerationParams()
		{
		JFileChooser fc = new JFileChooser(paramsDir);
		int rval = fc.showOpenDialog(this);
		if(rval == JFileChooser.APPROVE_OPTION)
			{
			try	{
				File f = fc.getSelectedFile();
				paramsDir = f.getParentFile();
				try(FileInputStream fis = new FileInputStream(f))	{
					ObjectInputStream ois = new ObjectInputStream(fis);
					ois.setObjectInputFilter(savedFileFilter);
					makerParams = (FuncMakerParams) ois.readObject();
					ois.close();
					}
				ArtGenFuncBlockMaker1.params = makerParams.maker1Params;
				ArtGenFuncBlockMaker2.params = makerParams.maker2Params;
				ArtGenFuncBlockMaker3.params = makerParams.maker3Params;
				}
				catch(Exception e)
					{
					JOptionPane.showMessageDialog(null,
						"Error: " + e,
						"D'oh.",
						JOptionPane.ERROR_MESSAGE);
					}
			}
		}
	/**
	 * Writes the function, its initializer and the combiner's current channel indices, the order
	 * loadFunction expects. Only IOException is caught here.
	 */
	void saveFunction()
		{
		JFileChooser fc = new JFileChooser(funcDir);
		int rval = fc.showSaveDialog(this);
		if(rval == JFileChooser.APPROVE_OPTION)
			{
			try	{
				File f = fc.getSelectedFile();
				funcDir = f.getParentFile();
				try(FileOutputStream fos = new FileOutputStream(f))	{
					ObjectOutputStream oos = new ObjectOutputStream(fos);
					oos.writeObject(func);
					oos.writeObject(finit);
					oos.writeObject(combiner.getChannels());
					oos.close();
					}
				}
				catch(IOException e)
					{
					JOptionPane.showMessageDialog(null,
						"Error: " + e,
						"D'oh.",
						JOptionPane.ERROR_MESSAGE);
					}
			}
		}
	/**
	 * Writes the whole makerParams object, including the three maker parameter objects, as one
	 * serialized object.
	 */
	void saveGenerationParams()
		{
		JFileChooser fc = new JFileChooser(paramsDir);
		int rval = fc.showSaveDialog(this);
		if(rval == JFileChooser.APPROVE_OPTION)
			{
			try	{
				File f = fc.getSelectedFile();
				paramsDir = f.getParentFile();
				try(FileOutputStream fos = new FileOutputStream(f))	{
					ObjectOutputStream oos = new ObjectOutputStream(fos);
					oos.writeObject(makerParams);
					oos.close();
					}
				}
				catch(IOException e)
					{
					JOptionPane.showMessageDialog(null,
						"Error: " + e,
						"D'oh.",
						JOptionPane.ERROR_MESSAGE);
					}
			}
		}
	/**
	 * Edits makerParams in place; the changes are picked up by the next getNewFuncInitializer or
	 * getRandomFunc call.
	 */
	void editGeneration()
		{
		UETreeEditorDialog ueted = new UETreeEditorDialog(this,
			makerParams,
			"Function generation parameters (right-click a parameter to change it)",
			"Edit function generation parameters",
			false,
			500,
			400);
		ueted.show();
		}
		
	/**
	 * Public fields edited through the tree editor dialog in render: the output size, the
	 * oversampling on each axis, and the target file.
	 */
	class RenderOptions
		{
		public UEPositiveInteger xsize,ysize;
		public UEPositiveInteger xoversampling,yoversampling;
		public UEFile file;
		RenderOptions()
			{
			xsize = new UEPositiveInteger(256);
			ysize = new UEPositiveInteger(256);
			xoversampling = new UEPositiveInteger(4);
			yoversampling = new UEPositiveInteger(4);
			file = new UEFile("ooga.ppm");
			}
		}
	RenderOptions renderOptions = new RenderOptions();

	/**
	 * Progress window for one PPM render. It listens to the plotter, and the done flag tells a
	 * finished render apart from a window closed by the user.
	 */
	static class PPMRendererWindow extends JFrame
		implements FuncPPMPlotter.FuncPPMPlotterListener,
		ActionListener
		{
		JProgressBar progressBar;
		JButton cancelButton;
		FuncPPMPlotter plotter;
		WindowAdapter wa;
		File file;
		boolean done;

		private final Dali dali;

		/**
		 * Progress arrives as a fraction of 1; for example, 0.375 shows as 37 after truncation.
		 */
		public void handlePlotterProgressReport(FuncPPMPlotter plotter, double progress)
			{
			progressBar.setValue((int) (100*progress));
			}
		/**
		 * done is set before dispose, so the windowClosed handler does not treat the closing as a
		 * cancel and delete the finished file.
		 */
		public void handlePlotterDone(FuncPPMPlotter plotter)
			{
			done = true;
			dispose();
			cleanup();
			}

		void cleanup()
			{
			removeWindowListener(wa);
			plotter.removeListener(this);
			cancelButton.removeActionListener(this);
			}
		/**
		 * Stops the plotter and deletes the partly written file.
		 */
		void cancel()
			{
			plotter.requestStop();
			dispose();
			cleanup();

			file.delete();
			}
		public void actionPerformed(ActionEvent e)
			{
			cancel();
			}

		/**
		 * Registers as a listener before render calls plotter.start, so no progress or completion
		 * report can arrive before the window exists.
		 */
		PPMRendererWindow(Dali dali, File file, FuncPPMPlotter plotter)
			{
			super("Rendering " + file.getAbsolutePath());
			this.dali = dali;
			this.file = file;
			done = false;
			this.plotter = plotter;
			this.plotter.addListener(this);

			Container cont = new JPanel();
			setContentPane(cont);
			GridBagLayout gl = new GridBagLayout();
			cont.setLayout(gl);
			GridBagConstraints c = new GridBagConstraints();
			c.gridy = 0; c.gridx = 0;
			progressBar = new JProgressBar(0,100);
				progressBar.setStringPainted(true);
				progressBar.setBorderPainted(true);
				gl.setConstraints(progressBar,c);
				cont.add(progressBar);
			c.gridx++;
			cancelButton = new JButton("Cancel");
				cancelButton.addActionListener(this);
				gl.setConstraints(cancelButton,c);
				cont.add(cancelButton);

			wa = new WindowAdapter()
				{
				public void windowClosed(WindowEvent e)
					{
					if(!done)
						cancel();
					}
				};
			addWindowListener(wa);
			setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			pack();
			setVisible(true);
			}
		};
	/**
	 * Proposes a new time-based name in the folder of the previous output file, for example p plus
	 * the time string plus .ppm, and the user can edit it before accepting. A dismissed dialog
	 * ends the call. func has to be an ArtGenMultiFunc, because only the combiner's channels are
	 * kept in the pruned copy. The plotter samples x and y over -1..1 at the current time and
	 * writes to the stream it is given.
	 */
	void render()
		{
		File file = renderOptions.file.getVal().getAbsoluteFile();
		file = new File(file.getParent() + File.separator + "p" + DumbUtils.getTimeBasedFileString() + ".ppm");
		renderOptions.file.setVal(file);

		UETreeEditorDialog ueted = new UETreeEditorDialog(this,
			renderOptions,
			"Rendering options (right-click a parameter to change it)",
			"Choose rendering options",
			true,
			500,
			200);
		ueted.show();
		if(!ueted.wasAccepted)
			return;

		ArtGenMultiFunc prunedFunc;
		try	{
			prunedFunc = ((ArtGenMultiFunc) func).createPrunedCopy(combiner.getChannels());
			}
			catch(Exception e)
				{
				throw new Error(e + "");
				}

		try	{
			FileOutputStream fos = new FileOutputStream(renderOptions.file.getVal());
			FuncPPMPlotter plotter = new FuncPPMPlotter(
				prunedFunc,
				finit,
				-1,1,-1,1,
				renderOptions.xsize.getVal(),
				renderOptions.ysize.getVal(),
				renderOptions.xoversampling.getVal(),
				renderOptions.yoversampling.getVal(),
				currentTime,
				combiner.getChannels(),
				fos,
				"Dali rendering");
			new PPMRendererWindow(this,renderOptions.file.getVal(),plotter);
			// The window is built first so that its listener is registered before plotting begins.
			plotter.start();
			}
			catch(Exception e)
				{
				JOptionPane.showMessageDialog(this,
					"Error: " + e,
					"D'oh.",
					JOptionPane.ERROR_MESSAGE);
				}
		}
		
	/**
	 * Recomputes the same function at the new time. The surfer keeps its slider range and
	 * position, and the combiner keeps its channels and is only redrawn.
	 */
	void computeFunctionAtNewTime()
		{
		disableStuff();
		FuncComputer funcThread = new FuncComputer(this,currentTime,false);
		funcThread.setAdjustSurfer(false);
		funcThread.start();
		}
	/**
	 * Edits the time through a bounded value limited to -1..1, starting from the current time. The
	 * label is updated before the recomputation starts.
	 */
	void changeTime()
		{
		UEBoundedDouble luebd = new UEBoundedDouble(currentTime,-1,1);
		UEEditEvent uee = new UEEditEvent();
		uee.evoker = this;
		uee.y = 0;
		uee.x = 0;
		uee.externParamName = "Time";
		luebd.userEdit(uee);
		currentTime = luebd.getVal();

		surfer.timeLabel.setText("Time: " + currentTime);

		computeFunctionAtNewTime();
		}

	/**
	 * Public fields edited by the movie preview dialog: the time span, the frame count and the
	 * cyclic flag.
	 */
	class MoviePreviewOptions
		{
		public UEBoundedDoubleRange timeRange;
		public UEIntegerWithMinimum numFrames;
		public UEBoolean cyclic;
		MoviePreviewOptions()
			{
			timeRange = new UEBoundedDoubleRange(-1,1,-1,1,false);
			numFrames = new UEIntegerWithMinimum(2,16);
			cyclic = new UEBoolean(false);
			}
		}
	MoviePreviewOptions moviePreviewOptions = new MoviePreviewOptions();

	/**
	 * cyclic is preset to true only when the function wraps time and the chosen span is the full
	 * -1..1. The previewer is created once with 128x128 frames; later calls show it again and pass
	 * it the new configuration.
	 */
	public void moviePreview()
		{
		moviePreviewOptions.cyclic.setVal(finit.timeWrapped()
			&& moviePreviewOptions.timeRange.getMin() == -1
			&& moviePreviewOptions.timeRange.getMax() == 1);
		UETreeEditorDialog ueted = new UETreeEditorDialog(this,
			moviePreviewOptions,
			"Movie preview options (right-click a parameter to change it)",
			"Choose preview options",
			true,
			500,
			200);
		ueted.show();
		if(!ueted.wasAccepted)
			return;

		ArtGenMultiFunc prunedFunc;
		try	{
			prunedFunc = ((ArtGenMultiFunc) func).createPrunedCopy(combiner.getChannels());
			}
			catch(Exception e)
				{
				throw new Error(e + "");
				}

		if(moviePreviewer == null)
			{
			moviePreviewer = new MoviePreviewer(prunedFunc,
				finit,
				combiner.getChannels(),
				128,128,
				moviePreviewOptions.numFrames.getVal(),
				-1,1,-1,1,
				moviePreviewOptions.timeRange.getMin(),
				moviePreviewOptions.timeRange.getMax(),
				moviePreviewOptions.cyclic.getVal());
			}
			else
			{
			moviePreviewer.show();
			moviePreviewer.changeConfiguration(prunedFunc,
				finit,
				combiner.getChannels(),
				moviePreviewOptions.numFrames.getVal(),
				-1,1,-1,1,
				moviePreviewOptions.timeRange.getMin(),
				moviePreviewOptions.timeRange.getMax(),
				moviePreviewOptions.cyclic.getVal());
			}
		}

	/**
	 * Each check compares the source with one menu item; because only one item can match, the
	 * order of the checks does not matter. Both per-channel item arrays have numChannels entries,
	 * so the bound taken from surfToChannelItems also covers randomToChannelItems.
	 */
	public void actionPerformed(ActionEvent e)
		{
		if(disableMenu) return;

		Object o = e.getSource();
		if(o == newFuncItem)
			{
			// A new initializer from the current flags and a new random function, then a
			// computation with random combiner channels.
			finit = getNewFuncInitializer();
			func = getRandomFunc(finit);
			computeNewFunction(null);
			}
		for(int i = 0; i < surfToChannelItems.length; i++)
			if(o == surfToChannelItems[i])
				combiner.changeChannel(i,surfer.getCurrentChannel());
		for(int i = 0; i < surfToChannelItems.length; i++)
			if(o == randomToChannelItems[i])
				combiner.changeRandomly(i);
		if(o == randomToAllItem)
			combiner.changeAllRandomly();
		if(o == surfToAllItem)
			for(int i = 0; i < combiner.getChannels().length; i++)
				combiner.changeChannel(i,surfer.getCurrentChannel());
		if(o == loadFunctionItem)
			loadFunction();
		if(o == saveFunctionItem)
			saveFunction();
		if(o == loadGenerationParamsItem)
			loadGenerationParams();
		if(o == saveGenerationParamsItem)
			saveGenerationParams();
		if(o == editGenerationItem)
			editGeneration();
		if(o == plotItem)
			render();
		if(o == changeTimeItem)
			changeTime();
		if(o == moviePreviewItem)
			moviePreview();
		if(o == aboutItem)
			about();
		}
	void about()
		{
		JOptionPane.showMessageDialog(null,
			"Dali version 0.1.  " +
			"Copyright 2000 Jane Roe.  All rights reserved.\n" +
			"Home page: http://home.example/~jroe",
			"About Dali",
			JOptionPane.INFORMATION_MESSAGE);
		}
		
	/**
	 * The surfer must exist before the combiner, which takes its buffer size and depth from the
	 * surfer's buffer. The menu items, func and finit must all exist before computeNewFunction,
	 * because it calls disableStuff and the worker reads func and finit. Closing this window ends
	 * the process.
	 */
	Dali()
		{
		super("Dali");
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		addWindowListener(new WindowAdapter()
			{
			public void windowClosed(WindowEvent e)
				{
				System.gc();
				System.exit(0);
				}
			});

		surfer = new ChannelSurfer(this,128,128);
		combiner = new ChannelCombiner(this,surfer.getBuffer());
		currentTime = 0;
		disableMenu = false;

		Container cont = new JPanel();
		setContentPane(cont);
		GridBagLayout gl = new GridBagLayout();
		cont.setLayout(gl);
		GridBagConstraints c = new GridBagConstraints();

		// menu
		menuBar = new JMenuBar();
		setJMenuBar(menuBar);

		funcMenu = new JMenu("Function");
			menuBar.add(funcMenu);
		newFuncItem = new JMenuItem("New function");
			newFuncItem.addActionListener(this);
			newFuncItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK));
			funcMenu.add(newFuncItem);
		editGenerationItem = new JMenuItem("Edit function generation parameters");
			editGenerationItem.addActionListener(this);
			editGenerationItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.CTRL_MASK));
			funcMenu.add(editGenerationItem);

		loadGenerationParamsItem = new JMenuItem("Load generation parameters");
			loadGenerationParamsItem.addActionListener(this);
			loadGenerationParamsItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK));
			funcMenu.add(loadGenerationParamsItem);
		saveGenerationParamsItem = new JMenuItem("Save generation parameters");
			saveGenerationParamsItem.addActionListener(this);
			saveGenerationParamsItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.CTRL_MASK));
			funcMenu.add(saveGenerationParamsItem);
		loadFunctionItem = new JMenuItem("Load function");
			loadFunctionItem.addActionListener(this);
			loadFunctionItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, ActionEvent.CTRL_MASK));
			funcMenu.add(loadFunctionItem);
		saveFunctionItem = new JMenuItem("Save function");
			saveFunctionItem.addActionListener(this);
			saveFunctionItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));
			funcMenu.add(saveFunctionItem);

		surfMenu = new JMenu("Channel Surfer");
			menuBar.add(surfMenu);
		changeTimeItem = new JMenuItem("Change time");
			changeTimeItem.addActionListener(this);
			changeTimeItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, ActionEvent.CTRL_MASK));
			surfMenu.add(changeTimeItem);

		combineMenu = new JMenu("Channel Combiner");
			menuBar.add(combineMenu);
		// Ctrl+X, Y and Z copy the surfer channel into red, green and blue; Ctrl+R, G and B pick
		// random channels for them.
		int numChannels = combiner.numChannels;
		surfToChannelItems = new JMenuItem[numChannels];
			menuBar.add(combineMenu);
		for(int i = 0; i < numChannels; i++)
			{
			surfToChannelItems[i] = new JMenuItem("Surfer -> " + combiner.channelNames[i]);
				surfToChannelItems[i].addActionListener(this);
				if(i == 0)
					surfToChannelItems[i].setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.CTRL_MASK));
					else if(i == 1)
					surfToChannelItems[i].setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y, ActionEvent.CTRL_MASK));
					else if(i == 2)
					surfToChannelItems[i].setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, ActionEvent.CTRL_MASK));
				combineMenu.add(surfToChannelItems[i]);
			}
		surfToAllItem = new JMenuItem("Surfer -> All");
			surfToAllItem.addActionListener(this);
			surfToAllItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, ActionEvent.CTRL_MASK));
			combineMenu.add(surfToAllItem);
		combineMenu.addSeparator();
		randomToChannelItems = new JMenuItem[numChannels];
		for(int i = 0; i < numChannels; i++)
			{
			randomToChannelItems[i] = new JMenuItem("Random -> " + combiner.channelNames[i]);
				randomToChannelItems[i].addActionListener(this);
				if(i == 0)
					randomToChannelItems[i].setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, ActionEvent.CTRL_MASK));
					else if(i == 1)
					randomToChannelItems[i].setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_G, ActionEvent.CTRL_MASK));
					else if(i == 2)
					randomToChannelItems[i].setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, ActionEvent.CTRL_MASK));
				combineMenu.add(randomToChannelItems[i]);
			}
		randomToAllItem = new JMenuItem("Random -> All");
			randomToAllItem.addActionListener(this);
			randomToAllItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, ActionEvent.CTRL_MASK));
			combineMenu.add(randomToAllItem);

		renderMenu = new JMenu("Render");
			menuBar.add(renderMenu);
		plotItem = new JMenuItem("Render to PPM");
			plotItem.addActionListener(this);
			plotItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, ActionEvent.CTRL_MASK));
			renderMenu.add(plotItem);
		moviePreviewItem = new JMenuItem("Movie preview");
			moviePreviewItem.addActionListener(this);
			moviePreviewItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, ActionEvent.CTRL_MASK));
			renderMenu.add(moviePreviewItem);

		helpMenu = new JMenu("Help");
			menuBar.add(helpMenu);
		aboutItem = new JMenuItem("About");
			aboutItem.addActionListener(this);
			helpMenu.add(aboutItem);

		currentTime = 0;
		finit = getNewFuncInitializer();
		func = getRandomFunc(finit);

		c.gridy = 0;
		c.gridx = 0;
		c.ipadx = 10;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.NORTH;
			c.weightx = 0.0;
			c.weighty = 0.0;
		gl.setConstraints(surfer,c); cont.add(surfer);
		c.gridx++;
		gl.setConstraints(combiner,c); cont.add(combiner);

		funcDir = new File("ooga");
		imageDir = new File("ooga");
		paramsDir = new File("ooga");

		moviePreviewer = null;

		pack();
        setVisible(true);

		// First computation after the window is shown; it fills the buffer, sets the surfer range
		// and picks random combiner channels.
		computeNewFunction(null);
		}

    /**
     * All setup, including showing the window and starting the first computation, happens in the
     * constructor.
     */
    public static void main(String[] a)
		{
        new Dali();
		}
	}
