/*
 * Shows a rest countdown before the exercise held in Dia20's 02 fields, then replaces itself with
 * a new M2 fragment in content_main. onCreateView reads the exercise data and Dia20.timePause,
 * wires the buttons and starts a countdown. Each timer tick checks the shared isPaused and
 * isCanceled flags and cancels its own timer when either is set, so no button stops a timer
 * directly. timeRemaining carries the last shown remaining time from a cancelled timer to the new
 * timer that the continue button starts. The left and right buttons set both flags and jump to
 * ExerciseFragment or M2, and onPause sets isPaused, so leaving the screen halts the count until
 * continue is tapped.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia20.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia20.exercise.ExerciseFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia20.w.M2;

public class P2 extends Fragment {

    /**
     * Created anew in each onCreateView and used for every spoken cue, which plays only while the
     * "voz" preference is on (it defaults to true).
     */
    private TTSManager ttsManager = null;

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * ejercicio0Name holds the previous exercise's name (Dia20.ejercicio01), which is spoken when
     * the left button goes back.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    /**
     * Rest length in whole seconds, parsed from Dia20.timePause; it also scales the progress
     * value.
     */
    private int duration;
    /**
     * Set by the pause, info, left and right buttons and by onPause; every running timer reads it
     * on each tick and cancels itself when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused by left and right, and cleared again only by continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last accepted tick; continue starts its new timer from this value,
     * so it stays 0 until the first tick.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia20.ejercicio01;
        ejercicioName = Dia20.ejercicio02;
        ejercicioDesc = Dia20.desc02;
        ejercicioGif = Dia20.gif02;
        ejercicioVideo = Dia20.video02;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the address from Dia20.gif02 into the view; onStart starts the animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer2 = view.findViewById(R.id.ejer2);
        // Marks this exercise's slot, ejer2, with the exercise icon tinted dark red.
        ejer2.setImageResource(R.drawable.ic_ejercicios);

        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        ejer2.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer2.getLayoutParams();
        // Changes the height, in pixels, on the view's existing params object before the view is
        // first laid out.
        params.height = 100;

        // These final copies are the values the anonymous info listener captures.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the details pauses the count, and it stays paused on return until
                // continue is tapped, because onStart restarts only the gif.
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

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException unless timePause is a whole number; for example "10" gives
        // a 10 s rest.
        duration = Integer.parseInt(Dia20.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the bar is drawn upside down and mirrored.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is computed as an int and then widened; a 10 s rest gives 10000 ms.
        final long millisInFuture = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag changes here; the running timer sees it on its next tick and
                // cancels itself, and timeRemaining keeps the last value that tick stored.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(s);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // With both flags set, the current timer stops updating views and cancels itself
                // on its next tick.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name of the exercise being returned to.
                    String s = ejercicio0Name;
                    ttsManager.initQueue(s);
                }
                // Goes back by building a new ExerciseFragment; loadFragment replaces the content
                // without adding to the back stack.
                loadFragment(new ExerciseFragment());

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name of the exercise that follows this rest.
                    String s = ejercicioName;
                    ttsManager.initQueue(s);
                }
                loadFragment(new M2());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(s);
                }

                //--Reanudar temporizador
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Continues from the time saved by the last tick; for example, a pause at 6400 ms
                // resumes with 6400 ms and shows "6".
                final long newMillisInFuture = timeRemaining;
                new CountDownTimer(newMillisInFuture, 100) {

                    //introducir el contador descendente e inicio
                    public void onTick(long millisUntilFinished) {
                        // Uses the same tick logic as the first timer, so pausing again cancels
                        // this timer and saves its remaining time as well.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progreso = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progreso);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // Unlike the first timer, finishing after a resume plays no whistle and
                        // speaks no name before moving on.
                        loadFragment(new M2());
                    }
                }.start();
            }

        });

        // Crear un objeto CountDownTimer con intervalos de 100 milisegundos
        new CountDownTimer(millisInFuture, 100) {

            //introducir el contador descendente e inicio
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division floors the seconds, so 7300 ms shows "7".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Gives the remaining time as a percentage of the rest: millis / (duration *
                    // 10) equals millis * 100 / (duration * 1000), so with a 10 s rest, 7300 ms
                    // left gives 73.
                    int progreso = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progreso);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelling from inside the tick is the only way a pause or navigation stops
                    // this timer.
                    cancel();
                }
            }

            public void onFinish() {

                // The whistle and the spoken name are both on when their preferences have never
                // been set.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String s = ejercicioName;
                    ttsManager.initQueue(s);
                }

                // Empties the bar before switching, because the last tick may have left a small
                // value.
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();

        return view;
    }

    //Reproducir el gif al iniciar la aplicación
    @Override
    public void onStart() {
        super.onStart();

        // Restarts only the gif; only the continue button resumes the countdown.
        gifImageView.startAnimation();

    }

    //Detener el gif al salir de la aplicación
    @Override
    public void onStop() {
        super.onStop();

        gifImageView.stopAnimation();
    }

    //Detener el gif cuando la aplicación ya no esta en primer plano
    @Override
    public void onPause() {
        super.onPause();

        gifImageView.stopAnimation();
        // Stops the countdown on its next tick while the fragment is in the background;
        // timeRemaining keeps the point where it stopped.
        isPaused = true;
    }

    //--Iniciar el siguiente fragmento
    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, because getActivity() supplies the manager; replace
        // removes whatever is in content_main, including this fragment.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);

        // commit schedules the swap, so it runs after the current callback returns.
        transaction.commit();
    }
}
