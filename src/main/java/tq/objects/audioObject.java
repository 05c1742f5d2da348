/*
 * Plays one sound, given as a URL string, through Java Sound. startSound opens the stream,
 * converts it to 16-bit signed little-endian PCM and hands both streams to a PlayThread, which
 * writes the data to a SourceDataLine and closes what it was given. The volatile bIsRunning is
 * written from both the caller's thread and the play thread. Every stop method only clears it, and
 * the play thread notices after its current write. ptPlaying marks which play thread is current,
 * so a restart retires the older one.
 */
package tq.objects;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

import tq.utils.BaseObject;
import tq.utils.TQDebug;

/**
 * One sound played on its own thread, the latest start's. bIsRunning is its playback state, and run
 * reports 1 as soon as it is false.
 */
public class audioObject extends BaseObject implements LineListener
{

    private boolean bFirstStart;
    private volatile boolean bIsRunning;
    /**
     * The play thread of the latest start; an earlier one stops at its next write.
     */
    private volatile PlayThread ptPlaying;
    /**
     * URL string of the sound; the value empty, in any case, marks a silent slot that never plays.
     */
    private String sSound;
    /**
     * Global switch shared by all sounds; while it is false, startSound only clears the flag.
     */
    static public boolean bAllowSounds;

    public audioObject()
    {
        super();
        bFirstStart = true;
        bIsRunning = false;
    }

    public void setAudio(String sSound)
    {
        this.sSound = sSound;
    }

    public boolean isActive()
    {
        return bIsRunning;
    }

    /**
     * Reports the same flag as isActive.
     */
    public boolean hasStarted()
    {
        return bIsRunning;
    }

    /**
     * Only clears the flag; a playing thread stops after its next write without draining the line.
     */
    public boolean reset()
    {
        bIsRunning = false;
        return true;
    }

    public boolean isEmptySound()
    {
        // setAudio must have been called first, since a null string would throw here.
        if (sSound.equalsIgnoreCase("empty"))
        {
            return true;
        }
        return false;
    }

    /**
     * Opens the line in the requested format; a LineUnavailableException reaches the play thread,
     * which logs it and closes the streams.
     */
    private SourceDataLine getLine(AudioFormat audioFormat)
            throws LineUnavailableException
    {
        SourceDataLine res = null;
        DataLine.Info info =
                new DataLine.Info(SourceDataLine.class, audioFormat);
        res = (SourceDataLine) AudioSystem.getLine(info);
        res.open(audioFormat);
        return res;
    }

    public void startSound()
    {
        if (isEmptySound())
        {
            return;
        }

        if (false == bAllowSounds)
        {
            bIsRunning = false;
            return;
        }
        // The same lock guards the play thread's final check, so an older thread cannot clear the
        // flag after this start has set it.
        synchronized (this)
        {
            // A play thread of an earlier start no longer plays, nor clears the flag.
            bIsRunning = true;
            ptPlaying = null;
        }
        URL sURL = null;
        try
        {
            // The first .wav anywhere in the string becomes .mp3, and the change is stored, so
            // a/b.wav is opened as a/b.mp3 on this and every later start.
            sSound = sSound.replaceFirst("\\.wav", ".mp3");
            sURL = new URL(sSound);
        }
        catch (MalformedURLException e)
        {
            TQDebug.printStackTrace(e);
            bIsRunning = false;
            return;
        }

        AudioInputStream in = null;
        try
        {
            in = AudioSystem.getAudioInputStream(sURL);

            AudioInputStream din = null;
            if (in != null)
            {
                AudioFormat baseFormat = in.getFormat();
                // Frame size is two bytes per channel and frame rate equals sample rate, so stereo
                // at 44100 Hz gives 4-byte frames, 44100 per second; the last argument false makes
                // it little-endian.
                AudioFormat decodedFormat =
                        new AudioFormat(AudioFormat.Encoding.PCM_SIGNED,
                        baseFormat.getSampleRate(),
                        16,
                        baseFormat.getChannels(),
                        baseFormat.getChannels() * 2,
                        baseFormat.getSampleRate(),
                        false);

                din = AudioSystem.getAudioInputStream(decodedFormat, in);
                // Play now.
                ptPlaying = new PlayThread(this, decodedFormat, din, in);
                Thread playThread =
                        new Thread(ptPlaying);
                playThread.start();
                // Clearing the locals hands the streams to the play thread, so the catch below
                // does not close what the thread still reads.
                din = null;
                in = null;
                decodedFormat = null;
                baseFormat = null;
            }
        }
        catch (Exception ex)
        {
            TQDebug.printStackTrace(ex);
            // Clearing the flag makes run report the sound as finished on the next tick.
            bIsRunning = false;
            // The source stream is closed here unless the play thread has it.
            try
            {
                if (in != null)
                {
                    in.close();
                }
            }
            catch (IOException exClose)
            {
                TQDebug.printStackTrace(exClose);
            }
            return;
        }
        in = null;

    }

    public int run(boolean bHadKeypress)
    {
        return (bIsRunning ? 0 : 1);
    }

    /**
     * The play thread ends after its current write and closes the line and streams itself.
     */
    public void stopSound()
    {
        bIsRunning = false;
    }

    public void close()
    {
        bIsRunning = false;
    }

    public void stop()
    {
        bIsRunning = false;
        stopSound();
        close();
    }

    /**
     * Logs every line event at severe level; STOP or CLOSE clears the playing flag.
     */
    public void update(LineEvent event)
    {
        LineEvent.Type eType = event.getType();
        TQDebug.TQLogger.severe(eType.toString());
        if (LineEvent.Type.STOP == eType || LineEvent.Type.CLOSE == eType)
        {
            bIsRunning = false;
        }
    }

    /**
     * Owns the line and both streams for one playback and runs on the Thread created in
     * startSound.
     */
    static class PlayThread extends Thread
    {

        private final audioObject owner;
        byte tempBuffer[];
        AudioFormat decodedFormat;
        AudioInputStream din;
        AudioInputStream in;

        public PlayThread(audioObject owner, AudioFormat targetFormat,
                AudioInputStream decodedStream, AudioInputStream sourceStream)
        {
            super();
            this.owner = owner;
            tempBuffer = new byte[1000];
            decodedFormat = targetFormat;
            din = decodedStream;
            in = sourceStream;
        }

        /**
         * The line is drained only after the stream ends naturally, so a stop or a later start cuts
         * off queued audio. The flag is cleared at the end, also after an exception, unless a later
         * start has taken the sound over.
         */
        public void run()
        {

            SourceDataLine line = null;
            try
            {
                line = owner.getLine(decodedFormat);
                boolean FirstBuffer = true;
                if (line != null)
                {
                    // Each chunk written is at most the line's own buffer size.
                    byte[] data = new byte[line.getBufferSize()];
                    int nBytesRead, nBytesBuffered;
                    do
                    {
                        nBytesRead = 1;
                        nBytesBuffered = 0;
                        // Reading continues while the last read got data and there is room for
                        // another read of that size plus a byte; with 1000 bytes and reads of 400,
                        // the second read brings the total to 800, 800 + 400 + 1 is not below
                        // 1000, so 800 bytes are written.
                        while (nBytesRead > 0 &&
                                (nBytesBuffered + nBytesRead + 1) <
                                data.length)
                        {
                            nBytesRead = din.read(data, nBytesBuffered,
                                    data.length - nBytesBuffered);
                            if (nBytesRead > 0)
                            {
                                nBytesBuffered += nBytesRead;
                            }
                        }
                        // A pass that buffers nothing means the stream has ended.
                        if (nBytesBuffered <= 0)
                        {
                            break;// Nothing more, all done, except output...
                        }
                        if (FirstBuffer)
                        {
                            // The line is started once, when the first data is ready.
                            line.start(); // Get started.
                            FirstBuffer = false;
                        }
                        // write blocks until the line has taken the bytes, which paces the loop to
                        // playback speed.
                        line.write(data, 0, nBytesBuffered);
                    }
                    while (owner.bIsRunning && this == owner.ptPlaying);
                    if (owner.bIsRunning && this == owner.ptPlaying)
                    {
                        line.drain();
                    }
                    line.stop();
                    line.close();
                    din.close();
                    din = null;
                    data = null;
                    line = null;
                }
                in.close();
                in = null;
                decodedFormat = null;
                tempBuffer = null;
            }
            catch (Exception e)
            {
                TQDebug.TQLogger.severe("sound error:" + e.getMessage());
                // What the error left open is closed.
                try
                {
                    if (line != null)
                    {
                        line.close();
                    }
                    if (din != null)
                    {
                        din.close();
                    }
                    if (in != null)
                    {
                        in.close();
                    }
                }
                catch (Exception eClose)
                {
                    TQDebug.TQLogger.severe("sound error:" + eClose.getMessage());
                }
            }
            synchronized (owner)
            {
                if (this == owner.ptPlaying)
                {
                    owner.bIsRunning = false;
                }
            }
        }
    }
}
