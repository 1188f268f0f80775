/*
 * Runs a rest countdown before an exercise whose name, description, GIF and video come from static
 * fields on Dia23, then moves on to M14. onCreateView reads those fields, wires the buttons and
 * starts a CountDownTimer with 100 ms ticks, sized from Dia23.timePause. The isPaused, isCanceled
 * and timeRemaining fields are shared by the button listeners, the lifecycle callbacks and the
 * timer callbacks. Pausing or navigating only sets flags, and the running timer then cancels
 * itself on its next tick. Continue starts a fresh timer from the last recorded timeRemaining.
 * When a timer finishes, or an arrow is pressed, loadFragment swaps this fragment out of
 * content_main for M13 or M14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia23.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia23.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia23.w.M14;

/**
 * Takes no arguments: every exercise value it shows is read from Dia23's static fields when the
 * view is created, so those fields must be set before this fragment is shown.
 */
public class P14 extends Fragment {

    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView timer;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name is only spoken when the left arrow returns to M13; the other four describe
     * the upcoming exercise and are passed on to the detail screen.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private SharedPreferences sharedPref;
    private int duration;
    /**
     * Both flags are read only by the timers' onTick, which cancels the timer when either is set;
     * only the Continue button clears them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran before a pause; Continue restarts the
     * countdown from this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // info de ejercicio
        ejercicio0Name = Dia23.ejercicio13;
        // Read once here, so later changes to Dia23 do not reach a view that has already been
        // created.
        ejercicioName = Dia23.ejercicio14;
        ejercicioDesc = Dia23.desc14;
        ejercicioGif = Dia23.gif14;
        ejercicioVideo = Dia23.video14;

        //textview
        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // gif
        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide fills the GifImageView, and the lifecycle methods and buttons then start and stop
        // its animation.
        Glide.with(this).load(ejercicioGif)
                .into(gifImageView);

        ImageView iconEjer = rootView.findViewById(R.id.ejer14);
        iconEjer.setImageResource(R.drawable.ic_ejercicios);
        iconEjer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams lp = iconEjer.getLayoutParams();
        // The height is in pixels and is changed on the existing params object before the first
        // layout, so no setLayoutParams call follows.
        lp.height = 100;

        // variables que pasan al entrar a 'detalles'
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        //linearLayout - información sobre ejercicio
        LinearLayout linearInfo = rootView.findViewById(R.id.info);
        // Opening the detail screen raises isPaused, so the countdown cancels on its next tick;
        // onStart restarts the GIF on return but not the timer, and the user must press Continue.
        linearInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu); // envia variable al siguiente activity
                intent.putExtra("desc", des); // envia variable al siguiente activity
                intent.putExtra("gif", g); // envia variable al siguiente activity
                intent.putExtra("video", v); // envia variable al siguiente activity
                startActivity(intent);
            }
        });

        TextView prepare = rootView.findViewById(R.id.textPausa);
        prepare.setText(R.string.preparate);


        // Shared Preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Calcula cuanto tiempo de duración tendrá el contador
        duration = Integer.parseInt(Dia23.timePause);
        // The product is computed as an int and then widened: timePause "20" gives 20000 ms.
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        long millisuntil = duration * 1000;

        // ProgressBar
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar, so it empties from the opposite end as progress
        // falls.
        progressBar.setRotation(180);

        // cronometro
        timer = rootView.findViewById(R.id.timer);

        // TextToSpeech - Inicializa sintetizador de voz
        ttsManager = new TTSManager();
        // Every voice prompt in this fragment is queued through this one manager.
        ttsManager.init(getContext());

        // boton Pausa
        ImageView buttonPause = rootView.findViewById(R.id.pausa);
        // Pause only stops the GIF and raises isPaused; the countdown stops when its next onTick
        // sees the flag.
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // The voz preference defaults to true, so prompts are spoken unless the user has
                // turned them off.
                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    String pause = res.getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        // flecha anterior
        ImageView buttonAnterior = rootView.findViewById(R.id.left);
        buttonAnterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Raising both flags makes the running timer cancel itself on its next tick,
                // instead of later reaching onFinish and loading M14 over the fragment chosen
                // here.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    final String messageOne = ejercicio0Name;
                    ttsManager.initQueue(messageOne);
                }

                // Goes back to M13 after announcing the name read from ejercicio13.
                loadFragment(new M13());
            }

        });

        // flecha siguiente
        ImageView buttonSiguiente = rootView.findViewById(R.id.right);
        buttonSiguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    final String messageTwo = ejercicioName;
                    ttsManager.initQueue(messageTwo);
                }

                // Skips the rest of the pause and goes straight to M14, announcing the upcoming
                // exercise.
                loadFragment(new M14());
            }

        });

        // boton continuar
        ImageView buttonContinuar = rootView.findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    String weiter = res.getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }

                // The flags are cleared before the new timer starts, so its first onTick does not
                // cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The new timer counts down from timeRemaining but keeps the full-duration
                // progress scale: with duration 20 and a pause at 7300 ms, the bar resumes at
                // 7300/200 = 36. Its onFinish only loads M14, with no whistle and no spoken name.
                CountDownTimer resumeTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            //actualiza el timer text
                            long timerCount = millisUntilFinished / 1000;
                            String tSeconds = String.valueOf(timerCount);
                            // Seconds are truncated, so 4999 ms shows as 4.
                            timer.setText(tSeconds);

                            // actualiza el progreso de la barra
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Progress is remaining ms divided by duration*10, which runs from 100
                            // down to 0: with duration 20, 20000/200 = 100 at the start and
                            // 9000/200 = 45 with 9 s left.
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {

                        loadFragment(new M14());
                    }
                };
                resumeTimer.start();
            }

        });


        // empieza el contador
        CountDownTimer nTimer = new CountDownTimer(millisuntil, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                // This check on each 100 ms tick is the only thing that stops the first timer
                // early.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    //actualiza el timer text
                    long timerCount = millisUntilFinished / 1000;
                    String tSeconds = String.valueOf(timerCount);
                    timer.setText(tSeconds);

                    // actualiza el progreso de la barra
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            // Reached only if no flag stopped the timer first. It whistles if the pito preference
            // allows (default true), speaks the upcoming exercise name, empties the bar and moves
            // on to M14.
            @Override
            public void onFinish() {

                // Pitido del silbato
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    final String messageTwo = ejercicioName;
                    ttsManager.initQueue(messageTwo);
                }

                // reinicia la barra de progreso
                progressBar.setProgress(0);

                // salta al siguiente Fragment
                loadFragment(new M14());
            }
        };
        // The countdown starts as soon as the view is built, before onStart starts the GIF.
        nTimer.start();

        return rootView;
    }

    @Override
    public void onStart(){
        super.onStart();
        // The GIF animates only while the fragment is started; onStop halts it.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground also pauses the countdown, which does not resume until Continue
        // is pressed.
        isPaused = true;
    }

    // Para moverse entre Fragments
    public void loadFragment(Fragment fragment) {
        // The manager comes from the host activity, so this needs the fragment to still be
        // attached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace removes whatever occupies content_main, this fragment included, and adds the new
        // one; commit schedules the change rather than applying it at once.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
