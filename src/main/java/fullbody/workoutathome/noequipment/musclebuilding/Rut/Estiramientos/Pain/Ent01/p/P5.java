/*
 * Shows a timed pause screen before the fifth exercise of the PainEnt01 routine, reading its data
 * and the pause length from static fields of PainEnt01. Ticks every 100 ms refresh the seconds
 * text and the progress bar and save the time left in timeRemaining until isPaused or isCanceled
 * makes the timer cancel itself. The pause button, the info panel and onPause set isPaused, and
 * the continue button starts a new countdown from the saved time. A finished countdown or the
 * right arrow replaces content_main with M5, and the left arrow replaces it with M4. Speech
 * through TTSManager depends on the "voz" preference, and the closing whistle depends on "pito".
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.PainEnt01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.w.M5;

public class P5 extends Fragment {
    /**
     * Values of the fifth exercise, shown here and sent as extras when the detail screen opens.
     */
    String ejercicioName;
    String ejercicioGif;
    String ejercicioDesc;
    String ejercicioVideo;


    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    /**
     * Holds PainEnt01.ejercicio04, spoken when the left arrow goes to M4.
     */
    String ejercicio0Name;

    /**
     * Whole seconds parsed from PainEnt01.timePause.
     */
    private int duration;
    /**
     * Shared between the click handlers and the timers; setting either flag makes the active
     * timer's next tick call cancel().
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated only on ticks that run unpaused, so it keeps the time that was left when the pause
     * began.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The back-arrow name is the fourth exercise's; everything else on this screen comes from
        // the fifth.
        ejercicio0Name = PainEnt01.ejercicio04;
        ejercicioName = PainEnt01.ejercicio05;
        ejercicioDesc=PainEnt01.desc05;
        ejercicioGif = PainEnt01.gif05;
        ejercicioVideo=PainEnt01.video05;


        TextView titulo=(TextView)rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);



        // Highlights the ejer5 image with the tinted exercise icon, and sets its height to 100
        // pixels.
        final ImageView levels = rootView.findViewById(R.id.ejer5);
        levels.setImageResource(R.drawable.ic_ejercicios);
        levels.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        levels.getLayoutParams().height = 100;


        final String titu=ejercicioName;
        final String des=ejercicioDesc;
        final String g=ejercicioGif;
        final String v=ejercicioVideo;


        LinearLayout info=(LinearLayout)rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {  @Override
        public void onClick(View view) {

            // The detail screen covers this one, so the countdown and the GIF are paused before it
            // opens.
            gifImageView.stopAnimation();
            isPaused = true;


            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", titu);
            intent.putExtra("desc", des);
            intent.putExtra("gif", g);
            intent.putExtra("video", v);
            startActivity(intent);

        }

        });

        TextView titon = (TextView) rootView.findViewById(R.id.textPausa);
        titon.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause makes this throw NumberFormatException; "30" gives 30000 ms.
        duration = Integer.parseInt(PainEnt01.timePause);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Half-turn rotation, so the bar drains from the other side.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long durationInMillis = duration * 1000;


        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only pauses: no timer is stopped directly here, because the running one cancels
                // itself on its next tick.
                gifImageView.stopAnimation();
                isPaused = true;


                if (sharedPref.getBoolean("voz", true)) {


                    final String warmup = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(warmup);
                }
            }
        });


        ImageView iz = (ImageView) rootView.findViewById(R.id.left);
        iz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks the countdown as cancelled so it does not keep ticking while M4 takes
                // over.
                isPaused = true;
                isCanceled = true;

                boolean voz=sharedPref.getBoolean("voz", true);

                if (voz) {


                    final String res = ejercicio0Name;
                    ttsManager.initQueue(res);
                }


                loadFragment(new M4());


            }
        });
        ImageView der = (ImageView) rootView.findViewById(R.id.right);
        der.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same stop as the left arrow, but it moves forward to M5 and announces the fifth
                // exercise.
                isPaused = true;
                isCanceled = true;


                boolean voz=sharedPref.getBoolean("voz", true);

                if (voz) {
                    final String res = ejercicioName;
                    ttsManager.initQueue(res);
                }
                loadFragment(new M5());


            }
        });


        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (sharedPref.getBoolean("voz", true)) {


                    final String warmup = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(warmup);
                }

                // Both flags are cleared before start() is called, otherwise the new timer would
                // cancel on its first tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;




                // The new countdown is only as long as the time left when it paused.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The integer division yields the percent remaining: with a duration
                            // of 20 and 15000 ms left, 15000 / 200 = 75.
                            int a = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(a);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed countdown leads on to M5, just as the first one does.
                        loadFragment(new M5());
                    }
                }.start();


            }
        });


//TIMER INICIAL

        new CountDownTimer(durationInMillis, 100) {
            // The first countdown, started from onCreateView, covers the full pause length.
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int a = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(a);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle, then the spoken exercise name, mark the end of the pause.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {

                    final String speach = ejercicioName;
                    ttsManager.initQueue(speach);
                }


                // The final tick can leave a non-zero value, so the bar is reset here before the
                // screen changes.
                progressBar.setProgress(0);

                    loadFragment(new M5());

            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible again.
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
        // isPaused stays true after the fragment resumes, so the countdown waits for the continue
        // button.
        gifImageView.stopAnimation();
        isPaused = true;
    }


    /**
     * Replaces whatever is in content_main; the fragment must still be attached, or getActivity()
     * returns null.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
