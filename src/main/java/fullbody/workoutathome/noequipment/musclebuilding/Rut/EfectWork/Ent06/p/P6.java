/*
 * Counts down a rest period before the exercise held in Ent06Act's 06-suffixed fields, then
 * replaces itself in content_main with a new M6. The view is filled in onCreateView, which also
 * starts a CountDownTimer of timePause seconds and attaches handlers to the info, pause, previous,
 * next and continue controls. Those handlers and the timers coordinate only through isPaused,
 * isCanceled and timeRemaining. A tick that sees a flag set cancels its timer, and continuar
 * starts a new timer from the saved remaining time. Speech depends on the "voz" preference and the
 * whistle on "pito", each defaulting to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent06.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent06.Ent06Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent06.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent06.w.M6;

public class P6 extends Fragment {
    /**
     * Holds Ent06Act.ejercicio05; it is spoken only by the previous button.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Seconds of rest from Ent06Act.timePause, reused as the divisor base for the progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;

    /**
     * One TTS instance, set up in onCreateView, serves all announcements here.
     */
    private TTSManager ttsManager = null;


    /**
     * Cleared only by continuar; when true, the next tick of the active timer cancels it.
     */
    private boolean isPaused = false;
    /**
     * Marks that this screen was left by navigation, so the timer stops instead of finishing and
     * loading a further fragment.
     */
    private boolean isCanceled = false;

    /**
     * Holds the most recent unpaused millisUntilFinished, which continuar uses as its new timer
     * length; it is 0 before any tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);




        ejercicio0Name = Ent06Act.ejercicio05;

        ejercicioName = Ent06Act.ejercicio06;
        ejercicioDesc = Ent06Act.desc06;
        ejercicioGif = Ent06Act.gif06;
        ejercicioVideo = Ent06Act.video06;



        TextView textEjercicio = rootView.findViewById(R.id.titulo);
        textEjercicio.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        // The gif is fetched asynchronously by Glide and may show after counting has begun.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageEjercicio = rootView.findViewById(R.id.ejer6);
        imageEjercicio.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN recolours the marker icon for this position red while keeping its outline.
        imageEjercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params5 = imageEjercicio.getLayoutParams();
        // The value is in pixels rather than dp and is written into the view's existing params.
        params5.height = 100;
        // These locals exist so the anonymous listener can capture them.
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gifSource = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout layoutInfo = rootView.findViewById(R.id.info);
        layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Viewing details halts the gif and the countdown; continuar resumes both.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titulo);
                i.putExtra("desc", desc);
                i.putExtra("gif", gifSource);
                i.putExtra("video", video);
                startActivity(i);

            }

        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A timePause that is not an integer makes parseInt throw, so onCreateView fails.
        duration =  Integer.parseInt(Ent06Act.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Flipped 180 degrees, the bar empties toward the other end as the value drops.
        progressBar.setRotation(180);

        textView = (TextView) rootView.findViewById(R.id.timer);




        /** OPERACIONES EN TIMERS **/



        ttsManager = new TTSManager();
        ttsManager.init(getContext());



        // Converts seconds to milliseconds, for example 45 gives 45000.
        final long timerFinish = (duration * 1000);




        ImageView imgPausa = rootView.findViewById(R.id.pausa);
        imgPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                // The active timer cancels on its next tick, keeping timeRemaining at the value
                // last displayed.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    String descripcion_pause = res.getString(R.string.sn_pause);
                    ttsManager.initQueue(descripcion_pause);
                }

            }

        });



        ImageView imgPrevious = rootView.findViewById(R.id.left);
        imgPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Setting both flags stops the countdown so it cannot later replace the fragment
                // chosen here.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String nombre_ejercicio = ejercicio0Name;
                    ttsManager.initQueue(nombre_ejercicio);
                }


                Fragment fragment = new M5();
                loadFragment(fragment);


            }

        });


        ImageView imgGo = rootView.findViewById(R.id.right);
        imgGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String nombre_ejercicio = ejercicioName;
                    ttsManager.initQueue(nombre_ejercicio);
                }


                Fragment fragment = new M6();
                loadFragment(fragment);


            }

        });



        ImageView imgConPause = rootView.findViewById(R.id.continuar);
        imgConPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    String descripcion_continue = res.getString(R.string.sn_weiter);
                    ttsManager.initQueue(descripcion_continue);
                }


                // Flags are reset before the timer is created, because a tick that saw them set
                // would cancel it immediately.
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Shadows the field; a pause at 8300 ms resumes with an 8300 ms timer.
                long timeRemaining = P6.this.timeRemaining;


                new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent remaining: with duration 20 the divisor is 200, so 20000 ms
                            // gives 100 and 5000 ms gives 25.
                            int i = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(i);

                            P6.this.timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }


                    }

                    @Override
                    public void onFinish() {


                        // This finish goes straight to M6 without the whistle or spoken name that
                        // the first timer's finish plays.
                        Fragment fragment = new M6();
                        loadFragment(fragment);

                    }


                }.start();

            }

        });


        // The first countdown starts when the view is created, with 100 ms as its interval
        // argument.
        new CountDownTimer(timerFinish, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int i = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(i);

                    P6.this.timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }




            }

            @Override
            public void onFinish() {

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String nombre_ejercicio = ejercicioName;
                    ttsManager.initQueue(nombre_ejercicio);
                }

                // Resets the bar to empty, because the final tick may leave a small value.
                progressBar.setProgress(0);


                Fragment fragment = new M6();
                loadFragment(fragment);


            }



        }.start();



        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes here; the countdown needs continuar.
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
        // Pausing the fragment sets the flag, so the running timer cancels itself on its next
        // tick.
        isPaused = true;
    }


    /**
     * Swaps the given fragment into content_main; this needs a non-null activity, so it works only
     * while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
