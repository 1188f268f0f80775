/*
 * Runs a timed pause screen before exercise 09 of Dia03, showing its name, GIF and a reversed
 * progress bar while counting down Dia03.timePause seconds. onCreateView reads the exercise data
 * from static Dia03 fields, wires the buttons and starts countDown1. The timers and click handlers
 * share isPaused, isCanceled and timeRemaining. Pausing, opening details or the fragment's onPause
 * set isPaused, so the running timer cancels itself on its next tick, and continuar builds
 * countDown2 from timeRemaining. The left arrow loads M7, while the right arrow and either timer
 * finishing load M8 through loadFragment, with voice and whistle cues gated by shared preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia03.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia03.Dia03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia03.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia03.exercise.M8;

public class P8 extends Fragment {
    private GifImageView gifImageView ;
    String ejercicioName , ejercicioDesc, ejercicioGif, ejercicioVideo ;
    String ejercicio0Name ;

    private int duration;
    private TextView textView;
    private ProgressBar progressBar;

    private TTSManager ttsManager = null;

    private SharedPreferences sharedPref;

    /**
     * Set by pause, info, both arrows and onPause; each timer reads it on every tick and cancels
     * itself, so a pause takes effect at the next tick rather than immediately.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right arrows, so a running timer cancels itself on its next tick
     * after another fragment has been requested.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that updated the display; continuar restarts from this
     * value, which stays 0 until the first such tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // ejercicio0Name holds the previous exercise (07), spoken when going back; the other four
        // fields describe exercise 08.
        ejercicio0Name = Dia03.ejercicio07;
        ejercicioName = Dia03.ejercicio08;
        ejercicioDesc = Dia03.desc08;
        ejercicioGif = Dia03.gif08;
        ejercicioVideo = Dia03.video08;

        ((TextView) v.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the string held in Dia03 into the GifImageView.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        // Marks the ejer8 indicator with the exercise icon tinted red and a fixed layout height of
        // 100 pixels.
        ImageView n = (ImageView) v.findViewById(R.id.ejer8);
        n.setImageResource(R.drawable.ic_ejercicios);
        n.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        int height = 100;
        n.getLayoutParams().height = height;

        // Local final copies let the click handler send the values exactly as read here.
        final String titu= ejercicioName;
        final String des= ejercicioDesc;
        final String g= ejercicioGif;
        final String v1= ejercicioVideo;

        LinearLayout l = (LinearLayout) v.findViewById(R.id.info);
        // Opening details stops the GIF and sets isPaused, so the countdown cancels at its next
        // tick; onStart restarts the GIF on return, but the timer stays stopped until continuar is
        // tapped.
        l.setOnClickListener(new View.OnClickListener() {  @Override public void onClick(View view) {
            gifImageView.stopAnimation();
            isPaused = true ;

            Intent y = new Intent(getContext(), DetailActCls.class);
            y.putExtra("titulo", titu);
            y.putExtra("desc", des);
            y.putExtra("gif", g);
            y.putExtra("video", v1);
            startActivity(y);
        }});


        ((TextView) v.findViewById(R.id.textPausa)).setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Pause length in whole seconds; parseInt throws NumberFormatException if timePause is not
        // a plain integer.
        duration = Integer.parseInt(Dia03.timePause);


        progressBar = (ProgressBar)  v.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn reversed as its progress shrinks.
        progressBar.setRotation(180);
        textView = (TextView) v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // Total pause in milliseconds, e.g. a timePause of 10 gives 10000.
        long r = duration*1000 ;

        ((ImageView) v.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice counts as on when the voz preference has never been set.
                if (sharedPref.getBoolean("voz", true)) { //Voz activada
                    String textMess = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textMess);
                }
            }
        });


        ((ImageView) v.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the running timer cancels itself instead of also
                // navigating when it would finish.
                isPaused = true ;
                isCanceled =true ;
                if (sharedPref.getBoolean("voz", true)) { //Voz on
                    String textMess = ejercicio0Name;
                    ttsManager.initQueue(textMess);
                }
                loadFragment(new M7());
            }
        });


        ((ImageView) v.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping ahead speaks this exercise's name and loads M8, the same target the
                // countdown reaches on its own.
                isPaused = true ;
                isCanceled =true ;
                if (sharedPref.getBoolean("voz", true)) { //Voz on
                    String textMess = ejercicioName;
                    ttsManager.initQueue(textMess);
                }
                loadFragment(new M8());
            }
        });


        ((ImageView) v.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) { //Voz activada
                    String textMess = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textMess);
                }
                gifImageView.startAnimation();
                isPaused = false ;
                isCanceled = false ;

                // Resumes from the last recorded tick rather than the full duration; if no tick
                // has run yet this is 0.
                long r = timeRemaining ;

                // A new timer is needed on each resume because the previous one cancelled itself
                // when the pause flag was seen.
                CountDownTimer countDown2 = new CountDownTimer(r, 100) {
                    @Override
                    public void onTick(long remainingTime) {
                        if(isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(remainingTime / 1000));
                            // remainingTime / (duration * 10) gives the percentage left: with
                            // duration 10, 7300 ms gives 7300 / 100 = 73.
                            final int progress = (int) (remainingTime / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = remainingTime ;
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Unlike countDown1, finishing after a resume loads M8 without the
                        // whistle, the announcement or the progress reset.
                        loadFragment(new M8());
                    }
                };
                countDown2.start();

            }
        });


        // Starts as soon as the view is created, counting down from r milliseconds.
        CountDownTimer countDown1 = new CountDownTimer(r, 100) {
            @Override
            public void onTick(long remainingTime) {
                if(isPaused || isCanceled) {
                    cancel();
                } else {
                    // Shows whole seconds left, truncated: 7300 ms displays 7.
                    textView.setText(String.valueOf(remainingTime / 1000));
                    final int progress = (int) (remainingTime / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = remainingTime ;
                }
            }

            @Override
            public void onFinish() {
                // The whistle counts as on when pito is unset; after it, the next exercise name is
                // spoken before switching.
                if (sharedPref.getBoolean("pito", true)) { //Pito
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) { //Voz activada
                    String textMess = ejercicioName;
                    ttsManager.initQueue(textMess);
                }
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        };

        countDown1.start();


        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, including the return from the detail screen.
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
        // Leaving the screen also halts the countdown at its next tick; it resumes only through
        // continuar.
        isPaused = true ;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the fragment inside content_main of the host activity; commit schedules the change
        // rather than applying it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
