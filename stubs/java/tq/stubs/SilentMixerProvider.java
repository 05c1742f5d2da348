/*
 * Offers one javax.sound mixer whose single source line discards written bytes, sleeping for their
 * play time, and logs the played time on close.
 */
package tq.stubs;

import java.util.logging.Logger;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

/**
 * STAND-IN for a sound device, for machines that have none (see README): a javax.sound mixer whose
 * SourceDataLine takes the bytes at the format's real rate and discards them, so sounds take as
 * long as they would on a speaker. Each line logs how much sound it took when it is closed.
 */
public class SilentMixerProvider extends MixerProvider
{
	private static final Mixer.Info MIXER_INFO = new Mixer.Info("Silent mixer","tq stand-in","Discards the sound at its real rate","1.0") {};

	private static final DataLine.Info LINE_INFO = new DataLine.Info(SourceDataLine.class,
		new AudioFormat(AudioFormat.Encoding.PCM_SIGNED,AudioSystem.NOT_SPECIFIED,16,AudioSystem.NOT_SPECIFIED,AudioSystem.NOT_SPECIFIED,AudioSystem.NOT_SPECIFIED,false));

	public Mixer.Info[] getMixerInfo()
	{
		return new Mixer.Info[] {MIXER_INFO};
	}

	public Mixer getMixer(Mixer.Info miInfo)
	{
		if(MIXER_INFO != miInfo) {throw new IllegalArgumentException("Not this provider's mixer: "+miInfo);}
		return new SilentMixer();
	}

	/**
	 * A line of the mixer or the mixer itself: always open, no controls, no listeners.
	 */
	static class SilentPart
	{
		public void open()
		{
		}

		public boolean isOpen()
		{
			return true;
		}

		public Control[] getControls()
		{
			return new Control[0];
		}

		public boolean isControlSupported(Control.Type ctType)
		{
			return false;
		}

		public Control getControl(Control.Type ctType)
		{
			throw new IllegalArgumentException("No controls");
		}

		public void addLineListener(LineListener llListener)
		{
		}

		public void removeLineListener(LineListener llListener)
		{
		}
	}

	static class SilentMixer extends SilentPart implements Mixer
	{
		public Mixer.Info getMixerInfo()
		{
			return MIXER_INFO;
		}

		public Line.Info getLineInfo()
		{
			return new Line.Info(Mixer.class);
		}

		public Line.Info[] getSourceLineInfo()
		{
			return new Line.Info[] {LINE_INFO};
		}

		public Line.Info[] getTargetLineInfo()
		{
			return new Line.Info[0];
		}

		public Line.Info[] getSourceLineInfo(Line.Info liInfo)
		{
			return isLineSupported(liInfo) ? getSourceLineInfo() : new Line.Info[0];
		}

		public Line.Info[] getTargetLineInfo(Line.Info liInfo)
		{
			return new Line.Info[0];
		}

		public boolean isLineSupported(Line.Info liInfo)
		{
			return liInfo.matches(LINE_INFO);
		}

		public Line getLine(Line.Info liInfo)
		{
			if(false == isLineSupported(liInfo)) {throw new IllegalArgumentException("Not supported: "+liInfo);}
			return new SilentLine();
		}

		public int getMaxLines(Line.Info liInfo)
		{
			return AudioSystem.NOT_SPECIFIED;
		}

		public Line[] getSourceLines()
		{
			return new Line[0];
		}

		public Line[] getTargetLines()
		{
			return new Line[0];
		}

		public void synchronize(Line[] lLines,boolean bMaintainSync)
		{
			throw new IllegalArgumentException("No synchronization");
		}

		public void unsynchronize(Line[] lLines)
		{
		}

		public boolean isSynchronizationSupported(Line[] lLines,boolean bMaintainSync)
		{
			return false;
		}

		public void close()
		{
		}
	}

	static class SilentLine extends SilentPart implements SourceDataLine
	{
		private AudioFormat afFormat;

		private int iBufferSize;

		private long lFrames;

		private boolean bRunning;

		/**
		 * Half a second of sound.
		 */
		public void open(AudioFormat afFormat)
		{
			open(afFormat,(int)(afFormat.getFrameSize() * afFormat.getFrameRate() / 2));
		}

		public void open(AudioFormat afFormat,int iBufferSize)
		{
			this.afFormat = afFormat;
			this.iBufferSize = iBufferSize;
		}

		/**
		 * Takes as long as the bytes would play.
		 */
		public int write(byte[] bData,int iOffset,int iLength)
		{
			long lNewFrames = iLength / afFormat.getFrameSize();
			// A real SourceDataLine waits only for buffer room, but this write sleeps for the full
			// play time: 88200 bytes of 16-bit stereo at 44100 Hz make 22050 frames and sleep 500
			// ms. A length that is not whole frames is not rejected, as the real class does, but
			// the partial frame is left out of the count.
			try {Thread.sleep((long)(lNewFrames * 1000 / afFormat.getFrameRate()));}
			catch(InterruptedException e) {Thread.currentThread().interrupt();}
			lFrames += lNewFrames;
			return iLength;
		}

		public void close()
		{
			Logger.getLogger("tq.stubs").info("Silent mixer took "+getMicrosecondPosition() / 1000+" ms of sound");
		}

		public Line.Info getLineInfo()
		{
			return new DataLine.Info(SourceDataLine.class,afFormat);
		}

		public void drain()
		{
		}

		public void flush()
		{
		}

		public void start()
		{
			bRunning = true;
		}

		public void stop()
		{
			bRunning = false;
		}

		public boolean isRunning()
		{
			return bRunning;
		}

		public boolean isActive()
		{
			return bRunning;
		}

		public AudioFormat getFormat()
		{
			return afFormat;
		}

		public int getBufferSize()
		{
			return iBufferSize;
		}

		public int available()
		{
			return iBufferSize;
		}

		public int getFramePosition()
		{
			return (int)lFrames;
		}

		public long getLongFramePosition()
		{
			return lFrames;
		}

		public long getMicrosecondPosition()
		{
			return (long)(lFrames * 1000000 / afFormat.getFrameRate());
		}

		public float getLevel()
		{
			return AudioSystem.NOT_SPECIFIED;
		}
	}
}
