/*
 * Runs the last timed stretch of a cool-down sequence. It shows the fifteenth exercise from
 * CoolEnt10's static fields and counts down CoolEnt10.timeSerie seconds. When the countdown ends
 * it shows the end text and replaces itself with MFinal. The forward button is hidden because no
 * exercise follows. Pause, info, back and onPause raise flags that the running timer reads on each
 * tick to cancel itself, and continuar starts a new timer from timeRemaining. Voice cues and the
 * whistle follow the "voz" and "pito" preferences, on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est10.w;

import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est10.stretchfragments.MFinal;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est10.p.P15;

public class M15 extends Fragment {
    String ejercicio, desc, gif, video;
private TTSManager ttsManager = null;    private ProgressBar progressBar; private TextView textView;
    private GifImageView gifImageView;
    /**
     * Whole seconds for this exercise; it sizes the first timer and the progress percentage.
     */
    private int duration;
        private SharedPreferences sharedPref;
        /**
         * Raised by pause, info, back and onPause; a running timer cancels itself on its next
         * tick.
         */
        private boolean isPaused = false;
        private boolean isCanceled = false;
        /**
         * Milliseconds left at the last unpaused tick, starting at 0; continuar restarts from
         * here.
         */
        private long timeRemaining = 0;



        @Override
        public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
      View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
      ejercicio= CoolEnt10.ejercicio15; desc= CoolEnt10.desc15; gif= CoolEnt10.gif15; video= CoolEnt10.video15;
      TextView titulo = root.findViewById(R.id.titulo); titulo.setText(ejercicio);
      this.gifImageView = root.findViewById(R.id.gifImageView);
      Glide.with(this).load(gif).into(gifImageView);
      // Final locals captured by the info listener, so the detail screen gets the values read at
      // creation.
      final String titu = ejercicio, des = desc, g = gif, v = video;

      ImageView ejer = root.findViewById(R.id.ejer15);
      ejer.setImageResource(R.drawable.ic_tool_8);
      ejer.getLayoutParams().height = 100;
      // Opening details pauses the countdown, and only continuar resumes it.
      LinearLayout info = root.findViewById(R.id.info); info.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) {gifImageView.stopAnimation(); isPaused=true;
        Intent intent = new Intent(getContext(), DetailActCls.class); intent.putExtra("titulo", titu); intent.putExtra("desc", des);
        intent.putExtra("gif", g); intent.putExtra("video", v); startActivity(intent); } });

            sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not an integer string.
        duration= Integer.parseInt(CoolEnt10.timeSerie);


        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
        // Clears both flags and starts a fresh timer of timeRemaining ms, continuing from the last
        // unpaused tick.
        gifImageView.startAnimation(); isPaused = false; isCanceled = false;
       new CountDownTimer(timeRemaining, 100) {
                public void onTick(long millisUntilFinished) {
                // The flags are checked only here. Otherwise it shows whole seconds and the
                // remaining percentage, millis / (duration*10); for example 9000 ms of 30 s gives
                // 9000 / 300 = 30.
                if (isPaused || isCanceled) { cancel(); }
                else {textView.setText(String.valueOf(millisUntilFinished / 1000)); int progress = (int) (millisUntilFinished / (duration * 10)); progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;}}

                 public void onFinish() { onCountdownFinish(); }
            }.start(); if (sharedPref.getBoolean("voz", true)) {
              String word1= getResources().getString(R.string.sn_weiter); ttsManager.initQueue(word1); } } });

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
                // Pausing only raises the flag; the timer stops on its next tick.
                gifImageView.stopAnimation(); if (sharedPref.getBoolean("voz", true)) { String word1= getResources().getString(R.string.sn_pause); ttsManager.initQueue(word1); }
                isPaused=true; } });

      ImageView left = root.findViewById(R.id.left);
       // Back stops this timer through both flags, announces the current exercise and shows P15.
       left.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { isPaused=true; isCanceled = true;
               if (sharedPref.getBoolean("voz", true)) {
                   String word1= getResources().getString(R.string.pausa); String word2= ejercicio; ttsManager.initQueue(word1+word2); }
               Fragment fragment = new P15();
               loadFragment(fragment); } });

       // Hidden because this is the final exercise, so no forward skip is offered.
       ImageView right = root.findViewById(R.id.right); right.setVisibility(View.GONE);
       progressBar = root.findViewById(R.id.progressBar);  progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);
        // The listeners use these fields only when they fire, after this method returns.
        ttsManager = new TTSManager(); ttsManager.init(getContext());
        // Converts seconds to milliseconds; for example 30 s gives 30000 ms in 100 ms ticks.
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
   * The animation restarts on becoming visible, but the countdown waits for continuar.
   */
  @Override public void onStart() { super.onStart(); this.gifImageView.startAnimation(); }

  @Override public void onStop() { super.onStop(); this.gifImageView.stopAnimation(); }

  /**
   * Backgrounding, for example while DetailActCls is open, pauses the countdown.
   */
  @Override public void onPause() { super.onPause(); this.gifImageView.stopAnimation(); isPaused = true; }

    /**
     * Called at zero: it empties the bar, shows and optionally speaks the end text, stops the
     * animation, optionally whistles, then loads MFinal.
     */
    private void onCountdownFinish() {
      progressBar.setProgress(0); textView.setText(R.string.end); gifImageView.stopAnimation();
      if (sharedPref.getBoolean("pito", true)) { SoundPool.playWhistle(getContext()); }
      if (sharedPref.getBoolean("voz", true)) {
          String word1= getResources().getString(R.string.end); ttsManager.initQueue(word1); }
      Fragment fragment = new MFinal(); loadFragment(fragment);
      }

    /**
     * Puts f in content_main; this needs the fragment attached, since getActivity() must be
     * non-null.
     */
    public void loadFragment(Fragment f) {
      FragmentTransaction trans = getActivity().getSupportFragmentManager().beginTransaction();
      trans.replace(R.id.content_main, f); trans.commit();  }

}
