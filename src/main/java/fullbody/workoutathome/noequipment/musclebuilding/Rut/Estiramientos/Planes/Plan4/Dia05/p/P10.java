/*
 * Runs the rest countdown shown before exercise ten of day five. It fills a shared pause layout
 * from Dia05's static fields and counts Dia05.timePause seconds down on a number and a progress
 * bar. When the countdown ends it whistles, speaks the exercise name and replaces itself with M10.
 * The flags isPaused and isCanceled are set by the buttons and by onPause, and every tick of
 * either timer reads them and calls cancel() once one is true. The continue button restarts from
 * timeRemaining, which each live tick writes.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.fragments.M9;

public class P10 extends Fragment {
    /**
     * Created in onCreateView and shared by every listener and timer callback, which queue spoken
     * text through it when the "voz" preference allows.
     */
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Set by the pause, info, left and right buttons and by onPause. Only the continue button
     * clears it.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left and right buttons just before they navigate away, so a timer still
     * running stops updating this view.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; continue starts its new timer from
     * this value. It stays 0 until the first live tick, so continue pressed before then starts a
     * zero-length timer.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    /**
     * Rest length in whole seconds; both the first timer's length and the progress formula depend
     * on it.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name holds the previous exercise's name (ejercicio09) for the back button; the
     * other four describe the upcoming exercise ten.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia05.ejercicio09;
        ejercicioName = Dia05.ejercicio10;
        ejercicioDesc = Dia05.desc10;
        ejercicioGif = Dia05.gif10;
        ejercicioVideo = Dia05.video10;
        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the animation referenced by ejercicioGif into the view; onStart and onStop
        // then start and stop its playback.
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        // Marks the tenth step of the layout's exercise row: the icon is swapped, tinted dark red
        // with SRC_IN so only its opaque pixels take the colour, and given a height of 100 pixels
        // before the view is attached.
        ImageView ejer10 = view.findViewById(R.id.ejer10);
        ejer10.setImageResource(R.drawable.ic_ejercicios);
        ejer10.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer10.getLayoutParams().height = 100;

        //variables para DetailActivity
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        // Opening the details stops the animation and pauses the countdown, which does not resume
        // by itself on return, only through continue. The extras come from the local copies
        // captured when this listener was created, under the keys titulo, desc, gif and video.
        info.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Pasar datos a través de un Intent
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        TextView textoPausa = view.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);

        // Holds the user switches read below, voz for spoken cues and pito for the whistle, each
        // treated as on when never set.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Duración de la pausa en segundos
        duration = Integer.parseInt(Dia05.timePause);

        progressBar = view.findViewById(R.id.progressBar);

        // The bar's value shrinks as time runs out, and the 180 degree rotation makes it drain
        // from the opposite end to its default fill.
        progressBar.setRotation(180f);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration must come from a plain decimal string or parseInt throws NumberFormatException;
        // a timePause of 30 gives 30,000 ms here.
        long timeInMillis = duration * 1000;

        //btn pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        // Pausing only sets the flag, and the running timer stops itself on its next tick with
        // timeRemaining left at the last shown value.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });
        //btn left
        ImageView left = view.findViewById(R.id.left);
        // Both flags are raised before navigating so the countdown takes its cancel branch on its
        // next tick. The cue spoken here is the previous exercise's name, and M9 replaces this
        // fragment.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M9());
            }
        });
        //btn right
        ImageView right = view.findViewById(R.id.right);
        // Skips the rest: the countdown is stopped through the same flags, the upcoming exercise
        // is announced, and M10 replaces this fragment at once.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M10());
            }
        });
        //btn continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        // Resuming starts a new timer from timeRemaining because the old one cancelled itself when
        // it saw the pause flag. Both flags are cleared first so the new timer's ticks are live.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long timeInMs = timeRemaining;
                new CountDownTimer(timeInMs, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long secondsRemaining = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(secondsRemaining));
                            // Progress is the percentage of the rest still left: with duration 30
                            // and 15,000 ms remaining, 15000 / (30 * 10) = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else{
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // A resumed countdown that runs out loads M10 directly, without the
                        // whistle or the spoken exercise name.
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        //ejecuta el timer
        new CountDownTimer(timeInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // After a pause or cancel, a tick only calls cancel(), so the number and bar keep
                // their last values.
                if(!isPaused && !isCanceled) {
                    long secondsRemaining = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(secondsRemaining));
                    // Integer division truncates: with duration 30, a tick at 29,900 ms gives
                    // 29900 / 300 = 99.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Actualiza el tiempo restante
                    timeRemaining = millisUntilFinished;
                }else{
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle and the spoken name each follow their own preference, and the bar is
                // emptied before M10 takes over.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        }.start();

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; the countdown stays stopped until continue is pressed,
        // because onPause already set isPaused.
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
        // Leaving the screen pauses the rest through the same flag the pause button uses.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Swaps whatever fills content_main in the host activity. getActivity() must be non-null, so
     * the fragment has to be attached, and commit() schedules the replacement instead of running
     * it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
