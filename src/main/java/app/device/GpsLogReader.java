/*
 * Reads NMEA sentences from a GPS log file and pushes their values into a BleScanService. The
 * constructor opens the file and attaches a GpsSentenceListener. start() begins reading, reopening
 * the file first if the earlier open failed. Each sentence goes through sentenceRead, which
 * reaches the service by casting the callback to BatteryLevelListener. GGA lines store accuracy
 * and satellite count, RMC lines record a position only once both are known, and VTG lines post
 * speed and course to live data.
 */
package app.device;

import android.util.Log;

import app.ble.BatteryLevelListener;
import app.ble.BleScanService;

import java.io.File;
import java.io.FileInputStream;

import net.sf.marineapi.nmea.event.SentenceEvent;
import net.sf.marineapi.nmea.event.SentenceListener;
import net.sf.marineapi.nmea.io.SentenceReader;
import net.sf.marineapi.nmea.sentence.GGASentence;
import net.sf.marineapi.nmea.sentence.GSVSentence;
import net.sf.marineapi.nmea.sentence.RMCSentence;
import net.sf.marineapi.nmea.sentence.Sentence;
import net.sf.marineapi.nmea.sentence.SentenceId;
import net.sf.marineapi.nmea.sentence.TalkerId;
import net.sf.marineapi.nmea.sentence.VTGSentence;

public final class GpsLogReader {

    // GPS-LOG 文件
    public final File logFile;
    public SentenceReader reader;
    /**
     * Typed as GpsListener but always filled from the BatteryLevelListener constructor argument,
     * which sentenceRead relies on when it casts the callback.
     */
    public final GpsListener listener;

    public interface GpsListener {
    }

    public GpsLogReader(File logFile, BatteryLevelListener listener) {
        this.listener = listener;
        this.logFile = logFile;
        this.reader = createReader(logFile);
    }

    /**
     * Returns null instead of throwing when the file can't be opened or wrapped, leaving start()
     * to try again later.
     */
    public SentenceReader createReader(File logFile) {
        Log.w("h", "监听设备 GPS-LOG 文件：" + logFile.exists() + " => " + logFile.getAbsolutePath());
        SentenceReader reader = null;
        try {
            FileInputStream fis = new FileInputStream(logFile);
            reader = new SentenceReader(fis);
            reader.addSentenceListener(new GpsSentenceListener(listener));
        } catch (Exception e) {
            Log.w("h", e.getMessage(), e);
            return null;
        }
        return reader;
    }

    public void start() {
        // Retries the open only when the constructor's attempt produced no reader.
        if (this.reader == null && logFile != null) {
            this.reader = createReader(logFile);
        }
        SentenceReader reader = this.reader;

        if (null != reader) {
            // Any exception from reader.start() is caught and only logged, so it does not
            // propagate to the caller of start().
            try {
                reader.start();
                Log.w("h", "开始监听 GPS-LOG 文件...");
            } catch (Exception e) {
                Log.w("h", "已经在使用");
            }
        }
    }

    public static final class GpsSentenceListener implements SentenceListener {

        public final GpsListener callback;

        public GpsSentenceListener(GpsListener callback) {
            this.callback = callback;
        }

        @Override
        public void readingStarted() {
        }

        @Override
        public void readingStopped() {
        }

        @Override
        public void readingPaused() {
        }

        @Override
        public void sentenceRead(SentenceEvent event) {
            // With a null callback every sentence is dropped.
            if (callback != null) {

                BleScanService blescan = ((BatteryLevelListener) callback).viewModel;
                Sentence sentence = event.getSentence();
                TalkerId talkerId = sentence.getTalkerId();
                SentenceId sentenceId = SentenceId.valueOf(sentence.getSentenceId());

                try {
                    if (SentenceId.GGA.equals(sentenceId)) {

                        GGASentence gga = (GGASentence) sentence;
                        double mAccuracy = gga.getHorizontalDOP();
                        int mSatellite = gga.getSatelliteCount(); // 卫星
                        // An HDOP of 0 or less is treated as missing and does not overwrite the
                        // stored accuracy.
                        if (mAccuracy > 0) {
                            blescan.setAccuracy(mAccuracy);
                        }
                        // The satellite count is posted only when it changes, so observers get no
                        // repeats; for example, counts 8, 8, 9 post 8 and then 9.
                        if (mSatellite > 0 && blescan.sensorOne != mSatellite) {
                            blescan.sensorOne = mSatellite;
                            blescan.sensorOneLive.postValue(mSatellite);
                        }
                        Log.w(BleScanService.TAG3, sentenceId + " =>" + mAccuracy + "," + mSatellite + "," + gga.getPosition());
                    } else if (SentenceId.RMC.equals(sentenceId)) {

                        RMCSentence rmc = (RMCSentence) sentence;
                        // Positions are recorded only after GGA lines have supplied both a
                        // positive accuracy and a positive satellite count.
                        if (blescan.accuracy > 0 && blescan.sensorOne > 0) {
                            blescan.recordPosition(rmc.getPosition());
                        }
                        Log.w(BleScanService.TAG3, sentenceId + " =>" + blescan.accuracy + "," + blescan.sensorOne + "," + rmc.getPosition());
                    } else if (SentenceId.GSV.equals(sentenceId)) {

                        GSVSentence gsv = (GSVSentence) sentence;

                        // 北斗星数
                        if (TalkerId.BD.equals(talkerId)) {
                            // Only BeiDou satellites-in-view lines are logged; GSV lines from
                            // other talkers are ignored.
                            int bdNum = gsv.getSatelliteCount();
                            Log.w(BleScanService.TAG3, "GPS 设备 => 北斗卫星数：" + bdNum);
                        }
                    } else if (SentenceId.VTG.equals(sentenceId)) {
                        // 时速 + 角度
                        VTGSentence vtg = (VTGSentence) sentence;

                        double van = vtg.getSpeedKmh();
                        blescan.speedLive.postValue(van);

                        double bearing = vtg.getTrueCourse();

                        // Speed in km/h goes to speedLive, and the true course goes to
                        // headingLive.
                        blescan.headingLive.postValue(bearing);
                    }
                } catch (Exception e) {
                    // A sentence that fails to cast or read is logged at error level and skipped.
                    Log.e(BleScanService.TAG3, sentenceId + " => " + sentence);
                }
            }
        }
    }
}
