/*
 * Runs the "get ready" countdown before the exercise held in the ejercicio10, desc10, gif10 and
 * video10 fields of Dia03ActTime, with the rest length read from timePause. It counts down in 100
 * ms ticks, updating a number and a progress bar. The shared isPaused and isCanceled flags are the
 * only way a running timer is stopped: each tick checks them and cancels its own timer.
 * timeRemaining keeps the last tick so the continue button can start a fresh timer from there. A
 * finished countdown or the next button replaces the activity's content_main with M10, and the
 * back button loads M9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia3.p;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia3.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia3.workout.M9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P10 extends Fragment {

    /**
     * Holds the ejercicio09 name, which only the back button speaks; ejercicioName is the upcoming
     * exercise shown in the title.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Rest length in whole seconds, parsed from Dia03ActTime.timePause; both the first timer's
     * length and the progress scale depend on it.
     */
    private int duration;
    private SharedPreferences sharedPref;

    /**
     * Set by the pause, info, back and next buttons and by onPause; a running timer sees it on its
     * next tick and cancels itself, so a stop takes effect within about 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; the continue button starts a new timer from
     * this value, so it is 0 until the first timer has ticked once.
     */
    private long timeRemaining = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

     /* =================================================== IMAGEN EJERCICIO ================================================== */

        ejercicio0Name = Dia03ActTime.ejercicio09;
        ejercicioName = Dia03ActTime.ejercicio10;
        ejercicioDesc = Dia03ActTime.desc10;
        ejercicioGif = Dia03ActTime.gif10;
        ejercicioVideo = Dia03ActTime.video10;

        TextView txtTitulo = view.findViewById(R.id.titulo);
        txtTitulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView); //for paused Gif
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imagen2 = view.findViewById(R.id.ejer10);
        imagen2.setImageResource(R.drawable.ic_ejercicios);
        imagen2.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imagen2.getLayoutParams();
        // LayoutParams height is in pixels, so the icon is sized at 100 px whatever the screen
        // density.
        layoutParams.height = 100;

        // Final copies let the anonymous listener capture them; the detail screen receives them
        // under the keys titulo, desc, gif and video.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout enter = view.findViewById(R.id.info);
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the detail screen halts the gif and flags the countdown paused, so after
                // returning the user resumes with the continue button.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu );
                intent.putExtra("desc", des );
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

     /* =================================================== INICIO ================================================== */

        TextView txtRest = view.findViewById(R.id.textPausa);
        txtRest.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string, and the exception leaves onCreateView.
        duration = Integer.parseInt(Dia03ActTime.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it drain from the opposite end as progress falls
        // toward 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Timer length in milliseconds; for example a timePause of "20" gives 20000.
        int mili = duration * 1000;

        // ===================================================== OPCIONES ==========================================================
        //Pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                isPaused = true;

                // The "voz" preference defaults to true, so voice prompts play unless it has been
                // stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }

            }
        });

        // Retroceder
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                // Setting isCanceled along with isPaused makes the current timer stop before the
                // fragment is swapped; only the continue button clears it.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicio0Name;
                    ttsManager.initQueue(textToSpeak);
                }

                loadFragment(new M9());
            }
        });

        //Siguiente
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }

                // Skipping ahead opens the same M10 screen a finished countdown opens, but without
                // the whistle.
                loadFragment(new M10());
            }
        });

        //Continuar...
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }

                // Both flags must be cleared before the new timer starts, or its first tick would
                // see them set and cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The old timer has already cancelled itself, so resuming means starting a new one
                // from the saved timeRemaining.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // This local shadows the field and holds whole seconds for display,
                            // e.g. 14999 ms shows 14; the field itself is written through
                            // P10.this.
                            long timeRemaining = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(timeRemaining));

                            // duration*10 is the milliseconds per percent, so progress runs from
                            // 100 down to 0: with duration 20, 15000 ms left gives 15000 / 200 =
                            // 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Actualizar el tiempo restante
                            P10.this.timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's onFinish, this one moves on without the whistle
                        // or the spoken name.
                        loadFragment(new M10());
                    }
                };
                timer.start();
            }
        });

        // ============================= CONT ===================================
        CountDownTimer timer = new CountDownTimer(mili, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    long timeRemaining = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(timeRemaining));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Actualizar el tiempo restante
                    P10.this.timeRemaining = millisUntilFinished;


                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // "pito" also defaults to true; the whistle plays, then the upcoming exercise's
                // name is queued for speech.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }

                progressBar.setProgress(0);
                loadFragment(new M10());

            }
        };
        timer.start();

        return view;
    }

    /////////////////////////// GIF Stop //////////////////////////
    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts here; after coming back from the background the countdown stays
        // paused until continue is pressed.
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
        // Flagging the countdown paused makes the timer cancel itself on its next tick instead of
        // updating views while the fragment is not in front.
        isPaused = true;
    }

    // Cargar fragmentos
    public void loadFragment(Fragment fragment) {
        // Each call swaps whatever fills content_main for the given fragment, so this screen is
        // removed once the transaction runs.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
