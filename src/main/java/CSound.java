/*
 * Plays sound resources through one Player kept in a static field, so every CSound instance shares
 * and replaces the same playback. playSound records the loop count and clears the stop flag.
 * createWavPlayer then builds the Player from a classpath resource, with a MIME type chosen by the
 * file ending, and starts it. stopSound closes and drops the Player, so the next playSound builds
 * a new one for the file it names.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

class CSound {

   /**
    * A non-null Player is reused whatever file is asked for next, which is why the canvas calls
    * stopSound before each playSound.
    */
   static Player wavPlayer = null;

   private boolean stopSound = false;
   int nloops = 1;

   public CSound() {
   }

   private void createWavPlayer(String wavUrl) {
       try {
           if (wavPlayer == null) {
               wavPlayer = Manager.createPlayer(getClass().getResourceAsStream(wavUrl), guessContentType(wavUrl));

           }

           // In MMAPI a count of -1 loops without end, and 0 makes setLoopCount throw, which the
           // catch below handles by closing the Player.
           wavPlayer.setLoopCount(nloops);

           if (stopSound) {
               return;
           }

           wavPlayer.start();

       } catch (Exception ex) {
           if (wavPlayer != null) {
                wavPlayer.close();
              wavPlayer = null;
           }

           System.out.println(ex.getMessage());
       }
   }

   private static String guessContentType(String url) throws Exception {
       String contentType;
       if (url.endsWith("wav")) {
           contentType = "audio/x-wav"; //WAV
       } else if (url.endsWith("jts")) {
           contentType = "audio/x-tone-seq"; //JTS
       } else if (url.endsWith("mid")) {
           contentType = "audio/midi"; //MIDI

       } else {
           throw new Exception("Cannot guess content type from URL: " + url);
       }
       return contentType;
   }

   public void playSound(String wavFileName, int nloops) {
       this.nloops = nloops;
       playSound(wavFileName);
   }

   public void playSound(String wavFileName) {
       stopSound = false;
       createWavPlayer(wavFileName);
   }

   /**
    * Stop current sound.
    */
   public void stopSound() {


       stopSound = true;
       // Resetting to one play means a later one-argument playSound does not inherit the endless
       // loop set by playSound(name, -1).
       this.nloops = 1;
       if (wavPlayer != null) {
           wavPlayer.close();
           wavPlayer = null;
       }


   }

   public void pauseSound() {
       try {
           if (wavPlayer != null) {
               wavPlayer.stop();
           }
       } catch (MediaException ex) {
           System.err.println(ex);
       }
   }

   /**
    * @return true if a sound has been started, and the sounding not finished.
    */
   public boolean isPlaying() {
       // STARTED is the highest Player state, so this is true only while playback runs; a Player
       // halted by pauseSound falls back to PREFETCHED and reports false.
       return wavPlayer != null && wavPlayer.getState() >= Player.STARTED;
   }

   private void changeVolume(int delta) {

       if (wavPlayer != null) {
           VolumeControl vc = (VolumeControl) wavPlayer.getControl("VolumeControl");
           if (vc != null) {
               vc.setLevel(vc.getLevel() + delta);
           }
       }
   }
}
