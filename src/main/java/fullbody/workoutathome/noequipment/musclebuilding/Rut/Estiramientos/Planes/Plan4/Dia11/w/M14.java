/*
 * Runs one timed exercise screen. onCreateView reads the name, description, gif and video for
 * entry 14, plus the name of entry 15, from static Dia11 fields, and counts down Dia11.timeSerie
 * seconds. The info, pause, continue and arrow handlers, the lifecycle callbacks and the running
 * timer coordinate through isPaused, isCanceled and timeRemaining. A timer cancels itself at its
 * next tick when either flag is set, and continue builds a new timer from the saved remainder.
 * Reaching zero or pressing the right arrow swaps in a new P15, and the left arrow swaps in a new
 * P14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia11.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia11.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia11.p.P15;

public class M14 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;

    /**
     * Raised by pause, info, the arrows and onPause. Only continue lowers it again, so returning
     * to the fragment does not restart the count by itself.
     */
    private boolean isPaused = false;
    /**
     * Seconds per exercise from Dia11.timeSerie. It is used both for the timer length and as the
     * progress divisor.
     */
    private int duration;

    private SharedPreferences sharedPref;
    /**
     * Raised only when leaving through an arrow, so a timer that outlives the swap stops instead
     * of touching these views. Continue lowers it.
     */
    private boolean isCanceled = false;
    /**
     * Updated by each live tick. Continue counts down from this value rather than from the full
     * duration.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView;

    /**
     * Copied from Dia11 when the view is built. ejercicioNext is used only in spoken cues.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Suffix 14 picks this exercise and 15 the next one.
        ejercicio = Dia11.ejercicio14;
        desc = Dia11.desc14;
        gif = Dia11.gif14;
        video = Dia11.video14;
        ejercicioNext = Dia11.ejercicio15;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);


        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide loads the gif. Its animation follows onStart, onStop, onPause and the buttons.
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies the info listener can capture, since an anonymous class needs effectively
        // final values.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ejer = rootView.findViewById(R.id.ejer14);
        int id = R.drawable.ic_tool_8;
        ejer.setImageResource(id);
        // Height goes straight into LayoutParams, which counts pixels, so the icon is 100 px tall
        // on any density.
        ejer.getLayoutParams().height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The detail screen stops the gif and raises isPaused. The timer cancels itself on
                // its next tick and timeRemaining keeps what was left.
                gifImageView.stopAnimation();

                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        // Source of the "voz" and "pito" flags checked before speaking or whistling. Each defaults
        // to true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // A timeSerie that is not a plain integer makes parseInt throw NumberFormatException here,
        // before any view is wired.
        duration = Integer.parseInt(Dia11.timeSerie);

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.startAnimation();
                isPaused = false; // reset variable
                isCanceled = false; // reset variable

                // Captured first, because the timer about to start rewrites timeRemaining on every
                // tick.
                long timeRemainingCopy = timeRemaining;

                // Continue never resumes the old timer. It starts a new one for the saved
                // remainder at the same 100 ms step.
                new CountDownTimer(timeRemainingCopy, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused&&!isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives a 0 to 100 value for the share of time left. With duration 40,
                            // 10000 ms left yields 10000 / 400 = 25. The division truncates toward
                            // 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));


                            progressBar.setProgress(progress);
                            // Kept current so continue can resume from this point.
                            timeRemaining = millisUntilFinished;
                        }
                        else {

                            // A raised flag finishes this timer permanently. The next continue
                            // creates a new one.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {

                        onCountdownFinish();
                    }
                }.start();

                // Spoken only when "voz" is on. ttsManager is assigned later in onCreateView, but
                // no click can arrive before that method returns.
                if (sharedPref.getBoolean("voz", true)) {
                    String startText = getResources().getString(R.string.sn_weiter);;
                    ttsManager.initQueue(startText);
                }
            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pausaText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausaText);
                }

                // Only the flag changes here. The running timer reads it on its next tick and
                // cancels, so timeRemaining holds the last value shown.
                isPaused = true;

            }
        });

        ImageView anterior = rootView.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Raising both flags first stops the current timer at its next tick rather than
                // letting it write to a replaced fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.pausa);
                    String cont = ejercicio;
                    // Cue is the pausa string immediately followed by this exercise's name.
                    ttsManager.initQueue(pauseText + cont);
                }
                // The left arrow goes to a new P14. No back stack entry is added by loadFragment.
                Fragment fragment = new P14();
                loadFragment(fragment);
            }
        });

        ImageView siguiente = rootView.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.pausa);
                    // Same words onCountdownFinish speaks: the pausa string and then the next
                    // exercise's name.
                    String cont = ejercicioNext;
                    ttsManager.initQueue(pauseText + cont);
                }
                // Same destination as a finished countdown, a new P15, without the whistle.
                Fragment fragment = new P15();
                loadFragment(fragment);
            }
        });


        // Must be set before the timer below starts, because each tick uses both views.
        progressBar = rootView.findViewById(R.id.progressBar);
        // A 180 degree turn makes the bar empty from the other side as progress drops.
        progressBar.setRotation(180f);
        textView = rootView.findViewById(R.id.timer);


        // Built after the listeners but used only inside click and timer callbacks, which run
        // after onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A timeSerie of 20 becomes 20000 ms. At the full value the text reads 20 and progress
        // 20000 / 200 = 100.
        long durationMillis = duration * 1000;
        // Initial countdown, started as soon as the view is built. Its onTick matches the one in
        // the continue handler.
        new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused&&!isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
                else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }



    @Override
    public void onStart() {
        super.onStart();
        // Resumes only the gif. The countdown still needs continue if it was paused.
        gifImageView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {

        super.onPause();
        gifImageView.stopAnimation();
        // Nothing but the continue button clears this again.
        isPaused = true; // Make sure the timer is stopped during pause.

    }

    /**
     * Clears the bar. Whistles when "pito" is on and speaks the pausa string with the next
     * exercise's name when "voz" is on. Then it loads a new P15.
     */
    private void onCountdownFinish() {
        // This is called when the timer reach zero.
        progressBar.setProgress(0);


        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pauseText = getResources().getString(R.string.pausa);
            String cont = ejercicioNext;
            ttsManager.initQueue(pauseText + cont);
        }

        Fragment nextFragment = new P15();
        loadFragment(nextFragment);
    }


    /**
     * Replaces the content of R.id.content_main with the given fragment. getActivity() is used, so
     * the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
