/*
 * Runs one timed stretch of a cool-down sequence. It shows the thirteenth exercise's title and
 * animation, taken from the static fields of CoolEnt10, counts down CoolEnt10.timeSerie seconds
 * and then moves on to P14. Pause, resume, info and navigation all work through two flags,
 * isPaused and isCanceled, which the running timer checks on each tick and uses to stop itself.
 * Resume starts a fresh timer from timeRemaining. Spoken cues and the closing whistle depend on
 * the "voz" and "pito" preferences, which count as on when unset, and every screen change replaces
 * the content_main container.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est10.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est10.CoolEnt10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est10.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est10.p.P14;

public class M13 extends Fragment {
    /**
     * ejercicioNext holds the following exercise's name, which is spoken when the user skips
     * forward or the countdown ends.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
private TTSManager ttsManager = null;    private ProgressBar progressBar; private TextView textView;
    private GifImageView gifImageView;
    /**
     * Exercise length in whole seconds; it sizes the first timer and scales the progress
     * percentage.
     */
    private int duration;
        private SharedPreferences sharedPref;
        /**
         * Set by pause, info, navigation and onPause; a running timer cancels itself on its next
         * tick once this or isCanceled is true.
         */
        private boolean isPaused = false;
        private boolean isCanceled = false;
        /**
         * Milliseconds left as of the last unpaused tick; it starts at 0 and becomes the length of
         * the timer that continuar starts.
         */
        private long timeRemaining = 0;



        @Override
        public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
      View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
      ejercicio= CoolEnt10.ejercicio13; desc= CoolEnt10.desc13; gif= CoolEnt10.gif13; video= CoolEnt10.video13;
      ejercicioNext= CoolEnt10.ejercicio14;
      TextView titulo = root.findViewById(R.id.titulo); titulo.setText(ejercicio);
      this.gifImageView = root.findViewById(R.id.gifImageView);
      Glide.with(this).load(gif).into(gifImageView);
      // Local copies captured by the info listener, so the detail screen receives the values read
      // when the view was created.
      final String titu = ejercicio, des = desc, g = gif, v = video;

      ImageView ejer = root.findViewById(R.id.ejer13);
      ejer.setImageResource(R.drawable.ic_tool_8);
      // The height is set in pixels before the view's first layout, so it takes effect without a
      // relayout request.
      ejer.getLayoutParams().height = 100;
      // Opening the details pauses the countdown, and returning does not resume it, so the user
      // must press continuar.
      LinearLayout info = root.findViewById(R.id.info); info.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) {gifImageView.stopAnimation(); isPaused=true;
        Intent intent = new Intent(getContext(), DetailActCls.class); intent.putExtra("titulo", titu); intent.putExtra("desc", des);
        intent.putExtra("gif", g); intent.putExtra("video", v); startActivity(intent); } });

            sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not an integer string.
        duration= Integer.parseInt(CoolEnt10.timeSerie);


        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
        // Clears both flags and starts a new timer of timeRemaining milliseconds, so the countdown
        // continues from its last unpaused tick, which can be up to one 100 ms interval before the
        // pause.
        gifImageView.startAnimation(); isPaused = false; isCanceled = false;
       new CountDownTimer(timeRemaining, 100) {
                public void onTick(long millisUntilFinished) {
                // A pause is noticed only here, on the first tick after the flag is set. Otherwise
                // the label shows whole seconds left and the bar shows the percentage left as
                // millis / (duration*10); for example 15000 / (30*10) = 50.
                if (isPaused || isCanceled) { cancel(); }
                else {textView.setText(String.valueOf(millisUntilFinished / 1000)); int progress = (int) (millisUntilFinished / (duration * 10)); progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;}}

                 public void onFinish() { onCountdownFinish(); }
            }.start(); if (sharedPref.getBoolean("voz", true)) {
              // The resume cue is queued after the timer starts, and only when "voz" is on or
              // unset.
              String word1= getResources().getString(R.string.sn_weiter); ttsManager.initQueue(word1); } } });

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
                // Pausing only sets the flag; the timer stops on its next tick and keeps the
                // timeRemaining it had then.
                gifImageView.stopAnimation(); if (sharedPref.getBoolean("voz", true)) { String word1= getResources().getString(R.string.sn_pause); ttsManager.initQueue(word1); }
                isPaused=true; } });

      ImageView left = root.findViewById(R.id.left);
       // Back sets isCanceled as well as isPaused, so this timer stops before P13 replaces the
       // fragment; the spoken cue names the current exercise.
       left.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { isPaused=true; isCanceled = true;
               if (sharedPref.getBoolean("voz", true)) {
                   String word1= getResources().getString(R.string.pausa); String word2= ejercicio; ttsManager.initQueue(word1+word2); }
               Fragment fragment = new P13();
               loadFragment(fragment); } });

       ImageView right = root.findViewById(R.id.right);
       // Forward announces the next exercise and shows P14 without waiting for the countdown to
       // end.
       right.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { isPaused=true; isCanceled = true;
               if (sharedPref.getBoolean("voz", true)) {
                   String word1= getResources().getString(R.string.pausa); String word2= ejercicioNext; ttsManager.initQueue(word1+word2); }
               Fragment fragment = new P14(); loadFragment(fragment); } });
        // Rotated 180 degrees so the bar drains toward the other side as progress falls from 100
        // to 0.
        progressBar = root.findViewById(R.id.progressBar);  progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);
        // The listeners above read ttsManager, progressBar and textView only when they fire, after
        // this method returns, so assigning them here is early enough.
        ttsManager = new TTSManager(); ttsManager.init(getContext());
        // Seconds become milliseconds; for example 30 becomes 30000 ms, ticking every 100 ms.
        long duration1=duration*1000;
       new CountDownTimer(duration1, 100) {
                public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) { cancel(); }
                else {textView.setText(String.valueOf(millisUntilFinished / 1000)); int progress = (int) (millisUntilFinished / (duration * 10)); progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;}}
                 public void onFinish() { onCountdownFinish(); }
            }.start();
      return root;
        }
  /**
   * The animation restarts whenever the fragment becomes visible again, but the countdown waits
   * for continuar.
   */
  @Override public void onStart() { super.onStart(); this.gifImageView.startAnimation(); }

  @Override public void onStop() { super.onStop(); this.gifImageView.stopAnimation(); }

  /**
   * Leaving the foreground, for example when DetailActCls opens, pauses the countdown through the
   * flag.
   */
  @Override public void onPause() { super.onPause(); this.gifImageView.stopAnimation(); isPaused = true; }

    /**
     * Called when a timer reaches zero: it empties the bar, whistles if "pito" allows, announces
     * the next exercise if "voz" allows, then shows P14.
     */
    private void onCountdownFinish() {
      progressBar.setProgress(0);
      if (sharedPref.getBoolean("pito", true)) { SoundPool.playWhistle(getContext()); }
      if (sharedPref.getBoolean("voz", true)) {
          String word1= getResources().getString(R.string.pausa); String word2= ejercicioNext; ttsManager.initQueue(word1+word2); }
      Fragment fragment= new P14(); loadFragment(fragment);
      }

    /**
     * Replaces whatever fills content_main with f. getActivity() must be non-null, so this works
     * only while the fragment is attached.
     */
    public void loadFragment(Fragment f) {
      FragmentTransaction trans = getActivity().getSupportFragmentManager().beginTransaction();
      trans.replace(R.id.content_main, f); trans.commit();  }

}
