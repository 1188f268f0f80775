/*
 * Runs one timed exercise screen. onCreateView reads this exercise's name, description, gif and
 * video, plus the next exercise's name, from static fields of Dia11, shows them, and starts a
 * countdown of Dia11.timeSerie seconds. The countdown, the pause, continue, info and arrow
 * buttons, and the lifecycle callbacks share the isPaused, isCanceled and timeRemaining fields. A
 * timer keeps no handle and stops itself on its next tick once either flag is set; continue starts
 * a fresh timer from timeRemaining. When time runs out, or the right arrow is pressed, a new P14
 * replaces this fragment in content_main, and the left arrow loads P13.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia11.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia11.p.P14;

public class M13 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;

    /**
     * Set by pause, info, the arrows and onPause. Only the continue button clears it, so after the
     * fragment comes back the countdown stays stopped until continue is pressed.
     */
    private boolean isPaused = false;
    /**
     * Exercise length in seconds, parsed from Dia11.timeSerie. It is also the divisor that turns
     * remaining milliseconds into a progress value.
     */
    private int duration;

    private SharedPreferences sharedPref;
    /**
     * Set only by the left and right arrows, so a timer still ticking after navigation stops
     * instead of writing to this fragment's views. Continue clears it.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished written by a running timer. Continue restarts from this value, so
     * time already spent is not counted again.
     */
    private long timeRemaining = 0;


    private GifImageView gifImageView;

    /**
     * Filled from Dia11 in onCreateView. ejercicioNext is only spoken, on finish and on the right
     * arrow.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The 13 suffix selects this exercise's entries and 14 the one that follows it.
        ejercicio = Dia11.ejercicio13;
        desc = Dia11.desc13;
        gif = Dia11.gif13;
        video = Dia11.video13;
        ejercicioNext = Dia11.ejercicio14;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide puts the gif into the GifImageView. Its animation is then started and stopped by
        // onStart, onStop, onPause and the buttons.
        Glide.with(this).load(gif).into(gifImageView);

        // Effectively final local copies, so the anonymous info listener can capture the values
        // read in this call.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ejer = rootView.findViewById(R.id.ejer13);
        int id = R.drawable.ic_tool_8;
        ejer.setImageResource(id);
        // LayoutParams height is in pixels, so the icon is 100 px tall whatever the screen
        // density.
        ejer.getLayoutParams().height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the detail screen freezes the gif and sets isPaused, so the running
                // timer cancels itself on its next tick and timeRemaining keeps the time left for
                // continue.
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

        // Default shared preferences hold the "voz" flag for spoken cues and the "pito" flag for
        // the whistle. Both count as on when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer, so
        // the view is never built.
        duration = Integer.parseInt(Dia11.timeSerie);

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.startAnimation();
                isPaused = false; // reset variable
                isCanceled = false; // reset variable

                // Read before the new timer starts, because that timer overwrites timeRemaining on
                // every tick.
                long timeRemainingCopy = timeRemaining;

                // The earlier timer is not resumed. A fresh one counts down from the saved
                // remainder with the same 100 ms step and the same tick logic.
                new CountDownTimer(timeRemainingCopy, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused&&!isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Time left as a share of duration on a 0 to 100 scale. With duration
                            // 30, 15000 ms left gives 15000 / 300 = 50. Integer division
                            // truncates, so 299 ms left already shows 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));


                            progressBar.setProgress(progress);
                            // Saved on each tick so a later continue picks up from here.
                            timeRemaining = millisUntilFinished;
                        }
                        else {

                            // Either flag ends this timer for good. It is never restarted, only
                            // replaced by the next continue.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {

                        onCountdownFinish();
                    }
                }.start();

                // Speaks the continue cue when "voz" is on. ttsManager is assigned further down in
                // onCreateView, but clicks arrive only after that method returns, so it is set by
                // then.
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
                // Pausing only sets the flag. The timer notices on its next tick and cancels
                // itself, leaving timeRemaining at its last value.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pausaText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausaText);
                }

                isPaused = true;

            }
        });

        ImageView anterior = rootView.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Both flags are set before leaving, so the running timer stops at its next tick
                // rather than updating the views of a fragment that has been replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.pausa);
                    String cont = ejercicio;
                    // The pausa string is joined straight to this exercise's name, with no
                    // separator added.
                    ttsManager.initQueue(pauseText + cont);
                }
                // Going back builds a new P13. This fragment keeps no reference to the screen it
                // came from.
                Fragment fragment = new P13();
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
                    String cont = ejercicioNext;
                    // Same cue the timer gives on finish: the pausa string followed by the next
                    // exercise's name.
                    ttsManager.initQueue(pauseText + cont);
                }
                // Skipping forward reaches the same P14 as onCountdownFinish, but without the
                // whistle.
                Fragment fragment = new P14();
                loadFragment(fragment);
            }
        });


        // These must be assigned before the timer below starts, because every tick writes to them.
        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned half a turn so the bar drains from the opposite end as the progress value falls.
        progressBar.setRotation(180f);
        textView = rootView.findViewById(R.id.timer);


        // Created after the listeners are wired. Every use is in a click or timer callback, and
        // those run only after onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds: a timeSerie of 30 gives 30000 ms. At that full value the timer
        // text reads 30000 / 1000 = 30 and progress is 30000 / 300 = 100.
        long durationMillis = duration * 1000;
        // First countdown, started as soon as the view is built. Its tick logic matches the
        // continue timer's.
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
        // The gif runs while the fragment is started. onStart leaves isPaused alone, so a paused
        // countdown stays paused.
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
        // Remaining time stays in timeRemaining, and only the continue button starts counting
        // again.
        isPaused = true; // Make sure the timer is stopped during pause.

    }

    /**
     * Empties the bar. Whistles if "pito" is on and speaks the pausa string plus the next
     * exercise's name if "voz" is on. Then it replaces this screen with a new P14.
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

        Fragment nextFragment = new P14();
        loadFragment(nextFragment);
    }


    /**
     * Replaces whatever is in R.id.content_main with the given fragment, removing this one. It
     * uses getActivity(), so it must run while this fragment is still attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
