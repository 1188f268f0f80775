/*
 * Runs the rest period that leads into the ninth exercise of this day. It takes that exercise's
 * name, description, animation and video from Dia24's static fields, counts down Dia24.timePause
 * seconds, then whistles, speaks the name and hands over to M9. The back button leads to M8 and
 * announces ejercicio08, and the forward button skips ahead to M9. The countdowns and the buttons
 * stay in step only through the isPaused and isCanceled flags, checked on each tick, and through
 * timeRemaining, which the ticks update so the play button can resume.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia24.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia24.exercise.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia24.exercise.M9;

public class P9 extends Fragment {

    private GifImageView gifImageView;

    /**
     * ejercicio0Name is the exercise before this rest and is spoken when going back; the rest name
     * the exercise that follows and are forwarded to the detail screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioGif, ejercicioDesc, ejercicioVideo;

    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Any button or onPause sets one of these; each tick of either countdown reads them, and if
     * one is set the countdown cancels itself rather than touching the views.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Time left, in milliseconds, as of the last tick that updated the screen; the resumed
     * countdown starts here.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia24.ejercicio08;
        ejercicioName = Dia24.ejercicio09;
        ejercicioDesc = Dia24.desc09;
        ejercicioGif = Dia24.gif09;
        ejercicioVideo = Dia24.video09;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // The ninth step indicator becomes the highlighted one, tinted dark red and given a height
        // of 100 pixels.
        ImageView ejercicioCircle9 = view.findViewById(R.id.ejer9);

        ejercicioCircle9.setImageResource(R.drawable.ic_ejercicios);
        ejercicioCircle9.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejercicioCircle9.getLayoutParams().height = 100;

        // Local finals captured by the anonymous listener and sent as the extras "titulo", "desc",
        // "gif" and "video".
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout infoButton = view.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {

                // While DetailActCls is in front, the countdown stays halted through isPaused;
                // nothing restarts it except the play button.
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

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Obtener las preferencias predeterminadas globales
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener el valor de la duración del temporizador en segundos
        duration = Integer.parseInt(Dia24.timePause);

        // Obtener la referencia del progressBar y del textView
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Rotar el ProgressBar 180 grados
        textView = view.findViewById(R.id.timer);

        // A single speech helper used by all spoken prompts here; each prompt is skipped when the
        // "voz" preference, default true, is off.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // parseInt throws if Dia24.timePause is not an integer, and the value must be above zero
        // because progress divides by duration * 10; with "20" this is 20000 ms.
        long duracionMillis = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag changes here; within 100 ms the countdown's next tick cancels it,
                // and timeRemaining keeps the last value shown.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags go up so the current countdown stops at its next tick and no longer
                // updates views after M8 takes over.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    final String siguiente = ejercicio0Name;
                    ttsManager.initQueue(siguiente);
                }
                loadFragment(new M8());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the rest early and opens M9 after announcing its exercise.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    final String siguiente = ejercicioName;
                    ttsManager.initQueue(siguiente);
                }
                loadFragment(new M9());
            }
        });

        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(pausa);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The earlier countdown has already cancelled itself, so a new one starts from
                // timeRemaining, with the flags cleared first so its first tick does not stop it.
                // For example, pausing with 8300 ms left restarts at 8300 and shows 8.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar el textView con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Actualizar progressBar con el progreso en función del tiempo restante
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // On reaching zero this resumed countdown only loads M9; the whistle and
                    // spoken name belong to the first countdown's finish.
                    @Override
                    public void onFinish() {
                        // Cargar el siguiente fragment
                        loadFragment(new M9());
                    }
                }.start();
            }
        });

        // Iniciar la cuenta atrás
        new CountDownTimer(duracionMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Runs every 100 ms. The text shows whole seconds by integer division, and
                // progress is the remaining share of duration: with duration 20 and 5000 ms left,
                // the text reads 5 and progress is 5000 / 200 = 25, having started at 100.
                if (!isPaused && !isCanceled) {
                    // Actualizar el textView con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualizar progressBar con el progreso en función del tiempo restante
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Updated on each live tick so a pause stops the resume point at what the
                    // screen last showed.
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Plays the whistle unless the "pito" preference, on by default, has been turned
                // off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                // Verifica si la opción de voz está habilitada en las preferencias compartidas
                if (sharedPref.getBoolean("voz", true)) {
                    final String siguiente = ejercicioName;
                    ttsManager.initQueue(siguiente);
                }
                // Cleared to 0 because the final tick may stop just above zero, for example at 1.
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        }.start();

        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Pausing the fragment freezes the countdown through isPaused as well as the animation;
     * onStart brings back only the animation, so time resumes only through the play button.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Shared by the buttons and both countdowns for navigation; the given fragment replaces the
     * one in the host activity's content_main container.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
